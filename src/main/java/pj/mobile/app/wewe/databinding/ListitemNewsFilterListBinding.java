/*
 * Connects the listitem_news_filter_list layout to a NewsFilter. setEntity stores the filter and
 * sets a dirty bit, and executeBindings then writes the filter's name into tvName. The code grid
 * rlCodeList is exposed but never bound here, so whatever fills it works through the public field.
 * mDirtyFlags, read and written under the instance lock, links the setter, invalidateAll,
 * hasPendingBindings and executeBindings. The no-parent inflate path reaches the constructor only
 * after bind's tag check.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.NewsFilter;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds one filter group: its name over the grid of its codes.
 */
public class ListitemNewsFilterListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // rlCodeList has no binding expression, so it is located by id and placed in slot 2, after
        // the root (0) and tvName (1).
        sViewsWithIds.put(R.id.rl_code_list, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView rlCodeList;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private NewsFilter mEntity;

    public ListitemNewsFilterListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots hold the root, tvName and rlCodeList, in the order of the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName = (TextView) bindings[1];
        // The binding tags on the root and tvName are dropped once mapped; rlCodeList, found by
        // id, keeps its tag.
        this.tvName.setTag(null);
        this.rlCodeList = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the mask to just bit 0x2, which the 0x3 test in executeBindings treats
                // like an entity change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit is set; only executeBindings zeroes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every other id returns false, and a value that is not a NewsFilter throws on the cast.
        if (BR.entity == variableId) {
            setEntity((NewsFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable NewsFilter Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // OR keeps earlier bits, so after construction the mask goes from 0x2 to 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public NewsFilter getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so nothing can report a change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the reset share one lock, so a concurrent setEntity either lands in
            // this pass or keeps its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewsFilter entity = mEntity;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null entity gives tvName null text instead of leaving the last name in place.
            TextViewBindingAdapter.setText(this.tvName, entity != null ? entity.getName() : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemNewsFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemNewsFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the new view joins root; the binding is returned either
        // way.
        return (ListitemNewsFilterListBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_news_filter_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemNewsFilterListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemNewsFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent leaves the XML root's layout parameters unapplied, and bind then verifies
        // the tag.
        return bind(inflater.inflate(R.layout.listitem_news_filter_list, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemNewsFilterListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemNewsFilterListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's before any child is cast.
        if (!"layout/listitem_news_filter_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemNewsFilterListBinding(bindingComponent, view);
    }

    /**
     * All bits are set at first; invalidateAll in the constructor narrows the mask to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
