/*
 * Binds one row of the meeting news list to its views. The row shows the item's source and title,
 * shows the photo only when the item's image string is non-empty, and puts a click listener on the
 * inner item layout. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later copies and clears those bits under the object lock and writes only
 * the views that depend on the set bits. The constructor maps six views from the root and calls
 * invalidateAll, so the first pass writes every binding.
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

import com.nortalin.isz.adapter.MeetingMaterialAdapter;
import com.nortalin.isz.network.entity.MeetingNews;

public class ListitemMeetingMaterialBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The date view is found by id rather than by tag and lands in slot 5 of the bindings
        // array; no expression in executeBindings writes to it.
        sViewsWithIds.put(R.id.tv_date, 5);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout itemLayout;
    @NonNull
    private final TextView sourceText;
    @NonNull
    public final ImageView photo;
    @NonNull
    public final TextView pileNewsTvTitle;
    @NonNull
    public final TextView tvDate;
    // variables
    @Nullable
    private MeetingNews mEntity;
    @Nullable
    private MeetingMaterialAdapter.ViewHolder mClick;
    private OnClickListenerImpl mClickListener;

    public ListitemMeetingMaterialBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns a six-slot array: slots 0 to 4 hold the tagged views and slot 5
        // holds the view registered by id above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayout = (LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.sourceText = (TextView) bindings[4];
        this.sourceText.setTag(null);
        this.photo = (ImageView) bindings[2];
        this.photo.setTag(null);
        this.pileNewsTvTitle = (TextView) bindings[3];
        this.pileNewsTvTitle.setTag(null);
        // Unlike the other views, tvDate is matched by id, so its tag is not cleared here.
        this.tvDate = (TextView) bindings[5];
        setRootTag(root);
        // Schedules the first full binding pass so the views show the current entity and click
        // holder even before any setter runs.
        invalidateAll();
    }

    /**
     * Sets only bit 0x4 (flag 2). Both tests in executeBindings include it: 0x5 & 0x4 and 0x6 &
     * 0x4 are non-zero, so this one bit reruns both the entity block and the click block.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Any bit set by a setter or by invalidateAll and not yet consumed by executeBindings counts
     * as pending.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 13 sets the entity and id 5 sets the click holder; any other id returns false. A value of
     * the wrong type for a known id throws ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (13 == variableId) {
                setEntity((MeetingNews) variable);
            }
            else if (5 == variableId) {
                setClick((MeetingMaterialAdapter.ViewHolder) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * A null entity is accepted: the next pass sets both texts to null and hides the photo,
     * because a null image is treated like an empty one.
     */
    public void setEntity(@Nullable MeetingNews Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public MeetingNews getEntity() {
        return mEntity;
    }
    /**
     * A null holder is accepted: the next pass installs no listener on the item layout.
     */
    public void setClick(@Nullable MeetingMaterialAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public MeetingMaterialAdapter.ViewHolder getClick() {
        return mClick;
    }

    /**
     * This binding observes no fields, since the constructor passes 0 to the superclass, so there
     * is never a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter that runs during this
        // pass sets fresh bits and schedules another rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entitySource = null;
        java.lang.String entityImage = null;
        boolean entityImageIsEmpty = false;
        java.lang.String entityTitle = null;
        int entityImageIsEmptyViewVISIBLEViewGONE = 0;
        MeetingNews entity = mEntity;
        int entityImageLength = 0;
        MeetingMaterialAdapter.ViewHolder click = mClick;
        android.view.View.OnClickListener clickClickViewOnClickListener = null;

        // Runs when the entity changed (0x1) or everything was invalidated (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

                if (entity != null) {
                    // read entity.source
                    entitySource = entity.getSource();
                    // read entity.image
                    entityImage = entity.getImage();
                    // read entity.title
                    entityTitle = entity.getTitle();
                }

                // Both a null image and "" give a length of 0 and count as empty. For example,
                // "a.jpg" has length 5, so the photo is VISIBLE; null gives GONE.
                if (entityImage != null) {
                    // read entity.image.length()
                    entityImageLength = entityImage.length();
                }

                // read entity.image.isEmpty()
                entityImageIsEmpty = entityImageLength == 0;
            if((dirtyFlags & 0x5L) != 0) {
                if(entityImageIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if(entityImageIsEmpty) {
                    entityImageIsEmptyViewVISIBLEViewGONE = View.GONE;
            }
            else {
                    entityImageIsEmptyViewVISIBLEViewGONE = View.VISIBLE;
            }
        }

        // Runs when the click holder changed (0x2) or everything was invalidated (0x4).
        if ((dirtyFlags & 0x6L) != 0) {

                // One listener object is created lazily and reused across rebinds; setValue only
                // swaps the holder it forwards to.
                if (click != null) {
                    // read click::click
                    if (mClickListener == null) {
                        mClickListener = new OnClickListenerImpl();
                    }
                    clickClickViewOnClickListener = mClickListener.setValue(click);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null holder, clickClickViewOnClickListener stays null, and passing null
            // clears any earlier listener on the layout.
            this.itemLayout.setOnClickListener(clickClickViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.sourceText, entitySource);
            this.photo.setVisibility(entityImageIsEmptyViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.pileNewsTvTitle, entityTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view holder that clicks are forwarded to.
         */
        private MeetingMaterialAdapter.ViewHolder value;
        /**
         * Returns null for a null holder, so the caller sets no listener instead of one that would
         * forward to null.
         */
        public OnClickListenerImpl setValue(MeetingMaterialAdapter.ViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the holder's click method.
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0: entity
        flag 1: click
        flag 2: null
        flag 3: !entity.image.isEmpty()
        flag 4: entity.image.isEmpty()
    flag mapping end*/

    @NonNull
    public static ListitemMeetingMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates listitem_meeting_material_list into the given parent and
        // returns this binding for the new root.
        return android.databinding.DataBindingUtil.<ListitemMeetingMaterialBinding>inflate(inflater, R.layout.listitem_meeting_material_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and binds the root through bind.
        return bind(inflater.inflate(R.layout.listitem_meeting_material_list, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag, such as a root from another layout, is
        // rejected; the message shows the tag it found.
        if (!"layout/listitem_meeting_material_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingMaterialBinding(bindingComponent, view);
    }
}
