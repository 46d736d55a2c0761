/*
 * Holds the views of the listitem_feedback_reply layout together with a FeedbackReply entity
 * field. The static bind and inflate methods create or check the view tree, and the constructor
 * places the root, replyTime and tvReply into fields. setEntity and getEntity only store and
 * return the entity. executeBindings clears the pending flags without writing any view, so
 * replyTime and tvReply are reached through their public fields. mDirtyFlags, guarded by the
 * object lock, is the state shared between invalidateAll, hasPendingBindings and the binding pass.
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

import com.nortalin.isz.view.custom.view.RichTextView;

public class ListitemFeedbackReplyBinding extends ViewDataBinding {

    /**
     * No included sub-layouts exist, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // replyTime and tvReply are found by id and stored in slots 1 and 2; slot 0 is the root,
        // whose tag the constructor clears.
        sViewsWithIds.put(R.id.reply_time, 1);
        sViewsWithIds.put(R.id.tv_reply, 2);
    }

    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    public final android.widget.TextView replyTime;
    @NonNull
    public final RichTextView tvReply;
    // variables
    @Nullable
    private com.nortalin.isz.network.entity.FeedbackReply mEntity;

    public ListitemFeedbackReplyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots, indices 0 to 2, match the highest index cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.replyTime = (android.widget.TextView) bindings[1];
        this.tvReply = (RichTextView) bindings[2];
        setRootTag(root);
        // Sets bit 0x2, so hasPendingBindings reports true until the first binding pass clears it.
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
        // Only id 13 is handled, and the value is cast to FeedbackReply. Any other id returns
        // false and changes nothing.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.FeedbackReply) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.FeedbackReply Entity) {
        // Only stores the entity; no flag bit is set and no rebind is requested here.
        this.mEntity = Entity;
    }
    @Nullable
    public com.nortalin.isz.network.entity.FeedbackReply getEntity() {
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
            // Resetting the flags is the whole effect of a binding pass here; afterward
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @NonNull
    public static ListitemFeedbackReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemFeedbackReplyBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_feedback_reply, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemFeedbackReplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackReplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached; bind then verifies the root's tag.
        return bind(inflater.inflate(R.layout.listitem_feedback_reply, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemFeedbackReplyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackReplyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag differs from this layout's tag string, including a null tag, throws
        // RuntimeException.
        if (!"layout/listitem_feedback_reply_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemFeedbackReplyBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Entity
        flag 1 (0x2L): null
    flag mapping end*/
}
