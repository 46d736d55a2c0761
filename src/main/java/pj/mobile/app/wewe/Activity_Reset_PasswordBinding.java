/*
 * Connects the password-reset screen to a PasswordResetViewModel, copying its old, new and confirm
 * password strings into three MaterialEditText fields. The constructor finds every view once
 * through mapBindings, using sViewsWithIds to place each id-bearing view in a fixed slot. setVm
 * and the view-model change callback only set bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the lock, then re-reads and re-applies
 * only the fields whose bits are set. The static inflate and bind methods all end in a constructor
 * call, and bind first checks the root view's tag.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalin.isz.vm.PasswordResetViewModel;
import com.rengwuxian.materialedittext.MaterialEditText;

public class Activity_Reset_PasswordBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar and the action-bar image have ids but no bound values, so they take slots 5
        // and 6. Slots 0 to 4 hold the root, the inner layout and the three edit texts.
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.iv_actionbar_inchat, 6);
    }
    // views
    @NonNull
    public final MaterialEditText etConfirmPwd;
    @NonNull
    public final MaterialEditText etNewPwd;
    @NonNull
    public final MaterialEditText etOldPwd;
    @NonNull
    public final ImageView ivActionbarInchat;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final Toolbar toolbar;
    // variables
    @Nullable
    private PasswordResetViewModel mVm;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits in one locked step means a change that arrives while
            // the views are being updated sets fresh bits and causes another pass, instead of
            // being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

            java.lang.String vmOldPwd = null;
            java.lang.String vmNewPwd = null;
            PasswordResetViewModel vm = mVm;
            java.lang.String vmConfirmPwd = null;

        // 0x1f is the union of all five flags, so the view model is not read at all when nothing
        // is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 combines the vm bit (0x1), the oldPwd bit (0x2) and the full-refresh bit
            // (0x10). For example, if only confirmPwd changed, dirty is 0x8: 0x8 & 0x13 is 0, so
            // this read is skipped, while 0x8 & 0x19 is 0x8, so only the confirm field is read.
            if (((dirtyFlags & 0x13L) != 0)) {

                    // With no view model set, the string stays null and the matching field is
                    // given null text.
                    if (vm != null) {
                        // read vm.oldPwd
                        vmOldPwd = vm.getOldPwd();
                    }
            }
            if (((dirtyFlags & 0x15L) != 0)) {

                    if (vm != null) {
                        // read vm.newPwd
                        vmNewPwd = vm.getNewPwd();
                    }
            }
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (vm != null) {
                        // read vm.confirmPwd
                        vmConfirmPwd = vm.getConfirmPwd();
                    }
            }
        }
        // Each write uses the same mask as its read, so a field is written only when its value was
        // just fetched. Untouched fields keep whatever the user has typed.
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etConfirmPwd, vmConfirmPwd);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etNewPwd, vmNewPwd);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etOldPwd, vmOldPwd);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public Activity_Reset_PasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observed objects. It must cover local id 0, which
        // setVm registers the view model under.
        super(bindingComponent, root, 1);
        // 7 is the slot count, indexes 0 to 6, matching the highest slot in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.etConfirmPwd = (MaterialEditText) bindings[4];
        this.etConfirmPwd.setTag(null);
        this.etNewPwd = (MaterialEditText) bindings[3];
        this.etNewPwd.setTag(null);
        this.etOldPwd = (MaterialEditText) bindings[2];
        this.etOldPwd.setTag(null);
        this.ivActionbarInchat = (ImageView) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning only 0x10 is enough, because 0x10 is part of every read mask, so all
                // three fields are refreshed on the next pass.
                mDirtyFlags = 0x10L;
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
        // Any other id returns false and leaves the binding unchanged. A value for id 30 that is
        // not a PasswordResetViewModel fails the cast with ClassCastException.
        if (30 == variableId) {
            setVm((PasswordResetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable PasswordResetViewModel Vm) {
        // Registering under local id 0 is what makes property changes on this view model arrive in
        // onFieldChange as case 0. The previous view model is replaced in that slot.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is in all three masks, so a new view model, or null, re-reads every field.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Nullable
    public PasswordResetViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local id 0 is registered, so every other id reports no change.
                return onChangeVm((PasswordResetViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(PasswordResetViewModel Vm, int fieldId) {
        // A whole-object change marks the vm bit, which refreshes all fields. Ids 19, 17 and 8 set
        // only the bit for oldPwd, newPwd and confirmPwd respectively, so a single property change
        // rewrites a single field. Unknown ids return false and set nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @NonNull
    public static Activity_Reset_PasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Reset_PasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Passing the layout resource here lets DataBindingUtil create the matching binding. The
        // cast narrows its generic result back to this class.
        return (pj.mobile.app.wewe.Activity_Reset_PasswordBinding)DataBindingUtil.<Activity_Reset_PasswordBinding>inflate(inflater, R.layout.activity_reset_password, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_Reset_PasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Reset_PasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with no parent and attachToRoot false gives the layout's own root view, which
        // bind then checks.
        return bind(inflater.inflate(R.layout.activity_reset_password, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_Reset_PasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Reset_PasswordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this exact string, including a null tag, is rejected with a
        // RuntimeException before any slots are mapped.
        if (!"layout/activity_reset_password_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Reset_PasswordBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.oldPwd
        flag 2 (0x4L): vm.newPwd
        flag 3 (0x8L): vm.confirmPwd
        flag 4 (0x10L): null
    flag mapping end*/
}
