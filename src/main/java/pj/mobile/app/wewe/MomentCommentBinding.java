/*
 * Connects one comment row to two values, a MomentCommentAdapter.ViewHolder and a Comment, using
 * the same cycle throughout: a setter stores the value and sets a flag, and executeBindings takes
 * and clears the flags under the lock. The only view property written is llComment's click
 * listener, which calls the holder's onClick. Setting the Comment also marks a flag and so re-runs
 * the step that sets the listener. head, name, time and comments are located by id and exposed as
 * public fields; no text or image is set on them here.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.MomentCommentAdapter;
import com.nortalin.isz.network.entity.Comment;
import com.nortalin.isz.view.custom.view.RichTextView;
import com.nortalin.isz.view.custom.view.clip.RoundedImageView;

/**
 * Binds one comment under a moment. The adapter fills avatar, name, time and text; a tap on the
 * author row calls click.onClick.
 */
public class MomentCommentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Four views reached by id fill slots 2 to 5, after the root and llComment, which come
        // from layout tags at 0 and 1.
        sViewsWithIds.put(R.id.head, 2);
        sViewsWithIds.put(R.id.name, 3);
        sViewsWithIds.put(R.id.time, 4);
        sViewsWithIds.put(R.id.comments, 5);
    }

    @NonNull
    public final RichTextView comments;
    @NonNull
    public final RoundedImageView head;
    @NonNull
    public final LinearLayout llComment;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView time;
    // variables
    @Nullable
    private MomentCommentAdapter.ViewHolder mClick;
    @Nullable
    private Comment mEntity;

    public MomentCommentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, 0 to 5; only the two views found by tag have their tags cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.llComment = (LinearLayout) bindings[1];
        this.llComment.setTag(null);
        this.head = (RoundedImageView) bindings[2];
        this.name = (TextView) bindings[3];
        this.time = (TextView) bindings[4];
        this.comments = (RichTextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2, which lies inside the 0x7 mask, so this bit alone triggers a
                // pass.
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
        // click and entity are the two ids this layout handles; a value of the wrong type for
        // either throws at the cast.
        if (BR.click == variableId) {
            setClick((MomentCommentAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((Comment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable MomentCommentAdapter.ViewHolder Click) {
        // A null holder removes the row's click listener at the next pass.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public MomentCommentAdapter.ViewHolder getClick() {
        return mClick;
    }

    public void setEntity(@Nullable Comment Entity) {
        // Flag 1 lies inside the 0x7 mask, so a new Comment re-runs the listener step using the
        // current mClick.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public Comment getEntity() {
        return mEntity;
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
            // Reads and clears the flags together under the lock, so a setter that runs after this
            // keeps its bit for the following pass.
            mDirtyFlags = 0;
        }
        MomentCommentAdapter.ViewHolder click = mClick;
        Comment entity = mEntity;

        // The mask 0x7 covers click, entity and invalidateAll's flag. For example, after setEntity
        // alone, 0x2 & 0x7 = 0x2, so the listener is set again from mClick even though click did
        // not change.
        if ((dirtyFlags & 0x7L) != 0) {
            // The reference binds to this holder now, so a later setClick takes effect only after
            // the next pass; null leaves the row without a listener.
            this.llComment.setOnClickListener(click != null ? click::onClick : null);
        }
        // batch finished
    }

    @NonNull
    public static MomentCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MomentCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MomentCommentBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_moments_comment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MomentCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MomentCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_moments_comment, null, false), bindingComponent);
    }

    @NonNull
    public static MomentCommentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MomentCommentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from listitem_moments_comment carries this root tag; any other view
        // throws.
        if (!"layout/listitem_moments_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MomentCommentBinding(bindingComponent, view);
    }

    /**
     * The constructor's invalidateAll overwrites this with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
