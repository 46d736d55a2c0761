/*
 * Binds one photo tile of the attachment list, whose only variable is a click holder that becomes
 * the click listener of the image view. setClick stores the holder, sets bit 0x1 and requests a
 * rebind. invalidateAll sets bit 0x2, and executeBindings acts when either bit is set. The
 * constructor maps the root layout and the image from their tags.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalin.isz.adapter.MeetingAttachmentAdapter;

public class ListitemMeetingMaterialPhotoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id; both come from their tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    private final LinearLayout photoLayout;
    // variables
    @Nullable
    private MeetingAttachmentAdapter.ViewHolder mClick;
    private OnClickListenerImpl mClickListener;

    public ListitemMeetingMaterialPhotoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivPhoto = (ImageView) bindings[1];
        this.ivPhoto.setTag(null);
        this.photoLayout = (LinearLayout) bindings[0];
        this.photoLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x2 (flag 1), which is inside the 0x3 mask that executeBindings tests, so the
     * listener is rewritten.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 5 is known here; any other id returns false, and a wrongly typed value
     * throws ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (5 == variableId) {
                setClick((MeetingAttachmentAdapter.ViewHolder) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * A null holder is accepted; the next pass clears the image's click listener.
     */
    public void setClick(@Nullable MeetingAttachmentAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public MeetingAttachmentAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step keeps a setClick that arrives during the
        // pass from being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeetingAttachmentAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickClickViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // One listener object is created lazily and reused across rebinds; setValue
                // replaces the holder it forwards to.
                if (click != null) {
                    // read click::click
                    if (mClickListener == null) {
                        mClickListener = new OnClickListenerImpl();
                    }
                    clickClickViewOnClickListener = mClickListener.setValue(click);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null click leaves the listener null, and setOnClickListener(null) removes any
            // earlier handler from the image.
            this.ivPhoto.setOnClickListener(clickClickViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view holder that clicks are forwarded to.
         */
        private MeetingAttachmentAdapter.ViewHolder value;
        /**
         * Returns null for a null holder, so no listener is installed that would forward to null.
         */
        public OnClickListenerImpl setValue(MeetingAttachmentAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked image view to the holder's click method.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0: click
        flag 1: null
    flag mapping end*/

    @NonNull
    public static ListitemMeetingMaterialPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates listitem_meeting_material_photo into the given parent and
        // returns this binding for the new root.
        return android.databinding.DataBindingUtil.<ListitemMeetingMaterialPhotoBinding>inflate(inflater, R.layout.listitem_meeting_material_photo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and binds the root through bind.
        return bind(inflater.inflate(R.layout.listitem_meeting_material_photo, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialPhotoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialPhotoBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws; the message shows the tag it found.
        if (!"layout/listitem_meeting_material_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingMaterialPhotoBinding(bindingComponent, view);
    }
}
