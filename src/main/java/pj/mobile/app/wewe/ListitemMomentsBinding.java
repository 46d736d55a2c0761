/*
 * Binds the views of one moments list row to a MomentsAdapter.ViewHolder, so that taps on the
 * avatar, the delete text, two inner layouts and the whole row reach that holder's handler
 * methods. Static inflate and bind methods build it from the listitem_moments layout, and the
 * constructor looks up 16 views and fills the public fields. Setters mark bits in mDirtyFlags and
 * ask for a rebind. executeBindings then reads and clears those bits under the object lock and
 * attaches or removes the click listeners. The entity is only stored and read back, never applied
 * to a view.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.MomentsAdapter;
import com.nortalin.isz.network.entity.Moments;
import com.nortalin.isz.view.custom.view.RichTextView;
import com.nortalin.isz.view.custom.view.clip.RoundedImageView;

public class ListitemMomentsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to their slot in the array mapBindings
     * returns; slots 0 to 4 are absent here and hold the bound views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_all, 5);
        sViewsWithIds.put(R.id.user_name, 6);
        sViewsWithIds.put(R.id.tv_content, 7);
        sViewsWithIds.put(R.id.photo_layout, 8);
        sViewsWithIds.put(R.id.ll_time, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.btn_praise, 11);
        sViewsWithIds.put(R.id.praise_layout, 12);
        sViewsWithIds.put(R.id.tv_zan, 13);
        sViewsWithIds.put(R.id.comment_layout, 14);
        sViewsWithIds.put(R.id.comment_list, 15);
    }

    // views
    @NonNull
    public final CheckBox btnPraise;
    @NonNull
    public final LinearLayout commentLayout;
    @NonNull
    public final RecyclerView commentList;
    @NonNull
    public final RoundedImageView head;
    @NonNull
    public final LinearLayout llTime;
    @NonNull
    private final RelativeLayout mboundView3;
    @NonNull
    private final RelativeLayout mboundView4;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final LinearLayout praiseLayout;
    @NonNull
    public final RelativeLayout rlAll;
    @NonNull
    public final RelativeLayout rlMoments;
    @NonNull
    public final TextView time;
    @NonNull
    public final RichTextView tvContent;
    @NonNull
    public final TextView tvDel;
    @NonNull
    public final TextView tvZan;
    @NonNull
    public final TextView userName;
    // variables
    @Nullable
    private Moments mEntity;
    @Nullable
    private MomentsAdapter.ViewHolder mClick;
    // listeners
    private OnClickListenerImpl mClickListener;
    private OnClickListenerImpl1 mAddCommentListener;
    private OnClickListenerImpl2 mDelListener;
    private OnClickListenerImpl3 mAvatarListener;
    private OnClickListenerImpl4 mPraiseListener;
    // runtime
    private long mDirtyFlags = -1;

    public ListitemMomentsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 16 is the slot count, one for each index 0 to 15 read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnPraise = (CheckBox) bindings[11];
        this.commentLayout = (LinearLayout) bindings[14];
        this.commentList = (RecyclerView) bindings[15];
        this.head = (RoundedImageView) bindings[1];
        // The views at slots 0 to 4 carry layout tags that mapBindings used to find them, and each
        // tag is cleared once the view is stored.
        this.head.setTag(null);
        this.llTime = (LinearLayout) bindings[9];
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.photoLayout = (RecyclerView) bindings[8];
        this.praiseLayout = (LinearLayout) bindings[12];
        this.rlAll = (RelativeLayout) bindings[5];
        this.rlMoments = (RelativeLayout) bindings[0];
        this.rlMoments.setTag(null);
        this.time = (TextView) bindings[10];
        this.tvContent = (RichTextView) bindings[7];
        this.tvDel = (TextView) bindings[2];
        this.tvDel.setTag(null);
        this.tvZan = (TextView) bindings[13];
        this.userName = (TextView) bindings[6];
        // Stores this binding on the root view so a later lookup from that view returns it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: any pending entity or click bits are dropped,
                // but 0x4 alone still makes executeBindings redo every listener because it tests
                // against 0x6.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit, including the full-rebind bit, has not yet been consumed by
        // executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 13 or 5, so the caller learns this layout has no
        // such variable; a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (13 == variableId) {
            setEntity((Moments) variable);
        }
        else if (5 == variableId) {
            setClick((MomentsAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setEntity(@Nullable Moments Entity) {
        // Only stores the value: no dirty bit is set and no rebind is requested, since
        // executeBindings reads no entity.
        this.mEntity = Entity;
    }
    @Nullable
    public Moments getEntity() {
        return mEntity;
    }

    public void setClick(@Nullable MomentsAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 must be set before the rebind request so that the next executeBindings
            // reattaches all five listeners; notifyPropertyChanged(5) then tells observers of this
            // binding that id 5 changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public MomentsAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every field-change callback reports no change.
        switch (localFieldId) {
            default: 
            case 0:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // marks a fresh bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = null;
        android.view.View.OnClickListener addCommentListener = null;
        android.view.View.OnClickListener delListener = null;
        com.nortalin.isz.adapter.MomentsAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener avatarListener = null;
        android.view.View.OnClickListener praiseListener = null;

        // Mask 0x6 covers click (0x2) and full rebind (0x4). With flags 0x1, 0x1 & 0x6 = 0 and
        // nothing runs; with flags 0x2 the result is 0x2 and the listeners are rebuilt. Each
        // listener object is created once and reused, only repointed at the current holder.
        if ((dirtyFlags & 0x6L) != 0 && click != null) {
                if(mClickListener == null) {
                mClickListener = new OnClickListenerImpl();
                }
                clickListener = mClickListener.setValue(click);
                if(mAddCommentListener == null) {
                mAddCommentListener = new OnClickListenerImpl1();
                }
                addCommentListener = mAddCommentListener.setValue(click);
                if(mDelListener == null) {
                mDelListener = new OnClickListenerImpl2();
                }
                delListener = mDelListener.setValue(click);
                if(mAvatarListener == null) {
                mAvatarListener = new OnClickListenerImpl3();
                }
                avatarListener = mAvatarListener.setValue(click);
                if(mPraiseListener == null) {
                mPraiseListener = new OnClickListenerImpl4();
                }
                praiseListener = mPraiseListener.setValue(click);
        }
        // Runs even when click is null, in which case every listener local is still null and all
        // five views lose their click handling.
        if ((dirtyFlags & 0x6L) != 0) {
            this.head.setOnClickListener(avatarListener);
            this.mboundView3.setOnClickListener(praiseListener);
            this.mboundView4.setOnClickListener(addCommentListener);
            this.rlMoments.setOnClickListener(clickListener);
            this.tvDel.setOnClickListener(delListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MomentsAdapter.ViewHolder value;
        /**
         * Returns null for a null holder, so the result can go straight to setOnClickListener and
         * clear the listener.
         */
        public OnClickListenerImpl setValue(MomentsAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            // Forwards the row tap to the holder's onClick.
            this.value.onClick(arg0);        }
    }
    /**
     * Same pattern as above, forwarding the tap to addComment.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private MomentsAdapter.ViewHolder value;
        public OnClickListenerImpl1 setValue(MomentsAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.addComment(arg0);        }
    }
    /**
     * Same pattern, forwarding the tap to onDel.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private MomentsAdapter.ViewHolder value;
        public OnClickListenerImpl2 setValue(MomentsAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onDel(arg0);        }
    }
    /**
     * Same pattern, forwarding the tap to onAvatar.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private MomentsAdapter.ViewHolder value;
        public OnClickListenerImpl3 setValue(MomentsAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onAvatar(arg0);        }
    }
    /**
     * Same pattern, forwarding the tap to onPraise.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private MomentsAdapter.ViewHolder value;
        public OnClickListenerImpl4 setValue(MomentsAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onPraise(arg0);        }
    }
    @NonNull
    public static ListitemMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates listitem_moments under root, attaching it only when
        // attachToRoot is true, and builds this binding for the new view.
        return DataBindingUtil.<ListitemMomentsBinding>inflate(inflater, R.layout.listitem_moments, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMomentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMomentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout params are applied, then goes through
        // bind's tag check.
        return bind(inflater.inflate(R.layout.listitem_moments, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMomentsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMomentsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this string is accepted; a view from any other layout
        // throws here instead of failing later at a cast in the constructor.
        if (!"layout/listitem_moments_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMomentsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
