/*
 * Lets DiffUtil compare two lists of Subchannel items so an adapter can update only the rows that
 * changed. Rows are matched by id. A matched row counts as unchanged only when its name, image,
 * subscription flag and online flag all match. For a changed row, the payload is a list of string
 * keys naming the fields that differ, so the binder can redraw just those parts.
 */
package com.nortalin.isz.diff;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.nortalin.isz.network.entity.Subchannel;

import java.util.ArrayList;
import java.util.List;

public class AllChannelDiffCallBack extends DiffUtil.Callback {
    private List<Subchannel> olds;
    private List<Subchannel> news;

    /**
     * Keeps the given list references. DiffUtil reads them while it computes, so they should stay
     * unchanged until it finishes.
     */
    public AllChannelDiffCallBack(List<Subchannel> olds, List<Subchannel> news) {
        this.olds = olds;
        this.news = news;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for a position in it.
        return olds == null ? 0 : olds.size();
    }

    @Override
    public int getNewListSize() {
        return news == null ? 0 : news.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Subchannel oldItem = olds.get(oldItemPosition);
        Subchannel newItem = news.get(newItemPosition);
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Subchannel oldItem = olds.get(oldItemPosition);
        Subchannel newItem = news.get(newItemPosition);
        return oldItem.getName().equals(newItem.getName()) &&
                oldItem.getImage().equals(newItem.getImage()) &&
                oldItem.isChannelsub() == newItem.isChannelsub() &&
                oldItem.isOnlinestatus() == newItem.isOnlinestatus();
    }

    /**
     * The four checks here mirror areContentsTheSame, and DiffUtil calls this only after that
     * returned false, so its calls always get a non-empty list. For example, a new name plus a
     * flipped online flag gives KEY_NAME then KEY_ONLINESTAUTS.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Subchannel oldItem = olds.get(oldItemPosition);
        Subchannel newItem = news.get(newItemPosition);
        List<String> payload = new ArrayList<>();
        if (!oldItem.getName().equals(newItem.getName())) {
            payload.add("KEY_NAME");
        }

        if (!oldItem.getImage().equals(newItem.getImage())) {
            payload.add("KEY_IMAGE");
        }

        if (oldItem.isChannelsub() != newItem.isChannelsub()) {
            payload.add("KEY_CHANNELSUB");
        }
        if (oldItem.isOnlinestatus() != newItem.isOnlinestatus()) {
            payload.add("KEY_ONLINESTAUTS");
        }
        //当没有任何变化时，返回null，表示整体更新
        return payload.size() == 0 ? null : payload;
    }
}
