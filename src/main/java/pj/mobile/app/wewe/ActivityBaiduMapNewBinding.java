/*
 * Binds the views of the activity_baidumap_new layout, a map screen with search, location and
 * confirm controls, to typed fields. It also holds one variable, the Activity_BaiduMap_New passed
 * in as the click handler. Construction maps all eleven slots once, and the inflate and bind
 * methods all end in the constructor. executeBindings only clears the pending flags, so this class
 * applies the stored handler to no view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.nortalin.isz.view.photoincident.Activity_BaiduMap_New;
import com.nortalin.isz.view.search.SearchViewNormal;

public class ActivityBaiduMapNewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // View id to slot table for slots 2 to 10; slots 0 and 1, the root and the toolbar
        // container, are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.bottom_ll, 4);
        sViewsWithIds.put(R.id.tv_location, 5);
        sViewsWithIds.put(R.id.tv_address, 6);
        sViewsWithIds.put(R.id.tv_confirm, 7);
        sViewsWithIds.put(R.id.bmapView, 8);
        sViewsWithIds.put(R.id.current_tv, 9);
        sViewsWithIds.put(R.id.searchViewNormal, 10);
    }

    private long mDirtyFlags;

    /**
     * Set through setClick or through setVariable with id 5; null until then.
     */
    @Nullable
    private Activity_BaiduMap_New mClick;

    @NonNull
    public final MapView bmapView;
    @NonNull
    public final LinearLayout bottomLl;
    @NonNull
    public final ImageView currentTv;
    @Nullable
    public final View divider;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final SearchViewNormal searchViewNormal;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout toolbarLy;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvLocation;

    public ActivityBaiduMapNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 0, means no observable fields are watched, so onFieldChange always
        // returns false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 11 slots: indices 0 through 10.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bmapView = (MapView) bindings[8];
        this.bottomLl = (LinearLayout) bindings[4];
        this.currentTv = (ImageView) bindings[9];
        this.divider = (View) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The binding tag is cleared once the view is mapped; the same is done for the toolbar
        // container.
        this.mboundView0.setTag(null);
        this.searchViewNormal = (SearchViewNormal) bindings[10];
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarLy = (LinearLayout) bindings[1];
        this.toolbarLy.setTag(null);
        this.tvAddress = (TextView) bindings[6];
        this.tvConfirm = (TextView) bindings[7];
        this.tvLocation = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag value 2 marks a full rebind; setClick does not touch the flags.
            this.mDirtyFlags = 2;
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
        boolean isVariableSet = true;
        // For id 5 the object is cast, so a value of another type throws ClassCastException; any
        // other id returns false and changes nothing.
        if (5 == variableId) {
            setClick((Activity_BaiduMap_New) variable);
        } else {
            isVariableSet = false;
        }
        return isVariableSet;
    }

    public void setClick(@Nullable Activity_BaiduMap_New Click) {
        // Only stores the handler; no dirty bit is set and no rebind is requested.
        this.mClick = Click;
    }

    @Nullable
    public Activity_BaiduMap_New getClick() {
        return this.mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and zeroed under the lock; nothing is bound afterwards.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityBaiduMapNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityBaiduMapNewBinding) DataBindingUtil.inflate(inflater, R.layout.activity_baidumap_new, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityBaiduMapNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated detached, then checked by bind, which needs the layout tag.
        return bind(inflater.inflate(R.layout.activity_baidumap_new, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityBaiduMapNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityBaiduMapNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal layout/activity_baidumap_new_0; otherwise a RuntimeException naming
        // the found tag is thrown.
        if ("layout/activity_baidumap_new_0".equals(view.getTag())) {
            return new ActivityBaiduMapNewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
