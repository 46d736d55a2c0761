/*
 * Binds one bidding list row from a BiddingEntity. On rebind it writes the project name, and it
 * shows the contract type, bid type and bid result name each in its own row, hiding a row whose
 * text is null or empty. Clicks on the first inner layout go to a BiddingListAdapter.ViewHolder.
 * Setters set dirty bits (0x1 entity, 0x2 click, 0x4 everything) and request a rebind.
 * executeBindings takes and clears the bits under the object's lock and updates only the affected
 * views. The static inflate and bind methods create instances after checking the layout tag.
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

import com.nortalin.isz.network.entity.BiddingEntity;

public class BiddingListAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These two views take slots 9 and 10, after the nine tagged bound views in slots 0 to 8.
        sViewsWithIds.put(R.id.unitname, 9);
        sViewsWithIds.put(R.id.createtime, 10);
    }
    // views
    @NonNull
    public final TextView createtime;
    /**
     * Each layout/text pair below is bound together: 3/4 contract type, 5/6 bid type, 7/8 bid
     * result name; 1 takes the click listener and 2 the project name.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    public final TextView unitname;
    // variables
    @Nullable
    private BiddingEntity mEntity;
    @Nullable
    private com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder mClick;
    // listeners
    private OnClickListenerImpl mClickClickAndroidViewViewOnClickListener;

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;

    public BiddingListAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots, one for each index 0 to 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.createtime = (TextView) bindings[10];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to find each bound view, here and for slots 1 to 8.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.unitname = (TextView) bindings[9];
        setRootTag(root);
        // Forces the first rebind to fill every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits; 0x4 is covered by both the 0x5 and 0x6
                // masks, so a full rebind still includes them.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial 0x4, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Entity (13) and click (5) are accepted; other ids return false and change nothing, and a
        // value of the wrong type throws ClassCastException.
        if (BR.entity == variableId) {
            setEntity((BiddingEntity) variable);
        }
        else if (BR.click == variableId) {
            setClick((com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable BiddingEntity Entity) {
        // A null entity is allowed; the next rebind then hides all three optional rows and clears
        // the project name.
        this.mEntity = Entity;
        synchronized(this) {
            // Only the 0x5 mask sees this bit, so text and visibility are rebound but the click
            // listener is not.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public BiddingEntity getEntity() {
        return mEntity;
    }
    public void setClick(@Nullable com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Only the 0x6 mask sees this bit, so just mboundView1's listener is rebuilt.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered with the superclass (count 0), so this never
        // requests a rebind.
        return false;
    }




    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags together under the lock means changes made during this
            // pass set bits again and cause another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityBidType = null;
        boolean entityBidTypeIsEmpty = false;
        java.lang.String entityBidResultName = null;
        int entityContractTypeIsEmptyViewGONEViewVISIBLE = 0;
        boolean entityContractTypeIsEmpty = false;
        java.lang.String entityProjectName = null;
        int bidResultNameIsEmptyViewGONEViewVISIBLE = 0;
        int bidTypeIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String entityContractType = null;
        BiddingEntity entity = mEntity;
        boolean entityBidResultNameIsEmpty = false;
        com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickClickAndroidViewViewOnClickListener = null;

        // 0x5 is the entity bit or a full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {



                // When entity is null these four strings stay null, and the emptiness checks below
                // then all yield true.
                if (entity != null) {
                    // read entity.projectName
                    entityProjectName = entity.getProjectName();
                    // read entity.bidType
                    entityBidType = entity.getBidType();
                    // read entity.bidResultName
                    entityBidResultName = entity.getBidResultName();
                    // read entity.contractType
                    entityContractType = entity.getContractType();
                }


                // read StringUtils.isEmpty(entity.bidType)
                entityBidTypeIsEmpty = org.apache.commons.lang.StringUtils.isEmpty(entityBidType);
                // read StringUtils.isEmpty(entity.bidResultName)
                entityBidResultNameIsEmpty = org.apache.commons.lang.StringUtils.isEmpty(entityBidResultName);
                // read StringUtils.isEmpty(entity.contractType)
                entityContractTypeIsEmpty = org.apache.commons.lang.StringUtils.isEmpty(entityContractType);
            // Each check records its branch in a pair of higher bits of the local copy, for
            // example 0x100 for an empty bid type and 0x80 otherwise; these bits never reach
            // mDirtyFlags.
            if((dirtyFlags & 0x5L) != 0) {
                if(entityBidTypeIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(entityBidResultNameIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(entityContractTypeIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read StringUtils.isEmpty(entity.bidType) ? View.GONE : View.VISIBLE
                bidTypeIsEmptyViewGONEViewVISIBLE = ((entityBidTypeIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read StringUtils.isEmpty(entity.bidResultName) ? View.GONE : View.VISIBLE
                bidResultNameIsEmptyViewGONEViewVISIBLE = ((entityBidResultNameIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read StringUtils.isEmpty(entity.contractType) ? View.GONE : View.VISIBLE
                entityContractTypeIsEmptyViewGONEViewVISIBLE = ((entityContractTypeIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0x6 is the click bit or a full invalidation; a null click leaves the listener null,
        // which removes mboundView1's click listener.
        if ((dirtyFlags & 0x6L) != 0) {



                if (click != null) {
                    // read click::click
                    if (mClickClickAndroidViewViewOnClickListener == null) {
                        mClickClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // Returns the cached listener, now pointing at the current holder.
                    clickClickAndroidViewViewOnClickListener = mClickClickAndroidViewViewOnClickListener.setValue(click);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setOnClickListener(clickClickAndroidViewViewOnClickListener);
        }
        // The text is still set on a hidden row, so the row shows the right text once it becomes
        // visible again.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, entityProjectName);
            this.mboundView3.setVisibility(entityContractTypeIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, entityContractType);
            this.mboundView5.setVisibility(bidTypeIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, entityBidType);
            this.mboundView7.setVisibility(bidResultNameIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, entityBidResultName);
        }
    }
    /**
     * Calls the holder's click method with the clicked view; setValue returns null for a null
     * holder, so no listener is installed then.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(com.nortalin.isz.adapter.BiddingListAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.click(arg0);
        }
    }
    @NonNull
    public static BiddingListAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BiddingListAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (BiddingListAdapterBinding)DataBindingUtil.<BiddingListAdapterBinding>inflate(inflater, R.layout.list_item_bidding_list_adapter, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BiddingListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BiddingListAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated detached with no parent, then checked and bound by bind.
        return bind(inflater.inflate(R.layout.list_item_bidding_list_adapter, null, false), bindingComponent);
    }
    @NonNull
    public static BiddingListAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BiddingListAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing or different tag means the view came from another layout, so a
        // RuntimeException is thrown.
        if (!"layout/list_item_bidding_list_adapter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BiddingListAdapterBinding(bindingComponent, view);
    }
}
