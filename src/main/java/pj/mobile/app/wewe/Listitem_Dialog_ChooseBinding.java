/*
 * Binds one choice row in a dialog list: clicks on the row's root layout are forwarded to an
 * adapter ViewHolder. The ViewHolder is the only variable this row takes. setClick marks the
 * binding dirty, and executeBindings then installs a single reusable OnClickListenerImpl on the
 * root, or clears the listener when no holder is set. The title view is only exposed, never bound.
 * The static inflate and bind methods create the binding from the listitem_dialog_choose layout
 * after checking the root tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.DialogChooseAdapter;

public class Listitem_Dialog_ChooseBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvTitle;
    /**
     * Bit 1 marks a new holder and bit 2 marks a full invalidation. executeBindings tests both
     * together with mask 3.
     */
    private long mDirtyFlags;
    @Nullable
    private DialogChooseAdapter.ViewHolder mClick;
    /**
     * Kept across passes, so a new holder reuses this object instead of allocating a new listener
     * each time.
     */
    private Listitem_Dialog_ChooseBinding.OnClickListenerImpl mClickOnClickAndroidViewViewOnClickListener;

    static {
        sViewsWithIds = new SparseIntArray();
        // tvTitle is located by id in slot 1 and keeps its tag. No expression binds it.
        sViewsWithIds.put(R.id.tv_title, 1);
    }

    public Listitem_Dialog_ChooseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 is within mask 3, so the next pass reinstalls the root click listener.
            this.mDirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is recognised. Every other id returns false and changes nothing.
        if (5 == variableId) {
            this.setClick((DialogChooseAdapter.ViewHolder)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setClick(@Nullable DialogChooseAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            this.mDirtyFlags |= 1;
        }

        // Notifies observers of property 5, then schedules a pass to attach the new holder.
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public DialogChooseAdapter.ViewHolder getClick() {
        return this.mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set during the pass are kept for the next
            // one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Listitem_Dialog_ChooseBinding.OnClickListenerImpl clickOnClickAndroidViewViewOnClickListener = null;
        DialogChooseAdapter.ViewHolder click = this.mClick;

        // A listener exists only when a holder is set. With a null holder the local stays null.
        if ((dirtyFlags & 3) != 0 && click != null) {
            if (this.mClickOnClickAndroidViewViewOnClickListener == null) {
                clickOnClickAndroidViewViewOnClickListener = new Listitem_Dialog_ChooseBinding.OnClickListenerImpl();
                this.mClickOnClickAndroidViewViewOnClickListener = clickOnClickAndroidViewViewOnClickListener;
            } else {
                clickOnClickAndroidViewViewOnClickListener = this.mClickOnClickAndroidViewViewOnClickListener;
            }

            // setValue returns the same cached object for a non-null holder, so a view that
            // already had this listener gets the same instance again.
            clickOnClickAndroidViewViewOnClickListener = clickOnClickAndroidViewViewOnClickListener.setValue(click);
        }

        if ((dirtyFlags & 3) != 0) {
            // With a null holder this removes the root's listener, so the row stops forwarding
            // clicks.
            this.mboundView0.setOnClickListener(clickOnClickAndroidViewViewOnClickListener);
        }

    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Listitem_Dialog_ChooseBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_dialog_choose, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_dialog_choose, null, false), bindingComponent);
    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_ChooseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without the listitem_dialog_choose binding tag is rejected with a
        // RuntimeException.
        if (!"layout/listitem_dialog_choose_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new Listitem_Dialog_ChooseBinding(bindingComponent, view);
        }
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private DialogChooseAdapter.ViewHolder value;

        /**
         * Returning null for a null holder means the view receives no listener, so onClick never
         * runs with a null value when used through executeBindings.
         */
        public Listitem_Dialog_ChooseBinding.OnClickListenerImpl setValue(DialogChooseAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            // Delegates the click, with the clicked view, to the holder's own onClick.
            this.value.onClick(arg0);
        }
    }
}
