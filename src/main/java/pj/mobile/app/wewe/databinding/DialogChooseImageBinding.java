/*
 * Connects the camera and gallery text views to the ChooseImageDialog supplied as the vm variable.
 * setVm stores the dialog, sets dirty bit 0x1, notifies BR.vm observers and schedules a rebind.
 * executeBindings then takes the flags under the lock and sets both click listeners from the same
 * dialog, or removes both when it is null. setVariable sends BR.vm to setVm. A binding is obtained
 * from bind, which checks the root's layout tag, or from the inflate overloads.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.tools.widget.ChooseImageDialog;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds the choose-image dialog: camera and gallery call their handlers on the dialog set as vm.
 */
public class DialogChooseImageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The table is empty because all three views are found by binding tags.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvCamera;
    @NonNull
    public final TextView tvGallery;
    // variables
    @Nullable
    private ChooseImageDialog mVm;

    public DialogChooseImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are three slots: the root at 0, camera at 1 and gallery at 2, matching the casts
        // below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCamera = (TextView) bindings[1];
        this.tvCamera.setTag(null);
        this.tvGallery = (TextView) bindings[2];
        this.tvGallery.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate bit. The first pass therefore clears both listeners
                // if setVm has not run yet.
                mDirtyFlags = 0x2L;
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
        // Any other id returns false and leaves mVm unchanged.
        if (BR.vm == variableId) {
            setVm((ChooseImageDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable ChooseImageDialog Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // OR keeps a pending invalidate bit, and the lock orders the update against
            // executeBindings zeroing the field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public ChooseImageDialog getVm() {
        return mVm;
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
        // The dialog is read once into a local, so both listeners and both null checks refer to
        // the same dialog even if setVm runs again during the pass.
        ChooseImageDialog vm = mVm;

        // The mask 0x3 matches setVm (0x1) or invalidateAll (0x2). Both views are always updated
        // together, so they never point at different dialogs.
        if ((dirtyFlags & 0x3L) != 0) {
            // Each pass builds new listeners bound to the current dialog, so taps always reach the
            // dialog most recently set.
            this.tvCamera.setOnClickListener(vm != null ? vm::camera : null);
            this.tvGallery.setOnClickListener(vm != null ? vm::gallery : null);
        }
        // batch finished
    }

    @NonNull
    public static DialogChooseImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChooseImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DialogChooseImageBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_choose_image, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogChooseImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChooseImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated without a parent and is then validated by bind.
        return bind(inflater.inflate(R.layout.dialog_choose_image, null, false), bindingComponent);
    }

    @NonNull
    public static DialogChooseImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogChooseImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constructor clears the root's tag, so a second bind on the same view also fails
        // here.
        if (!"layout/dialog_choose_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogChooseImageBinding(bindingComponent, view);
    }

    /**
     * The field holds all ones until the constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
