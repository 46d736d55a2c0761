/*
 * Shows at most four Subchannel entries through data binding, each with an icon, a name, an online
 * badge and a subscribe button. Rows can be refreshed in full or in part. The payload bind reads a
 * list of change keys and updates only the matching bound fields. diffSource compares a new list
 * with the current one using DiffUtil and sends the result to the adapter on the main thread. Taps
 * on the row body or the subscribe button reach the holder's onClick and go on to the listener.
 * The status setters update one row at a time.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.diff.AllChannelDiffCallBack;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemSubscribeBinding;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubChannelAdapter extends RecyclerView.Adapter<SubChannelAdapter.ViewHolder>{

    private LayoutInflater inflater;
    private List<Subchannel> mDataSource;
    private Context context;
    private  OnItemClickListener mItemClickListener;

    public SubChannelAdapter(Context context, List<Subchannel> mDataSource) {
        this.context = context;
        // The caller's list is copied; null leaves the adapter empty.
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if(mDataSource != null){
            this.mDataSource.addAll(mDataSource);
        }
        // With stable ids on, getItemId supplies each row's id, which is the entry's hashCode.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new ViewHolder(inflater.inflate(R.layout.listitem_subscribe, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if(payloads != null && !payloads.isEmpty()){
            // Only the first payload is used, cast to a list of key strings. A null or empty
            // payload list falls back to a full bind.
            holder.update((List<String>) payloads.get(0), mDataSource.get(position));
        }else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is capped at four: with 7 entries, 4 rows show and the other 3 stay in
        // mDataSource.
        return mDataSource.size() <= 4 ? mDataSource.size() : 4;
    }

    @Override
    public long getItemId(int position) {
        // The id is whatever hashCode returns for the entry, so it stays the same only as long as
        // that value does.
        return mDataSource.get(position).hashCode();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ListitemSubscribeBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding= DataBindingUtil.bind(view);
            binding.isNew.setVisibility(View.GONE);
            // The layout sends clicks to this holder, and onClick tells the two views apart by
            // identity.
            binding.setClick(this);
            // Each holder gets its own selector, built from the theme colors by
            // getSelectorDrawableAttr.
            binding.subscribe.setBackground(getSelectorDrawableAttr());
        }

        @Override
        public void onClick(View v) {
            if(v == binding.content){
                detail();
            }else if(v == binding.subscribe){
                subscribe();
            }
        }

        private void detail() {
            if(null != mItemClickListener) {
                // The listener gets detail first, then cleanStatus, but only if the channel is
                // still marked online.
                final Subchannel channel = mDataSource.get(getLayoutPosition());
                mItemClickListener.detail(mDataSource.get(getLayoutPosition()));
                if(channel.isOnlinestatus()){
                    mItemClickListener.cleanStatus(mDataSource.get(getLayoutPosition()), getLayoutPosition());
                }
            }
            // Whether or not a listener is set, the online flag is cleared here and the row is
            // rebound, so the badge goes away.
            final Subchannel channel = mDataSource.get(getLayoutPosition());
            if(channel.isOnlinestatus()){
                channel.setOnlinestatus(false);
                notifyItemChanged(getLayoutPosition());
            }
        }

        private void subscribe(){
            if(null != mItemClickListener) {
                mItemClickListener.subscribe(mDataSource.get(getLayoutPosition()), getLayoutPosition());
            }
        }

        public void bind(Subchannel subchannel) {
            //设置头标
            GlideUtils.getInstance().LoadContextBitmap(context,
                    subchannel.getImage(),
                    binding.icon,
                    R.mipmap.icon_no_photo_home,
                    R.mipmap.icon_no_photo_home,
                    null);
            binding.setName(subchannel.getName());
            binding.setOnline(subchannel.isOnlinestatus());
            binding.setSubscribed(subchannel.isChannelsub());
        }

        public void update(List<String> list, Subchannel entity) {
            // Keys are handled in order. KEY_ID rebinds the whole row and ends the loop, and
            // unknown keys are skipped.
            for(String i : list){

                switch (i){
                    case "KEY_ID":
                        // a full rebind covers every remaining key
                        bind(entity);
                        return;
                    case "KEY_IMAGE":
                        GlideUtils.getInstance().LoadContextBitmap(context,
                                entity.getImage(),
                                binding.icon,
                                R.mipmap.icon_no_photo_home,
                                R.mipmap.icon_no_photo_home,
                                null);
                        break;
                    case "KEY_NAME":
                        binding.setName(entity.getName());
                        break;
                    case "KEY_CHANNELSUB":
                        binding.setSubscribed(entity.isChannelsub());
                        break;
                    case "KEY_ONLINESTAUTS":
                        binding.setOnline(entity.isOnlinestatus());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<Subchannel> subs) {

        if (subs != null) {
            // The removed and inserted ranges use the capped count. With 6 old entries and 3 new
            // ones, rows 0 to 3 are removed, then 3 rows are inserted.
            int size = getItemCount();
            if (size > 0) {
                mDataSource.clear();
                notifyItemRangeRemoved(0, size);
            }
            mDataSource.addAll(subs);
            notifyItemRangeInserted(0, getItemCount());
        }

    }

    public void diffSource(List<Subchannel> subs) {
        // With nothing to compare against, a plain full replacement is used.
        if(mDataSource == null || mDataSource.isEmpty()){
            updateSource(subs);
        }else {
            if(subs != null){
                Subscriber<DiffUtil.DiffResult> subscriber = new Subscriber<DiffUtil.DiffResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DiffUtil.DiffResult result) {
                        result.dispatchUpdatesTo(SubChannelAdapter.this);
                    }
                };
                // Observable.just gets an already computed value, so calculateDiff runs at once on
                // the calling thread. It compares the old mDataSource with subs and looks for
                // moves. The list is swapped when the subscription starts, before the result
                // reaches onNext on the main thread, so the adapter already holds the new data
                // when the updates are dispatched.
                Observable.just(DiffUtil.calculateDiff(new AllChannelDiffCallBack(mDataSource,subs), true))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() ->
                        {
                            mDataSource.clear();
                            mDataSource.addAll(subs);
                        })
                        .subscribe(subscriber);
            }
        }
    }

    public void addData(List<Subchannel> subs) {
        if (subs != null) {
            // The inserted range is the growth of the capped count. With 2 shown and 5 added, the
            // count goes from 2 to 4, so 2 rows are inserted at position 2. If 4 rows already
            // show, nothing is inserted.
            int originalSize = getItemCount();
            mDataSource.addAll(subs);
            notifyItemRangeInserted(originalSize, getItemCount() - originalSize);
        }
    }

    public interface OnItemClickListener{
        void detail(Subchannel channel);
        void subscribe(Subchannel channel, int position);
        void cleanStatus(Subchannel channel, int position);
    }

    public void updateSubscribeStatus(int position, boolean status) {
        // A position outside mDataSource is ignored. The check is against the full list, not the
        // four visible rows.
        if(position < 0 || position >= mDataSource.size()){
            return;
        }
        // Changes the entry in place and rebinds that row without a payload.
        mDataSource.get(position).setChannelsub(status);
        notifyItemChanged(position);
    }

    public void updateOnlineStatus(int position, boolean status) {
        // A position outside mDataSource is ignored here too.
        if(position < 0 || position >= mDataSource.size()){
            return;
        }
        mDataSource.get(position).setOnlinestatus(status);
        notifyItemChanged(position);
    }

    /**
     * Resolves colorPrimary for the normal color and text_gray_deep_less for the pressed color
     * from the context's theme, and uses whichever the flag asks for. The corner radius of 4 and
     * the size of 104 by 40 are plain pixel values in GradientDrawable.
     */
    private GradientDrawable getShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue unPress = new TypedValue();
        TypedValue Press = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, unPress, true);
        context.getTheme().resolveAttribute(R.attr.text_gray_deep_less, Press, true);
        if (isPressed) {
            gradientDrawable.setColor(Press.data);
        } else {
            gradientDrawable.setColor(unPress.data);
        }
        gradientDrawable.setCornerRadius(4);
        gradientDrawable.setSize(104, 40);
        return gradientDrawable;
    }

    private StateListDrawable getSelectorDrawableAttr(){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // When not checked, the button shows the primary-color shape; when checked, it shows the
        // text_gray_deep_less shape.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, getShapeDrawableAttr(false));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getShapeDrawableAttr(true));
        return stateListDrawable;
    }

}
