/*
 * Binds one list-row view to a meeting-news entity and a click holder. The constructor pulls the
 * six views out of the inflated layout, then invalidateAll marks everything dirty and requests a
 * rebind. setEntity and setClick each store their value, set a dirty bit and request a rebind.
 * executeBindings then reads and clears the flags under the lock and pushes into the views only
 * the parts whose bits are set. The static inflate and bind methods build instances, and bind
 * rejects a view whose tag doesn't name this layout.
 */
package pj.mobile.app.wewe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ListitemMeetingSubjectBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_date, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout boundView0;
    @NonNull
    private final android.widget.LinearLayout boundView1;
    @NonNull
    private final android.widget.TextView boundView4;
    @NonNull
    public final android.widget.ImageView photo;
    @NonNull
    public final android.widget.TextView pileNewsTvTitle;
    @NonNull
    public final android.widget.TextView tvDate;
    // variables
    @Nullable
    private com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder mClick;
    @Nullable
    private com.nortalin.isz.network.entity.MeetingNews mEntity;
    // listeners
    private OnClickListenerImpl mClickListener;

    // dirty flag
    private  long mDirtyFlags = -1L;

        public ListitemMeetingSubjectBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
            // Slot 0 is the root, slots 1 to 4 are the tagged views, and slot 5 is tv_date, found
            // through sViewsWithIds.
            final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        // The marker tags are cleared after mapping so the views' tags are free for other code;
        // tvDate is located by id and its tag is not touched here.
        this.boundView0.setTag(null);
        this.boundView1 = (android.widget.LinearLayout) bindings[1];
        this.boundView1.setTag(null);
        this.boundView4 = (android.widget.TextView) bindings[4];
        this.boundView4.setTag(null);
        this.photo = (android.widget.ImageView) bindings[2];
        this.photo.setTag(null);
        this.pileNewsTvTitle = (android.widget.TextView) bindings[3];
        this.pileNewsTvTitle.setTag(null);
        this.tvDate = (android.widget.TextView) bindings[5];
        // setRootTag links the root view to this binding, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies outside the entity bit (0x1) and the click bit (0x2), but it falls
                // inside both masks 0x5 and 0x6 tested in executeBindings, so this single bit
                // makes every section run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays nonzero after any setter or invalidateAll until executeBindings takes and
            // clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 13 and 5 are the same ids that setEntity and setClick pass to notifyPropertyChanged; any
        // other id returns false so the caller knows this layout has no such variable.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.MeetingNews) variable);
        }
        else if (5 == variableId) {
            setClick((com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.MeetingNews Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Only masks containing 0x1 match (0x5), so only the source text, title text and photo
            // visibility are rewritten, not the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.MeetingNews getEntity() {
        return mEntity;
    }
    public void setClick(@Nullable com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder Click) {
        this.mClick = Click;
        synchronized(this) {
            // Only the 0x6 mask matches, so only the row's click listener is rebound.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder getClick() {
        return mClick;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields inside the entity are observed; views change only when a
        // setter or invalidateAll sets a dirty bit.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and zeroing the flags under the lock means a setter that runs
            // during the bind sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entitySource = null;
        java.lang.String entityImage = null;
        java.lang.String entityTitle = null;
        com.nortalin.isz.network.entity.MeetingNews entity = mEntity;
        com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder click = mClick;
        int entityImageLength = 0;
        boolean entityImageEmpty = false;
        int entityImageEmptyViewGONEViewVISIBLE = 0;

        android.view.View.OnClickListener clickClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null entity, source, image and title all stay null, so both texts are
                // cleared and the photo is hidden.
                if (entity != null) {
                    // read entity.source
                    entitySource = entity.getSource();
                    // read entity.image
                    entityImage = entity.getImage();
                    // read entity.title
                    entityTitle = entity.getTitle();
                }


                // For example, an image of "a.png" has length 5, so the photo is VISIBLE; a null
                // or "" image gives length 0, so it is GONE.
                if (entityImage != null) {
                    // read entity.image.length()
                    entityImageLength = entityImage.length();
                }
                // read entity.image.length() == 0
                entityImageEmpty = entityImageLength == 0;
                if ((dirtyFlags & 0x5L) != 0) {
                    if (entityImageEmpty) {
                        dirtyFlags |= 0x10L;
                    }
                    else {
                        dirtyFlags |= 0x8L;
                    }
                }

                // read entity.image.length() == 0 ? View.GONE : View.VISIBLE
                entityImageEmptyViewGONEViewVISIBLE = entityImageEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null holder leaves clickClickListener null, and setOnClickListener(null) then
                // removes any listener left from an earlier bind.
                if (click != null) {
                    // reuse one listener instance bound to the current holder
                    if (mClickListener == null) {
                        // One listener instance is kept across rebinds, and setValue only points
                        // it at the current holder.
                        mClickListener = new OnClickListenerImpl();
                    }
                    clickClickListener = mClickListener.setValue(click);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The listener goes on the inner layout in slot 1, not on the root.
            this.boundView1.setOnClickListener(clickClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.boundView4, entitySource);
            this.photo.setVisibility(entityImageEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.pileNewsTvTitle, entityTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The holder that onClick forwards to; each call to setValue replaces it.
         */
        private com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder value;
        public OnClickListenerImpl setValue(com.nortalin.isz.adapter.MeetingNewsAdapter.ViewHolder value) {
            this.value = value;
            // Returning null for a null holder lets the caller pass the result straight to
            // setOnClickListener to clear it.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.click(arg0); 
        }
    }
    @NonNull
    public static ListitemMeetingSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the list-row layout, attaches it to root only when attachToRoot
        // is true, and returns the binding built for it.
        return android.databinding.DataBindingUtil.<ListitemMeetingSubjectBinding>inflate(inflater, pj.mobile.app.wewe.R.layout.listitem_meeting_subject_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMeetingSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then passed through bind, so the tag check
        // still applies.
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.listitem_meeting_subject_list, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMeetingSubjectBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any view that isn't this layout's root, including an untagged one, is rejected with a
        // RuntimeException before the bindings array is read.
        if (!"layout/listitem_meeting_subject_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingSubjectBinding(bindingComponent, view);
    }
}
