/*
 * Maps the eight views of listitem_incident and writes a click listener and three texts whenever
 * either of its two variables changes. Callers set values through setClick and setEntity, or
 * through setVariable by BR id; each setter stores its value, raises its own dirty bit, notifies
 * observers and asks for a rebind. executeBindings later takes the accumulated bits under the
 * object lock and, if any of them is set, rewrites all four bound values from the current fields.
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

import com.nortalin.isz.network.entity.Incident;

/**
 * Binds one incident row: description, writer and date from the entity; the adapter sets time, status icon and colour.
 * A tap calls click.
 */
public class IncidentAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no binding expression take indices 5 to 7; indices 1 to 4 go to
        // the expression views, which are found through their binding tags.
        sViewsWithIds.put(R.id.horizontal_divider, 5);
        sViewsWithIds.put(R.id.img_status, 6);
        sViewsWithIds.put(R.id.tv_time, 7);
    }

    @NonNull
    public final View horizontalDivider;
    @NonNull
    public final ImageView imgStatus;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvWriteName;
    // variables
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private Incident mEntity;

    public IncidentAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0, the expression views at 1 to 4, and the id-only views at 5
        // to 7.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each view that carries an expression has its binding tag cleared after mapping; the
        // id-only views below are only cast and stored.
        this.mboundView0.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.tvDescription = (TextView) bindings[2];
        this.tvDescription.setTag(null);
        this.tvWriteName = (TextView) bindings[3];
        this.tvWriteName.setTag(null);
        this.tvDate = (TextView) bindings[4];
        this.tvDate.setTag(null);
        this.horizontalDivider = (View) bindings[5];
        this.imgStatus = (ImageView) bindings[6];
        this.tvTime = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the flag with no variable behind it, and setting it alone still forces
                // every value to be rewritten, because executeBindings tests all three bits
                // together.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id to the typed setter; a value of the wrong type throws
        // ClassCastException, and an unknown id returns false without storing anything.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((Incident) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x1 marks the click listener dirty even when the same listener is set again;
            // requestRebind then asks the base class to schedule executeBindings instead of
            // running it here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    public void setEntity(@Nullable Incident Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x2 marks the entity dirty; a null entity is allowed and blanks the three texts
            // on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public Incident getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are copied and cleared under the lock, a setter that runs during
            // this pass sets fresh bits and requests another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener click = mClick;
        Incident entity = mEntity;

        // Any of the three bits rewrites all four values, so setting only the entity still
        // reapplies the click listener: dirtyFlags 0x2 gives 0x2 & 0x7 = 0x2, which is non-zero.
        // With mClick null the row gets a null listener, and with mEntity null each text is set to
        // null.
        if ((dirtyFlags & 0x7L) != 0) {
            this.llRoot.setOnClickListener(click);
            TextViewBindingAdapter.setText(this.tvDescription, entity != null ? entity.getFieldDescription() : null);
            TextViewBindingAdapter.setText(this.tvWriteName, entity != null ? entity.getWriteName() : null);
            TextViewBindingAdapter.setText(this.tvDate, entity != null ? entity.getDate() : null);
        }
        // batch finished
    }

    @NonNull
    public static IncidentAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (IncidentAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_incident, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncidentAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.listitem_incident, null, false), bindingComponent);
    }

    @NonNull
    public static IncidentAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static IncidentAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout root must carry the tag layout/listitem_incident_0; any other tag, or none,
        // throws before the constructor casts the mapped views.
        if (!"layout/listitem_incident_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncidentAdapterBinding(bindingComponent, view);
    }

    /**
     * All bits are set at first, so the binding counts as pending until the constructor's
     * invalidateAll leaves only 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
