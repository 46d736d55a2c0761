/*
 * Holds the views of the listitem_incident_header layout: a root LinearLayout and the TextView
 * letter, which callers fill themselves because no variable feeds it. The constructor maps the
 * inflated view tree once and stores the view references. The static inflate and bind methods
 * create an instance from a LayoutInflater or from an already inflated view after checking its
 * root tag. The dirty flag has a single bit, so invalidateAll, hasPendingBindings and
 * executeBindings only schedule, report and clear a refresh that writes to no view.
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

/**
 * Binds a sticky date header of the incident list.
 */
public class IncidentHeaderAdapterBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // letter is found by its view id and stored at index 1 of the bindings array; index 0 is
        // always the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.letter, 1);
    }

    @NonNull
    public final TextView letter;
    @NonNull
    private final LinearLayout mboundView0;
    // variables

    public IncidentHeaderAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 2 sizes the bindings array: the root plus letter.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout tag that bind checked, so the tag is free for
        // other uses; letter keeps its tag because it was found by id, not by tag.
        this.mboundView0.setTag(null);
        this.letter = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means "refresh everything"; it replaces, rather than
                // ORs into, the all-ones start value.
                mDirtyFlags = 0x1L;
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
        // This layout declares no variables, so the block below rejects every id and the method
        // always returns false.
        boolean variableSet = true;
        {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags under the lock is what makes hasPendingBindings return false
            // after a pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static IncidentHeaderAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentHeaderAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (IncidentHeaderAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_incident_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncidentHeaderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentHeaderAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the root tag
        // is still validated.
        return bind(inflater.inflate(R.layout.listitem_incident_header, null, false), bindingComponent);
    }

    @NonNull
    public static IncidentHeaderAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentHeaderAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Also throws when the view has no tag, because equals(null) is false.
        if (!"layout/listitem_incident_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncidentHeaderAdapterBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x1, and each
     * read and write in this class holds the object's lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
