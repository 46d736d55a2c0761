/*
 * Binds five nullable values (a URL string, a click listener, a new-message flag, an unread count
 * and a name) onto one ApplicationMenu view inside a RelativeLayout root. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the lock and pushes only the values whose own bit, or the full-refresh bit
 * 0x20, is set. Taps on the menu go through mCallback4 to _internalCallbackOnClick, which forwards
 * them to whatever listener mClick holds at that moment.
 */
package pj.mobile.app.wewe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pj.mobile.app.wewe.R;

/**
 * Implementing the callback Listener lets mCallback4 hand taps back to this object through
 * _internalCallbackOnClick.
 */
public class ListitemSubscribedChannelsBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @android.support.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;
    @android.support.annotation.NonNull
    public final com.nortalin.isz.view.custom.ApplicationMenu menu;
    // variables
    @Nullable
    private java.lang.String mHttpUrl;
    @Nullable
    private android.view.View.OnClickListener mClick;
    @Nullable
    private java.lang.Boolean mHasNewMsg;
    @Nullable
    private java.lang.Integer mUnread;
    @Nullable
    private java.lang.String mName;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ListitemSubscribedChannelsBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        // The two-slot array holds the root layout at index 0 and the menu at index 1, and both
        // views then have their tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu = (com.nortalin.isz.view.custom.ApplicationMenu) bindings[1];
        this.menu.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Field initialisation left mDirtyFlags at all ones; this call replaces that with 0x20, so
        // the first executeBindings applies every value and attaches the click callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a setter whose rebind has not run
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id not listed here returns false and changes nothing; a value of the wrong type fails
        // at the cast with ClassCastException.
        if (15 == variableId) {
            setHttpUrl((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setClick((android.view.View.OnClickListener) variable);
        }
        else if (14 == variableId) {
            setHasNewMsg((java.lang.Boolean) variable);
        }
        else if (29 == variableId) {
            setUnread((java.lang.Integer) variable);
        }
        else if (16 == variableId) {
            setName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHttpUrl(@Nullable java.lang.String HttpUrl) {
        this.mHttpUrl = HttpUrl;
        synchronized(this) {
            // Setting the same value again still marks the bit and triggers a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getHttpUrl() {
        return mHttpUrl;
    }

    public void setClick(@Nullable android.view.View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 appears in no mask in executeBindings, so a new listener never touches the
            // view; the callback reads mClick only when a tap happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public android.view.View.OnClickListener getClick() {
        return mClick;
    }

    public void setHasNewMsg(@Nullable java.lang.Boolean HasNewMsg) {
        this.mHasNewMsg = HasNewMsg;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Boolean getHasNewMsg() {
        return mHasNewMsg;
    }

    public void setUnread(@Nullable java.lang.Integer Unread) {
        this.mUnread = Unread;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getUnread() {
        return mUnread;
    }

    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getName() {
        return mName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable fields, so no field change ever triggers a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and resetting the flags in one locked step means a setter running during the
        // bind sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String httpUrl = mHttpUrl;
        android.view.View.OnClickListener click = mClick;
        java.lang.Boolean hasNewMsg = mHasNewMsg;
        java.lang.Integer unread = mUnread;
        java.lang.String name = mName;
    
        boolean hasNewMsgBoolean = false;
        int unreadInt = 0;

        // Each mask pairs one variable bit with 0x20. After only setUnread(3) the flags are 0x8:
        // 0x8 & 0x24 is 0, so the new-message flag is skipped, while 0x8 & 0x28 is 0x8, so
        // unreadInt becomes 3 and menu.setUnread(3) runs. safeUnbox turns a null Boolean into
        // false and a null Integer into 0.
        if ((dirtyFlags & 0x24L) != 0) {
                    hasNewMsgBoolean = DynamicUtil.safeUnbox(hasNewMsg);
        }
        if ((dirtyFlags & 0x28L) != 0) {
                    unreadInt = DynamicUtil.safeUnbox(unread);
        }
        // The listener is attached only on a full refresh, since mCallback4 itself never changes.
        if ((dirtyFlags & 0x20L) != 0) {
            this.menu.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.menu.setHasNewMsg(hasNewMsgBoolean);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.menu.setHttpUrl(httpUrl);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.menu.setName(name);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.menu.setUnread(unreadInt);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click
        android.view.View.OnClickListener click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;



        clickJavaLangObjectNull = (click) != (null);
        // With mClick null, a tap on the menu does nothing instead of throwing.
        if (clickJavaLangObjectNull) {




            click.onClick(callbackArg_0);
        }
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemSubscribedChannelsBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_subscribed_channels, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_subscribed_channels, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemSubscribedChannelsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag, so a view from any other layout is rejected
        // with a RuntimeException naming the tag it has.
        if (!"layout/listitem_subscribed_channels_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemSubscribedChannelsBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): httpUrl
        flag 1 (0x2L): click
        flag 2 (0x4L): hasNewMsg
        flag 3 (0x8L): unread
        flag 4 (0x10L): name
        flag 5 (0x20L): null
    flag mapping end*/
}
