/*
 * Connects the listitem_screen layout to a NewsFilterCode and a NewsSelectionAdapter.ViewHolder.
 * The check box shows the code's name and is ticked from isSelected, and a tap hands the view and
 * the code to click.onClick. setClick sets bit 0x1 and setEntity sets bit 0x2. When
 * executeBindings finds any bit set, it applies text, checked state and listener in one step. All
 * these methods share mDirtyFlags under the instance lock. bind rejects a view whose root tag
 * belongs to another layout.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nortalin.isz.adapter.NewsSelectionAdapter;
import com.nortalin.isz.network.entity.NewsFilterCode;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds one filter code as a check box: its name and selected state; a tap calls click.onClick with it.
 */
public class ListitemScreenBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nothing is looked up by id here; the root and the check box both carry binding tags.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final CheckBox checkbox;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private NewsSelectionAdapter.ViewHolder mClick;
    @Nullable
    private NewsFilterCode mEntity;

    public ListitemScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots are used: the root LinearLayout at 0 and the check box at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.checkbox = (CheckBox) bindings[1];
        // Both binding tags are removed after mapping.
        this.checkbox.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which the 0x7 test in executeBindings still catches, so all
                // three properties are reapplied.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is left, for example 0x2 straight after setEntity.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.click and BR.entity are accepted; other ids return false, and a value of the
        // wrong type fails its cast.
        if (BR.click == variableId) {
            setClick((NewsSelectionAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((NewsFilterCode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable NewsSelectionAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // ORs in bit 0x1 so a bit already set by setEntity or invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public NewsSelectionAdapter.ViewHolder getClick() {
        return mClick;
    }

    public void setEntity(@Nullable NewsFilterCode Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // ORs in bit 0x2; with the constructor's bit and both setters the mask reaches 0x7.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public NewsFilterCode getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable fields, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset happen under one lock, so a setter running after the snapshot
            // keeps its bit for the following pass.
            mDirtyFlags = 0;
        }
        NewsSelectionAdapter.ViewHolder click = mClick;
        NewsFilterCode entity = mEntity;

        // Text, checked state and listener are refreshed together on any bit, so they cannot drift
        // apart.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.checkbox, entity != null ? entity.getName() : null);
            // With no entity the box is left unticked.
            CompoundButtonBindingAdapter.setChecked(this.checkbox, entity != null && entity.isSelected());
            // The listener holds the entity read in this pass, so after a later setEntity, taps
            // report the new code only once the next pass has run; with no click the listener is
            // removed.
            this.checkbox.setOnClickListener(click != null ? v -> click.onClick(v, entity) : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding from the layout id; attachToRoot only controls whether
        // the view is added to root.
        return (ListitemScreenBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_screen, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent, the XML root's layout parameters are not applied; bind then checks the
        // tag.
        return bind(inflater.inflate(R.layout.listitem_screen, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemScreenBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a view tagged for another layout, before any child is cast.
        if (!"layout/listitem_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemScreenBinding(bindingComponent, view);
    }

    /**
     * All bits are set initially; invalidateAll in the constructor cuts the mask to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
