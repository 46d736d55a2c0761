/*
 * Binds the version-progress dialog layout, a LinearLayout root holding a TextView and a
 * ProgressBar. No expression writes to these views here, so callers update progress and tvProgress
 * directly through the public fields. The progress variable is only stored and read back, and
 * rebinds simply clear the dirty flags. The static inflate and bind methods create instances and
 * check the layout tag.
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
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogViewVersionProgressBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Both views come from these id mappings into slots 1 and 2; slot 0 is the root.
        sViewsWithIds.put(R.id.tv_progress, 1);
        sViewsWithIds.put(R.id.progress, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView tvProgress;
    // variables
    @Nullable
    private int mProgress;

    private long mDirtyFlags = -1L;

    public DialogViewVersionProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots, one for each index 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progress = (ProgressBar) bindings[2];
        this.tvProgress = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment of 0x2, so hasPendingBindings reports true until executeBindings
                // runs.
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
        // The value is unboxed from Integer, so a null value throws NullPointerException; other
        // ids return false.
        if (BR.progress == variableId) {
            setProgress((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only; no view reads it and no rebind is requested.
     */
    public void setProgress(int Progress) {
        this.mProgress = Progress;
    }
    public int getProgress() {
        return mProgress;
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
            // Clearing the flags is the whole rebind, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static DialogViewVersionProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogViewVersionProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The default-component overloads all end here or in bind.
        return (DialogViewVersionProgressBinding)DataBindingUtil.<DialogViewVersionProgressBinding>inflate(inflater, R.layout.dialog_view_version_progress, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogViewVersionProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogViewVersionProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then bind checks the tag.
        return bind(inflater.inflate(R.layout.dialog_view_version_progress, null, false), bindingComponent);
    }
    @NonNull
    public static DialogViewVersionProgressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogViewVersionProgressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with any other tag throws a RuntimeException that shows the tag found.
        if (!"layout/dialog_view_version_progress_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogViewVersionProgressBinding(bindingComponent, view);
    }
}
