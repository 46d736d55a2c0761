/*
 * Wraps the views of activity_meeting_material: a tagged LinearLayout, a Toolbar, a RecyclerView
 * for the materials and a TextView for the no-data case, the last three found by ID. The binding
 * declares no variables and writes nothing, so whether the list or the no-data text is shown is up
 * to the caller. A rebind only resets the one dirty bit. bind refuses views that lack this
 * layout's marker tag, and the inflate factories end in the same construction.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binds a meeting's materials: toolbar over the list, or the no-data note.
 */
public class Activity_Meeting_MaterialBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 3 go to the toolbar, material_list and layout_nodata IDs; slot 0 is the
        // tagged LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.material_list, 2);
        sViewsWithIds.put(R.id.layout_nodata, 3);
    }

    @NonNull
    public final TextView layoutNodata;
    @NonNull
    public final RecyclerView materialList;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;
    // variables

    public Activity_Meeting_MaterialBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 says no observable fields are watched, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Four slots: one tagged view and three found by ID.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tagged view's binding tag is cleared once it is mapped.
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.materialList = (RecyclerView) bindings[2];
        // layoutNodata is a plain TextView, and this binding never sets its text or visibility.
        this.layoutNodata = (TextView) bindings[3];
        // Records this binding on the root so it can be found from the view.
        setRootTag(root);
        // Raises the only dirty bit and schedules a pass that just clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is this binding's only flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending only until the next executeBindings after construction or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        {
            // Every id is turned away, so the result is always false.
            variableSet = false;
        }
            return variableSet;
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
            // Zeroing the bits under the lock is the entire rebind; no view changes.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates activity_meeting_material under root and casts the binding DataBindingUtil
        // returns.
        return (Activity_Meeting_MaterialBinding) DataBindingUtil.inflate(inflater, R.layout.activity_meeting_material, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root's layout parameters are not applied; the view then goes through
        // bind.
        return bind(inflater.inflate(R.layout.activity_meeting_material, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Meeting_MaterialBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is null or is not this layout's marker makes bind throw.
        if (!"layout/activity_meeting_material_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Meeting_MaterialBinding(bindingComponent, view);
    }

    /**
     * All bits start set, so pending work is reported before invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
