/*
 * Binds the report view tree and keeps its two edit boxes in two-way sync with an attached
 * ReportViewModel. The view model's content and report strings are written into etContent and
 * etReport, and text typed into either box goes back through an inverse listener to setContent or
 * setReport. setVm and the view model's change callbacks set dirty bits under the object lock.
 * executeBindings turns those bits into per-box refreshes, and the 0x8 bit from invalidateAll also
 * installs the text watchers. bind checks the root tag before constructing.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.vm.ReportViewModel;

public class Activity_ReportBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 9 are views found by id; slots 0 to 2, the root and the two edit boxes, come
        // from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.operator_select, 4);
        sViewsWithIds.put(R.id.daily_day, 5);
        sViewsWithIds.put(R.id.tv_operator, 6);
        sViewsWithIds.put(R.id.tv_content, 7);
        sViewsWithIds.put(R.id.tv_report, 8);
        sViewsWithIds.put(R.id.photo_layout, 9);
    }
    // views
    @NonNull
    public final TextView dailyDay;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EditText etContent;
    @NonNull
    private final EditText etReport;
    @NonNull
    public final RelativeLayout operatorSelect;
    @NonNull
    public final RecyclerView photoLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvOperator;
    @NonNull
    public final TextView tvReport;
    // variables
    @Nullable
    private ReportViewModel mVm;
    // Inverse Binding Event Handlers
    private InverseBindingListener contentAttrChanged = new InverseBindingListener() {
        // Called by the watcher that executeBindings puts on etContent; it reads the box's current
        // text and hands it to vm.setContent, and the edit is dropped while no view model is
        // attached.
        @Override
        public void onChange() {
            // Inverse of vm.content
            //         is vm.setContent((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etContent);
            // localize variables for thread safety
            com.nortalin.isz.vm.ReportViewModel vm = mVm;



            boolean VmJavaLangObjectNull = false;
            // vm != null
            VmJavaLangObjectNull = (vm) != (null);
            if (VmJavaLangObjectNull) {


                vm.setContent(callbackArg_0);
            }
        }
    };
    /**
     * Works like contentAttrChanged but reads etReport and calls vm.setReport.
     */
    private InverseBindingListener reportAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.report
            //         is vm.setReport((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etReport);
            // localize variables for thread safety
            com.nortalin.isz.vm.ReportViewModel vm = mVm;



            boolean VmJavaLangObjectNull = false;
            // vm != null
            VmJavaLangObjectNull = (vm) != (null);
            if (VmJavaLangObjectNull) {


                vm.setReport(callbackArg_0);
            }
        }
    };
    /**
     * Starting at -1 sets every bit until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public Activity_ReportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, the one setVm registers as local id 0.
        super(bindingComponent, root, 1);
        // Fills 10 slots, indexes 0 to 9, one more than the highest index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.dailyDay = (TextView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags used to find these views are cleared once the views have been read.
        this.rootLayout.setTag(null);
        this.etContent = (EditText) bindings[1];
        this.etContent.setTag(null);
        this.etReport = (EditText) bindings[2];
        this.etReport.setTag(null);
        this.operatorSelect = (RelativeLayout) bindings[4];
        this.photoLayout = (RecyclerView) bindings[9];
        this.toolbar = (Toolbar) bindings[3];
        this.tvContent = (TextView) bindings[7];
        this.tvOperator = (TextView) bindings[6];
        this.tvReport = (TextView) bindings[8];
        setRootTag(root);
        // Runs after every field is assigned, so the first pass installs both watchers and writes
        // both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of masks 0xb and 0xd and is also tested on its own, so this pass
                // refreshes both boxes and reinstalls the watchers.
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
        // Variable id 30 goes to setVm; any other id returns false so the caller knows this layout
        // has no such variable.
        switch (variableId) {
            case 30 :
                setVm((ReportViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setVm(@Nullable ReportViewModel Vm) {
        // Moves the change listener from the previous view model to this one; the inverse
        // listeners read mVm when they fire, so later edits go to the new model.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 means the whole view model was replaced; masks 0xb and 0xd both include it,
            // so both boxes are re-read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Nullable
    public ReportViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object; any other id returns false and no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((ReportViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets 0x1 and refreshes both boxes; id 10 sets 0x2, which only mask 0xb (content)
     * includes; id 25 sets 0x4, which only mask 0xd (report) includes. Returning true schedules a
     * rebind; other ids return false.
     */
    private boolean onChangeVm(ReportViewModel Vm, int fieldId) {
        if (fieldId == 0) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a change arriving during the write sets
            // fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmReport = null;
        java.lang.String vmContent = null;
        // With a null view model both strings stay null, and null is what gets written to the
        // boxes.
        com.nortalin.isz.vm.ReportViewModel vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: the view model reports field 25, so dirtyFlags is 0x4; 0x4 & 0xd is nonzero
            // and report is read, while 0x4 & 0xb is 0 and content is left alone.
            if (((dirtyFlags & 0xdL) != 0)) {

                    if (vm != null) {
                        // read vm.report
                        vmReport = vm.getReport();
                    }
            }
            if (((dirtyFlags & 0xbL) != 0)) {

                    if (vm != null) {
                        // read vm.content
                        vmContent = vm.getContent();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etContent, vmContent);
        }
        // Bit 0x8 is set in this class only by invalidateAll, so the watchers are installed on
        // those passes and not on every view-model change. Only the after-change slot gets a
        // listener, the inverse one; the before and on-change slots are passed null.
        if ((dirtyFlags & 0x8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etContent, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
            , (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, contentAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etReport, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
            , (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, reportAttrChanged);
        }
        // Written after the watchers are installed, so on an invalidateAll pass this write also
        // reaches reportAttrChanged.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etReport, vmReport);
        }
    }
    @NonNull
    public static Activity_ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_ReportBinding)DataBindingUtil.inflate(inflater, pj.mobile.app.wewe.R.layout.activity_report, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_ReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.activity_report, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_ReportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_ReportBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException showing the actual tag when the view was not inflated from this
        // layout.
        if (!"layout/activity_report_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_ReportBinding(bindingComponent, view);
    }
}
