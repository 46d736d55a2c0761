/*
 * Binds one dialog list row to a CodeName entry and an adapter ViewHolder. The entry's name fills
 * a text view, and its selected flag chooses both that text's color and the arrow button's
 * background drawable. Clicks on the arrow button are forwarded through a cached
 * OnClickListenerImpl to the holder. Setters set separate dirty bits, so executeBindings redraws
 * only the appearance when the entry changes and only the listener when the holder changes. The
 * static inflate and bind methods build the binding from the listitem_dialog_meeting_subject
 * layout.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.adapter.DialogMeetingSubjectAdapter;
import com.nortalin.isz.network.entity.CodeName;

public class Listitem_Dialog_Meeting_SubjectBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnArrow;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final RelativeLayout rlBg;
    /**
     * Dirty bits: 1 means the entity changed, 2 means the holder changed, and 4 means a full
     * invalidation. Mask 5 drives the entity views and mask 6 drives the listener.
     */
    private long mDirtyFlags;
    @Nullable
    private CodeName mEntity;
    @Nullable
    private DialogMeetingSubjectAdapter.ViewHolder mClick;
    private OnClickListenerImpl mClickOnClickAndroidViewViewOnClickListener;

    static {
        // rlBg (slot 3) and ivArrow (slot 4) are found by id and keep their tags. No expression
        // binds either of them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_bg, 3);
        sViewsWithIds.put(R.id.iv_arrow, 4);
    }

    public Listitem_Dialog_Meeting_SubjectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Five slots. Slots 0 to 2 are found from binding tags and are cleared below, which is the
        // order the casts rely on.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnArrow = (Button) bindings[1];
        this.btnArrow.setTag(null);
        this.ivArrow = (ImageView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rlBg = (RelativeLayout) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 alone is enough, because both mask 5 and mask 6 include it, so the entity
            // views and the listener are all refreshed.
            this.mDirtyFlags = 4;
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
        // Id 13 goes to setEntity and id 5 goes to setClick. Any other id is reported as not set.
        if (13 == variableId) {
            this.setEntity((CodeName) variable);
        } else if (5 == variableId) {
            this.setClick((DialogMeetingSubjectAdapter.ViewHolder) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setEntity(@Nullable CodeName Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Example: only this bit set gives flags 1. Then 1 & 5 = 1 redraws the text, color and
            // background, while 1 & 6 = 0 leaves the listener untouched.
            this.mDirtyFlags |= 1;
        }

        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public CodeName getEntity() {
        return this.mEntity;
    }

    public void setClick(@Nullable DialogMeetingSubjectAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Example: flags 2 gives 2 & 5 = 0 and 2 & 6 = 2, so only the arrow button's listener
            // is replaced.
            this.mDirtyFlags |= 2;
        }

        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public DialogMeetingSubjectAdapter.ViewHolder getClick() {
        return this.mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Snapshot and clear under the lock, so a setter racing with this pass triggers a
            // further one.
            this.mDirtyFlags = 0;
        }
        boolean entitySelected = false;
        CodeName entity = this.mEntity;
        int entitySelectedMboundView2AndroidColorThemePrimaryMboundView2AndroidColorBgBlack = 0;
        Drawable entitySelectedBtnArrowAndroidDrawableBgMeetingDialogButtonPressedBtnArrowAndroidDrawableBgMeetingDialogButtonUnpressed = null;
        OnClickListenerImpl clickOnClickAndroidViewViewOnClickListener = null;
        String entityName = null;
        DialogMeetingSubjectAdapter.ViewHolder click = this.mClick;

        // A null entity leaves the name null and selected false. The row then shows no text, the
        // bg_black color and the unpressed background.
        if ((dirtyFlags & 5) != 0 && entity != null) {
            entityName = entity.getName();
            entitySelected = entity.isSelected();
        }

        if ((dirtyFlags & 5) != 0) {
            if (entitySelected) {
                dirtyFlags |= 16;
                dirtyFlags |= 64;
            } else {
                dirtyFlags |= 8;
                dirtyFlags |= 32;
            }

            if (entitySelected) {
                // Selected rows use the theme_primary color and unselected rows use bg_black. The
                // color is resolved through mboundView2's resources on every entity change.
                entitySelectedMboundView2AndroidColorThemePrimaryMboundView2AndroidColorBgBlack = this.getColorFromResource(this.mboundView2, R.color.theme_primary);
            } else {
                entitySelectedMboundView2AndroidColorThemePrimaryMboundView2AndroidColorBgBlack = this.getColorFromResource(this.mboundView2, R.color.bg_black);
            }

            if (entitySelected) {
                // The background follows the same flag: bg_meeting_dialog_button_pressed when
                // selected, bg_meeting_dialog_button_unpressed otherwise. This keeps the text
                // color and the button in step.
                entitySelectedBtnArrowAndroidDrawableBgMeetingDialogButtonPressedBtnArrowAndroidDrawableBgMeetingDialogButtonUnpressed = this.getDrawableFromResource(this.btnArrow, R.drawable.bg_meeting_dialog_button_pressed);
            } else {
                entitySelectedBtnArrowAndroidDrawableBgMeetingDialogButtonPressedBtnArrowAndroidDrawableBgMeetingDialogButtonUnpressed = this.getDrawableFromResource(this.btnArrow, R.drawable.bg_meeting_dialog_button_unpressed);
            }
        }

        if ((dirtyFlags & 6) != 0 && click != null) {
            // One listener object is created lazily and reused. Only the holder it points to
            // changes.
            if (this.mClickOnClickAndroidViewViewOnClickListener == null) {
                clickOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.mClickOnClickAndroidViewViewOnClickListener = clickOnClickAndroidViewViewOnClickListener;
            } else {
                clickOnClickAndroidViewViewOnClickListener = this.mClickOnClickAndroidViewViewOnClickListener;
            }

            // Returns the cached listener itself, since click is non-null here.
            clickOnClickAndroidViewViewOnClickListener = clickOnClickAndroidViewViewOnClickListener.setValue(click);
        }

        if ((dirtyFlags & 5) != 0) {
            ViewBindingAdapter.setBackground(this.btnArrow, entitySelectedBtnArrowAndroidDrawableBgMeetingDialogButtonPressedBtnArrowAndroidDrawableBgMeetingDialogButtonUnpressed);
            // The text, color and background are applied together under mask 5, so they never
            // reflect different entities.
            TextViewBindingAdapter.setText(this.mboundView2, entityName);
            this.mboundView2.setTextColor(entitySelectedMboundView2AndroidColorThemePrimaryMboundView2AndroidColorBgBlack);
        }

        if ((dirtyFlags & 6) != 0) {
            // With a null holder the local is still null, so the arrow button's listener is
            // removed.
            this.btnArrow.setOnClickListener(clickOnClickAndroidViewViewOnClickListener);
        }

    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Listitem_Dialog_Meeting_SubjectBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_dialog_meeting_subject, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_dialog_meeting_subject, null, false), bindingComponent);
    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Listitem_Dialog_Meeting_SubjectBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Otherwise a RuntimeException is thrown
        // that includes the actual tag.
        if (!"layout/listitem_dialog_meeting_subject_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new Listitem_Dialog_Meeting_SubjectBinding(bindingComponent, view);
        }
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private DialogMeetingSubjectAdapter.ViewHolder value;

        public OnClickListenerImpl setValue(DialogMeetingSubjectAdapter.ViewHolder value) {
            this.value = value;
            // A null holder yields a null listener, so the button never holds a listener whose
            // value is null when set through executeBindings.
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            // Passes the clicked view on to the holder's onClick.
            this.value.onClick(arg0);
        }
    }
}
