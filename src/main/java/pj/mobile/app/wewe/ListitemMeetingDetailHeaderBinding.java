/*
 * Binds the header of a meeting's detail list. A MeetingDetailAdapter.BlankHolder supplies the tap
 * handler for the llMaterial block, and a MeetingDetailEntity can also be set. Both setters record
 * a dirty bit, notify listeners and schedule a rebind. A pass in executeBindings only sets
 * llMaterial's click listener from the current holder. The date and message views are looked up by
 * id and left to code that holds the binding.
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

import com.nortalin.isz.adapter.MeetingDetailAdapter;
import com.nortalin.isz.network.entity.MeetingDetailEntity;

/**
 * Binds the head of a meeting's detail: date and material counts (set by the adapter); a tap on the
 * materials calls click.onClick.
 */
public class ListitemMeetingDetailHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the date and message view ids to slots 2 and 3, behind the two tagged slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_time, 2);
        sViewsWithIds.put(R.id.meeting_data_msg, 3);
    }

    @NonNull
    public final TextView dateTime;
    @NonNull
    public final LinearLayout llMaterial;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView meetingDataMsg;
    // variables
    @Nullable
    private MeetingDetailAdapter.BlankHolder mClick;
    @Nullable
    private MeetingDetailEntity mEntity;

    public ListitemMeetingDetailHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 the root and 1 llMaterial found by tag, 2 dateTime and 3 meetingDataMsg
        // found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.llMaterial = (LinearLayout) bindings[1];
        this.llMaterial.setTag(null);
        // Only the tagged views have their tags cleared; the two id-found views keep theirs.
        this.dateTime = (TextView) bindings[2];
        this.meetingDataMsg = (TextView) bindings[3];
        setRootTag(root);
        // On the first pass the listener is set from mClick, which is still null unless setClick
        // has run; that leaves llMaterial without a listener.
        invalidateAll();
    }

    /**
     * Sets the full-rebind bit 0x4 and discards any other pending bits, which the 0x7 test still
     * covers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true until executeBindings has zeroed the flags.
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
     * Dispatches BR.click to setClick and BR.entity to setEntity; it returns false for any other
     * id and throws ClassCastException if the value has the wrong type.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((MeetingDetailAdapter.BlankHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((MeetingDetailEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1; on the next pass llMaterial's listener calls onClick on this holder, or is removed
     * if the holder is null.
     */
    public void setClick(@Nullable MeetingDetailAdapter.BlankHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public MeetingDetailAdapter.BlankHolder getClick() {
        return mClick;
    }

    /**
     * Bit 0x2; it counts as a change in executeBindings, which then reassigns the llMaterial
     * listener.
     */
    public void setEntity(@Nullable MeetingDetailEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public MeetingDetailEntity getEntity() {
        return mEntity;
    }

    /**
     * No observable fields are tracked, so nothing inside the entity triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so bits set during the view update
        // start a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeetingDetailAdapter.BlankHolder click = mClick;
        MeetingDetailEntity entity = mEntity;

        // Any of bits 0x1, 0x2 or 0x4 reassigns the listener; with flags 0x2 alone the current
        // click holder is wrapped again.
        if ((dirtyFlags & 0x7L) != 0) {
            this.llMaterial.setOnClickListener(click != null ? click::onClick : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemMeetingDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates listitem_meeting_detail_header with the given component; when attachToRoot is
     * false, root only provides layout parameters.
     */
    @NonNull
    public static ListitemMeetingDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemMeetingDetailHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_meeting_detail_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMeetingDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and validates through bind.
     */
    @NonNull
    public static ListitemMeetingDetailHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_meeting_detail_header, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMeetingDetailHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException naming the found tag unless the root carries this layout's marker.
     */
    @NonNull
    public static ListitemMeetingDetailHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/listitem_meeting_detail_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingDetailHeaderBinding(bindingComponent, view);
    }

    /**
     * Starts fully set and becomes 0x4 once the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
