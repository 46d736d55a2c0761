/*
 * Wraps the inflated news-detail view tree and keeps its comment box and comment-count label in
 * step with an attached NewsDetailViewModel. The constructor maps the views into a slot array,
 * keeps the references, then marks everything dirty and asks for a rebind. setVm and the view
 * model's change callbacks OR bits into mDirtyFlags under the object lock. executeBindings later
 * takes and clears those bits and rewrites only the texts whose bits are set. bind refuses a view
 * whose tag is not this layout's tag.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortalin.isz.tools.widget.NoPaddingTextView;
import com.nortalin.isz.vm.NewsDetailViewModel;

public class Activity_News_DetailBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array: slots 5 to 7 are found by id, while slots
     * 0 to 4 are the tagged views the constructor clears tags on.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.webView, 6);
        sViewsWithIds.put(R.id.button, 7);
    }
    // views
    @NonNull
    public final Button button;
    @NonNull
    public final RelativeLayout commentLayout;
    @NonNull
    public final EditText editText;
    @NonNull
    public final LinearLayout llToolbar;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final NoPaddingTextView textnum;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;
    // variables
    @Nullable
    private NewsDetailViewModel mVm;
    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports work until invalidateAll in the
     * constructor narrows the flags to 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super reserves one observed-object slot, the one setVm registers as local id
     * 0.
     */
    public Activity_News_DetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills 8 slots, indexes 0 to 7, one more than the highest index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[7];
        this.commentLayout = (RelativeLayout) bindings[3];
        // The binding tags used to find these views are cleared once the views have been read.
        this.commentLayout.setTag(null);
        this.editText = (EditText) bindings[4];
        this.editText.setTag(null);
        this.llToolbar = (LinearLayout) bindings[1];
        this.llToolbar.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textnum = (NoPaddingTextView) bindings[2];
        this.textnum.setTag(null);
        this.toolbar = (Toolbar) bindings[5];
        this.webView = (WebView) bindings[6];
        // Stores this binding on the root view so DataBindingUtil can find it again from that
        // view.
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind sees complete state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of both masks 0xd and 0xb, so the next executeBindings re-reads
                // and writes both texts.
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
                setVm((NewsDetailViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setVm(@Nullable NewsDetailViewModel Vm) {
        // Moves the change listener from the previous view model to this one, so its changes
        // arrive in onFieldChange as local id 0.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 means the whole view model was replaced; both masks include it, so both
            // texts are re-read.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        // Only schedules executeBindings, so several setter calls before the next pass are written
        // out together.
        super.requestRebind();
    }
    @Nullable
    public NewsDetailViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object; any other id returns false and no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeVm((NewsDetailViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means every property changed and sets 0x1; id 7 sets 0x2, which only mask 0xb
     * (commentNum) includes; id 6 sets 0x4, which only mask 0xd (comment) includes. Returning true
     * makes the base class schedule a rebind; other ids return false.
     */
    private boolean onChangeVm(NewsDetailViewModel Vm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 6) {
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
        // Copying and zeroing in one locked step means a change arriving during the write sets
        // fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null view model both strings stay null, and null is what gets written to the
        // views.
        java.lang.String vmCommentNum = null;
        java.lang.String vmComment = null;
        com.nortalin.isz.vm.NewsDetailViewModel vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: only field 6 changed, so dirtyFlags is 0x4; 0x4 & 0xd is 0x4 and comment is
            // read, while 0x4 & 0xb is 0 and commentNum is left alone.
            if (((dirtyFlags & 0xdL) != 0)) {

                    if (vm != null) {
                        // read vm.comment
                        vmComment = vm.getComment();
                    }
            }
            if (((dirtyFlags & 0xbL) != 0)) {

                    if (vm != null) {
                        // read vm.commentNum
                        vmCommentNum = vm.getCommentNum();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // No text watcher is installed on editText, so typing in it does not write back to the
            // view model.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, vmComment);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textnum, vmCommentNum);
        }
    }
    @NonNull
    public static Activity_News_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_News_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Activity_News_DetailBinding)DataBindingUtil.inflate(inflater, pj.mobile.app.wewe.R.layout.activity_news_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_News_DetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_News_DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.activity_news_detail, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_News_DetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_News_DetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException showing the actual tag when the view was not inflated from this
        // layout.
        if (!"layout/activity_news_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_News_DetailBinding(bindingComponent, view);
    }
}
