/*
 * Drives one emergency menu cell from four values: a click holder, an edit flag, a name and an
 * unread count. Setters record the value, mark a bit in mDirtyFlags, notify listeners and request
 * a rebind; executeBindings snapshots and clears the bits, then writes every value into the menu,
 * the delete mark and the count text in one pass. The factories inflate listitem_emergency_menu or
 * bind an existing root, and bind throws unless the root carries that layout's tag. invalidateAll
 * at the end of the constructor guarantees a first pass with all values still null.
 */
package pj.mobile.app.wewe.databinding;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.EmergencyMenuAdapter;
import com.nortalin.isz.view.custom.ApplicationMenu;

import pj.mobile.app.wewe.BR;
import pj.mobile.app.wewe.R;

/**
 * Binds one menu cell: name and unread count on the menu; a tap calls click.click, and in edit mode
 * the corner mark calls click.delete.
 */
public class ListitemEmergencyMenuBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Empty: no view is mapped by id, and each bound view has its tag cleared after mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
    }

    @NonNull
    public final ImageView ivDelete;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final ApplicationMenu menu;
    @NonNull
    public final TextView unreadCount;
    // variables
    @Nullable
    private EmergencyMenuAdapter.ViewHolder mClick;
    /**
     * Only a true value shows ivDelete; null and false both give GONE.
     */
    @Nullable
    private Boolean mEdit;
    @Nullable
    private String mName;
    /**
     * Null is turned into 0 before reaching the menu or the count text.
     */
    @Nullable
    private Integer mUnread;

    public ListitemEmergencyMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four views, read as root, menu, delete mark and count text from bindings[0] to
        // bindings[3].
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu = (ApplicationMenu) bindings[1];
        this.menu.setTag(null);
        this.ivDelete = (ImageView) bindings[2];
        this.ivDelete.setTag(null);
        this.unreadCount = (TextView) bindings[3];
        this.unreadCount.setTag(null);
        setRootTag(root);
        // Runs after the field initializer sets mDirtyFlags to all ones, so the flags end up at
        // 0x10 with a pass requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 belongs to no variable; it forces a pass and lies inside the 0x1f mask.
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
        // False means the id is not one of click, edit, name or unread; a wrong type for a known
        // id throws ClassCastException, while null is accepted.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((EmergencyMenuAdapter.ViewHolder) variable);
        }
        else if (BR.edit == variableId) {
            setEdit((Boolean) variable);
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

    public void setClick(@Nullable EmergencyMenuAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Under the lock because executeBindings reads and resets the same field; a set during
            // a pass keeps its bit for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told before the rebind is requested; the views change only when the pass
        // runs.
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public EmergencyMenuAdapter.ViewHolder getClick() {
        return mClick;
    }

    public void setEdit(@Nullable Boolean Edit) {
        this.mEdit = Edit;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.edit);
        super.requestRebind();
    }
    @Nullable
    public Boolean getEdit() {
        return mEdit;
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
        // The 0 given to super means no observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reset in the same lock as the read, so no bit set by a concurrent setter is lost.
            mDirtyFlags = 0;
        }
        // Locals fix the values for this pass; the lambdas below capture this holder until a later
        // pass replaces them.
        EmergencyMenuAdapter.ViewHolder click = mClick;
        Boolean edit = mEdit;
        String name = mName;
        Integer unread = mUnread;

        // Every flag is inside the mask, so any change redoes all view updates. Example: setUnread
        // sets 0x8, 0x8 & 0x1f is nonzero, and listeners, visibility and name are reapplied with
        // the count.
        if ((dirtyFlags & 0x1fL) != 0) {
            int unreadValue = unread != null ? unread : 0;
            // With a null holder both listeners are removed, so stale taps cannot reach an old
            // holder.
            this.menu.setOnClickListener(click != null ? v -> click.click() : null);
            this.ivDelete.setOnClickListener(click != null ? v -> click.delete() : null);
            this.ivDelete.setVisibility(edit != null && edit ? View.VISIBLE : View.GONE);
            this.menu.setName(name);
            this.menu.setUnread(unreadValue);
            // Example: unread 3 shows "3"; unread null shows "0", the same value given to the
            // menu.
            TextViewBindingAdapter.setText(this.unreadCount, String.valueOf(unreadValue));
        }
        // batch finished
    }

    @NonNull
    public static ListitemEmergencyMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemEmergencyMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The parent passed here lends its layout params, and attachToRoot decides whether the
        // view is added to it at once.
        return (ListitemEmergencyMenuBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_emergency_menu, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemEmergencyMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemEmergencyMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so XML layout params on the root are not applied here.
        return bind(inflater.inflate(R.layout.listitem_emergency_menu, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemEmergencyMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemEmergencyMenuBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the listitem_emergency_menu tag passes; anything else, including a null tag,
        // throws.
        if (!"layout/listitem_emergency_menu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemEmergencyMenuBinding(bindingComponent, view);
    }

    /**
     * Begins with all bits set; invalidateAll in the constructor replaces it with 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): edit
        flag 2 (0x4L): name
        flag 3 (0x8L): unread
        flag 4 (0x10L): null
    flag mapping end*/
}
