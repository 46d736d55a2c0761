/*
 * Binds one list item of the listitem_photo_incident_photo layout, an ImageView inside a
 * LinearLayout, for PhotoIncidentPhotoAdapter. The adapter's ViewHolder is passed in as the click
 * variable; setClick stores it, sets dirty bit 0x1 and requests a rebind. executeBindings then
 * points a reused OnClickListenerImpl at that holder and sets it as the image's click listener, or
 * clears the listener when the holder is null. Instances come from the inflate or bind overloads:
 * bind checks the root's tag, then the constructor maps the two views and calls invalidateAll.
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

import com.nortalin.isz.adapter.PhotoIncidentPhotoAdapter;

public class PhotoIncidentPhotoAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    private final LinearLayout layoutRoot;


    @Nullable
    private PhotoIncidentPhotoAdapter.ViewHolder mClick;
    /**
     * Created on the first pass that has a non-null holder and reused afterwards, so later
     * setClick calls only repoint it instead of allocating a new listener.
     */
    private OnClickListenerImpl mClickListener;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // No view is mapped by id; the constructor reads both views from slots 0 and 1 and clears
        // their tags.
        sViewsWithIds = null;
    }

    public PhotoIncidentPhotoAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 holds the root LinearLayout and 1 holds the image.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivPhoto = (ImageView) bindings[1];
        this.ivPhoto.setTag(null);
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x2 alone. Since executeBindings tests mask 0x3, a full refresh re-applies
            // the click listener even if setClick was never called.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted; other ids return false. A non-null value that is not a
        // ViewHolder throws ClassCastException at the cast.
        if (5 == variableId) {
            setClick((PhotoIncidentPhotoAdapter.ViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The holder is stored before the dirty bit and rebind, so the scheduled pass reads this
     * holder.
     */
    public void setClick(@Nullable PhotoIncidentPhotoAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public PhotoIncidentPhotoAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoIncidentPhotoAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickOnClickAndroidViewViewOnClickListener = null;

        // 0x3 covers bit 0x1 (holder set) and bit 0x2 (full refresh). With a null holder the
        // listener stays null, and setOnClickListener below clears any earlier listener.
        if ((dirtyFlags & 0x3L) != 0) {

                // setValue repoints the shared listener at the current holder and, for a non-null
                // holder, returns the listener itself.
                if (click != null) {
                    // read click::onClick
                    clickOnClickAndroidViewViewOnClickListener = (((mClickListener == null) ? (mClickListener = new OnClickListenerImpl()) : mClickListener).setValue(click));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.ivPhoto.setOnClickListener(clickOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PhotoIncidentPhotoAdapter.ViewHolder value;
        /**
         * Returns null for a null value, so the caller can pass the result straight to
         * setOnClickListener; otherwise it returns this.
         */
        public OnClickListenerImpl setValue(PhotoIncidentPhotoAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the holder. This class installs the listener only after
            // setValue with a non-null holder, so value is set when a click arrives through it.
            this.value.onClick(arg0); 
        }
    }
	@NonNull
    public static PhotoIncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PhotoIncidentPhotoAdapterBinding) DataBindingUtil.<PhotoIncidentPhotoAdapterBinding>inflate(inflater, R.layout.listitem_photo_incident_photo, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PhotoIncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.listitem_photo_incident_photo, null, false), bindingComponent);
    }

    @NonNull
    public static PhotoIncidentPhotoAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentPhotoAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The item root must carry this layout's tag. Any other view, or one with a null tag,
        // fails with a RuntimeException that names the tag it found.
        if (!"layout/listitem_photo_incident_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoIncidentPhotoAdapterBinding(bindingComponent, view);
    }
}
