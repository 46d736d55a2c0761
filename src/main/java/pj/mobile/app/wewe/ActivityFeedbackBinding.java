/*
 * Binds the activity_feekback layout to typed fields and keeps its EditText showing the comment of
 * a FeedbackViewModel. setVm registers the model in observable slot 0 and marks it dirty, and
 * change notifications from the model reach onFieldChange, which sets further dirty bits.
 * executeBindings later reads and clears those bits and, if any of the three is set, copies
 * vm.getComment() into the EditText. The flag word is shared by these methods and guarded by
 * synchronizing on the binding.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import android.widget.Button;
import android.widget.EditText;

import com.nortalin.isz.view.custom.EmojiWithoutEditBar;
import com.nortalin.isz.vm.FeedbackViewModel;

public class ActivityFeedbackBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Lists only views with no binding expression; the emoji bar root and the edit text, slots
        // 0 and 1, are found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.button, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    private long mDirtyFlags;

    @NonNull
    public final Button button;
    @NonNull
    public final EditText editText;
    @NonNull
    public final EmojiWithoutEditBar emojiBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * The bound model; null until setVm or setVariable with id 30.
     */
    @Nullable
    private FeedbackViewModel mVm;

    public ActivityFeedbackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 observable slot, used for the model.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[3];
        this.editText = (EditText) bindings[1];
        this.editText.setTag(null);
        this.emojiBar = (EmojiWithoutEditBar) bindings[0];
        this.emojiBar.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 forces a full rebind and lies inside the mask 7 tested in executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean isVariableSet = true;
        // Id 30 is cast to FeedbackViewModel; any other id returns false.
        if (30 == variableId) {
            setVm((FeedbackViewModel) variable);
        } else {
            isVariableSet = false;
        }
        return isVariableSet;
    }

    public void setVm(@Nullable FeedbackViewModel Vm) {
        // Starts listening on the new model in slot 0, replacing any previous registration, before
        // the field is assigned.
        updateRegistration(0, Vm);
        this.mVm = Vm;
        synchronized (this) {
            // Bit 1 marks a new model; the change is then announced and a rebind scheduled, so the
            // text is refreshed.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Nullable
    public FeedbackViewModel getVm() {
        return this.mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVm((FeedbackViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeVm(FeedbackViewModel Vm, int fieldId) {
        // Field id 0, a change to the whole model, sets bit 1 and field id 6 sets bit 2. Other ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    this.mDirtyFlags |= 1;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized (this) {
                    this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String vmComment = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FeedbackViewModel vm = mVm;

        // 7 covers bits 1, 2 and 4, so a new model, a field 6 change or invalidateAll each trigger
        // a rebind. After construction the flags are 4, and 4 & 7 is 4, so the text is set. A null
        // model leaves vmComment null.
        if ((dirtyFlags & 7) != 0) {

                if (vm != null) {
                    // read vm.comment
                    vmComment = vm.getComment();
                }
        }
        if ((dirtyFlags & 7) != 0) {

            // The adapter writes the text only when it differs from what the field shows, so a
            // rebind does not reset text the user is typing.
            TextViewBindingAdapter.setText(this.editText, vmComment);
        }
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityFeedbackBinding) DataBindingUtil.inflate(inflater, R.layout.activity_feekback, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_feekback, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged layout/activity_feekback_0 is accepted; otherwise a RuntimeException
        // names the found tag.
        if ("layout/activity_feekback_0".equals(view.getTag())) {
            return new ActivityFeedbackBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
