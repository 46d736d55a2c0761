/*
 * Gives typed access to the views of one screen. These are a DrawerLayout root, a Toolbar, a
 * search LinearLayout with an EditText and an ImageView, a LoadMoreSwipeRefreshLayout, a popScreen
 * LinearLayout and a RecyclerView. The layout binds no expressions and declares no variables. As a
 * result, setVariable rejects every id and each binding pass only clears the pending mask, and the
 * caller works through the public fields. Both inflate paths end in bind, which checks the root's
 * tag before the constructor maps the views.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

/**
 * Binds the news list of one channel: the list in the main pane, the search bar, and the filter list
 * in the end drawer.
 */
public class Activity_NewsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // IDs fill slots 2 to 8. Slots 0 and 1 are the DrawerLayout root and an inner
        // LinearLayout, which are found by binding tags instead.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.search, 3);
        sViewsWithIds.put(R.id.searchText, 4);
        sViewsWithIds.put(R.id.searchClose, 5);
        sViewsWithIds.put(R.id.refresh_layout, 6);
        sViewsWithIds.put(R.id.pop_screen, 7);
        sViewsWithIds.put(R.id.rl_news_filter, 8);
    }

    @NonNull
    public final DrawerLayout drawerlayoutView;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    public final LinearLayout popScreen;
    @NonNull
    public final LoadMoreSwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rlNewsFilter;
    @NonNull
    public final LinearLayout search;
    @NonNull
    public final ImageView searchClose;
    @NonNull
    public final EditText searchText;
    @NonNull
    public final Toolbar toolbar;
    // variables

    public Activity_NewsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 9 is the highest slot (8) plus one. The casts below throw if a slot holds a view of
        // another type.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.drawerlayoutView = (DrawerLayout) bindings[0];
        this.drawerlayoutView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        // mboundView1 has no ID, so it stays private. Its binding tag is cleared like the root's.
        this.mboundView1.setTag(null);
        // Views found by ID keep their own tags; only the tag-located slots 0 and 1 are cleared.
        this.toolbar = (Toolbar) bindings[2];
        this.search = (LinearLayout) bindings[3];
        this.searchText = (EditText) bindings[4];
        this.searchClose = (ImageView) bindings[5];
        this.refreshLayout = (LoadMoreSwipeRefreshLayout) bindings[6];
        this.popScreen = (LinearLayout) bindings[7];
        this.rlNewsFilter = (RecyclerView) bindings[8];
        // Registers this binding on the root, then schedules one pass, which only resets the mask.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout defines, standing for a full refresh.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true only from invalidateAll until the next executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        {
            // The layout declares no variables, so every id is rejected and false tells the caller
            // that nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (0 passed to super), so this never triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the mask is the whole pass; afterwards hasPendingBindings reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static Activity_NewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Resolves this class from R.layout.activity_news. With attachToRoot true, the tree is
        // also added to root.
        return (Activity_NewsBinding) DataBindingUtil.inflate(inflater, R.layout.activity_news, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_NewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through the same tag check as bind.
        return bind(inflater.inflate(R.layout.activity_news, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_NewsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a view inflated from another layout, or for this root once a binding has
        // cleared its tag.
        if (!"layout/activity_news_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_NewsBinding(bindingComponent, view);
    }

    /**
     * All bits start set; the constructor's invalidateAll narrows this to 0x1 at once.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
