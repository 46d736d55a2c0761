/*
 * Ties one inflated list row to its views and to two inputs, a click listener and a News entity.
 * The constructor looks up the row's seven views once and keeps them in fields. Each setter stores
 * its value, sets one bit in mDirtyFlags and asks the framework for a rebind. When executeBindings
 * runs later, it takes and clears that mask under a lock. If any of the three bits was set, it
 * attaches the listener to llRoot and writes the title, subtitle and comment count, or clears them
 * when the entity is null. The inflate and bind factories end in a tag check before construction.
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

import com.nortalin.isz.network.entity.News;

/**
 * Binds one news row: title, subtitle and comment count from the News; a tap calls click.
 */
public class Activity_NewsAdapterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only these two views are found by ID, at slots 5 and 6. Slots 0 to 4 are views the
        // layout marks with binding tags, and the constructor clears those tags.
        sViewsWithIds.put(R.id.pile_news_iv_icon, 5);
        sViewsWithIds.put(R.id.iv_unread, 6);
    }

    @NonNull
    public final ImageView ivUnread;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView pileNewsIvIcon;
    @NonNull
    public final TextView pileNewsTvSubtitle;
    @NonNull
    public final TextView pileNewsTvTitle;
    @NonNull
    public final TextView tvCommentNum;
    // variables
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private News mEntity;

    public Activity_NewsAdapterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array size 7 is the highest slot (6) plus one. Each index below must match the slot
        // assigned here or in the layout's tags.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's binding tag means a second direct bind on this same view fails the
        // check in bind.
        this.mboundView0.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.pileNewsTvTitle = (TextView) bindings[2];
        this.pileNewsTvTitle.setTag(null);
        this.pileNewsTvSubtitle = (TextView) bindings[3];
        this.pileNewsTvSubtitle.setTag(null);
        this.tvCommentNum = (TextView) bindings[4];
        this.tvCommentNum.setTag(null);
        // The icon and unread views carry no bound expressions, so their tags are kept and they
        // are exposed only for the caller to drive.
        this.pileNewsIvIcon = (ImageView) bindings[5];
        this.ivUnread = (ImageView) bindings[6];
        // setRootTag lets DataBindingUtil find this binding from the root view later.
        // invalidateAll then schedules the first pass, so the row never shows layout defaults once
        // bound.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x4 is enough, because executeBindings tests the whole 0x7 mask.
                // For example, 0x4 & 0x7 = 4, which is not 0, so all four properties are written
                // even before any setter runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll until the next executeBindings takes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than click or entity, so a caller can tell that the
        // layout has no such variable. A value of the wrong type throws ClassCastException at the
        // cast.
        if (BR.click == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (BR.entity == variableId) {
            setEntity((News) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClick(@Nullable View.OnClickListener Click) {
        // The field is stored before the bit is set, so the pass triggered by requestRebind reads
        // the new listener. requestRebind schedules executeBindings rather than running it here.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }

    public void setEntity(@Nullable News Entity) {
        // A null entity is accepted; the next pass then sets all three text views to null.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public News getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observable fields, so no field change can ever request
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the mask in one locked step means a setter that races with this
            // pass sets a fresh bit and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener click = mClick;
        News entity = mEntity;

        // Any one of the three bits reapplies all four properties, so setting just the listener
        // also rewrites every text.
        if ((dirtyFlags & 0x7L) != 0) {
            this.llRoot.setOnClickListener(click);
            TextViewBindingAdapter.setText(this.pileNewsTvTitle, entity != null ? entity.getTitle() : null);
            TextViewBindingAdapter.setText(this.pileNewsTvSubtitle, entity != null ? entity.getSubtitle() : null);
            // The count goes through String.valueOf, so a count of 12 shows "12".
            TextViewBindingAdapter.setText(this.tvCommentNum, entity != null ? String.valueOf(entity.getCommentnum()) : null);
        }
        // batch finished
    }

    @NonNull
    public static Activity_NewsAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate picks the binding class from the layout id and can attach the
        // row to root when attachToRoot is true.
        return (Activity_NewsAdapterBinding) DataBindingUtil.inflate(inflater, R.layout.listitem_activity_news, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static Activity_NewsAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the row's root gets no parent-derived layout params until it
        // is added somewhere.
        return bind(inflater.inflate(R.layout.listitem_activity_news, null, false), bindingComponent);
    }

    @NonNull
    public static Activity_NewsAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static Activity_NewsAdapterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is the one the layout's root carries for this layout, so a view from any other
        // layout, or one already bound here, is rejected.
        if (!"layout/listitem_activity_news_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_NewsAdapterBinding(bindingComponent, view);
    }

    /**
     * Starts with all bits set, and the constructor's invalidateAll then narrows it to 0x4. Bit
     * 0x1 is click, 0x2 is entity and 0x4 means refresh everything.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): entity
        flag 2 (0x4L): null
    flag mapping end*/
}
