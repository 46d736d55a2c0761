/*
 * Wires the add cell of the photo list: a single variable, action, is stored by setAction, marked
 * with bit 0x1 and applied by executeBindings as the click listener of ivAdd. invalidateAll sets
 * the spare bit 0x2 so the first pass runs even before an action is given, leaving the listener
 * empty until then. The factories inflate listitem_moments_photos_add or bind a root that carries
 * its tag.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortalin.isz.adapter.MomentSelectAdapter;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds the add cell after the chosen photos; a tap calls action.add.
 */
public class ListitemMomentsPhotosAddBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final ImageView ivAdd;
    @NonNull
    private final FrameLayout mboundView0;
    // variables
    @Nullable
    private MomentSelectAdapter.AddHolder mAction;

    public ListitemMomentsPhotosAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 2 views: the FrameLayout root at index 0 and the add image at index 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivAdd = (ImageView) bindings[1];
        this.ivAdd.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit outside action's own; with the 0x3 mask it forces the first pass
                // even before setAction.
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
        // Only action is known here; any other id returns false, and a non-AddHolder value throws
        // ClassCastException at the cast.
        if (BR.action == variableId) {
            setAction((MomentSelectAdapter.AddHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAction(@Nullable MomentSelectAdapter.AddHolder Action) {
        this.mAction = Action;
        synchronized(this) {
            // Guarded by the lock because executeBindings reads and clears mDirtyFlags in one
            // step.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear of the change before the rebind request; ivAdd is updated only in the
        // next pass.
        notifyPropertyChanged(BR.action);
        super.requestRebind();
    }
    @Nullable
    public MomentSelectAdapter.AddHolder getAction() {
        return mAction;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always declines.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock keeps a setAction that lands after this read marked for the
            // next pass.
            mDirtyFlags = 0;
        }
        MomentSelectAdapter.AddHolder action = mAction;

        // The mask covers both bits, so either setAction or invalidateAll rebinds the listener.
        if ((dirtyFlags & 0x3L) != 0) {
            // A method reference on a null receiver throws when it is created, so the null check
            // must come first; null simply removes the listener. add must accept the clicked View
            // to fit OnClickListener.
            this.ivAdd.setOnClickListener(action != null ? action::add : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemMomentsPhotosAddBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_moments_photos_add, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so root layout params from XML apply only once the view is attached.
        return bind(inflater.inflate(R.layout.listitem_moments_photos_add, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosAddBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root with any other tag, or none, throws instead of being bound.
        if (!"layout/listitem_moments_photos_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMomentsPhotosAddBinding(bindingComponent, view);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): action
        flag 1 (0x2L): null
    flag mapping end*/
}
