/*
 * Holds the views of the listitem_incident_photo layout, one photo cell whose ImageView ivPhoto
 * forwards taps to the click variable, an IncidentPhotoAdapter.ViewHolder. A caller supplies the
 * holder through setClick or setVariable(BR.click, ...), which marks flag 0x1 and requests a
 * rebind. executeBindings later installs or removes the tap listener. The static inflate and bind
 * methods create an instance from a LayoutInflater or an existing view after checking its root
 * tag, and invalidateAll forces the same refresh through flag 0x2.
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

import com.nortalin.isz.adapter.IncidentPhotoAdapter;

/**
 * Binds one photo cell; a tap calls click.onClick.
 */
public class IncidentPhotoAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Left empty: both the root and ivPhoto are located through their binding tags, not by
        // view id.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private IncidentPhotoAdapter.ViewHolder mClick;

    public IncidentPhotoAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 2 sizes the bindings array: the root at index 0 and ivPhoto at index 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ivPhoto = (ImageView) bindings[1];
        // ivPhoto was found by tag, so its tag is cleared too once it is mapped.
        this.ivPhoto.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, kept apart from click's 0x1 so the 0x3 mask in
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
        // Returns true only for BR.click; a value of another type passed with that id fails the
        // cast with a ClassCastException.
        if (BR.click == variableId) {
            setClick((IncidentPhotoAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed; it removes the tap listener on the next pass. notifyPropertyChanged tells
     * observers of BR.click before the rebind is scheduled.
     */
    public void setClick(@Nullable IncidentPhotoAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public IncidentPhotoAdapter.ViewHolder getClick() {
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
            // Snapshot and clear under the lock, so a setClick arriving during this pass sets its
            // bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IncidentPhotoAdapter.ViewHolder click = mClick;

        // Example: after only setClick, dirtyFlags is 0x1 and 0x1 & 0x3 = 0x1, so the listener is
        // rebound; after invalidateAll it is 0x2, and 0x2 & 0x3 = 0x2 rebinds it as well.
        if ((dirtyFlags & 0x3L) != 0) {
            // The method reference is bound to the holder read above; a later setClick replaces it
            // on the next pass, and a null click clears the listener.
            this.ivPhoto.setOnClickListener(click != null ? click::onClick : null);
        }
        // batch finished
    }

    @NonNull
    public static IncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (IncidentPhotoAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_incident_photo, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentPhotoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then calls bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.listitem_incident_photo, null, false), bindingComponent);
    }

    @NonNull
    public static IncidentPhotoAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentPhotoAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws on a view from another layout or one with no tag, since equals(null) is false.
        if (!"layout/listitem_incident_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncidentPhotoAdapterBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x2. Every
     * access in this class holds the object's lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
