/*
 * Binds the listitem_meeting_list layout to two variables. A MeetingListEntity supplies the name
 * and place shown in tittle and address. A MeetingListAdapter.ViewHolder supplies the onClick that
 * handles taps on llClick. Each setter sets its own flag bit (0x1 for the entity, 0x2 for the
 * holder) and requests a rebind, and executeBindings refreshes only the view group whose input
 * changed. Bit 0x4, set by invalidateAll, forces both groups; dateTime and number are mapped into
 * public fields but never written here.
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

public class ListitemMeetingBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // dateTime and number are found by id in slots 4 and 5. Slots 0 to 3 hold the root,
        // llClick, tittle and address, whose tags the constructor clears.
        sViewsWithIds.put(R.id.date_time, 4);
        sViewsWithIds.put(R.id.number, 5);
    }

    @NonNull
    public final android.widget.TextView address;
    @NonNull
    public final android.widget.TextView dateTime;
    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    private final android.widget.LinearLayout llClick;
    @NonNull
    public final android.widget.TextView number;
    @NonNull
    public final android.widget.TextView tittle;
    // variables
    @Nullable
    private com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder mClick;
    @Nullable
    private com.nortalin.isz.network.entity.MeetingListEntity mEntity;
    // listeners
    private OnClickListenerImpl mClickListener;

    public ListitemMeetingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, indices 0 to 5, match the highest index cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.address = (android.widget.TextView) bindings[3];
        this.address.setTag(null);
        this.dateTime = (android.widget.TextView) bindings[4];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.llClick = (android.widget.LinearLayout) bindings[1];
        this.llClick.setTag(null);
        this.number = (android.widget.TextView) bindings[5];
        this.tittle = (android.widget.TextView) bindings[2];
        this.tittle.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first pass covers both the text group and the click group.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in both masks, 0x5 and 0x6, that executeBindings tests, so this one
                // bit refreshes every bound view.
                mDirtyFlags = 0x4L;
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
        // Ids 13 and 5 route to the entity and the holder; any other id returns false. Both
        // setters cast, so a non-null value of the wrong type for its id throws
        // ClassCastException.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.MeetingListEntity) variable);
        }
        else if (5 == variableId) {
            setClick((com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.MeetingListEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Only the entity bit is set, so only the text group is recomputed on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.MeetingListEntity getEntity() {
        return mEntity;
    }

    public void setClick(@Nullable com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Only the holder bit is set, so a holder change leaves the text views alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder getClick() {
        return mClick;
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
        com.nortalin.isz.network.entity.MeetingListEntity entity = mEntity;
        java.lang.String entityName = null;
        java.lang.String entityPlace = null;
        com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener ViewHolderClickViewOnClickListener = null;

        // Mask 0x5 means an entity change or a full invalidation. Example: setClick alone leaves
        // flags at 0x2, and 0x2 & 0x5 is 0. Name and place are then not reread, and tittle and
        // address keep their text.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null entity both strings stay null, and tittle and address are given null
                // text.
                if (entity != null) {
                    // read Entity.name
                    entityName = entity.getName();
                    // read Entity.place
                    entityPlace = entity.getPlace();
                }
        }
        // Mask 0x6 means a holder change or a full invalidation. Example: setEntity alone gives
        // 0x1 & 0x6 = 0, so the listener on llClick is left as it was.
        if ((dirtyFlags & 0x6L) != 0) {



                if (click != null) {
                    // read click::onClick
                    if (mClickListener == null) {
                        // One listener instance is created lazily and reused. Each pass only
                        // repoints it at the current holder.
                        mClickListener = new OnClickListenerImpl();
                    }
                    // With a null holder this line is skipped and the local stays null, so llClick
                    // loses its listener when the write below runs.
                    ViewHolderClickViewOnClickListener = mClickListener.setValue(click);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.address, entityPlace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tittle, entityName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The write uses the same 0x6 mask as the read, so the listener is written only when
            // it was recomputed.
            this.llClick.setOnClickListener(ViewHolderClickViewOnClickListener);
        }
    }

    @NonNull
    public static ListitemMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout is listitem_meeting_list; bind checks the tag of that same layout.
        return (ListitemMeetingBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_meeting_list, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMeetingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMeetingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_meeting_list, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMeetingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMeetingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's tag string, including a null tag, throws
        // RuntimeException.
        if (!"layout/listitem_meeting_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The holder that onClick forwards to; every setValue call replaces it.
         */
        private com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(com.nortalin.isz.adapter.MeetingListAdapter.ViewHolder value) {
            this.value = value;
            // A null holder yields null, so no listener is installed. Otherwise this same instance
            // is returned.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the holder's own onClick.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
