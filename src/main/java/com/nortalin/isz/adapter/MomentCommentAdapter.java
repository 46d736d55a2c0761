/*
 * Lists the comments on a moment, one row per Comment. Each row looks up the commenter by puid
 * through EnterpriseDirectoryDaoHelper to fill the name and avatar, formats poptime, and renders
 * the comment text as rich text. Taps on the bound click target report the row's comment through
 * onAvatar. updateSource replaces the rows, addData appends to them, and both refresh the whole
 * list.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.Comment;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.MomentCommentBinding;

/**
 * 评论列表适配器
 */

public class MomentCommentAdapter extends RecyclerView.Adapter<MomentCommentAdapter.ViewHolder> {

    private Context context;
    private List<Comment> mDataSource;
    private LayoutInflater inflater;
    /**
     * The directory helper instance, fetched once in the constructor and used for every row's
     * lookup.
     */
    private EnterpriseDirectoryDaoHelper personHelper;
    private OnItemClickListener mItemClickListener;

    public MomentCommentAdapter(Context ctx, List<Comment> data) {
        this.context = ctx;
        // The adapter keeps its own list and copies the given elements in, so updateSource and
        // addData can change it without touching the caller's list.
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.personHelper = EnterpriseDirectoryDaoHelper.getInstance();

        if (data != null) {
            mDataSource.addAll(data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_moments_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private MomentCommentBinding binding;

        public ViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
            // Set once at creation because onClick reads the current position on each tap instead
            // of holding an entity.
            binding.setClick(ViewHolder.this);
        }

        public void onClick(View view){
            if (mItemClickListener != null) {
                // getLayoutPosition picks the comment shown at this row's current place in the
                // layout.
                mItemClickListener.onAvatar(view, mDataSource.get(getLayoutPosition()));
            }
        }

        public void bind(Comment entity) {
            binding.setEntity(entity);

            // The directory entry found for the commenter supplies the name, sex and avatar id
            // used below.
            BizEnterpriseDirectory person = personHelper.findById(entity.getPuid());
            binding.name.setText(person.getUsername());
            binding.time.setText(Utils.formatTime(entity.getPoptime()));
            // The comment view renders the text with setRichText rather than as plain text.
            binding.comments.setRichText(entity.getPcomment());

            initAvater(person);
        }

        private void initAvater(BizEnterpriseDirectory person) {
            int defaultAvaterId;
            // An empty sex or the value 男 chooses the man avatar. Any other value chooses the
            // woman avatar.
            if (person.getSex().equals("") || person.getSex().equals("男")) {
                defaultAvaterId = R.mipmap.contacts_head_man;
            } else {
                defaultAvaterId = R.mipmap.contacts_head_woman;
            }

            // The avatar URL is the fixed prefix plus the avatar id, drawn as a circle. The
            // sex-based image is the fallback.
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + person.getAvatarid(),
                    binding.head, defaultAvaterId
            );
        }

    }

    public void updateSource(List<Comment> data) {
        // Null is ignored. Otherwise every row is replaced by the new comments.
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);

            notifyDataSetChanged();
        }
    }

    public void addData(List<Comment> data) {
        // Null is ignored. Otherwise the new comments are added after the existing ones.
        if (data != null) {
            mDataSource.addAll(data);

            notifyDataSetChanged();
        }
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * 定义点击事件的接口类
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped view and the comment in that row.
         */
        void onAvatar(View view, Comment data);
    }
}
