/*
 * Binds a PhotoIncident's location and description to two TextViews of the
 * activity_photo_incident_detail layout in both directions. It also exposes a toolbar, a photo
 * RecyclerView and two more TextViews for the activity. setEntity stores the incident, sets dirty
 * bit 0x1 and requests a rebind; executeBindings then copies getLocation and getDescription into
 * the TextViews. On passes flagged by bit 0x4 from invalidateAll, it also attaches text watchers
 * whose listeners write edits back through setLocation and setDescription. The click variable is
 * stored but no binding reads it.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.PhotoIncident;
import com.nortalin.isz.view.photoincident.PhotoIncidentDetailActivity;

public class PhotoIncidentDetailActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView auditTv;
    @NonNull
    private final LinearLayout layoutOuter;
    @NonNull
    private final LinearLayout layoutInner;
    @NonNull
    private final TextView locationText;
    @NonNull
    public final TextView momentContent;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView unauditTv;


    @Nullable
    private PhotoIncident mEntity;

    @Nullable
    private PhotoIncidentDetailActivity mClick;

    /**
     * Starts with every bit set, so hasPendingBindings is true before the constructor's
     * invalidateAll replaces the value.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 to 3 are not listed here; the constructor reads them from the array and clears
        // their tags.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.photoLayout, 5);
        sViewsWithIds.put(R.id.audit_tv, 6);
        sViewsWithIds.put(R.id.unaudit_tv, 7);
    }

    public PhotoIncidentDetailActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots cover indexes 0 to 7, as read below.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.auditTv = (TextView) bindings[6];
        this.layoutOuter = (LinearLayout) bindings[0];
        this.layoutOuter.setTag(null);
        this.layoutInner = (LinearLayout) bindings[1];
        this.layoutInner.setTag(null);
        this.locationText = (TextView) bindings[3];
        this.locationText.setTag(null);
        this.momentContent = (TextView) bindings[2];
        this.momentContent.setTag(null);
        this.photoLayout = (RecyclerView) bindings[5];
        this.toolbar = (Toolbar) bindings[4];
        this.unauditTv = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x4 only. Because the text mask 0x5 includes 0x4, a full
            // pass copies the entity text as well as attaching the watchers. Example:
            // invalidateAll followed by setEntity gives flags 0x5, so every block in
            // executeBindings runs.
            mDirtyFlags = 0x4L;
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
        // Id 13 goes to setEntity and id 5 to setClick; any other id returns false. A non-null
        // value of the wrong type throws ClassCastException at the cast.
        if (13 == variableId) {
            setEntity((PhotoIncident) variable);
        } else if (5 == variableId) {
            setClick((PhotoIncidentDetailActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is written before the dirty bit is set, so the pass that the rebind schedules
     * reads the new entity. notifyPropertyChanged(13) informs callbacks registered on this binding
     * that this variable changed.
     */
    public void setEntity(@Nullable PhotoIncident Entity) {
        this.mEntity = Entity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public PhotoIncident getEntity() {
        return mEntity;
    }

    /**
     * Unlike setEntity, this sets no dirty bit and requests no rebind, since no view reads this
     * value.
     */
    public void setClick(@Nullable PhotoIncidentDetailActivity Click) {
        this.mClick = Click;
    }

    @Nullable
    public PhotoIncidentDetailActivity getClick() {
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
        // mEntity is read once so both getters in this pass use the same object. With a null
        // entity both strings stay null, and the TextViews are given null text instead of keeping
        // the old text.
        PhotoIncident entity = mEntity;
        String entityLocation = null;
        String entityDescription = null;

        // Mask 0x5 joins bit 0x1 (entity set) and 0x4 (full refresh). Example: flags 0x1 from
        // setEntity give 0x1 & 0x5 = 0x1, so the text is refreshed, while 0x1 & 0x4 = 0, so the
        // watchers block below is skipped.
        if ((dirtyFlags & 0x5L) != 0) {

                if (entity != null) {
                    // read entity.location
                    entityLocation = entity.getLocation();
                    // read entity.description
                    entityDescription = entity.getDescription();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, entityLocation);
            TextViewBindingAdapter.setText(this.momentContent, entityDescription);
        }
        // Watchers are attached only when bit 0x4 is set, which comes from invalidateAll, not on
        // each setEntity.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.locationText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, locationTextListener);
            TextViewBindingAdapter.setTextWatcher(this.momentContent, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, momentContentTextListener);
        }
    }
    /**
     * Runs when locationText's text changes, through the watcher attached in executeBindings, and
     * copies the current text into the entity. When no entity is set, the edit is not stored
     * anywhere.
     */
    private InverseBindingListener locationTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entity.location
            //         is entity.setLocation((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(locationText);
            PhotoIncident entity = mEntity;
            // entity != null
            boolean entityJavaLangObjectNull = false;
            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {
                entity.setLocation(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Works like locationTextListener, but reads momentContent and writes through setDescription.
     */
    private InverseBindingListener momentContentTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of entity.description
            //         is entity.setDescription((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(momentContent);
            PhotoIncident entity = mEntity;
            // entity != null
            boolean entityJavaLangObjectNull = false;
            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {
                entity.setDescription(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    @NonNull
    public static PhotoIncidentDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PhotoIncidentDetailActivityBinding) DataBindingUtil.<PhotoIncidentDetailActivityBinding>inflate(inflater, R.layout.activity_photo_incident_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PhotoIncidentDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so the result passes through the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.activity_photo_incident_detail, null, false), bindingComponent);
    }

    @NonNull
    public static PhotoIncidentDetailActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoIncidentDetailActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not this layout's tag, including a null tag, with a
        // RuntimeException that names the tag it found.
        if (!"layout/activity_photo_incident_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoIncidentDetailActivityBinding(bindingComponent, view);
    }
}
