/*
 * Shows one AllChannels group in the listitem_channel_all layout: its name and description in two
 * text views, plus a "more" TextView whose tap passes the group to click.showMore. Two variables
 * feed it, click (a ChannelAllAdapter.ViewHolder) and entity, each set through its own setter or
 * setVariable. Each setter marks its own dirty bit and schedules a rebind, and executeBindings
 * refreshes all three views together. recyclerView is only located and exposed; nothing here fills
 * it. The static inflate and bind methods create an instance from a LayoutInflater or an existing
 * view after checking its root tag.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.ChannelAllAdapter;
import com.nortalin.isz.network.entity.AllChannels;

/**
 * Binds one channel group: its name and description, the grid of its sub-channels and "more", which
 * calls click.showMore with the group.
 */
public class ListitemChannelAllBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only recyclerView is located by view id, at index 4; the other views come from their
        // binding tags at indexes 0 to 3.
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView moreLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private ChannelAllAdapter.ViewHolder mClick;
    @Nullable
    private AllChannels mEntity;

    public ListitemChannelAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 5 sizes the bindings array: root, tvName, tvDescription, moreLayout and
        // recyclerView.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.tvDescription = (TextView) bindings[2];
        this.tvDescription.setTag(null);
        this.moreLayout = (TextView) bindings[3];
        // The four tag-bound views have their tags cleared; recyclerView was found by id and keeps
        // its tag.
        this.moreLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit, sitting above click's 0x1 and entity's 0x2 so the
                // 0x7 mask in executeBindings covers all three.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id is checked in turn and only BR.click and BR.entity return true; a value of the
        // wrong type for its id fails the cast with a ClassCastException.
        if (BR.click == variableId) {
            setClick((ChannelAllAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((AllChannels) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed and removes the "more" listener on the next pass. Observers of BR.click are
     * notified before the rebind is scheduled.
     */
    public void setClick(@Nullable ChannelAllAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public ChannelAllAdapter.ViewHolder getClick() {
        return mClick;
    }

    /**
     * Null is allowed; it blanks both texts, and a non-null click would then call showMore(null).
     * Observers of BR.entity are notified before the rebind is scheduled.
     */
    public void setEntity(@Nullable AllChannels Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public AllChannels getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter called during this pass sets its bit
            // again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelAllAdapter.ViewHolder click = mClick;
        // Both variables are read once, so the texts and the listener in this pass come from one
        // consistent pair.
        AllChannels entity = mEntity;

        // Any bit refreshes everything. Example: after only setClick, dirtyFlags is 0x1 and 0x1 &
        // 0x7 = 0x1, so the texts are rewritten along with the listener;
        // TextViewBindingAdapter.setText skips the write when the text is unchanged.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, entity != null ? entity.getName() : null);
            TextViewBindingAdapter.setText(this.tvDescription, entity != null ? entity.getDescription() : null);
            // The lambda captures the entity read above, so a tap sends the group bound in this
            // pass; a later setEntity installs a new lambda on the next pass. A null click clears
            // the listener.
            this.moreLayout.setOnClickListener(click != null ? v -> click.showMore(entity) : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemChannelAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChannelAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemChannelAllBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_channel_all, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemChannelAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChannelAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then calls bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.listitem_channel_all, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemChannelAllBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChannelAllBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a root from another layout or one with no tag, since equals(null) is false.
        if (!"layout/listitem_channel_all_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemChannelAllBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x4, and every
     * read and write in this class holds the object's lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
