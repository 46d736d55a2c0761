/*
 * Connects the views of one list row to four values: a click listener, a name string and two
 * Boolean flags. Each setter stores its value, sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings later reads and clears those bits under the object lock, and if any bit is set
 * it rewrites every bound view from the current field values. bind, and the inflate overloads that
 * take no parent, reach the constructor through bind. There the views are located and
 * invalidateAll sets a pending bit, so the first pass fills the row even if no setter has run.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binds one sub-channel: icon, name, the online dot and the subscribe button; content and subscribe
 * both call click.
 */
public class ListitemSubscribeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views reached by id rather than by layout tag get fixed slots in the array that
        // mapBindings fills: icon at 5 and is_new at 6.
        sViewsWithIds.put(R.id.icon, 5);
        sViewsWithIds.put(R.id.is_new, 6);
    }

    @NonNull
    public final LinearLayout content;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView isNew;
    @NonNull
    public final ImageView ivOnline;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final CheckBox subscribe;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private String mName;
    /**
     * executeBindings reads null as false, so the online dot is hidden until a true value is set.
     */
    @Nullable
    private Boolean mOnline;
    @Nullable
    private Boolean mSubscribed;

    public ListitemSubscribeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, 0 to 6: the five views found by layout tag at 0 to 4, plus the two ids
        // listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each view found by tag has that tag cleared once it is stored in its field; icon and
        // isNew were found by id and are left untouched.
        this.mboundView0.setTag(null);
        this.content = (LinearLayout) bindings[1];
        this.content.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.ivOnline = (ImageView) bindings[3];
        this.ivOnline.setTag(null);
        this.subscribe = (CheckBox) bindings[4];
        this.subscribe.setTag(null);
        this.icon = (ImageView) bindings[5];
        this.isNew = (ImageView) bindings[6];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: it drops any other bits and sets only flag 4, which is
                // enough because executeBindings tests the whole 0x1f mask.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is due, including a leftover from the all-ones starting
            // value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not use, so the caller can tell the value was
        // ignored; a value of the wrong type for a known id throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (BR.name == variableId) {
            setName((String) variable);
        }
        else if (BR.online == variableId) {
            setOnline((Boolean) variable);
        }
        else if (BR.subscribed == variableId) {
            setSubscribed((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Flag 0, per the mapping at the bottom. The lock pairs with executeBindings, which
            // reads and zeroes the flags under the same monitor, so a bit set during a pass
            // survives for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }
    @Nullable
    public String getName() {
        return mName;
    }

    public void setOnline(@Nullable Boolean Online) {
        this.mOnline = Online;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.online);
        super.requestRebind();
    }
    @Nullable
    public Boolean getOnline() {
        return mOnline;
    }

    public void setSubscribed(@Nullable Boolean Subscribed) {
        this.mSubscribed = Subscribed;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.subscribed);
        super.requestRebind();
    }
    @Nullable
    public Boolean getSubscribed() {
        return mSubscribed;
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
            // Snapshot and reset happen in one locked step: setters called after this keep their
            // bits for the following pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener click = mClick;
        String name = mName;
        Boolean online = mOnline;
        Boolean subscribed = mSubscribed;

        // 0x1f covers flags 0 to 4, so any setter or invalidateAll rewrites all six view
        // properties, not only the changed one. E.g. setName alone leaves 0x2, and 0x2 & 0x1f =
        // 0x2, so the listeners, visibility and checkbox state are set again too.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Unboxes with null read as false, so a missing subscribed value gives an unchecked
            // box.
            boolean subscribedValue = subscribed != null && subscribed;
            this.content.setOnClickListener(click);
            this.subscribe.setOnClickListener(click);
            TextViewBindingAdapter.setText(this.tvName, name);
            // GONE rather than INVISIBLE, so the dot takes no space when online is false or null.
            this.ivOnline.setVisibility(online != null && online ? View.VISIBLE : View.GONE);
            CompoundButtonBindingAdapter.setChecked(this.subscribe, subscribedValue);
            // The label follows the same subscribedValue: true picks channel_subscrible_add; false
            // or null picks channel_subscrible_non.
            TextViewBindingAdapter.setText(this.subscribe, this.subscribe.getResources().getString(
                    subscribedValue ? R.string.channel_subscrible_add : R.string.channel_subscrible_non));
        }
        // batch finished
    }

    @NonNull
    public static ListitemSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemSubscribeBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_subscribe, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the view to bind, which checks its root tag.
        return bind(inflater.inflate(R.layout.listitem_subscribe, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemSubscribeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must match this layout's name exactly. A view inflated from another layout,
        // or one whose tag was changed, throws here rather than failing later at a cast.
        if (!"layout/listitem_subscribe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemSubscribeBinding(bindingComponent, view);
    }

    /**
     * Starts as all ones, but the constructor's invalidateAll then overwrites it with 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): name
        flag 2 (0x4L): online
        flag 3 (0x8L): subscribed
        flag 4 (0x10L): null
    flag mapping end*/
}
