/*
 * Binds one VideoType to a row whose root view is a CheckBox: the type's label becomes the
 * checkbox text, and each tap is forwarded with the current VideoType to a
 * VideoSelectionAdapter.ViewHolder. setEntity and setClick store their values and set bits 0x1 and
 * 0x2 in mDirtyFlags before requesting a rebind. executeBindings clears the flags under the lock,
 * rewrites the label when bit 0x1 or the full-refresh bit 0x4 is set, and attaches mCallback11
 * only on a full refresh. Because the click handler reads mEntity and mClick at tap time, it uses
 * the values from the latest setter calls even before a rebind runs.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pj.mobile.app.wewe.R;

/**
 * Implementing the Listener lets mCallback11 route taps back into _internalCallbackOnClick.
 */
public class ListitemVideoTypeBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @android.support.annotation.NonNull
    public final android.widget.CheckBox checkbox;
    // variables
    @Nullable
    private com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder mClick;
    @Nullable
    private com.nortalin.isz.network.entity.VideoType mEntity;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ListitemVideoTypeBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // There is only one slot, because the CheckBox is the root itself and serves as both the
        // binding root and the bound widget.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.checkbox = (android.widget.CheckBox) bindings[0];
        this.checkbox.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 appears in both masks, so it forces the label write and the listener
                // attachment.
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
        // Id 13 expects a VideoType and id 5 a ViewHolder; a mismatched type fails at the cast,
        // and any other id returns false.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.VideoType) variable);
        }
        else if (5 == variableId) {
            setClick((com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.VideoType Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.VideoType getEntity() {
        return mEntity;
    }

    public void setClick(@Nullable com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 is cleared by executeBindings without changing any view, since the holder is
            // read only when a tap arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortalin.isz.network.entity.VideoType entity = mEntity;
        java.lang.String entityLabel = null;
        com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder click = mClick;


        // After setEntity alone the flags are 0x1. Since 0x1 & 0x5 is nonzero, the label is read
        // and set, while 0x1 & 0x4 is 0, so the listener is left as it is. A null entity leaves
        // entityLabel null, and that null is passed to setText.
        if ((dirtyFlags & 0x5L) != 0) {





            if (entity != null) {
                // read entity.label
                entityLabel = entity.getLabel();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on a full refresh, because mCallback11 never changes.
            this.checkbox.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkbox, entityLabel);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // entity
        com.nortalin.isz.network.entity.VideoType entity = mEntity;
        // click
        com.nortalin.isz.adapter.VideoSelectionAdapter.ViewHolder click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;



        clickJavaLangObjectNull = (click) != (null);
        // Without a holder the tap is ignored. With one, onClick receives the clicked view and the
        // entity, which is null if setEntity was never called or was given null.
        if (clickJavaLangObjectNull) {




            click.onClick(callbackArg_0, entity);
        }
    }

    @NonNull
    public static ListitemVideoTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemVideoTypeBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_video_type, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemVideoTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_video_type, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemVideoTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view lacking this exact layout tag is rejected with a RuntimeException naming the tag
        // it carries.
        if (!"layout/listitem_video_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemVideoTypeBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
