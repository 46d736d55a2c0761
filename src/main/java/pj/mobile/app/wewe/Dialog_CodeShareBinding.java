/*
 * Wires the share dialog's three text views to click handlers on the CodeShareDialog held as vm.
 * setVm stores the dialog and raises bit 0x1, invalidateAll raises bit 0x2, and each schedules a
 * pass; executeBindings takes and clears the flags and, when either bit was set, points each
 * view's click listener at the matching method of the current vm. Until a vm is set, the listeners
 * are null.
 */
package pj.mobile.app.wewe;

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

import com.nortalin.isz.tools.widget.CodeShareDialog;

/**
 * Binds the share dialog. Each of the three targets calls its handler on the dialog set as vm.
 */
public class Dialog_CodeShareBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The map stays empty: the root and the three share views are found by the tags the layout
        // gives them, not by id.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView shareQq;
    @NonNull
    public final TextView shareWeCircle;
    @NonNull
    public final TextView shareWeFriend;
    // variables
    @Nullable
    private CodeShareDialog mVm;

    public Dialog_CodeShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three share views at 1, 2 and 3 in the order assigned
        // below.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shareQq = (TextView) bindings[1];
        // Each tag is cleared once mapBindings has used it, so the view's tag is free for other
        // code.
        this.shareQq.setTag(null);
        this.shareWeFriend = (TextView) bindings[2];
        this.shareWeFriend.setTag(null);
        this.shareWeCircle = (TextView) bindings[3];
        this.shareWeCircle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.vm == variableId) {
            // A non-null vm of another type fails the cast with ClassCastException; null passes
            // and clears the listeners on the next pass.
            setVm((CodeShareDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable CodeShareDialog Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public CodeShareDialog getVm() {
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
        CodeShareDialog vm = mVm;

        // 0x3 covers both bits. After construction the word is 0x2, so the first pass installs
        // listeners, null ones if no vm was set; a later setVm gives 0x1, and the pass swaps in
        // the new vm's handlers.
        if ((dirtyFlags & 0x3L) != 0) {
            // Each method reference is bound to the vm read at the start of this pass, so clicks
            // keep going to that dialog until another pass replaces the listeners.
            this.shareQq.setOnClickListener(vm != null ? vm::onShareQQ : null);
            this.shareWeFriend.setOnClickListener(vm != null ? vm::onShareWeFriend : null);
            this.shareWeCircle.setOnClickListener(vm != null ? vm::onWeCircle : null);
        }
        // batch finished
    }

    @NonNull
    public static Dialog_CodeShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_CodeShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Dialog_CodeShareBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_codeshare, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Dialog_CodeShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_CodeShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.dialog_codeshare, null, false), bindingComponent);
    }

    @NonNull
    public static Dialog_CodeShareBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_CodeShareBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails on any view not inflated from dialog_codeshare before a binding is built.
        if (!"layout/dialog_codeshare_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Dialog_CodeShareBinding(bindingComponent, view);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
