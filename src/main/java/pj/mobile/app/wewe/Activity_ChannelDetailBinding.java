/*
 * Puts a ChannelDetail and a click listener into the channel detail layout: the name and
 * description TextViews get the channel's text, and the CheckBox gets the listener. setVariable
 * routes by BR ID to setChannel or setClick. Each setter stores its value, ORs its own bit into
 * mDirtyFlags, notifies observers and requests a rebind. executeBindings then takes the flags
 * under the lock and, if any of the three bits is set, reapplies all three view properties. The
 * toolbar, logo and refreshLayout are only looked up; no binding here writes to them.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.ChannelDetail;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

/**
 * Binds a channel's detail: its logo, name and description, the subscribe button and its news list.
 */
public class Activity_ChannelDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // ID-mapped views take slots 4 to 6. Slots 1 to 3 are the tagged views that receive bound
        // values, and slot 0 is the root.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.logo, 5);
        sViewsWithIds.put(R.id.refresh_layout, 6);
    }

    @NonNull
    public final CheckBox button;
    @NonNull
    public final ImageView logo;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final LoadMoreSwipeRefreshLayout refreshLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private ChannelDetail mChannel;
    /**
     * Both variables stay null until set. The first pass then hands null to setOnClickListener and
     * null text to both TextViews.
     */
    @Nullable
    private View.OnClickListener mClick;

    public Activity_ChannelDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 7 covers slots 0 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName = (TextView) bindings[1];
        // The three bound views and the root were found by marker tags. Clearing those tags frees
        // their plain tags.
        this.tvName.setTag(null);
        this.tvDescription = (TextView) bindings[2];
        this.tvDescription.setTag(null);
        this.button = (CheckBox) bindings[3];
        this.button.setTag(null);
        this.toolbar = (Toolbar) bindings[4];
        this.logo = (ImageView) bindings[5];
        this.refreshLayout = (LoadMoreSwipeRefreshLayout) bindings[6];
        // Registers this binding on the root for DataBindingUtil.getBinding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit, kept apart from the per-variable bits 0x1 and 0x2.
                // It also drives the first pass, while both variables are still null.
                mDirtyFlags = 0x4L;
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
        // Dispatches by BR ID. A non-null value of the wrong type for the matched ID fails the
        // cast with ClassCastException.
        if (BR.channel == variableId) {
            setChannel((ChannelDetail) variable);
        }
        else if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else {
            // Unknown IDs return false and leave both variables untouched.
            variableSet = false;
        }
            return variableSet;
    }

    public void setChannel(@Nullable ChannelDetail Channel) {
        this.mChannel = Channel;
        synchronized(this) {
            // ORs in bit 0x1, so pending bits from setClick or invalidateAll are kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property-change callbacks that channel changed, before the rebind is
        // requested.
        notifyPropertyChanged(BR.channel);
        // Queues executeBindings. Several setter calls made before it runs are applied in one
        // pass.
        super.requestRebind();
    }
    @Nullable
    public ChannelDetail getChannel() {
        return mChannel;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 marks the listener as changed. It is ORed in, so a pending 0x1 survives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 observable fields, so there is nothing to react to here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A setter that runs after this sets its
        // bit again and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the flags are taken. Because each setter stores its value
        // before setting its bit, a value flagged in this snapshot is already visible.
        ChannelDetail channel = mChannel;
        View.OnClickListener click = mClick;

        // 0x7 covers channel, click and the full-rebind bit, so any one of them reapplies all
        // three properties. For example, setClick alone gives flags 0x2, and 0x2 & 0x7 = 2, so
        // both texts are rewritten too.
        if ((dirtyFlags & 0x7L) != 0) {
            // A null channel passes null text to both TextViews.
            TextViewBindingAdapter.setText(this.tvName, channel != null ? channel.getName() : null);
            TextViewBindingAdapter.setText(this.tvDescription, channel != null ? channel.getDescription() : null);
            // Applied even when only the channel bit is set. A null click clears the listener.
            this.button.setOnClickListener(click);
        }
        // batch finished
    }

    @NonNull
    public static Activity_ChannelDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_ChannelDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil. When attachToRoot is true, the view is added to root.
        return (Activity_ChannelDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_channel_detaill, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_ChannelDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_ChannelDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parentless inflate: the view is returned unattached, and its root layout_ attributes are
        // not applied.
        return bind(inflater.inflate(R.layout.activity_channel_detaill, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_ChannelDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_ChannelDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any root whose tag is not this layout's marker, including a view with no tag.
        if (!"layout/activity_channel_detaill_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_ChannelDetailBinding(bindingComponent, view);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channel
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
