/*
 * Binds the attachment download layout, whose only dynamic behaviour is a click callback on its
 * button. A presenter set through setPresenter or setVariable is read at click time by
 * _internalCallbackOnClick. That method forwards the click only when the presenter is non-null.
 * executeBindings takes and clears the dirty mask under the instance lock and attaches the
 * callback only when the full-invalidation bit 0x2 is set. The static inflate and bind methods
 * create instances, and bind checks the root view's layout tag first.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.view.meeting.Activity_Attachment_Download;

/**
 * Acts as the callback target, so clicks on the button come back into _internalCallbackOnClick.
 */
public class Activity_Attachment_DownloadBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar, image, file name and size views are found by id into slots 2 to 5. No
        // binding here writes to them, so callers fill them through the public fields.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.img_type, 3);
        sViewsWithIds.put(R.id.tv_filename, 4);
        sViewsWithIds.put(R.id.tv_size, 5);
    }
    // views
    @NonNull
    public final Button buttonUpdate;
    @NonNull
    public final ImageView imgType;
    /**
     * Slot 0 is the root view whose tag bind checks. Its tag is cleared after lookup.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvFilename;
    @NonNull
    public final TextView tvSize;
    // variables
    @Nullable
    private Activity_Attachment_Download.Presenter mPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mOnClickCallback;

    public Activity_Attachment_DownloadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No local fields are observed, so onFieldChange has no cases.
        super(bindingComponent, root, 0);
        // The array has 6 slots, indices 0 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonUpdate = (Button) bindings[1];
        this.buttonUpdate.setTag(null);
        this.imgType = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        this.tvFilename = (TextView) bindings[4];
        this.tvSize = (TextView) bindings[5];
        setRootTag(root);
        // listeners
        mOnClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // The callback is built before this call, so the first pass attaches a non-null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the mask. 0x2 is the only bit executeBindings tests.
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
        // Only id 23 is accepted and every other id returns false. A value that is not a presenter
        // fails at the cast.
        if (23 == variableId) {
            setPresenter((Activity_Attachment_Download.Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable Activity_Attachment_Download.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter dirty, but no binding depends on it, so the rebind it
            // requests changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Nullable
    public Activity_Attachment_Download.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id because nothing is observed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so bits set by a concurrent
            // setter survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.nortalin.isz.view.meeting.Activity_Attachment_Download.Presenter presenter = mPresenter;
        // After setPresenter alone the mask is 0x1, and 0x1 & 0x2 is 0. So the listener is
        // attached only on the first pass or after invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            this.buttonUpdate.setOnClickListener(mOnClickCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // presenter
        com.nortalin.isz.view.meeting.Activity_Attachment_Download.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter != null



        presenterJavaLangObjectNull = (presenter) != (null);
        // The presenter was copied to a local first, so the null check and the call see the same
        // object. When none is set, the click is ignored.
        if (presenterJavaLangObjectNull) {




            presenter.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default component and leaves parent handling and attachment to the framework.
     */
    @NonNull
    public static Activity_Attachment_DownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Attachment_DownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_Attachment_DownloadBinding)DataBindingUtil.<Activity_Attachment_DownloadBinding>inflate(inflater, R.layout.activity_attachment_download, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_Attachment_DownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Attachment_DownloadBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.activity_attachment_download, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_Attachment_DownloadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Attachment_DownloadBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's tag, including a view with no tag at all, throws a
        // RuntimeException.
        if (!"layout/activity_attachment_download_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Attachment_DownloadBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
