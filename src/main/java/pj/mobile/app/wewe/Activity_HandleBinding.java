/*
 * Two-way binds the screen's two edit texts to a HandleViewModel's content and report strings.
 * setVm registers the view model as observed local field 0, so its change notifications reach
 * onChangeVm. onChangeVm sets one dirty bit per property (content 0x2, report 0x4) or the whole-vm
 * bit 0x1. executeBindings takes and clears that mask under the lock, rereads only the affected
 * properties and writes them into the edit texts. On a full invalidation it also installs text
 * watchers, whose inverse listeners copy typed text back into the view model through its setters.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalin.isz.vm.HandleViewModel;

public class Activity_HandleBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four views are found by id into slots 3 to 6, and no binding here writes to them.
        // Only the root and the two edit texts, in slots 0 to 2, have their tags cleared.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_report, 5);
        sViewsWithIds.put(R.id.photo_layout, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EditText etContent;
    @NonNull
    private final EditText etReport;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvReport;
    // variables
    @Nullable
    private HandleViewModel mVm;
    // Inverse Binding Event Handlers
    private InverseBindingListener contentAttrChanged = new InverseBindingListener() {
        // Fires from the text watcher on etContent. The current text is read first and is pushed
        // into the view model only if one is set; otherwise the edit stays only in the view.
        @Override
        public void onChange() {
            // Inverse of vm.content
            //         is vm.setContent((java.lang.String) callbackArg_0)
            java.lang.String presenterVmContent = TextViewBindingAdapter.getTextString(etContent);
            // localize variables for thread safety
            // vm != null
            boolean presenterVmJavaLangObjectNull = false;
            // vm
            com.nortalin.isz.vm.HandleViewModel presenterVm = mVm;
            // vm != null
            presenterVmJavaLangObjectNull = (presenterVm) != (null);
            if (presenterVmJavaLangObjectNull) {
                presenterVm.setContent(((java.lang.String) (presenterVmContent)));
            }
        }
    };
    /**
     * Follows the same inverse path for etReport, writing through setReport.
     */
    private InverseBindingListener reportAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.report
            //         is vm.setReport((java.lang.String) callbackArg_0)
            java.lang.String presenterVmReport = TextViewBindingAdapter.getTextString(etReport);
            // localize variables for thread safety
            // vm != null
            boolean presenterVmJavaLangObjectNull = false;
            // vm
            com.nortalin.isz.vm.HandleViewModel presenterVm = mVm;
            // vm != null
            presenterVmJavaLangObjectNull = (presenterVm) != (null);
            if (presenterVmJavaLangObjectNull) {
                presenterVm.setReport(((java.lang.String) (presenterVmReport)));
            }
        }
    };

    public Activity_HandleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field: the view model that setVm registers in slot 0.
        super(bindingComponent, root, 1);
        // The array has 7 slots, indices 0 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.etContent = (EditText) bindings[1];
        this.etContent.setTag(null);
        this.etReport = (EditText) bindings[2];
        this.etReport.setTag(null);
        this.photoLayout = (RecyclerView) bindings[6];
        this.toolbar = (Toolbar) bindings[3];
        this.tvContent = (TextView) bindings[4];
        this.tvReport = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of every mask tested in executeBindings (0xf, 0xb, 0xd and 0x8).
                // It therefore refreshes both texts and installs the watchers.
                mDirtyFlags = 0x8L;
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
        if (30 == variableId) {
            setVm((HandleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable HandleViewModel Vm) {
        // Registers the new object in local slot 0, so its property notifications arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 is in both 0xb and 0xd, so a new view model refreshes both edit texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Nullable
    public HandleViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only registered field, set up by setVm.
            case 0 :
                return onChangeVm((HandleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVm(HandleViewModel Vm, int fieldId) {
        // A notification for all properties marks the whole view model dirty, which rereads both
        // strings.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Any other field id returns false and leaves the mask unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a notification during the pass
        // sets bits for the next one instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmReport = null;
        java.lang.String vmContent = null;
        com.nortalin.isz.vm.HandleViewModel vm = mVm;

        // 0xf is any of the four bits and guards only the reads. With a null view model both
        // strings stay null and are still passed to setText below.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                if (vm != null) {
                    // read vm.report
                    vmReport = vm.getReport();
                }
            }

            if ((dirtyFlags & 0xbL) != 0) {

                if (vm != null) {
                    // read vm.content
                    vmContent = vm.getContent();
                }
            }
        }
        // Uses the same 0xb mask as the content read above, so vmContent is always freshly read
        // whenever it is written.
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.etContent, vmContent);
        }
        // Watchers are installed only on full invalidation, meaning the first pass or a pass after
        // invalidateAll. The listener fields keep the same objects, so other passes skip this
        // step.
        if ((dirtyFlags & 0x8L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etContent, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, contentAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etReport, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, reportAttrChanged);
        }
        // Uses 0xd, matching the report read, so vmReport is fresh whenever it is written.
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.etReport, vmReport);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default component and leaves parent handling and attachment to the framework.
     */
    @NonNull
    public static Activity_HandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_HandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_HandleBinding)DataBindingUtil.<Activity_HandleBinding>inflate(inflater, R.layout.activity_handle, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_HandleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_HandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind so the tag check applies.
        return bind(inflater.inflate(R.layout.activity_handle, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_HandleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_HandleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root view lacking this layout's tag, including one with no tag, throws a
        // RuntimeException.
        if (!"layout/activity_handle_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_HandleBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): vm.content
        flag 2 (0x4L): vm.report
        flag 3 (0x8L): null
    flag mapping end*/
}
