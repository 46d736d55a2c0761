/*
 * Connects the application detail layout to an app-detail entity and a presenter. Each setter sets
 * a bit in the shared dirty mask and requests a rebind. executeBindings later takes and clears
 * that mask under the instance lock. It then copies the entity's name, source, type, nature and
 * size strings into five text views and attaches one click callback to the update button. Clicks
 * go through _internalCallbackOnClick to whichever presenter is set at that moment. Static inflate
 * and bind factories create instances, and bind rejects a root view whose tag does not match this
 * layout.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.view.application.Activity_Application_Detail;

/**
 * Implements OnClickListener.Listener so the single click callback built in the constructor routes
 * button clicks back into _internalCallbackOnClick.
 */
public class Activity_Application_DetailBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array, so these four views are located by id. The
        // views in slots 0 to 6 are also found by the constructor, which clears their tags after
        // lookup.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.app_icon, 8);
        sViewsWithIds.put(R.id.tab, 9);
        sViewsWithIds.put(R.id.viewpager, 10);
    }
    // views
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final Button buttonUpdate;
    /**
     * Slot 0 is the root view, which bind checks for the layout tag before this instance is
     * created.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView tvName;
    @NonNull
    private final TextView tvSource;
    @NonNull
    private final TextView tvType;
    @NonNull
    private final TextView tvNature;
    @NonNull
    public final TabLayout tab;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvAppSize;
    @NonNull
    public final ViewPager viewpager;
    // variables
    @Nullable
    private Activity_Application_Detail.Presenter mPresenter;
    /**
     * Read only inside executeBindings. The entity is not observed, so later changes inside it
     * reach the views only after setEntity or invalidateAll is called again.
     */
    @Nullable
    private AppDetailInfo mEntity;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mOnClickCallback;

    public Activity_Application_DetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The final 0 is the count of observed local fields, which is why onFieldChange has no
        // cases.
        super(bindingComponent, root, 0);
        // 11 is the slot count, matching the highest index, 10, used for the view pager.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.appIcon = (ImageView) bindings[8];
        this.buttonUpdate = (Button) bindings[6];
        this.buttonUpdate.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.tvSource = (TextView) bindings[2];
        this.tvSource.setTag(null);
        this.tvType = (TextView) bindings[3];
        this.tvType.setTag(null);
        this.tvNature = (TextView) bindings[4];
        this.tvNature.setTag(null);
        this.tab = (TabLayout) bindings[9];
        this.toolbar = (Toolbar) bindings[7];
        this.tvAppSize = (TextView) bindings[5];
        this.tvAppSize.setTag(null);
        this.viewpager = (ViewPager) bindings[10];
        setRootTag(root);
        // listeners
        mOnClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of adding to it. Bit 0x4 alone still drives every
                // binding here, because 0x4 & 0x5 is 0x4 for the text step and 0x4 & 0x4 is 0x4
                // for the listener step.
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

    /**
     * Any id other than 13 or 23 returns false, so a caller can tell that this layout does not use
     * the variable. A value of the wrong type for a known id fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setEntity((AppDetailInfo) variable);
        }
        else if (23 == variableId) {
            setPresenter((Activity_Application_Detail.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable AppDetailInfo Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread all five entity strings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public AppDetailInfo getEntity() {
        return mEntity;
    }
    public void setPresenter(@Nullable Activity_Application_Detail.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x2 is not tested in executeBindings, so changing the presenter updates no view.
            // The click path reads mPresenter directly at click time instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Nullable
    public Activity_Application_Detail.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask together under the lock means a setter that runs during
        // binding leaves fresh bits for the next pass instead of having them wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entitySource = null;
        java.lang.String entitySize = null;
        java.lang.String entityName = null;
        // Fields are copied to locals once, so the whole pass works from one value even if a
        // setter replaces a field meanwhile.
        com.nortalin.isz.network.entity.AppDetailInfo entity = mEntity;
        java.lang.String entityType = null;
        java.lang.String entityNature = null;
        com.nortalin.isz.view.application.Activity_Application_Detail.Presenter presenter = mPresenter;

        // 0x5 combines the entity bit and the full-invalidation bit. After setPresenter alone the
        // mask is 0x2, so 0x2 & 0x5 is 0 and the texts are left untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null entity all five strings stay null and are still passed to the text
                // views below.
                if (entity != null) {
                    // read entity.source
                    entitySource = entity.getSource();
                    // read entity.size
                    entitySize = entity.getSize();
                    // read entity.name
                    entityName = entity.getName();
                    // read entity.nature
                    entityNature = entity.getNature();
                    // read entity.type
                    entityType = entity.getType();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on full invalidation. The listener object never changes, so other passes
            // skip it.
            this.buttonUpdate.setOnClickListener(mOnClickCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.tvName, entityName);
            TextViewBindingAdapter.setText(this.tvSource, entitySource);
            TextViewBindingAdapter.setText(this.tvType, entityType);
            TextViewBindingAdapter.setText(this.tvNature, entityNature);
            TextViewBindingAdapter.setText(this.tvAppSize, entitySize);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // presenter
        com.nortalin.isz.view.application.Activity_Application_Detail.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter != null



        presenterJavaLangObjectNull = (presenter) != (null);
        // A click while no presenter is set is dropped. sourceId is not checked because this is
        // the only callback.
        if (presenterJavaLangObjectNull) {




            presenter.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default binding component. This form and the four-argument form let the framework
     * attach the inflated view to a parent.
     */
    @NonNull
    public static Activity_Application_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Application_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_Application_DetailBinding)DataBindingUtil.<Activity_Application_DetailBinding>inflate(inflater, R.layout.activity_application_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_Application_DetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Application_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag check
        // still applies.
        return bind(inflater.inflate(R.layout.activity_application_detail, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_Application_DetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Application_DetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry this layout's tag. A view from another layout, or one with no
        // tag, throws here instead of failing later at a cast in the constructor.
        if (!"layout/activity_application_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Application_DetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/
}
