/*
 * Binds the listitem_feedback layout to a FeedbackInfo entity. The static bind and inflate methods
 * check or create the view tree, and the constructor maps its views into fields. setEntity records
 * the change as a bit in mDirtyFlags and requests a rebind. The rebind pass reads and clears those
 * bits under the object lock, then writes the entity's formatted optime into tvTime, the only view
 * it fills. The other views are exposed as fields for callers to fill directly.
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

public class ListitemFeedbackBinding extends ViewDataBinding {

    /**
     * No included sub-layouts exist, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each view id maps to the bindings-array slot it is stored in (3 to 5). Slots 0 to 2 hold
        // the root, tvTime and llBody, whose tags the constructor clears.
        sViewsWithIds.put(R.id.line, 3);
        sViewsWithIds.put(R.id.tv_rich, 4);
        sViewsWithIds.put(R.id.reply_list, 5);
    }

    @Nullable
    public final android.view.View line;
    @NonNull
    private final android.widget.LinearLayout llRoot;
    @NonNull
    private final android.widget.TextView tvTime;
    @NonNull
    private final android.widget.LinearLayout llBody;
    @NonNull
    public final android.support.v7.widget.RecyclerView replyList;
    @NonNull
    public final RichTextView tvRich;
    // variables
    @Nullable
    private com.nortalin.isz.network.entity.FeedbackInfo mEntity;

    public ListitemFeedbackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 6 is one more than the highest slot, 5, used by sViewsWithIds and by the casts
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.line = (android.view.View) bindings[3];
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        // After mapping, the tag of each bound view is set to null, leaving setTag free for other
        // uses on these views.
        this.llRoot.setTag(null);
        this.tvTime = (android.widget.TextView) bindings[1];
        this.tvTime.setTag(null);
        this.llBody = (android.widget.LinearLayout) bindings[2];
        this.llBody.setTag(null);
        this.replyList = (android.support.v7.widget.RecyclerView) bindings[5];
        this.tvRich = (RichTextView) bindings[4];
        setRootTag(root);
        // Marks the invalidate-all bit, so the first binding pass fills tvTime even before any
        // entity is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The bit is assigned rather than ORed in; bit 0x2 alone already passes every 0x3
                // check in executeBindings, since 0x2 & 0x3 = 0x2.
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
        // Only variable id 13 is accepted. Any other id leaves the binding unchanged and returns
        // false. A non-null value of another type fails the cast with ClassCastException.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.FeedbackInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.FeedbackInfo Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x1 is the entity flag from the mapping at the end of the class. It is set under
            // the same lock executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies with the same id that setVariable routes here, so property-change listeners of
        // this binding learn that the entity changed.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.FeedbackInfo getEntity() {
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
            // Snapshot and reset happen in one locked step. A setEntity arriving while views are
            // being written therefore sets a fresh bit for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortalin.isz.network.entity.FeedbackInfo entity = mEntity;
        java.lang.String entityOptimeTimeEt = null;
        long entityOptime = 0;

        // The mask is true for an entity change (0x1) or a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entity, entityOptime stays 0 and formatTime(0) is still called.
                // Right after construction, for example, tvTime shows whatever formatTime returns
                // for 0.
                if (entity != null) {
                    // read Entity.optime()
                    entityOptime = entity.getOptime();
                }


                // read Utils.formatTime(Entity.optime())
                entityOptimeTimeEt = pj.mobile.app.weim.tools.Utils.formatTime(entityOptime);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The write uses the same mask as the read above, so tvTime is written exactly when
            // its text was recomputed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, entityOptimeTimeEt);
        }
    }

    @NonNull
    public static ListitemFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Falls back to the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates listitem_feedback into the given parent and returns its
        // binding. The cast holds because that layout's binding is this class.
        return (ListitemFeedbackBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_feedback, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached; bind then checks the root's tag before
        // mapping.
        return bind(inflater.inflate(R.layout.listitem_feedback, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemFeedbackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListitemFeedbackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's tag string. A view from another layout, or one
        // with a null tag, throws RuntimeException instead of being mapped.
        if (!"layout/listitem_feedback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemFeedbackBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Entity
        flag 1 (0x2L): null
    flag mapping end*/
}
