/*
 * Holds direct references to the views of the video screen: a drawer root, a toolbar with a search
 * box, tabs, a pager, a search view, a pop-up screen with a filter list and a bottom bar. It binds
 * no variables and observes no objects. Its dirty state is therefore the single full-refresh bit,
 * which executeBindings merely clears. Views are located once in the constructor through
 * sViewsWithIds and then exposed as final fields.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalin.isz.view.search.FileSearchView;

public class Activity_VideoBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 12 are the views found by id. Slot 0, the drawer root, and slot 1, the inner
        // linear layout, have no ids and get their tags cleared in the constructor.
        sViewsWithIds.put(R.id.fl_menu, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.search, 4);
        sViewsWithIds.put(R.id.searchText, 5);
        sViewsWithIds.put(R.id.searchClose, 6);
        sViewsWithIds.put(R.id.tab_incident, 7);
        sViewsWithIds.put(R.id.viewpager, 8);
        sViewsWithIds.put(R.id.searchView, 9);
        sViewsWithIds.put(R.id.pop_screen, 10);
        sViewsWithIds.put(R.id.rl_news_filter, 11);
        sViewsWithIds.put(R.id.ll_bottom, 12);
    }
    // views
    @NonNull
    public final DrawerLayout drawerlayoutView;
    @NonNull
    public final FrameLayout flMenu;
    @NonNull
    public final LinearLayout llBottom;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final RelativeLayout popScreen;
    @NonNull
    public final RecyclerView rlNewsFilter;
    @NonNull
    public final RelativeLayout search;
    @NonNull
    public final ImageView searchClose;
    @NonNull
    public final EditText searchText;
    @NonNull
    public final FileSearchView searchView;
    @NonNull
    public final TabLayout tabIncident;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager viewpager;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are only cleared, because no view here takes a bound value. Afterward
            // hasPendingBindings returns false until invalidateAll is called again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public Activity_VideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed objects, so onFieldChange has no registrations to receive.
        super(bindingComponent, root, 0);
        // 13 slots, indexes 0 to 12, one per entry in sViewsWithIds plus the two untagged layouts.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.drawerlayoutView = (DrawerLayout) bindings[0];
        this.drawerlayoutView.setTag(null);
        this.flMenu = (FrameLayout) bindings[2];
        this.llBottom = (LinearLayout) bindings[12];
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.popScreen = (RelativeLayout) bindings[10];
        this.rlNewsFilter = (RecyclerView) bindings[11];
        this.search = (RelativeLayout) bindings[4];
        this.searchClose = (ImageView) bindings[6];
        this.searchText = (EditText) bindings[5];
        this.searchView = (FileSearchView) bindings[9];
        this.tabIncident = (TabLayout) bindings[7];
        this.toolbar = (Toolbar) bindings[3];
        this.viewpager = (ViewPager) bindings[8];
        setRootTag(root);
        // Ending construction with invalidateAll leaves one pending bit, so hasPendingBindings
        // reports true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding has, the full-refresh bit.
                mDirtyFlags = 0x1L;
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
        // Returns true for every id and ignores the value. Nothing is stored, and no rebind is
        // requested.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since nothing was registered for observation.
        return false;
    }

    @NonNull
    public static Activity_VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (pj.mobile.app.wewe.Activity_VideoBinding)DataBindingUtil.<Activity_VideoBinding>inflate(inflater, R.layout.activity_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_VideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_VideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The root is inflated detached from any parent and then validated by bind.
        return bind(inflater.inflate(R.layout.activity_video, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_VideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_VideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this exact string is accepted. Any other tag, including null,
        // throws a RuntimeException.
        if (!"layout/activity_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_VideoBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
