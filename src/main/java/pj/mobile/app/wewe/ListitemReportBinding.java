/*
 * Binds one row of a report list. A UserReport supplies the name text and decides whether the
 * ivNew icon shows, and a ReportListAdapter.ViewHolder handles taps on llRoot. setClick and
 * setEntity each mark a bit and schedule a rebind. executeBindings then applies the listener, the
 * name and the icon visibility together. The dateTime view is located by id and is not written by
 * the binding.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.ReportListAdapter;
import com.nortalin.isz.network.entity.UserReport;

/**
 * Binds one briefing row: name and new mark from the entity, time from the adapter; a tap calls
 * click.onClick.
 */
public class ListitemReportBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the date view id to slot 4; slots 0 to 3 are found through binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_time, 4);
    }

    @NonNull
    public final TextView dateTime;
    @NonNull
    public final ImageView ivNew;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private ReportListAdapter.ViewHolder mClick;
    @Nullable
    private UserReport mEntity;

    public ListitemReportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 the root, 1 llRoot, 2 tvName and 3 ivNew found by tag, and 4 dateTime
        // found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.ivNew = (ImageView) bindings[3];
        this.ivNew.setTag(null);
        // dateTime was found by id, so its tag is kept.
        this.dateTime = (TextView) bindings[4];
        setRootTag(root);
        // With no entity set yet, the first pass hides ivNew and passes null to the name view.
        invalidateAll();
    }

    /**
     * 0x4 is the full-rebind bit; it replaces any pending bits, all of which the 0x7 test covers
     * anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll until executeBindings has run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles BR.click and BR.entity; other ids return false, and a value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((ReportListAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((UserReport) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1; llRoot gets a listener that calls onClick on this holder at the next pass, or none
     * if the holder is null.
     */
    public void setClick(@Nullable ReportListAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public ReportListAdapter.ViewHolder getClick() {
        return mClick;
    }

    /**
     * Bit 0x2; the name and the new-message icon are refreshed from this report at the next pass.
     */
    public void setEntity(@Nullable UserReport Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public UserReport getEntity() {
        return mEntity;
    }

    /**
     * UserReport is not observed, so a change to its new-message state shows only after setEntity
     * or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags under the lock so that a setter running during the update
        // triggers a further pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReportListAdapter.ViewHolder click = mClick;
        UserReport entity = mEntity;

        // A single mask covers all three bits, so setting only the click holder (0x1) also
        // rewrites the name and the icon visibility.
        if ((dirtyFlags & 0x7L) != 0) {
            this.llRoot.setOnClickListener(click != null ? click::onClick : null);
            TextViewBindingAdapter.setText(this.tvName, entity != null ? entity.getName() : null);
            // The icon is VISIBLE only when an entity exists and reports a new message; a null
            // entity or false gives GONE, so the icon takes up no space.
            this.ivNew.setVisibility(entity != null && entity.isHasNewMsg() ? View.VISIBLE : View.GONE);
        }
        // batch finished
    }

    @NonNull
    public static ListitemReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates listitem_report_list; attachToRoot decides whether root becomes the parent.
     */
    @NonNull
    public static ListitemReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemReportBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_report_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached, then checks the root tag through bind.
     */
    @NonNull
    public static ListitemReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_report_list, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemReportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException unless the root carries this layout's marker tag; a null tag fails
     * too.
     */
    @NonNull
    public static ListitemReportBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/listitem_report_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemReportBinding(bindingComponent, view);
    }

    /**
     * All bits start set; the constructor's invalidateAll leaves only 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
