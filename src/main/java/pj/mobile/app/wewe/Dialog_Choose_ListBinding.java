/*
 * Gives the list dialog typed references to its root layout, its title text view and the list,
 * which the layout names refresh_layout though it is a RecyclerView. Its one variable, vm, holds a
 * CustomRecyclerViewDialog: setVm, reached directly or through setVariable, stores it, marks bit
 * 0x1 dirty, tells property listeners and schedules a pass, which clears the flags.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.tools.widget.CustomRecyclerViewDialog;

/**
 * Binds the list dialog: a title over the list. The dialog set as vm is only kept.
 */
public class Dialog_Choose_ListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.refresh_layout, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView refreshLayout;
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private CustomRecyclerViewDialog mVm;

    public Dialog_Choose_ListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, then the title and the list at the indexes given in the
        // static map.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.refreshLayout = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 alone, so a pending vm bit is replaced; the pass this schedules
                // runs with the invalidate bit instead.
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
        // Any other id returns false; a vm that is not a CustomRecyclerViewDialog throws
        // ClassCastException at the cast.
        if (BR.vm == variableId) {
            setVm((CustomRecyclerViewDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable CustomRecyclerViewDialog Vm) {
        // The reference is stored before the flag is raised, so a pass that sees bit 0x1 also sees
        // the new vm.
        this.mVm = Vm;
        synchronized(this) {
            // Or-ing keeps bits already pending: right after construction the word is 0x2, and
            // setVm makes it 0x3 until the next pass clears it.
            mDirtyFlags |= 0x1L;
        }
        // Lets callbacks registered on this binding as an Observable learn that vm changed, before
        // the rebind is scheduled.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Nullable
    public CustomRecyclerViewDialog getVm() {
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
        // The vm is read after the flags are cleared, so a setVm racing with this pass still
        // leaves bit 0x1 set for the next one.
        CustomRecyclerViewDialog vm = mVm;
        // batch finished
    }

    @NonNull
    public static Dialog_Choose_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_Choose_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Dialog_Choose_ListBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_choose_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Dialog_Choose_ListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_Choose_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent the root's layout_ attributes are not resolved against a container before
        // bind checks its tag.
        return bind(inflater.inflate(R.layout.dialog_choose_list, null, false), bindingComponent);
    }

    @NonNull
    public static Dialog_Choose_ListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Dialog_Choose_ListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dialog_choose_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Dialog_Choose_ListBinding(bindingComponent, view);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
