/*
 * Binds one photo cell to an action holder, an edit flag and a photo. Setters store the value,
 * mark bits 0x1, 0x2 or 0x4 and request a rebind; executeBindings snapshots and clears the flags,
 * then sets preview and delete listeners from action and shows the delete mark only in edit mode.
 * The 0xf mask means any of the three setters, or invalidateAll's 0x8, reruns all three updates,
 * so setting only a photo still resets listeners and visibility. bind refuses a root not tagged
 * for listitem_moments_photos.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortalin.isz.adapter.MomentSelectAdapter;
import com.nortalin.isz.network.entity.SelectPhoto;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds one chosen photo: a tap previews it through action.preview; in edit mode the corner mark
 * deletes it through action.delete.
 */
public class ListitemMomentsPhotosBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Empty: the views are not found by id, and each has its tag cleared after mapping.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivDisplay;
    @NonNull
    private final FrameLayout mboundView0;
    // variables
    @Nullable
    private MomentSelectAdapter.ContentHolder mAction;
    /**
     * Null and false both leave ivDelete GONE.
     */
    @Nullable
    private Boolean mEdit;
    @Nullable
    private SelectPhoto mPhoto;

    public ListitemMomentsPhotosBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 views, read as root, display image and delete mark from indices 0 to 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivDisplay = (ImageView) bindings[1];
        this.ivDisplay.setTag(null);
        this.ivDelete = (ImageView) bindings[2];
        this.ivDelete.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is used by no setter; it exists to force a pass and lies inside the 0xf
                // mask.
                mDirtyFlags = 0x8L;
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
        // False is returned for any id other than action, edit or photo; a value of the wrong type
        // throws ClassCastException at its cast.
        if (BR.action == variableId) {
            setAction((MomentSelectAdapter.ContentHolder) variable);
        }
        else if (BR.edit == variableId) {
            setEdit((Boolean) variable);
        }
        else if (BR.photo == variableId) {
            setPhoto((SelectPhoto) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAction(@Nullable MomentSelectAdapter.ContentHolder Action) {
        this.mAction = Action;
        synchronized(this) {
            // Every setter marks its bit under the lock shared with executeBindings, so a set
            // during a pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Listeners are notified first; the views change only when the requested pass runs.
        notifyPropertyChanged(BR.action);
        super.requestRebind();
    }
    @Nullable
    public MomentSelectAdapter.ContentHolder getAction() {
        return mAction;
    }

    public void setEdit(@Nullable Boolean Edit) {
        this.mEdit = Edit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.edit);
        super.requestRebind();
    }
    @Nullable
    public Boolean getEdit() {
        return mEdit;
    }

    public void setPhoto(@Nullable SelectPhoto Photo) {
        this.mPhoto = Photo;
        synchronized(this) {
            // 0x4 is inside the 0xf mask, so a new photo reruns the listener and visibility lines
            // below.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.photo);
        super.requestRebind();
    }
    @Nullable
    public SelectPhoto getPhoto() {
        return mPhoto;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The 0 passed to super means no observed fields, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked step keeps concurrent setter bits for a later
            // pass.
            mDirtyFlags = 0;
        }
        MomentSelectAdapter.ContentHolder action = mAction;
        Boolean edit = mEdit;
        SelectPhoto photo = mPhoto;

        // Example: setEdit(true) sets 0x2, 0x2 & 0xf = 0x2, so both listeners and ivDelete's
        // visibility are reapplied.
        if ((dirtyFlags & 0xfL) != 0) {
            // A method reference on a null receiver throws at creation, hence the check; null
            // clears both listeners. preview and delete must accept the clicked View to fit
            // OnClickListener.
            this.ivDisplay.setOnClickListener(action != null ? action::preview : null);
            this.ivDelete.setOnClickListener(action != null ? action::delete : null);
            // Only a true edit shows the delete mark; a null edit counts as false.
            this.ivDelete.setVisibility(edit != null && edit ? View.VISIBLE : View.GONE);
        }
        // batch finished
    }

    @NonNull
    public static ListitemMomentsPhotosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The given parent supplies layout params; attachToRoot decides whether the view joins it
        // immediately.
        return (ListitemMomentsPhotosBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_moments_photos, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMomentsPhotosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so root XML layout params wait until the view is attached.
        return bind(inflater.inflate(R.layout.listitem_moments_photos, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMomentsPhotosBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemMomentsPhotosBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only the listitem_moments_photos tag; any other value, null included, throws.
        if (!"layout/listitem_moments_photos_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMomentsPhotosBinding(bindingComponent, view);
    }

    /**
     * All ones at first; the constructor's invalidateAll narrows this to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): action
        flag 1 (0x2L): edit
        flag 2 (0x4L): photo
        flag 3 (0x8L): null
    flag mapping end*/
}
