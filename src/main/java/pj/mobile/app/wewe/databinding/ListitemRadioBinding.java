/*
 * Connects the listitem_radio layout to a CodeName and a RadioAdapter.ViewHolder. The radio button
 * shows the entity's name and is checked from isSelected, and a tap passes the view and the entity
 * to click.onClick. Each setter stores its value and sets its own dirty bit (click 0x1, entity
 * 0x2), and executeBindings reapplies all three properties whenever any bit is set. mDirtyFlags,
 * guarded by the instance lock, is shared by the setters, invalidateAll, hasPendingBindings and
 * executeBindings. bind refuses views whose root tag belongs to another layout.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.nortalin.isz.adapter.RadioAdapter;
import com.nortalin.isz.network.entity.CodeName;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds one choice as a radio button: its name and selected state; a tap calls click.onClick with it.
 */
public class ListitemRadioBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty because both views are reached through binding tags and none by id alone.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RadioButton radio;
    // variables
    @Nullable
    private RadioAdapter.ViewHolder mClick;
    @Nullable
    private CodeName mEntity;

    public ListitemRadioBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root LinearLayout at 0 and the radio button at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radio = (RadioButton) bindings[1];
        // Both binding tags are cleared once the views are mapped.
        this.radio.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set, yet the 0x7 test still rebinds the name, the checked state
                // and the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, for example 0x1 right after setClick.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts BR.click and BR.entity; any other id gives false, and a value of the wrong type
        // fails its cast.
        if (BR.click == variableId) {
            setClick((RadioAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((CodeName) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable RadioAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x1 marks the click handler, and ORing keeps any bits already set by the other
            // setter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public RadioAdapter.ViewHolder getClick() {
        return mClick;
    }

    public void setEntity(@Nullable CodeName Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x2 marks the entity; after construction and both setters the mask is 0x4 | 0x1
            // | 0x2 = 0x7.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public CodeName getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing share one lock, so a setter that runs after the copy keeps its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RadioAdapter.ViewHolder click = mClick;
        CodeName entity = mEntity;

        // Any one bit rewrites all three properties together, so the listener always matches the
        // name and state shown.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.radio, entity != null ? entity.getName() : null);
            // A null entity leaves the button unchecked.
            CompoundButtonBindingAdapter.setChecked(this.radio, entity != null && entity.isSelected());
            // The lambda captures the entity read above, so after a later setEntity, taps report
            // the new entity only once the next pass has run; a null click removes the listener.
            this.radio.setOnClickListener(click != null ? v -> click.onClick(v, entity) : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemRadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemRadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id decides which binding DataBindingUtil builds; attachToRoot only decides
        // whether the view joins root.
        return (ListitemRadioBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_radio, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemRadioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemRadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's XML layout parameters are not applied; bind
        // then checks the tag.
        return bind(inflater.inflate(R.layout.listitem_radio, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemRadioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemRadioBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view tagged for any other layout throws before the constructor casts its children.
        if (!"layout/listitem_radio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemRadioBinding(bindingComponent, view);
    }

    /**
     * Every bit is set at first; the constructor's invalidateAll narrows the mask to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
