/*
 * Feeds four values into one ApplicationMenu view: a click listener, a new-message mark, a name
 * and an unread count. Each setter stores its value, sets its own dirty bit (0x1, 0x2, 0x4 or
 * 0x8), notifies observers of its BR id and schedules a rebind, and setVariable sends each of the
 * four ids to its setter. executeBindings takes the flags under the lock and, when any bit is set,
 * pushes all four values to the menu, turning null Boolean and Integer values into false and 0. A
 * binding is obtained from bind, which checks the root's layout tag, or from the inflate
 * overloads.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortalin.isz.view.custom.ApplicationMenu;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds the "more" cell after the subscribed channels: one menu item with name, badge and new mark.
 */
public class ListitemAppMenuAddBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The table is empty because the root and the menu are both found by binding tags.
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ApplicationMenu menu;
    // variables
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private Boolean mHasNewMsg;
    @Nullable
    private String mName;
    @Nullable
    private Integer mUnread;

    public ListitemAppMenuAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are two slots: the root at 0 and the menu at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu = (ApplicationMenu) bindings[1];
        this.menu.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-invalidate bit, placed above the four variable bits. The first
                // pass therefore applies all four values, and any that were never set are sent as
                // null, false, null and 0.
                mDirtyFlags = 0x10L;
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
        // Variable ids are matched one after another, and an unmatched id ends in false with
        // nothing stored.
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (BR.hasNewMsg == variableId) {
            setHasNewMsg((Boolean) variable);
        }
        else if (BR.name == variableId) {
            setName((String) variable);
        }
        else if (BR.unread == variableId) {
            setUnread((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Every setter ORs in only its own bit, so several setters called before one pass are
            // all handled together. The lock guards against executeBindings clearing the field at
            // the same time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    public void setHasNewMsg(@Nullable Boolean HasNewMsg) {
        this.mHasNewMsg = HasNewMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasNewMsg);
        super.requestRebind();
    }
    @Nullable
    public Boolean getHasNewMsg() {
        return mHasNewMsg;
    }

    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    @Nullable
    public String getName() {
        return mName;
    }

    public void setUnread(@Nullable Integer Unread) {
        this.mUnread = Unread;
        synchronized(this) {
            // The unread count uses bit 0x8. For example, a binding whose bit is set by setUnread
            // alone still reaches the update block.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.unread);
        super.requestRebind();
    }
    @Nullable
    public Integer getUnread() {
        return mUnread;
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
            mDirtyFlags = 0;
        }
        // All four values are read into locals once, so the whole pass uses one consistent set
        // even if a setter runs in the middle of it.
        View.OnClickListener click = mClick;
        Boolean hasNewMsg = mHasNewMsg;
        String name = mName;
        Integer unread = mUnread;

        // 0x1f is the OR of all five bits. Any single change, such as setName leaving 0x4,
        // reapplies all four values, not just the one that changed.
        if ((dirtyFlags & 0x1fL) != 0) {
            this.menu.setOnClickListener(click);
            // A null Boolean counts as false, which avoids unboxing null.
            this.menu.setHasNewMsg(hasNewMsg != null && hasNewMsg);
            this.menu.setName(name);
            // A null count is sent as 0. For example, after setUnread(null) the flags become 0x8
            // and the menu receives 0.
            this.menu.setUnread(unread != null ? unread : 0);
        }
        // batch finished
    }

    @NonNull
    public static ListitemAppMenuAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemAppMenuAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemAppMenuAddBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_app_menu_add, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemAppMenuAddBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemAppMenuAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated without a parent and then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.listitem_app_menu_add, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemAppMenuAddBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemAppMenuAddBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The constructor clears the root's tag, so binding the same view twice also throws here.
        if (!"layout/listitem_app_menu_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemAppMenuAddBinding(bindingComponent, view);
    }

    /**
     * The field starts with all bits set, and the constructor's invalidateAll narrows it to 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): hasNewMsg
        flag 2 (0x4L): name
        flag 3 (0x8L): unread
        flag 4 (0x10L): null
    flag mapping end*/
}
