/*
 * Connects one row's clickable container to a MapSearchAdapter.PoiHolder. setEntity stores the
 * holder and marks flag 0. executeBindings later attaches a method reference to the holder's
 * onclick to llRoot, or a null listener when the holder is null. tvLocation and tvAddress are only
 * located and exposed as public fields; nothing in this class writes their text. bind checks the
 * root tag and builds the binding, and the constructor's invalidateAll makes the first pass run
 * even if setEntity is never called.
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

import com.nortalin.isz.adapter.MapSearchAdapter;

/**
 * Binds one place found on the map: name and address (set by the adapter); a tap calls entity.onclick.
 */
public class MapSearchAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // tv_location and tv_address are reached by id at slots 2 and 3; slots 0 and 1 come from
        // layout tags.
        sViewsWithIds.put(R.id.tv_location, 2);
        sViewsWithIds.put(R.id.tv_address, 3);
    }

    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvLocation;
    // variables
    @Nullable
    private MapSearchAdapter.PoiHolder mEntity;

    public MapSearchAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots, 0 to 3; only the two views found by tag have their tags cleared below.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.tvLocation = (TextView) bindings[2];
        this.tvAddress = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1, which lies inside the 0x3 mask in executeBindings, so this bit
                // alone triggers the listener step.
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
        // entity is the only known id; any other id returns false and the value is dropped.
        if (BR.entity == variableId) {
            setEntity((MapSearchAdapter.PoiHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable MapSearchAdapter.PoiHolder Entity) {
        // A change inside the holder is not seen, because onFieldChange tracks nothing; only
        // another setEntity call marks the flag again.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public MapSearchAdapter.PoiHolder getEntity() {
        return mEntity;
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
            // Reads and zeroes the flags in one locked step, so a setEntity that arrives during
            // the pass keeps its bit.
            mDirtyFlags = 0;
        }
        MapSearchAdapter.PoiHolder entity = mEntity;

        if ((dirtyFlags & 0x3L) != 0) {
            // The method reference captures the holder present at this pass, so taps keep reaching
            // that holder until a later pass runs. A null entity passes a null listener, so the
            // row no longer has a click handler.
            this.llRoot.setOnClickListener(entity != null ? entity::onclick : null);
        }
        // batch finished
    }

    @NonNull
    public static MapSearchAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapSearchAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MapSearchAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_map_search, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MapSearchAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapSearchAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_map_search, null, false), bindingComponent);
    }

    @NonNull
    public static MapSearchAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapSearchAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout fails this tag test and throws a RuntimeException that
        // shows the tag it found.
        if (!"layout/listitem_map_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MapSearchAdapterBinding(bindingComponent, view);
    }

    /**
     * The constructor's invalidateAll overwrites this with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
