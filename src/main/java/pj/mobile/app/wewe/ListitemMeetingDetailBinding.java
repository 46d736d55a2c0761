/*
 * Binds one row of a meeting list: the name comes from an IssuelistBean, and a tap on the inner
 * row goes to a MeetingDetailAdapter.ViewHolder. setClick and setEntity each set a dirty bit and
 * schedule a rebind. executeBindings then assigns the row's click listener and the name text
 * together from whatever both fields hold at that moment. The attachment and news text views are
 * found by id and exposed as public fields, and executeBindings does not write them.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.MeetingDetailAdapter;
import com.nortalin.isz.network.entity.IssuelistBean;

/**
 * Binds one subject of a meeting: its name from the entity, attachment and news counts from the
 * adapter. A tap calls click.onClick.
 */
public class ListitemMeetingDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the attachment and news view ids to slots 3 and 4; mapBindings finds those two by id,
     * after the tagged slots 0 to 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_attachment, 3);
        sViewsWithIds.put(R.id.tv_news, 4);
    }

    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvAttachment;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNews;
    // variables
    @Nullable
    private MeetingDetailAdapter.ViewHolder mClick;
    @Nullable
    private IssuelistBean mEntity;

    public ListitemMeetingDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 the root, 1 llRoot and 2 tvName found by tag, 3 tvAttachment and 4 tvNews
        // found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        // Views found by id carry no binding marker, so their tags are left untouched.
        this.tvAttachment = (TextView) bindings[3];
        this.tvNews = (TextView) bindings[4];
        setRootTag(root);
        // Marks everything dirty, so the first pass clears any listener on llRoot and sets the
        // name text, even from null values.
        invalidateAll();
    }

    /**
     * Uses 0x4 as the full-rebind bit; it triggers the same single branch in executeBindings as
     * the per-variable bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, whether from setClick, setEntity or invalidateAll.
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
     * Accepts BR.click and BR.entity only and returns false for any other id; a value of the wrong
     * type throws ClassCastException at its cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((MeetingDetailAdapter.ViewHolder) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((IssuelistBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1. The holder is captured at the next pass as the listener's target; setting null
     * removes the listener on that pass.
     */
    public void setClick(@Nullable MeetingDetailAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public MeetingDetailAdapter.ViewHolder getClick() {
        return mClick;
    }

    /**
     * Bit 0x2; the name view picks up entity.getName() at the next pass, not here.
     */
    public void setEntity(@Nullable IssuelistBean Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public IssuelistBean getEntity() {
        return mEntity;
    }

    /**
     * No observable fields are tracked, so changes inside an IssuelistBean do not refresh the row
     * until setEntity or invalidateAll is called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock before the views are touched, so a setter running
        // meanwhile queues another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeetingDetailAdapter.ViewHolder click = mClick;
        IssuelistBean entity = mEntity;

        // Both updates share the 0x7 mask: changing only the entity (0x2) also builds a new click
        // listener.
        if ((dirtyFlags & 0x7L) != 0) {
            // A new method reference is made on each pass. The listener goes on llRoot (slot 1),
            // not on the outer root view.
            this.llRoot.setOnClickListener(click != null ? click::onClick : null);
            // A null entity passes null text to tvName, which leaves the view without text.
            TextViewBindingAdapter.setText(this.tvName, entity != null ? entity.getName() : null);
        }
        // batch finished
    }

    @NonNull
    public static ListitemMeetingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates listitem_meeting_detail_list; attachToRoot controls whether the row is added to
     * root.
     */
    @NonNull
    public static ListitemMeetingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ListitemMeetingDetailBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_meeting_detail_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ListitemMeetingDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached and routes through bind, so the tag check applies here as well.
     */
    @NonNull
    public static ListitemMeetingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_meeting_detail_list, null, false), bindingComponent);
    }

    @NonNull
    public static ListitemMeetingDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a root tagged with this layout's marker; anything else, including a null tag,
     * throws a RuntimeException.
     */
    @NonNull
    public static ListitemMeetingDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/listitem_meeting_detail_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingDetailBinding(bindingComponent, view);
    }

    /**
     * The field initializer sets all bits; the constructor's invalidateAll reduces them to 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
