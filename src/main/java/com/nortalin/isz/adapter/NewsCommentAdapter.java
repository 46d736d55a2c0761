/*
 * Lists a news item's comments, one row per comment. Each row binds the comment entity. When the
 * commenter's id is found in the local enterprise directory, the row also gets that person's name
 * and a round avatar, with a sex-based placeholder image. updateSource replaces the comment list,
 * addData extends it, and getLastDataSource returns its last element. onCreateViewHolder builds
 * only comment rows, so neither the stored NewsDetail nor HeaderHolder takes part in what the list
 * shows.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.NewsComment;
import com.nortalin.isz.network.entity.NewsDetail;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.wewe.NewsDetailAdapterBinding;
import pj.mobile.app.wewe.databinding.ListitemNewsDetailCommentBinding;

public class NewsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private NewsDetail newsDetail;
    private LayoutInflater inflater;
    private EnterpriseDirectoryDaoHelper personHelper;

    private List<NewsComment> mNewsComment;
    private OnItemClickListener mItemClickListener;

    public NewsCommentAdapter(Context ctx, NewsDetail detail, List<NewsComment> comment) {
        context = ctx;
        // Starts as an empty NewsDetail so the field is not null when no detail is passed.
        newsDetail = new NewsDetail();
        inflater = LayoutInflater.from(context);
        mNewsComment = new ArrayList<>();
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();


        if (detail != null) {
            newsDetail = detail;
        }

        if (comment != null) {
            mNewsComment.addAll(comment);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including the 1 that getItemViewType returns for position 0, gets a
        // comment row, so position 0 is a comment too.
        return new CommentHolder(inflater.inflate(R.layout.listitem_news_detail_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentHolder) holder).bind(mNewsComment.get(position));
    }

    @Override
    public int getItemCount() {
        return mNewsComment.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, NewsComment data);
    }

    public void updateSource(List<NewsComment> data) {
        if (data != null) {
            mNewsComment.clear();
            mNewsComment.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<NewsComment> data) {
        if (data != null) {
            int size = mNewsComment.size();
            mNewsComment.addAll(data);
            // New rows start at the old size because there are no header rows. For example, 20
            // comments plus 10 more insert 10 rows starting at position 20.
            notifyItemRangeInserted(size, data.size());
        }
    }

    public void addNewsDetail(NewsDetail detail) {
        newsDetail = detail;
        // Replaces the held detail without a null check and redraws every row.
        notifyDataSetChanged();
    }

    public NewsComment getLastDataSource() {
        // Returns null when the list is empty, otherwise the last comment.
        return mNewsComment.size() > 0 ? mNewsComment.get(mNewsComment.size() - 1) : null;
    }

    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ListitemNewsDetailCommentBinding binding;

        public CommentHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // The whole row is the click target, and a click reports the comment at the row's
            // layout position.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mNewsComment.get(getLayoutPosition()));
            }
        }

        public void bind(NewsComment entity) {
            binding.setEntity(entity);
            // Looks up the commenter by user id in the local directory. When no entry matches,
            // only the fields bound through the entity are set.
            BizEnterpriseDirectory person = personHelper.findById(entity.getUserid());
            if (person != null) {
                int defaultAvaterId;
                // An empty sex, or the one value compared here, picks the male placeholder; any
                // other value picks the female one.
                if (person.getSex().equals("") || person.getSex().equals("男")) {
                    defaultAvaterId = R.mipmap.contacts_head_man;
                } else {
                    defaultAvaterId = R.mipmap.contacts_head_woman;
                }

                // The avatar path is appended to a fixed server base address, and the chosen
                // placeholder is passed as the default image.
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + person.getAvatarid(), binding.avatar,
                        defaultAvaterId);

                binding.name.setText(person.getUsername());
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private NewsDetailAdapterBinding binding;

        public HeaderHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(NewsDetail entity) {
            binding.newsTvTitle.setText(check(entity.getTitle()));
            // Publish time and source are joined with no separator between them.
            binding.newsTvDate.setText(String.format("%s%s", check(entity.getPublishtime()), check(entity.getSource())));
            // The content is loaded as UTF-8 HTML with a null base URL.
            binding.newsTvContent.loadDataWithBaseURL(null, check(entity.getContent()),
                    "text/html", "utf-8", null);
        }

        public void click(View view, NewsComment entity) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, entity);
            }
        }

        private String check(String input) {
            // Treats null, empty and the literal text "null" as missing and returns an empty
            // string for them.
            return TextUtils.isEmpty(input) || input.equals("null") ? "" : input;
        }
    }
}
