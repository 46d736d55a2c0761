/*
 * Binds the listitem_leaderboard_attachment layout to an AttachmentHolder, so that a tap on llLeft
 * calls the holder's click method. setClick stores the holder, sets flag bit 0x1 and requests a
 * rebind. executeBindings then points one reused OnClickListenerImpl at the holder and installs it
 * on llLeft, or installs null when no holder is set. The remaining views are only mapped into
 * public fields for callers to fill. mDirtyFlags, read and cleared under the object lock, is the
 * state shared by the setters and the binding pass.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListitemLeaderboardAttachmentBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Six views are found by id into slots 2 to 7. Slots 0 (rlRoot) and 1 (llLeft) are the
        // views whose tags the constructor clears.
        sViewsWithIds.put(R.id.rl_bg, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.ll_right, 5);
        sViewsWithIds.put(R.id.iv_photo, 6);
        sViewsWithIds.put(R.id.tv_size, 7);
    }

    @NonNull
    public final android.widget.ImageView ivPhoto;
    @NonNull
    public final android.widget.LinearLayout llLeft;
    @NonNull
    public final android.widget.LinearLayout llRight;
    @NonNull
    private final android.widget.RelativeLayout rlRoot;
    @NonNull
    public final android.widget.RelativeLayout rlBg;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvSize;
    @NonNull
    public final android.widget.TextView tvTime;
    // variables
    @Nullable
    private com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder mClick;
    // listeners
    private OnClickListenerImpl mClickListener;

    public ListitemLeaderboardAttachmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 8 covers slot indices 0 through 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivPhoto = (android.widget.ImageView) bindings[6];
        this.llLeft = (android.widget.LinearLayout) bindings[1];
        // llLeft has a binding slot because executeBindings sets its click listener.
        this.llLeft.setTag(null);
        this.llRight = (android.widget.LinearLayout) bindings[5];
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.rlBg = (android.widget.RelativeLayout) bindings[2];
        this.tvName = (android.widget.TextView) bindings[3];
        this.tvSize = (android.widget.TextView) bindings[7];
        this.tvTime = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Bit 0x2 makes the first pass run the listener step even if setClick was never called,
        // leaving llLeft with a null listener.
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
        // Only variable id 5 is accepted; other ids return false. A non-null value that is not an
        // AttachmentHolder fails the cast with ClassCastException.
        if (5 == variableId) {
            setClick((com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x1 is the click flag, set under the lock that executeBindings uses to read and
            // clear the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder getClick() {
        return mClick;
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
        com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder click = mClick;
        // Stays null when no holder is set, so the write below removes any earlier listener from
        // llLeft.
        android.view.View.OnClickListener AttachmentHolderClickViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: after setClick(holder), flags are 0x1 and 0x1 & 0x3 is non-zero, so
                // llLeft gets mClickListener forwarding to holder. A later setClick(null) sets the
                // same bit but leads to null being installed.
                if (click != null) {
                    // read click::click
                    if (mClickListener == null) {
                        // The listener object is created once and reused. Later passes only swap
                        // the holder it forwards to, so rebinding allocates no new listener.
                        mClickListener = new OnClickListenerImpl();
                    }
                    AttachmentHolderClickViewOnClickListener = mClickListener.setValue(click);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The write uses the same mask as the read, so llLeft is updated exactly when its
            // listener was recomputed.
            this.llLeft.setOnClickListener(AttachmentHolderClickViewOnClickListener);
        }
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates listitem_leaderboard_attachment into the given parent through DataBindingUtil,
        // which returns this layout's binding.
        return (ListitemLeaderboardAttachmentBinding) DataBindingUtil.inflate(inflater,
                R.layout.listitem_leaderboard_attachment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached; bind then checks the root's tag.
        return bind(inflater.inflate(R.layout.listitem_leaderboard_attachment, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemLeaderboardAttachmentBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is not this layout's tag string, including a null tag, throws
        // RuntimeException.
        if (!"layout/listitem_leaderboard_attachment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemLeaderboardAttachmentBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The holder that onClick forwards to; every setValue call replaces it.
         */
        private com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder value;
        /**
         * Returns null for a null holder, so the caller installs no listener. Otherwise it returns
         * this same instance, now forwarding to the new holder.
         */
        public OnClickListenerImpl setValue(com.nortalin.isz.adapter.LeaderboardDetailAdapter.AttachmentHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the holder's click method. executeBindings installs the
            // listener only when setValue returned it, which happens only for a non-null holder.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
