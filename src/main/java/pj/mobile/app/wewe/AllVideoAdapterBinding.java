/*
 * Binds one video list item. It finds the layout's views, holds a VideoResult and an
 * AllVideoAdapter.ViewHolder, and on each rebind copies the entity's cname into textView10 and
 * sends clicks on the root layout to the holder's click method. Setters store a variable, set a
 * dirty bit (0x1 entity, 0x2 click, 0x4 everything) and request a rebind. executeBindings later
 * reads and clears those bits under the object's lock and updates only the views whose bits are
 * set. The static inflate and bind methods create instances, and bind rejects any view whose tag
 * is not this layout's tag.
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
import android.widget.TextView;

import com.nortalin.isz.network.entity.VideoResult;

public class AllVideoAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.img_video, 2);
        sViewsWithIds.put(R.id.tv_category, 3);
        sViewsWithIds.put(R.id.tv_business_type, 4);
        sViewsWithIds.put(R.id.img_share, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageView imgShare;
    @NonNull
    public final android.widget.ImageView imgVideo;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView tvBusinessType;
    @NonNull
    public final TextView tvCategory;
    // variables
    @Nullable
    private VideoResult mEntity;
    @Nullable
    private com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder mClick;
    // listeners
    private OnClickListenerImpl mClickClickAndroidViewViewOnClickListener;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public AllVideoAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots in all, matching the highest index used (5) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.imgShare = (android.widget.ImageView) bindings[5];
        this.imgVideo = (android.widget.ImageView) bindings[2];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that was used to locate this view in the layout.
        this.mboundView0.setTag(null);
        this.textView10 = (TextView) bindings[1];
        this.textView10.setTag(null);
        this.tvBusinessType = (TextView) bindings[4];
        this.tvCategory = (TextView) bindings[3];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty so the first rebind fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any pending 0x1 or 0x2 bits are replaced by 0x4, which
                // both masks in executeBindings include, so nothing is lost.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, and true again after any setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by id: entity (13) and click (5) go to their setters, and any other id
        // returns false without changing state. A value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.entity == variableId) {
            setEntity((VideoResult) variable);
        }
        else if (BR.click == variableId) {
            setClick((com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable VideoResult Entity) {
        // Null is accepted; the next rebind then sets textView10's text to null. Example: after a
        // completed bind the flags are 0; setEntity makes them 0x1, which matches the 0x5 mask but
        // not 0x6, so only the text is rebound.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public VideoResult getEntity() {
        return mEntity;
    }
    public void setClick(@Nullable com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 is checked only by the 0x6 mask, so only the root's click listener is
            // rebuilt.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observable fields, so no field change ever triggers a
        // rebind here.
        return false;
    }




    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear inside the lock, so a setter that runs during binding sets its
            // bit again and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityCname = null;
        VideoResult entity = mEntity;
        com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickClickAndroidViewViewOnClickListener = null;

        // 0x5 selects the entity bit or a full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {



                if (entity != null) {
                    // read entity.cname
                    entityCname = entity.getCname();
                }
        }
        // 0x6 selects the click bit or a full invalidation; with a null click the listener stays
        // null, so the root's click listener is removed.
        if ((dirtyFlags & 0x6L) != 0) {



                if (click != null) {
                    // read click::click
                    if (mClickClickAndroidViewViewOnClickListener == null) {
                        mClickClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the same cached object, so each rebind re-points one
                    // listener at the current holder.
                    clickClickAndroidViewViewOnClickListener = mClickClickAndroidViewViewOnClickListener.setValue(click);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(clickClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView10, entityCname);
        }
    }
    /**
     * Forwards each click to the holder's click method with the clicked view; setValue returns
     * null for a null holder, so no listener is installed in that case.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(com.nortalin.isz.adapter.AllVideoAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.click(arg0);
        }
    }
    @NonNull
    public static AllVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AllVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AllVideoAdapterBinding)DataBindingUtil.<AllVideoAdapterBinding>inflate(inflater, R.layout.list_item_all_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AllVideoAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AllVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(R.layout.list_item_all_video, null, false), bindingComponent);
    }
    @NonNull
    public static AllVideoAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AllVideoAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws a RuntimeException that shows the tag found.
        if (!"layout/list_item_all_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AllVideoAdapterBinding(bindingComponent, view);
    }
}
