/*
 * Binds the list_item_history_video layout to a VideoResult entity and a
 * HistoryVideoAdapter.ViewHolder. A setter records its variable, sets a dirty bit and requests a
 * rebind. executeBindings then reads and clears the bits under the lock and refreshes only the
 * affected views. An entity change writes its cname into a single TextView. A click change sets
 * one reused listener on the root layout that forwards taps to the holder's click method. The
 * static inflate and bind methods create instances after checking that the view's tag belongs to
 * this layout.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.HistoryVideoAdapter;
import com.nortalin.isz.network.entity.VideoResult;

public class HistoryVideoAdapterBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the video image, category text, business type text and share image to slots 2 to 5;
     * these views are exposed as fields but no binding pass writes to them.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_video, 2);
        sViewsWithIds.put(R.id.tv_category, 3);
        sViewsWithIds.put(R.id.tv_business_type, 4);
        sViewsWithIds.put(R.id.img_share, 5);
    }
    // views
    @NonNull
    public final ImageView imgShare;
    @NonNull
    public final ImageView imgVideo;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView tvBusinessType;
    @NonNull
    public final TextView tvCategory;
    // variables
    @Nullable
    private HistoryVideoAdapter.ViewHolder mClick;
    @Nullable
    private VideoResult mEntity;
    // listeners
    private OnClickListenerImpl mClickClickAndroidViewViewOnClickListener;

    public HistoryVideoAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 6-slot array; slot 0 is the root layout and slot 1 the TextView that receives
        // cname.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.imgShare = (ImageView) bindings[5];
        this.imgVideo = (ImageView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the two views this class updates, slots 0 and 1, have their tags cleared.
        this.mboundView0.setTag(null);
        this.textView10 = (TextView) bindings[1];
        this.textView10.setTag(null);
        this.tvBusinessType = (TextView) bindings[4];
        this.tvCategory = (TextView) bindings[3];
        setRootTag(root);
        // Marks everything dirty so the first pass sets the text and the root click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 matches both masks, 0x5 and 0x6, so after this call the next pass
                // rewrites the text and the listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first binding pass clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setEntity((VideoResult) variable);
        }
        else if (5 == variableId) {
            setClick((HistoryVideoAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1; a null entity leaves cname null, which the next pass writes into the TextView.
     */
    public void setEntity(@Nullable VideoResult Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public VideoResult getEntity() {
        return mEntity;
    }
    /**
     * Sets bit 0x2; a null holder removes the root click listener on the next pass.
     */
    public void setClick(@Nullable HistoryVideoAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public HistoryVideoAdapter.ViewHolder getClick() {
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
            // Reads and resets the bits together, so a change made during the pass waits for the
            // following one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortalin.isz.network.entity.VideoResult entity = mEntity;
        java.lang.String entityCname = null;
        com.nortalin.isz.adapter.HistoryVideoAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickClickAndroidViewViewOnClickListener = null;

        // Runs for the entity bit or the invalidate bit; for example, 0x1 & 0x5 = 0x1.
        if ((dirtyFlags & 0x5L) != 0) {
                if (entity != null) {
                    // read entity.cname
                    entityCname = entity.getCname();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // One listener object is created on first use and reused after that; setValue
                // points it at the current holder.
                if (click != null) {
                    // read click::click
                    clickClickAndroidViewViewOnClickListener = (((mClickClickAndroidViewViewOnClickListener == null) ? (mClickClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickClickAndroidViewViewOnClickListener).setValue(click));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The listener goes on the whole root layout, so a tap anywhere in the item reaches
            // the holder; null clears it.
            this.mboundView0.setOnClickListener(clickClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Only this TextView depends on the entity, so the other text fields keep whatever the
            // caller sets on them.
            TextViewBindingAdapter.setText(this.textView10, entityCname);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holder that receives forwarded taps; setValue replaces it on each listener pass.
         */
        private HistoryVideoAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(HistoryVideoAdapter.ViewHolder value) {
            this.value = value;
            // A null holder gives null back, so no listener is attached.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Sends the tapped view to the holder's click method.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static HistoryVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the history video item layout with the given parent and attach choice.
        return DataBindingUtil.<HistoryVideoAdapterBinding>inflate(inflater, pj.mobile.app.wewe.R.layout.list_item_history_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HistoryVideoAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryVideoAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the caller must add the view to a container itself.
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.list_item_history_video, null, false), bindingComponent);
    }
    @NonNull
    public static HistoryVideoAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryVideoAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException, naming the tag it found, when the view's tag does not match
        // "layout/list_item_history_video_0".
        if (!"layout/list_item_history_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HistoryVideoAdapterBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
