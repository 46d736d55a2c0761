/*
 * Shows the name of one VideoFilter in the TextView of a LinearLayout row that also holds a
 * RecyclerView. setEntity stores the filter, marks bit 0x1 and requests a rebind. executeBindings
 * then clears the flags under the lock and, when bit 0x1 or the full-refresh bit 0x2 is set, reads
 * the name and writes it to the TextView. The RecyclerView is only exposed as rlCodeList for other
 * code to fill, and nothing here binds data to it.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pj.mobile.app.wewe.R;

public class ListitemVideoFilterListBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Mapping the rl_code_list id to slot 2 lets mapBindings find the RecyclerView by its id
        // alone.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_code_list, 2);
    }
    // views
    @android.support.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @android.support.annotation.NonNull
    private final android.widget.TextView mboundView1;
    @android.support.annotation.NonNull
    public final android.support.v7.widget.RecyclerView rlCodeList;
    // variables
    @Nullable
    private com.nortalin.isz.network.entity.VideoFilter mEntity;

    public ListitemVideoFilterListBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // The three slots are 0 for the root layout, 1 for the TextView and 2 for the
        // RecyclerView; only the first two have their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.rlCodeList = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        // Replacing the all-ones initial flags with 0x2 makes the first bind write the text even
        // if no entity is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 13 is recognised; any other id returns false and leaves the state untouched.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.VideoFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.VideoFilter Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.VideoFilter getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so a change inside the same VideoFilter object is
        // not seen until setEntity or invalidateAll marks a bit again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortalin.isz.network.entity.VideoFilter entity = mEntity;
        java.lang.String entityName = null;


        // Either bit is enough: 0x1 after setEntity and 0x2 after invalidateAll. With no entity
        // set, entityName stays null.
        if ((dirtyFlags & 0x3L) != 0) {





            if (entity != null) {
                // read entity.name
                entityName = entity.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The name is read once per bind, and null is passed straight to the TextView when
            // there is no entity.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, entityName);
        }
    }

    @NonNull
    public static ListitemVideoFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemVideoFilterListBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_video_filter_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemVideoFilterListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_video_filter_list, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemVideoFilterListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemVideoFilterListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this exact layout tag is rejected with a RuntimeException naming the tag
        // it has.
        if (!"layout/listitem_video_filter_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemVideoFilterListBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
