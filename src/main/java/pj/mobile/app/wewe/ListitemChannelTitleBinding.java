/*
 * Copies a description string and a title string into two text views of one list row. Each setter
 * stores its value, sets one bit in mDirtyFlags and schedules a rebind. executeBindings later
 * takes and clears those bits under the lock, then writes both texts in one pass. The static
 * inflate and bind methods are the ways in: they check the root view's tag and construct the
 * binding. The constructor calls invalidateAll, so the first pass runs even if no setter is ever
 * called.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binds a section title row: title and desc.
 */
public class ListitemChannelTitleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Left empty because both text views are found through their binding tags, so mapBindings
     * needs no id-to-slot entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private String mDesc;
    @Nullable
    private String mTitle;

    public ListitemChannelTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills three slots: 0 is the root LinearLayout, 1 the title view and 2 the
        // description view; each tag is then set to null, dropping the marker used to find that
        // view.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.tvDesc = (TextView) bindings[2];
        this.tvDesc.setTag(null);
        setRootTag(root);
        // Marks the whole row dirty so the views get their first values, null included, on the
        // next pass.
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x4, the full-rebind bit, rather than OR-ing it in; no update is
     * lost, because executeBindings tests all three bits together.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or invalidateAll call until executeBindings has cleared the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by variable id and returns false for an id this layout does not declare, so the
     * caller can tell the value was not applied; a non-String value fails at the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.desc == variableId) {
            setDesc((String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 and tells property listeners on this binding that desc changed; the view itself
     * is only updated later, in executeBindings.
     */
    public void setDesc(@Nullable String Desc) {
        this.mDesc = Desc;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.desc);
        super.requestRebind();
    }
    @Nullable
    public String getDesc() {
        return mDesc;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    /**
     * No observable fields are tracked (the super constructor is given 0), so there is never a
     * field change to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock: a setter that runs while the views
        // are being updated sets a fresh bit and causes another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String desc = mDesc;
        String title = mTitle;

        // Any dirty bit rewrites both views. After setDesc alone the flags are 0x1, and 0x1 & 0x7
        // is nonzero, so the title is written again as well.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
            TextViewBindingAdapter.setText(this.tvDesc, desc);
        }
        // batch finished
    }

    /**
     * Passes the default component on. When attachToRoot is true the row is added to root;
     * otherwise root only supplies layout parameters.
     */
    @NonNull
    public static ListitemChannelTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemChannelTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemChannelTitleBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_channel_title, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemChannelTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and then goes through bind, so the root tag is checked before the
     * constructor runs.
     */
    @NonNull
    public static ListitemChannelTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_channel_title, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemChannelTitleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws a RuntimeException that names the tag it found when the root is not this layout's
     * root. A null tag also fails, because equals is called on the constant.
     */
    @NonNull
    public static ListitemChannelTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/listitem_channel_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemChannelTitleBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): desc
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
}
