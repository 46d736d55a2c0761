/*
 * Binds the views of the activity_baidu_map_detail layout to typed fields, so an activity can
 * reach the map, toolbar and address text views without lookups. The constructor resolves every
 * view once through mapBindings, and the static inflate and bind methods all end in that
 * constructor. The class binds no variables: setVariable stores nothing and executeBindings only
 * clears the pending flags, so a rebind updates no view.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

public class ActivityBaiduMapDetailinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slots 0 and 1 are absent here, so
        // mapBindings fills them from the views' binding tags instead of their ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.bottom_ll, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
        sViewsWithIds.put(R.id.tv_address, 6);
        sViewsWithIds.put(R.id.bmapView, 7);
    }

    private long mDirtyFlags;

    @NonNull
    public final MapView bmapView;
    @NonNull
    public final LinearLayout bottomLl;
    @Nullable
    public final View divider;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout toolbarLy;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvLocation;

    public ActivityBaiduMapDetailinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts with every flag bit set, so the object reports pending bindings until the first
        // executeBindings runs.
        this.mDirtyFlags = -1;
        // 8 is the slot count: the highest index, 7, plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bmapView = (MapView) bindings[7];
        this.bottomLl = (LinearLayout) bindings[4];
        this.divider = (View) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the binding tag from the root once it has been mapped.
        this.mboundView0.setTag(null);
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarLy = (LinearLayout) bindings[1];
        this.toolbarLy.setTag(null);
        this.tvAddress = (TextView) bindings[6];
        this.tvLocation = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag bit this class uses; requestRebind then schedules
            // executeBindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports it as handled without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and zeroed under one lock, so an invalidateAll cannot slip in between
            // the two steps and be lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityBaiduMapDetailinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapDetailinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityBaiduMapDetailinding) DataBindingUtil.inflate(inflater, R.layout.activity_baidu_map_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityBaiduMapDetailinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapDetailinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root must carry the layout tag
        // checked there.
        return bind(inflater.inflate(R.layout.activity_baidu_map_detail, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityBaiduMapDetailinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapDetailinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root whose tag is exactly layout/activity_baidu_map_detail_0 is accepted; any
        // other tag, including null, throws.
        if ("layout/activity_baidu_map_detail_0".equals(view.getTag())) {
            return new ActivityBaiduMapDetailinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
