/*
 * Holds references to the views of the activity_photo_incident_create layout: an EditText for
 * typed text, a RecyclerView for photos, a toolbar and a location TextView. It also holds a
 * nullable click handler. The static inflate overloads either inflate through DataBindingUtil or
 * inflate the layout themselves and pass it to bind. bind checks the root tag before the
 * constructor maps the view tree into fields. The constructor ends with invalidateAll, which marks
 * the binding dirty and schedules executeBindings; that pass only clears the dirty flags, since no
 * view here reads mClick.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.view.photoincident.PhotoIncidentCreateActivity;

public class PhotoIncidentCreateActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout layoutOuter;
    @NonNull
    private final LinearLayout layoutInner;
    @NonNull
    public final EditText momentContent;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvLocation;


    @Nullable
    private PhotoIncidentCreateActivity mClick;

    /**
     * -1 sets every bit, so a binding counts as pending from the moment it is created, before
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array from mapBindings. Slots 0 and 1 are not
        // listed; the constructor reads them from the array and clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.moment_content, 3);
        sViewsWithIds.put(R.id.photoLayout, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
    }

    public PhotoIncidentCreateActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the array size, one slot for each index from 0 to 5 read below.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.layoutOuter = (LinearLayout) bindings[0];
        this.layoutOuter.setTag(null);
        this.layoutInner = (LinearLayout) bindings[1];
        this.layoutInner.setTag(null);
        this.momentContent = (EditText) bindings[3];
        this.photoLayout = (RecyclerView) bindings[4];
        this.toolbar = (Toolbar) bindings[2];
        this.tvLocation = (TextView) bindings[5];
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits with the single value 2, so hasPendingBindings reports
            // true until executeBindings resets the flags to 0.
            mDirtyFlags = 2;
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
        // Only variable id 5 is accepted; any other id returns false and changes nothing. A
        // non-null value of another type makes the cast throw ClassCastException.
        if (5 == variableId) {
            setClick((PhotoIncidentCreateActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the handler without setting a dirty bit or requesting a rebind, so this call does not
     * trigger a bindings pass.
     */
    public void setClick(@Nullable PhotoIncidentCreateActivity Click) {
        this.mClick = Click;
    }

    @Nullable
    public PhotoIncidentCreateActivity getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock, so a bit set by another thread after the
        // clear waits for the next pass. No view is updated from the snapshot.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PhotoIncidentCreateActivityBinding) DataBindingUtil.<PhotoIncidentCreateActivityBinding>inflate(inflater, R.layout.activity_photo_incident_create, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the tag check
        // applies to this path too.
        return bind(inflater.inflate(R.layout.activity_photo_incident_create, null, false), bindingComponent);
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentCreateActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from another layout, or one with a null
        // tag, fails here with a RuntimeException that names the tag it found.
        if (!"layout/activity_photo_incident_create_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoIncidentCreateActivityBinding(bindingComponent, view);
    }
}
