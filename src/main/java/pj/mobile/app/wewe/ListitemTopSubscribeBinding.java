/*
 * Binds one subscription list row to a Subchannel and a click listener: the channel's name, source
 * and description fill three text views, and its subscribed flag sets both the checked state and
 * the label of a CheckBox. Setters record which inputs changed in mDirtyFlags and request a
 * rebind. executeBindings later reads and clears those bits and updates only the views that depend
 * on them. Clicks on the CheckBox pass through one callback object to whatever listener is stored
 * when the click happens. The static inflate and bind methods build an instance from the
 * listitem_top_subscribe layout.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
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

import com.nortalin.isz.network.entity.Subchannel;

public class ListitemTopSubscribeBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CheckBox button;
    @NonNull
    public final ImageView logo;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    /**
     * Dirty bits: 1 means the click listener changed, 2 means the channel changed, and 4 means
     * everything is invalid. Reads and writes take the lock on this, so a setter on another thread
     * cannot be lost between the snapshot and the reset.
     */
    private long mDirtyFlags;
    @Nullable
    private Subchannel mChannel;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private final View.OnClickListener mCallback6;
    @NonNull
    public final TextView text;

    static {
        sViewsWithIds = new SparseIntArray();
        // The logo is found by its id and stored in slot 5. No expression binds it, so it is only
        // exposed for callers to use directly.
        sViewsWithIds.put(R.id.logo, 5);
    }

    public ListitemTopSubscribeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Fills a six-slot array. Slots 0 to 4 are found from their binding tags, and slot 5 comes
        // from the id table above. The casts below depend on this slot order.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.button = (CheckBox) bindings[4];
        // Clears the tag that was used to locate the view. logo keeps its own tag because it was
        // found by id instead.
        this.button.setTag(null);
        this.logo = (ImageView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.text = (TextView) bindings[1];
        this.text.setTag(null);
        this.setRootTag(root);
        // Created once and reused for the life of the binding. Source id 1 is handed back to
        // _internalCallbackOnClick, which ignores it.
        this.mCallback6 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 alone is enough, because both masks tested in executeBindings (6 and 4)
            // include it, so every view is refreshed on the next pass.
            this.mDirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Generic entry used by the layout machinery. Id 5 goes to setClick and id 4 goes to
     * setChannel. Any other id returns false so the caller knows this layout has no such variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            this.setClick((View.OnClickListener)variable);
        } else if (4 == variableId) {
            this.setChannel((Subchannel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Sets bit 1. No mask in executeBindings tests bit 1 on its own, so this rebind changes no
     * view. The new listener still works because the CheckBox callback reads mClick at click time.
     */
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public View.OnClickListener getClick() {
        return this.mClick;
    }

    /**
     * Sets bit 2, and 2 & 6 is nonzero, so the next pass rewrites the checkbox and all three
     * texts. 2 & 4 is zero, so the click listener is left as it is.
     */
    public void setChannel(@Nullable Subchannel Channel) {
        this.mChannel = Channel;
        synchronized(this) {
            this.mDirtyFlags |= 2;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public Subchannel getChannel() {
        return this.mChannel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so a change reported by the framework never causes a
        // rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot the bits, then zero them under the lock. A setter that runs during this
            // pass sets fresh bits and schedules another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String channelName = null;
        boolean channelChannelsub = false;
        String channelSource = null;
        View.OnClickListener mClick = this.mClick;
        String channelDescription = null;
        String channelChannelsubButtonAndroidStringChannelSubscribleAddButtonAndroidStringChannelSubscribleNon = null;
        Subchannel channel = this.mChannel;

        // With a null channel the locals keep their defaults: all three texts become null, the box
        // is unchecked, and the channel_subscrible_non label is chosen.
        if ((dirtyFlags & 6) != 0 && channel != null) {
            channelName = channel.getName();
            channelChannelsub = channel.isChannelsub();
            channelSource = channel.getSource();
            channelDescription = channel.getDescription();
        }

        if ((dirtyFlags & 6) != 0) {
            if (channelChannelsub) {
                dirtyFlags |= 16;
            } else {
                dirtyFlags |= 8;
            }

            if (channelChannelsub) {
                // Example: if isChannelsub() returns true, the label comes from
                // channel_subscrible_add and the box is checked. If it returns false,
                // channel_subscrible_non is used and the box is unchecked.
                channelChannelsubButtonAndroidStringChannelSubscribleAddButtonAndroidStringChannelSubscribleNon = this.button.getResources().getString(R.string.channel_subscrible_add);
            } else {
                channelChannelsubButtonAndroidStringChannelSubscribleAddButtonAndroidStringChannelSubscribleNon = this.button.getResources().getString(R.string.channel_subscrible_non);
            }
        }

        if ((dirtyFlags & 6) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.button, channelChannelsub);
            // The checked state and the label are written together from the same flag, so the two
            // always agree after a pass.
            TextViewBindingAdapter.setText(this.button, channelChannelsubButtonAndroidStringChannelSubscribleAddButtonAndroidStringChannelSubscribleNon);
            TextViewBindingAdapter.setText(this.mboundView2, channelSource);
            TextViewBindingAdapter.setText(this.mboundView3, channelDescription);
            TextViewBindingAdapter.setText(this.text, channelName);
        }

        if ((dirtyFlags & 4) != 0) {
            // The listener is attached only on a full invalidation, such as the one the
            // constructor triggers. This works because mCallback6 never changes.
            this.button.setOnClickListener(this.mCallback6);
        }

    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The listener is taken at click time, not at bind time. If no listener has been set, the
        // click is silently dropped.
        View.OnClickListener click = this.mClick;
        boolean clickJavaLangObjectNull = false;
        if (click != null) {
            clickJavaLangObjectNull = true;
        }

        if (clickJavaLangObjectNull) {
            click.onClick(callbackArg_0);
        }

    }

    @NonNull
    public static ListitemTopSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemTopSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemTopSubscribeBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_top_subscribe, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemTopSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemTopSubscribeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.listitem_top_subscribe, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemTopSubscribeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemTopSubscribeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the layout's binding tag. Any other view, including one with a null
        // tag, throws before the constructor runs.
        if (!"layout/listitem_top_subscribe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ListitemTopSubscribeBinding(bindingComponent, view);
        }
    }
}
