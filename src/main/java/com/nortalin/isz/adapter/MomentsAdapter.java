/*
 * Shows a feed of moments, each row holding the author, text, a photo grid, a praise line and a
 * comment list. Each ViewHolder builds its nested photo and comment adapters once, and bind fills
 * them again for every moment it shows. Taps are passed to an OnItemClickListener along with the
 * backing list or moment and the row's layout position. updateCommentList, updatePraise and
 * deleteById change single rows and notify only those positions. Authors and commenters are looked
 * up by uid through EnterpriseDirectoryDaoHelper, and the current user comes from
 * UserAccountSPUtils.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.Comment;
import com.nortalin.isz.network.entity.Moments;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.custom.view.GridLayoutItemDecoration;
import com.nortalin.isz.view.custom.view.NoScrollGridLayoutManager;
import com.nortalin.isz.view.custom.view.NoScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemMomentsBinding;

/**
 * 朋友圈适配器.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the moments; the list passed to the constructor is copied in, not
     * kept.
     */
    private List<Moments> mDataSource;
    private LayoutInflater inflater;
    /**
     * Directory lookup used to turn uids into names, sex and avatar ids for authors, commenters
     * and praisers.
     */
    private EnterpriseDirectoryDaoHelper personHelper;

    public MomentsAdapter(Context ctx, List<Moments> datas) {
        this.context = ctx;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        if (datas != null) mDataSource.addAll(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_moments, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * A null list is ignored; otherwise all rows are replaced and the whole list is redrawn.
     */
    public void updateSource(List<Moments> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<Moments> data) {
        if (data != null) {
            int size = mDataSource.size();
            mDataSource.addAll(data);
            // Only the appended range is notified as inserted, starting at the old size.
            notifyItemRangeInserted(size, data.size());
        }
    }

    /**
     * 添加评论或删除评论后更新列表
     *
     * @param currentMoments 当前朋友圈对象
     * @param position       位置
     */
    public void updateCommentList(Moments currentMoments, int position) {
        // Replacing the entry at the same index and notifying only that position rebinds just this
        // row with the new comments.
        mDataSource.remove(position);
        mDataSource.add(position, currentMoments);
        notifyItemChanged(position);
    }


    /**
     * 朋友圈点赞更新
     *
     * @param moments  当前朋友圈.
     * @param position 当前位置.
     */
    public void updatePraise(Moments moments, int position) {
        // The flag is flipped first, so the branch below reads the new state: false means the
        // current user has just taken back a praise.
        moments.setPraise(!moments.isPraise());
        String userId = UserAccountSPUtils.getInstance(context)
                .getLastLoginUserAccount().getUserId();
        List<String> uids = moments.getPraiseUids();
        if (!moments.isPraise()) {
            // Praise data is kept three times in the same order: the praiseUids list, the
            // comma-separated praiseuid string and the praiseUserName string, which uses a
            // full-width comma. One index removes the user from all three. Example: uids [a, b, c]
            // with user b gives index 1, so "a,b,c" becomes "a,c" and "A，B，C" becomes "A，C".
            int index = 0;
            for (int i = 0; i < uids.size(); i++) {
                if (uids.get(i).equals(userId)) {
                    index = i;
                    break;
                }
            }
            uids.remove(index);
            moments.setPraiseUids(uids);
            // 更新点赞Uid
            List<String> praiseUid = new ArrayList<>(Arrays.asList(moments.getPraiseuid().split(",")));
            praiseUid.remove(index);
            moments.setPraiseuid(StringUtils.join(praiseUid, ","));
            // 更新点赞用户名字
            List<String> praiseUserName = new ArrayList<String>(Arrays.asList(moments.getPraiseUserName().split("，")));
            praiseUserName.remove(index);
            moments.setPraiseUserName(StringUtils.join(praiseUserName, "，"));
        } else {
            // Adding appends to the end of each of the three, so their order stays in step for
            // later removals.
            uids.add(userId);
            moments.setPraiseUids(uids);
            BizEnterpriseDirectory person = personHelper.findById(userId);
            // 点赞用户名字更新
            String praiseUserName = moments.getPraiseUserName();
            // When the string is empty, the name is written without a leading separator; otherwise
            // a full-width comma goes first.
            if (StringUtils.isEmpty(praiseUserName)) {
                moments.setPraiseUserName(new StringBuffer(praiseUserName).append(person.getUsername()).toString());
            } else {
                moments.setPraiseUserName(new StringBuffer(praiseUserName).append("，" + person.getUsername()).toString());
            }
            // 点赞uid更新
            String praiseuid = moments.getPraiseuid();
            // Same rule as the names, but with an ASCII comma: "" becomes "u1", and "u1" becomes
            // "u1,u2".
            if (StringUtils.isEmpty(praiseuid)) {
                moments.setPraiseuid(new StringBuffer(praiseuid).append(userId).toString());
            } else {
                moments.setPraiseuid(new StringBuffer(praiseuid).append("," + userId).toString());
            }
        }

        // The same moment object is put back at its position so that only that row is redrawn.
        mDataSource.remove(position);
        mDataSource.add(position, moments);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }


    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onDel(View view, Moments moments);

        void onPraise(View view, List<Moments> moments, int position);

        void addComment(View view, List<Moments> moments, int position);

        void onAvatar(View view, Moments moments);

        void onClick(View view);

        void onBlank();
    }

    /**
     * 按朋友圈id删除朋友圈.
     *
     * @param id 朋友圈id
     */
    public void deleteById(final String id) {
        // An empty id or an empty list does nothing.
        if (TextUtils.isEmpty(id) || getItemCount() == 0) return;
        for (Moments moments : mDataSource) {
            if (moments.getId().equals(id)) {
                // The index is read before removal so notifyItemRemoved gets the old position. The
                // return right after the remove ends the for-each loop, which must not continue
                // over a list it has just changed.
                int index = mDataSource.indexOf(moments);
                mDataSource.remove(moments);
                notifyItemRemoved(index);
                return;
            }
        }
    }


    /**
     * Also listens to the nested photo and comment adapters, so taps on images and on commenters'
     * names come back here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements MomentsPhotoAdapter.OnItemClickListener, MomentCommentAdapter.OnItemClickListener {

        private ListitemMomentsBinding binding;
        private MomentsPhotoAdapter photoAdapter;
        private MomentCommentAdapter commentsAdapter;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // The nested adapters start empty and are created once for each holder; bind only
            // updates their data, so recycled rows reuse them.
            photoAdapter = new MomentsPhotoAdapter(context, null);
            photoAdapter.setOnItemClickListener(this);
            // Three-column grid for the moment's images, with a GridLayoutItemDecoration built
            // with a value of 5.
            NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(context, 3);
            binding.photoLayout.setLayoutManager(gridLayoutManager);
            binding.photoLayout.setItemAnimator(new DefaultItemAnimator());
            binding.photoLayout.setAdapter(photoAdapter);
            binding.photoLayout.addItemDecoration(new GridLayoutItemDecoration(5));
            commentsAdapter = new MomentCommentAdapter(context, null);
            commentsAdapter.setOnItemClickListener(this);
            binding.commentList.setLayoutManager(new NoScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            binding.commentList.setItemAnimator(new DefaultItemAnimator());
            binding.commentList.setAdapter(commentsAdapter);
            // Lets the layout call onAvatar, onClick, addComment, onPraise and onDel on this
            // holder.
            binding.setClick(this);
        }

        public void onAvatar(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onAvatar(v, mDataSource.get(getLayoutPosition()));
            }
        }

        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onClick(view);
            }
        }

        public void addComment(View view) {
            if (mItemClickListener != null) {
                // The whole backing list and the position are passed on, so the listener can
                // update the moment and then call updateCommentList or updatePraise with the same
                // position.
                mItemClickListener.addComment(view, mDataSource, getLayoutPosition());
            }
        }

        public void onPraise(View view) {
            // Skipped whenever Utils.isFastClick() returns true, before the listener is checked.
            if (!Utils.isFastClick() && mItemClickListener != null) {
                mItemClickListener.onPraise(view, mDataSource, getLayoutPosition());
            }
        }

        public void onDel(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onDel(view, mDataSource.get(getLayoutPosition()));
            }

        }

        public void bind(Moments entity) {
            binding.setEntity(entity);
            // The author is looked up by the moment's uid, and the name and avatar come from that
            // record instead of the moment.
            BizEnterpriseDirectory person = personHelper.findById(entity.getUid());
            binding.userName.setText(person.getUsername());
            binding.tvContent.setRichText(entity.getComment());
            initAvatar(person);
            String currentUid = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
            // The delete control is shown only on moments whose author uid equals the logged-in
            // user's id.
            if (person.getUid().equals(currentUid)) {
                binding.tvDel.setVisibility(View.VISIBLE);
            } else {
                binding.tvDel.setVisibility(View.GONE);
            }
            binding.time.setText(Utils.formatTime(entity.getOptime()));
            initPhotoLayout(entity);
            initPraiseLayout(entity);
            initCommentLayout(entity);

            // 8 is the value of View.GONE. The bottom padding is 8dp only when both the comment
            // and praise sections are hidden, and 16dp otherwise, so it must be set after the init
            // methods have set their visibility.
            if (binding.commentLayout.getVisibility() == 8) {
                if (binding.praiseLayout.getVisibility() == 8) {
                    binding.rlMoments.setPadding(dip2px(context, 16), dip2px(context, 16), 0, dip2px(context, 8));
                } else {
                    binding.rlMoments.setPadding(dip2px(context, 16), dip2px(context, 16), 0, dip2px(context, 16));
                }
            } else {
                binding.rlMoments.setPadding(dip2px(context, 16), dip2px(context, 16), 0, dip2px(context, 16));
            }

        }

        /**
         * 初始化点赞列表.
         */
        private void initPraiseLayout(Moments entity) {
            // Praisers' names are shown with a suffix that reads as "think it's great"; the praise
            // button's checked state always follows isPraise.
            if (StringUtils.isNotEmpty(entity.getPraiseUserName())) {
                binding.praiseLayout.setVisibility(View.VISIBLE);
                binding.tvZan.setText(entity.getPraiseUserName() + " 觉得很赞");
            } else {
                binding.praiseLayout.setVisibility(View.GONE);
            }
            binding.btnPraise.setChecked(entity.isPraise());
        }

        private void initCommentLayout(Moments entity) {
            // Empty lists hide their section and leave the nested adapter with its old data, which
            // is hidden and not shown.
            if (entity.getCommentlist().size() == 0) {
                binding.commentLayout.setVisibility(View.GONE);
            } else {
                binding.commentLayout.setVisibility(View.VISIBLE);
                commentsAdapter.updateSource(entity.getCommentlist());
            }
        }

        private void initPhotoLayout(Moments entity) {
            if (entity.getImgUrls().size() == 0) {
                binding.photoLayout.setVisibility(View.GONE);
            } else {
                binding.photoLayout.setVisibility(View.VISIBLE);
                photoAdapter.updateSource(entity.getImgUrls());
            }
        }

        /**
         * 初始化微聊用户头像.
         */
        private void initAvatar(BizEnterpriseDirectory person) {
            int defaultAvatarId = R.mipmap.contacts_head_man;
            // An empty sex value or the male value keeps the man placeholder; any other value uses
            // the woman placeholder.
            if (!person.getSex().equals("") && !person.getSex().equals("男")) {
                defaultAvatarId = R.mipmap.contacts_head_woman;
            }
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + person.getAvatarid(), binding.head, defaultAvatarId);
        }

        /**
         * 点击朋友圈照片列表事件处理.
         */
        @Override
        public void onItemClick(View view, List<String> list, int layoutPosition) {
            // A position past the last image reports onBlank instead of opening the viewer; e.g.
            // with 4 images, positions 4 and above.
            if (layoutPosition > list.size() - 1) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBlank();
                }
                return;
            }

            ArrayList<String> imageUrls = new ArrayList<>();
            // Image ids become full URLs by putting the image server's base address in front, and
            // the viewer opens at the tapped index.
            for (String id : list) {
                imageUrls.add("http://203.0.113.10:7005/" + id);
            }
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", layoutPosition);
            context.startActivity(intent);
        }

        /**
         * 点击朋友圈评论用户名事件处理.
         */
        @Override
        public void onAvatar(View view, Comment entity) {
            // The commenter is found by the comment's puid and passed to the profile screen as
            // Gson JSON, with an ActionKey that marks where the screen was opened from.
            BizEnterpriseDirectory person = personHelper.findById(entity.getPuid());
            Intent intent = new Intent();
            intent.setClass(context, Activity_Personal_Information.class);
            intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
            intent.putExtra("ActionKey", "Key_Contact_From_View");
            context.startActivity(intent);
        }
    }

    /**
     * Converts dp to pixels using the screen density, and adding 0.5 rounds to the nearest pixel
     * before the int cast cuts off the fraction. Example: 16dp at density 1.5 is 24.5, which
     * becomes 24; at density 2 it is 32.5, which becomes 32.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
