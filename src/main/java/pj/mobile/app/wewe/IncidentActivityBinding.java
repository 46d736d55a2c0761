/*
 * Binds the activity_incident layout to one IncidentDetail entity and fills three TextViews with
 * its status flag name, category code name and field description. With only one variable, bit 0x1
 * marks an entity change and bit 0x2 marks a full refresh, and both pass the 0x3 mask in
 * executeBindings. setEntity records the entity, sets its bit and requests a rebind; the pass then
 * takes and clears the bits under the lock and writes the texts. Toolbar, divider, operator views
 * and the list are exposed for callers and never written here. Instances come from the static
 * inflate and bind methods, which check the layout tag.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.IncidentDetail;

public class IncidentActivityBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 4 to 10 for the views found by id; slots 0 to 3 are the root and the three
     * bound TextViews.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.horizontal_divider, 5);
        sViewsWithIds.put(R.id.ll_operator, 6);
        sViewsWithIds.put(R.id.imageView2, 7);
        sViewsWithIds.put(R.id.tv_operator, 8);
        sViewsWithIds.put(R.id.tv_operator_name, 9);
        sViewsWithIds.put(R.id.refresh_layout, 10);
    }
    // views
    @NonNull
    public final ImageView horizontalDivider;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final LinearLayout llOperator;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView refreshLayout;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvCategory;
    @NonNull
    public final TextView tvOperator;
    @NonNull
    public final TextView tvOperatorName;
    @NonNull
    public final TextView tvStatus;
    // variables
    @Nullable
    private IncidentDetail mEntity;

    public IncidentActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an 11-slot array, one past the highest slot used, 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.horizontalDivider = (ImageView) bindings[5];
        this.imageView2 = (ImageView) bindings[7];
        this.llOperator = (LinearLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tags only on the root and the three TextViews this class writes to.
        this.mboundView0.setTag(null);
        this.refreshLayout = (RecyclerView) bindings[10];
        this.textView9 = (TextView) bindings[3];
        this.textView9.setTag(null);
        this.toolbar = (Toolbar) bindings[4];
        this.tvCategory = (TextView) bindings[1];
        this.tvCategory.setTag(null);
        this.tvOperator = (TextView) bindings[8];
        this.tvOperatorName = (TextView) bindings[9];
        this.tvStatus = (TextView) bindings[2];
        this.tvStatus.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 belongs to no variable, but 0x2 & 0x3 = 0x2, so the next pass writes all
                // three texts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until the first pass runs, because mDirtyFlags starts with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setEntity((IncidentDetail) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Accepts null, in which case the next pass writes null into all three TextViews; otherwise
     * marks bit 0x1 and schedules a pass.
     */
    public void setEntity(@Nullable IncidentDetail Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public IncidentDetail getEntity() {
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
            // Copies and clears the bits in one locked step so that concurrent setEntity calls are
            // not dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityStatusFlagName = null;
        com.nortalin.isz.network.entity.IncidentDetail entity = mEntity;
        java.lang.String entityFieldDescription = null;
        java.lang.String entityCategoryCodeName = null;

        // The mask covers both the entity bit and the refresh bit; a null entity skips the reads
        // and leaves all three strings null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (entity != null) {
                    // read entity.statusFlagName
                    entityStatusFlagName = entity.getStatusFlagName();
                    // read entity.categoryCodeName
                    entityCategoryCodeName = entity.getCategoryCodeName();
                    // read entity.FieldDescription
                    entityFieldDescription = entity.getFieldDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Field description goes to textView9, category code name to tvCategory and status
            // flag name to tvStatus.
            TextViewBindingAdapter.setText(this.textView9, entityFieldDescription);
            TextViewBindingAdapter.setText(this.tvCategory, entityCategoryCodeName);
            TextViewBindingAdapter.setText(this.tvStatus, entityStatusFlagName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static IncidentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IncidentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates activity_incident with the given parent and attach choice.
        return DataBindingUtil.<IncidentActivityBinding>inflate(inflater, pj.mobile.app.wewe.R.layout.activity_incident, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static IncidentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IncidentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then passes the view through bind for the tag check.
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.activity_incident, null, false), bindingComponent);
    }
    @NonNull
    public static IncidentActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static IncidentActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is not "layout/activity_incident_0" throws a RuntimeException that
        // names the tag it found.
        if (!"layout/activity_incident_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncidentActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
