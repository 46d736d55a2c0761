/*
 * Gives typed access to a LinearLayout root holding a Toolbar and a LoadMoreSwipeRefreshLayout
 * exposed as reportList. The layout binds nothing, so setVariable declines every id and
 * executeBindings only clears the mask that invalidateAll set. The caller configures both views
 * through the fields. The factories funnel into bind, whose tag check guards the constructor.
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
import android.widget.LinearLayout;

import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

/**
 * Binds the leader briefing list: toolbar over the refreshable list.
 */
public class Activity_Report_ListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 come from these IDs, and slot 0 is the tag-located root.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.report_list, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final LoadMoreSwipeRefreshLayout reportList;
    @NonNull
    public final Toolbar toolbar;
    // variables

    public Activity_Report_ListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 3 matches the highest slot plus one; the casts below depend on each slot's view
        // type.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Once the root's binding tag is cleared, another direct bind on this view throws.
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        // The field name differs from its view ID, report_list, which is the ID used in the
        // mapping above.
        this.reportList = (LoadMoreSwipeRefreshLayout) bindings[2];
        setRootTag(root);
        // Stores this binding on the root and schedules a pass that only resets the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the lone flag this layout has.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true only while the flag set by invalidateAll is still waiting for a pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, so the result is always false.
        boolean variableSet = true;
        {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields were passed to super, so nothing is ever watched.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the mask under the lock is the entire pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static Activity_Report_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Report_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the binding class from R.layout.activity_report_list and
        // honours attachToRoot.
        return (Activity_Report_ListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_report_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_Report_ListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Report_ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and still goes through the tag check.
        return bind(inflater.inflate(R.layout.activity_report_list, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_Report_ListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Report_ListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout, or one whose tag a binding already cleared, fails here.
        if (!"layout/activity_report_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Report_ListBinding(bindingComponent, view);
    }

    /**
     * Begins with all bits set; the constructor immediately narrows this to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
