/*
 * Feeds DiffUtil for a list of subscribed channels. Rows match by id, and a row is unchanged only
 * when its name, image, index, last time and update time all match. The payload is a Bundle
 * holding the new values of the changed fields, so the binder can apply them without reading the
 * item again.
 */
package com.nortalin.isz.diff;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.nortalin.isz.network.entity.Subchannel;

import java.util.List;

public class SubscribChannelDiffCallBack extends DiffUtil.Callback {
    private List<Subchannel> olds;
    private List<Subchannel> news;

    public SubscribChannelDiffCallBack(List<Subchannel> olds, List<Subchannel> news) {
        this.olds = olds;
        this.news = news;
    }

    @Override
    public int getOldListSize() {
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

    /**
     * Subscription and online flags are not compared here, so a change in only those fields leaves
     * the row untouched.
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Subchannel oldItem = olds.get(oldItemPosition);
        Subchannel newItem = news.get(newItemPosition);
        return oldItem.getName().equals(newItem.getName()) &&
                oldItem.getImage().equals(newItem.getImage()) &&
                oldItem.getIndex() == newItem.getIndex() &&
                oldItem.getLasttime() == newItem.getLasttime() &&
                oldItem.getUpdatetime() == newItem.getUpdatetime();
    }

    /**
     * Example: an item whose index went from 2 to 5 and whose update time changed yields index=5,
     * plus KEY_NEW_MSG set to the new item's isHasNewMsg value.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Subchannel oldItem = olds.get(oldItemPosition);
        Subchannel newItem = news.get(newItemPosition);
        Bundle bundle = new Bundle();
        if (!oldItem.getName().equals(newItem.getName())) {
            bundle.putString("KEY_NAME", newItem.getName());
        }
        if (!oldItem.getImage().equals(newItem.getImage())) {
            bundle.putString("KEY_IMAGE", newItem.getImage());
        }
        if (oldItem.getIndex() != newItem.getIndex()) {
            bundle.putInt("index", newItem.getIndex());
        }
        // A change in either the last time or the update time writes the same KEY_NEW_MSG entry
        // from the new item, so when both change the bundle still holds one entry.
        if (oldItem.getLasttime() != newItem.getLasttime()) {
            bundle.putBoolean("KEY_NEW_MSG", newItem.isHasNewMsg());
        }
        if (oldItem.getUpdatetime() != newItem.getUpdatetime()) {
            bundle.putBoolean("KEY_NEW_MSG", newItem.isHasNewMsg());
        }
        return bundle.isEmpty() ? null : bundle;
    }
}
