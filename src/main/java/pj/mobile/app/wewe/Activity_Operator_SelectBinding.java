/*
 * Binds the operator-select view tree into typed view fields and binds no data: it has no
 * variables and no observed objects. The constructor maps 13 slots, clears the binding tags on the
 * root and content containers, registers itself on the root and marks itself dirty.
 * executeBindings only clears that dirty bit, so hasPendingBindings turns false after the first
 * pass and no view is ever written. Callers use the public view fields directly; bind checks the
 * root tag before constructing.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Activity_Operator_SelectBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 12 are views found by id; slots 0 and 1, the root and content layouts, come
        // from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line_divider, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.card_search, 4);
        sViewsWithIds.put(R.id.business_search, 5);
        sViewsWithIds.put(R.id.rv_colleague, 6);
        sViewsWithIds.put(R.id.cv_contacts_search, 7);
        sViewsWithIds.put(R.id.ly_contacts_search, 8);
        sViewsWithIds.put(R.id.iv_contacts_search_back, 9);
        sViewsWithIds.put(R.id.et_contacts_search, 10);
        sViewsWithIds.put(R.id.iv_contacts_search_clear, 11);
        sViewsWithIds.put(R.id.rv_contacts_search, 12);
    }
    // views
    @NonNull
    public final LinearLayout businessSearch;
    @NonNull
    public final CardView cardSearch;
    @NonNull
    public final CardView cvContactsSearch;
    @NonNull
    public final EditText etContactsSearch;
    @NonNull
    public final ImageView ivContactsSearchBack;
    @NonNull
    public final ImageView ivContactsSearchClear;
    @Nullable
    public final View lineDivider;
    @NonNull
    public final LinearLayout lyContactsSearch;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView rvColleague;
    @NonNull
    public final RecyclerView rvContactsSearch;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Starting at -1 sets every bit until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public Activity_Operator_SelectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-object slots, since nothing observable is bound here.
        super(bindingComponent, root, 0);
        // Fills 13 slots, indexes 0 to 12, one more than the highest index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.businessSearch = (LinearLayout) bindings[5];
        this.cardSearch = (CardView) bindings[4];
        this.cvContactsSearch = (CardView) bindings[7];
        this.etContactsSearch = (EditText) bindings[10];
        this.ivContactsSearchBack = (ImageView) bindings[9];
        this.ivContactsSearchClear = (ImageView) bindings[11];
        this.lineDivider = (View) bindings[2];
        this.lyContactsSearch = (LinearLayout) bindings[8];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the two tagged containers have binding tags to clear; the id-found views keep
        // theirs.
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.rvColleague = (RecyclerView) bindings[6];
        this.rvContactsSearch = (RecyclerView) bindings[12];
        this.toolbar = (Toolbar) bindings[3];
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is read only through hasPendingBindings, which reports true until
                // executeBindings zeroes the flags.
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
        // Accepts any variable id, discards the value and reports it as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Nothing is observed, so no change can ask for a rebind.
            return false;
    }


    @Override
    protected void executeBindings() {
        // Only takes and zeroes the flags under the lock; no view is written.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static Activity_Operator_SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Operator_SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_Operator_SelectBinding)DataBindingUtil.inflate(inflater, pj.mobile.app.wewe.R.layout.activity_operator_select, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_Operator_SelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Operator_SelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.activity_operator_select, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_Operator_SelectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Operator_SelectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException showing the actual tag when the view was not inflated from this
        // layout.
        if (!"layout/activity_operator_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Operator_SelectBinding(bindingComponent, view);
    }
}
