/*
 * Binds one photo incident list row so that a tap on the row's root layout reaches
 * PhotoIncidentListAdapter.ViewHolder.onClick. Static inflate and bind methods build it from the
 * listitem_photoincident_list layout, and the constructor fills the five view fields. setClick
 * marks bit 0x2 and requests a rebind. executeBindings consumes the dirty bits under the object
 * lock and sets or clears the row's click listener. The entity is only stored, never shown in a
 * view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.PhotoIncidentListAdapter;
import com.nortalin.isz.network.entity.PhotoIncidentList;

public class ListitemPhotoincidentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 of the mapBindings array come from this table; slot 0 is the root layout, found
     * through its layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.unaudit_tv, 1);
        sViewsWithIds.put(R.id.audit_tv, 2);
        sViewsWithIds.put(R.id.time, 3);
        sViewsWithIds.put(R.id.description_tv, 4);
    }

    // views
    @NonNull
    public final TextView auditTv;
    @NonNull
    public final TextView descriptionTv;
    @NonNull
    public final RelativeLayout rlMoments;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView unauditTv;
    // variables
    @Nullable
    private PhotoIncidentListAdapter.ViewHolder mClick;
    @Nullable
    private PhotoIncidentList mEntity;
    // listeners
    private OnClickListenerImpl mClickListener;
    // runtime
    private long mDirtyFlags = -1;

    public ListitemPhotoincidentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.auditTv = (TextView) bindings[2];
        this.descriptionTv = (TextView) bindings[4];
        this.rlMoments = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared once mapBindings has used it to place the view in slot
        // 0.
        this.rlMoments.setTag(null);
        this.time = (TextView) bindings[3];
        this.unauditTv = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, which the 0x6 test in executeBindings treats
                // as a reason to reset the row listener.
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
        // Ids 13 and 5 are the only ones handled; any other id returns false, and a value of the
        // wrong type throws ClassCastException.
        boolean variableSet = true;
        if (13 == variableId) {
            setEntity((PhotoIncidentList) variable);
        }
        else if (5 == variableId) {
            setClick((PhotoIncidentListAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEntity(@Nullable PhotoIncidentList Entity) {
        // Stores the value only, with no dirty bit and no rebind, as no view reads it.
        this.mEntity = Entity;
    }
    @Nullable
    public PhotoIncidentList getEntity() {
        return mEntity;
    }

    public void setClick(@Nullable PhotoIncidentListAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Marking 0x2 before the rebind makes the next executeBindings rebuild the row
            // listener; id 5 is then announced to property observers.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public PhotoIncidentListAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every change callback returns false.
        switch (localFieldId) {
            default: 
            case 0:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a setter called during this pass leave
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = null;
        com.nortalin.isz.adapter.PhotoIncidentListAdapter.ViewHolder click = mClick;

        // With flags 0x2 or 0x4, the value & 0x6 is non-zero and a listener is prepared; with only
        // 0x1 the result is 0 and the row is left alone. The listener object is created once and
        // reused.
        if ((dirtyFlags & 0x6L) != 0 && click != null) {
                if(mClickListener == null) {
                mClickListener = new OnClickListenerImpl();
                }
                clickListener = mClickListener.setValue(click);
        }
        // When click is null the local listener stays null, so the row's click handling is
        // removed.
        if ((dirtyFlags & 0x6L) != 0) {
            this.rlMoments.setOnClickListener(clickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PhotoIncidentListAdapter.ViewHolder value;
        /**
         * Returning null for a null holder lets the result go straight to setOnClickListener to
         * clear the listener.
         */
        public OnClickListenerImpl setValue(PhotoIncidentListAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onClick(arg0);        }
    }
    @NonNull
    public static ListitemPhotoincidentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemPhotoincidentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListitemPhotoincidentBinding>inflate(inflater, R.layout.listitem_photoincident_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemPhotoincidentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemPhotoincidentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params apply, then relies on bind for
        // the tag check.
        return bind(inflater.inflate(R.layout.listitem_photoincident_list, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemPhotoincidentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemPhotoincidentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this string, so a view from another layout throws
        // before the constructor casts its children.
        if (!"layout/listitem_photoincident_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemPhotoincidentBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
