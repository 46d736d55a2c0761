/*
 * Binds the listitem_application layout to an AppInfo entity and an ApplicationAdapter.ViewHolder
 * click target. Each setter stores its variable, sets one dirty bit and asks for a rebind.
 * executeBindings later takes and clears those bits under the lock, then updates only the views
 * whose inputs changed. An entity change writes name, type and nodule into three TextViews. A
 * click change attaches two reused listener objects that forward taps to the holder's onClick and
 * onAppDetail. The static inflate and bind methods create instances, and bind rejects any view
 * whose tag does not belong to this layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.ApplicationAdapter;
import com.nortalin.isz.network.entity.AppInfo;

public class Fragment_ApplicationAdapterBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: img_app goes to slot 6 and tv_new_version to
     * slot 7; slots 0 to 5 hold the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_app, 6);
        sViewsWithIds.put(R.id.tv_new_version, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView imgApp;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final ImageView mboundView5;
    @NonNull
    public final TextView tvNewVersion;
    // variables
    @Nullable
    private AppInfo mEntity;
    @Nullable
    private ApplicationAdapter.ViewHolder mClick;
    // listeners
    private OnClickListenerImpl mClickOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mClickOnAppDetailAndroidViewViewOnClickListener;

    public Fragment_ApplicationAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Walks root and fills an array of 8 slots; the size must exceed the highest slot used
        // here, 7, or the casts below would index past the end.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.imgApp = (ImageView) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each bound view (slots 0 to 5) has its tag cleared once located; imgApp and tvNewVersion
        // are found by id and keep their tags.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.tvNewVersion = (TextView) bindings[7];
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills every view, even if no variable
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 belongs to no variable, but it passes both masks used in executeBindings
                // (0x4 & 0x5 = 0x4, 0x4 & 0x6 = 0x4), so the next pass refreshes the text and the
                // listeners alike.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the all-ones starting value that exists before
            // the constructor calls invalidateAll.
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
            setEntity((AppInfo) variable);
        }
        else if (5 == variableId) {
            setClick((ApplicationAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is accepted; the next pass then writes null into all three TextViews. Bit 0x1 limits
     * the work to the entity-dependent views.
     */
    public void setEntity(@Nullable AppInfo Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public AppInfo getEntity() {
        return mEntity;
    }
    /**
     * Bit 0x2 selects the listener branch; passing null removes the click listeners from both
     * views on the next pass.
     */
    public void setClick(@Nullable ApplicationAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public ApplicationAdapter.ViewHolder getClick() {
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
            // Taking and clearing the bits in one locked step means a setter that runs during this
            // pass sets bits for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityName = null;
        com.nortalin.isz.network.entity.AppInfo entity = mEntity;
        java.lang.String entityType = null;
        java.lang.String entityNodule = null;
        android.view.View.OnClickListener clickOnClickAndroidViewViewOnClickListener = null;
        com.nortalin.isz.adapter.ApplicationAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickOnAppDetailAndroidViewViewOnClickListener = null;

        // Runs when the entity or the invalidate bit is set; with a null entity the three strings
        // stay null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (entity != null) {
                    // read entity.name
                    entityName = entity.getName();
                    // read entity.type
                    entityType = entity.getType();
                    // read entity.nodule
                    entityNodule = entity.getNodule();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // The two listener objects are created once and then reused, and setValue only
                // swaps the holder they forward to. With a null holder both locals stay null.
                if (click != null) {
                    // read click::onClick
                    clickOnClickAndroidViewViewOnClickListener = (((mClickOnClickAndroidViewViewOnClickListener == null) ? (mClickOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickOnClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::onAppDetail
                    clickOnAppDetailAndroidViewViewOnClickListener = (((mClickOnAppDetailAndroidViewViewOnClickListener == null) ? (mClickOnAppDetailAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickOnAppDetailAndroidViewViewOnClickListener).setValue(click));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Tapping the inner layout goes to onClick, and tapping the image in slot 5 goes to
            // onAppDetail.
            this.mboundView1.setOnClickListener(clickOnClickAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(clickOnAppDetailAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Only reached with bit 0x1 or 0x4 set; for example, setClick alone gives 0x2, and 0x2
            // & 0x5 = 0, so the texts are left untouched.
            TextViewBindingAdapter.setText(this.mboundView2, entityName);
            TextViewBindingAdapter.setText(this.mboundView3, entityType);
            TextViewBindingAdapter.setText(this.mboundView4, entityNodule);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The holder that taps are forwarded to; each setValue call replaces it.
         */
        private ApplicationAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(ApplicationAdapter.ViewHolder value) {
            this.value = value;
            // Returning null for a null holder lets the caller install no listener instead of one
            // that would fail on tap.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the holder's onClick.
            this.value.onClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Second forwarding object, kept separate so the same holder can receive taps on a
         * different method.
         */
        private ApplicationAdapter.ViewHolder value;
        public OnClickListenerImpl1 setValue(ApplicationAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the holder's onAppDetail.
            this.value.onAppDetail(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static Fragment_ApplicationAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Fragment_ApplicationAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent, so layout parameters come from
        // root and attachToRoot decides whether the view is added.
        return DataBindingUtil.<Fragment_ApplicationAdapterBinding>inflate(inflater, pj.mobile.app.wewe.R.layout.listitem_application, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Fragment_ApplicationAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Fragment_ApplicationAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, which checks the layout tag.
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.listitem_application, null, false), bindingComponent);
    }
    @NonNull
    public static Fragment_ApplicationAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Fragment_ApplicationAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must equal "layout/listitem_application_0"; a view from any other layout,
        // or one with no tag, throws a RuntimeException that reports the actual tag.
        if (!"layout/listitem_application_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Fragment_ApplicationAdapterBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
