/*
 * Binds one attachment row whose only variable is a MeetingAttachmentAdapter.AttachmentHolder,
 * used as the tap handler for the rlBg block. With a single variable, the flags need just two
 * bits: 0x1 for click and 0x2 for a full rebind. setClick marks its bit and schedules a rebind,
 * and executeBindings later sets rlBg's click listener to call click on the holder. The type icon,
 * name and size views are found by id and exposed as public fields; no binding step writes them.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.MeetingAttachmentAdapter;

/**
 * Binds one attachment of a meeting material: type icon, name and size (set by the adapter); a tap
 * calls click.click.
 */
public class ListitemMeetingMaterialAttachmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the icon, name and size view ids to slots 2, 3 and 4; only slots 0 and 1 are found by
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_type, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_size, 4);
    }

    @NonNull
    public final ImageView ivType;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout rlBg;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSize;
    // variables
    @Nullable
    private MeetingAttachmentAdapter.AttachmentHolder mClick;

    public ListitemMeetingMaterialAttachmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 the root and 1 rlBg found by tag, then ivType, tvName and tvSize found by
        // id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlBg = (LinearLayout) bindings[1];
        this.rlBg.setTag(null);
        this.ivType = (ImageView) bindings[2];
        this.tvName = (TextView) bindings[3];
        // Views found by id are not re-tagged, unlike rlBg and the root.
        this.tvSize = (TextView) bindings[4];
        setRootTag(root);
        // Queues the first pass, which leaves rlBg without a listener until a holder is set.
        invalidateAll();
    }

    /**
     * The full-rebind bit here is 0x2, not 0x4, because only one variable bit comes before it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while bit 0x1 or 0x2 is set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.click is recognized; any other id returns false, and a value that is not an
     * AttachmentHolder throws at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((MeetingAttachmentAdapter.AttachmentHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1; the new holder is used once executeBindings runs, and null removes the listener at
     * that point.
     */
    public void setClick(@Nullable MeetingAttachmentAdapter.AttachmentHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public MeetingAttachmentAdapter.AttachmentHolder getClick() {
        return mClick;
    }

    /**
     * Nothing observable is registered, so this always reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags together under the lock; a setClick during the update is
        // applied on a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeetingAttachmentAdapter.AttachmentHolder click = mClick;

        // The mask 0x3 spans both bits, so either a new holder or invalidateAll rebuilds the
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {
            // The method reference targets click(View) on the holder captured in this pass; a
            // later setClick replaces it.
            this.rlBg.setOnClickListener(click != null ? click::click : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates listitem_meeting_material_attachment through DataBindingUtil, which chooses this
     * binding class for that layout.
     */
    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemMeetingMaterialAttachmentBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_meeting_material_attachment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A parentless inflate followed by bind, so the root tag is checked.
     */
    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_meeting_material_attachment, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Refuses any root not tagged as this layout's root, throwing a RuntimeException that shows
     * the tag found.
     */
    @NonNull
    public static ListitemMeetingMaterialAttachmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/listitem_meeting_material_attachment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingMaterialAttachmentBinding(bindingComponent, view);
    }

    /**
     * Initially every bit is set; invalidateAll in the constructor reduces this to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
