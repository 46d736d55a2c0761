/*
 * Holds the views of one incident-detail row and fills three text views from a DutyInfo, plus the
 * row's click listener from an IncidentDetailAdapter.ViewHolder. Each setter stores its value,
 * sets its dirty bit under the object's lock and asks for a rebind. executeBindings later takes
 * and clears all the bits in one step and, if any was set, rewrites all four bindings together.
 * The report-type icon, title layout and photo RecyclerView are only exposed by ID and are never
 * written here. The static bind factories check the view's layout tag before they construct a
 * binding.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.IncidentDetailAdapter;
import com.nortalin.isz.network.entity.DutyInfo;

/**
 * Binds one record of an incident: how it came in, when, and what was said, from the DutyInfo; its report
 * type icon and photos. A tap calls click.onClick.
 */
public class Activity_Incident_DetailAdapterBinding extends ViewDataBinding {
    /**
     * No included layouts carry bindings of their own, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the IDs of views that have no binding expression to slots 5 to 7 of the array that
     * mapBindings fills, after the tagged slots 0 to 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_layout, 5);
        sViewsWithIds.put(R.id.iv_report_type, 6);
        sViewsWithIds.put(R.id.photo_layout, 7);
    }

    @NonNull
    public final ImageView ivReportType;
    @NonNull
    public final LinearLayout llRecord;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final TextView tvCalltime;
    @NonNull
    public final TextView tvContents;
    @NonNull
    public final TextView tvKind;
    // variables
    @Nullable
    private IncidentDetailAdapter.ViewHolder mClick;
    @Nullable
    private DutyInfo mEntity;

    public Activity_Incident_DetailAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observable fields this binding watches; there are none, which is
        // why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Eight slots: 0 to 4 hold the views found by their binding tags, and 5 to 7 hold those
        // found through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag on each tagged view once it is mapped.
        this.mboundView0.setTag(null);
        this.llRecord = (LinearLayout) bindings[1];
        this.llRecord.setTag(null);
        this.tvKind = (TextView) bindings[2];
        this.tvKind.setTag(null);
        this.tvCalltime = (TextView) bindings[3];
        this.tvCalltime.setTag(null);
        this.tvContents = (TextView) bindings[4];
        this.tvContents.setTag(null);
        // The ID-only views are taken as they are, and their tags are left alone.
        this.titleLayout = (LinearLayout) bindings[5];
        this.ivReportType = (ImageView) bindings[6];
        this.photoLayout = (RecyclerView) bindings[7];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first pass, so the texts and listener are written even if no setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4 alone; because executeBindings tests mask
                // 0x7, this still rewrites every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a setter or invalidateAll until the next executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id; a value of the wrong type fails the cast with a
        // ClassCastException.
        if (BR.click == variableId) {
            setClick((IncidentDetailAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((DutyInfo) variable);
        }
        else {
            // An unknown id is ignored, and the false return reports that.
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable IncidentDetailAdapter.ViewHolder Click) {
        // The field is written before the lock is taken, so executeBindings, which reads the field
        // after taking the same lock, sees this value.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered on this binding for BR.click, then schedules the rebind.
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public IncidentDetailAdapter.ViewHolder getClick() {
        return mClick;
    }

    public void setEntity(@Nullable DutyInfo Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public DutyInfo getEntity() {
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
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits in one locked step means a setter that runs during the
            // rewrite sets fresh bits for the next pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        // Each variable is read once, so all four writes use the same pair even if a setter runs
        // meanwhile.
        IncidentDetailAdapter.ViewHolder click = mClick;
        DutyInfo entity = mEntity;

        // Any one of the click, entity or invalidate bits refreshes everything: setEntity alone
        // gives 0x2, and 0x2 & 0x7 = 0x2, so the click listener is set again too.
        if ((dirtyFlags & 0x7L) != 0) {
            // A null holder removes the listener; otherwise a tap on llRecord goes to the holder's
            // onClick.
            this.llRecord.setOnClickListener(click != null ? click::onClick : null);
            // A null entity sets all three texts to null, which leaves them empty.
            TextViewBindingAdapter.setText(this.tvKind, entity != null ? entity.getKindflagName() : null);
            TextViewBindingAdapter.setText(this.tvCalltime, entity != null ? entity.getCalltime() : null);
            TextViewBindingAdapter.setText(this.tvContents, entity != null ? entity.getContents() : null);
        }
        // batch finished
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates listitem_incident_detail under root and casts the binding that DataBindingUtil
        // returns for it.
        return (Activity_Incident_DetailAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_incident_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout parameters are not applied, then goes
        // through bind and its tag check.
        return bind(inflater.inflate(R.layout.listitem_incident_detail, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_Incident_DetailAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view still carrying this layout's marker passes; any other view, or a null tag,
        // throws before a binding is built.
        if (!"layout/listitem_incident_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Incident_DetailAdapterBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set, so pending work is reported even before the constructor's
     * invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
