/*
 * Shows one AppHistoryInfo in the listitem_application_history layout: its version in tvVersion
 * and its description in tvDescription. A caller supplies the entity through setEntity or
 * setVariable(BR.entity, ...), which marks flag 0x1 and schedules a rebind. executeBindings then
 * copies both strings into the text views. The static inflate and bind methods create an instance
 * from a LayoutInflater or an existing view after checking its root tag, and invalidateAll forces
 * the same copy through flag 0x2.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.AppHistoryInfo;

/**
 * Binds one version of an app: its version and what changed.
 */
public class ListitemApplicationHistoryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty: all three views are located through their binding tags, not by view id.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvVersion;
    // variables
    @Nullable
    private AppHistoryInfo mEntity;

    public ListitemApplicationHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 3 sizes the bindings array: the root at 0, tvVersion at 1 and tvDescription at
        // 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvVersion = (TextView) bindings[1];
        this.tvVersion.setTag(null);
        this.tvDescription = (TextView) bindings[2];
        // Both text views were found by tag, so their tags are cleared once they are mapped.
        this.tvDescription.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, kept apart from entity's 0x1 so the 0x3 mask in
                // executeBindings reacts to either.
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
        // Returns true only for BR.entity; a value of another type passed with that id fails the
        // cast with a ClassCastException.
        if (BR.entity == variableId) {
            setEntity((AppHistoryInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed and blanks both text views on the next pass. Observers of BR.entity are
     * notified before the rebind is scheduled.
     */
    public void setEntity(@Nullable AppHistoryInfo Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public AppHistoryInfo getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setEntity arriving during this pass sets its
            // bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The entity is read once, so both text views in this pass come from the same object.
        AppHistoryInfo entity = mEntity;

        // Example: after only setEntity, dirtyFlags is 0x1 and 0x1 & 0x3 = 0x1, so both texts are
        // rewritten; after invalidateAll it is 0x2, and 0x2 & 0x3 = 0x2 rewrites them too.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null entity passes null, which leaves the view empty;
            // TextViewBindingAdapter.setText skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(this.tvVersion, entity != null ? entity.getVersion() : null);
            // Reads the description from the same entity snapshot used for the version.
            TextViewBindingAdapter.setText(this.tvDescription, entity != null ? entity.getDescription() : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemApplicationHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemApplicationHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemApplicationHistoryBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_application_history, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemApplicationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemApplicationHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then calls bind so the root tag is
        // verified.
        return bind(inflater.inflate(R.layout.listitem_application_history, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemApplicationHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemApplicationHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws when the root came from another layout or has no tag at all.
        if (!"layout/listitem_application_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemApplicationHistoryBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x2, and every
     * access in this class holds the object's lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
