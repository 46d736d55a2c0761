/*
 * Binds a header view to a meeting-material entity, setting the name and content texts and the
 * visibility of the description, attachTitle and materialPhoto views. setEntity sets dirty bit 0x1
 * and invalidateAll sets 0x2, and each of them requests a rebind. executeBindings takes a snapshot
 * of the flags and reads the entity once. From it, executeBindings derives visibility from an
 * empty content string and from lists that are null or empty. If either bit is set, it writes all
 * five view properties together. The static inflate and bind methods create instances after
 * checking the root tag.
 */
package pj.mobile.app.wewe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ListitemMeetingSubjectHeaderBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is located by id alone; all five views come from tagged slots, which
     * gives mapBindings a size of 5.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout attachTitle;
    @NonNull
    public final android.support.v7.widget.RecyclerView materialPhoto;
    @NonNull
    private final android.widget.LinearLayout boundView0;
    @NonNull
    private final android.widget.TextView boundView1;
    @NonNull
    public final android.widget.TextView tvDescription;
    // variables
    @Nullable
    private com.nortalin.isz.network.entity.MeetingMaterial mEntity;

    // dirty flag
    private  long mDirtyFlags = -1L;

        public ListitemMeetingSubjectHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
            // Slot 0 is the root, 1 the name text, 2 the description, 3 the RecyclerView and 4 the
            // attachTitle layout.
            final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.attachTitle = (android.widget.LinearLayout) bindings[4];
        this.attachTitle.setTag(null);
        this.materialPhoto = (android.support.v7.widget.RecyclerView) bindings[3];
        this.materialPhoto.setTag(null);
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (android.widget.TextView) bindings[1];
        this.boundView1.setTag(null);
        this.tvDescription = (android.widget.TextView) bindings[2];
        this.tvDescription.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is outside the entity bit but inside mask 0x3, so one bit reruns every
                // section of executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 13, the id setEntity passes to notifyPropertyChanged, is accepted; any other id
        // returns false.
        if (13 == variableId) {
            setEntity((com.nortalin.isz.network.entity.MeetingMaterial) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable com.nortalin.isz.network.entity.MeetingMaterial Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x1 matches mask 0x3, and that mask gates every write in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public com.nortalin.isz.network.entity.MeetingMaterial getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the entity's fields are not observed; a change inside it shows
        // only after setEntity or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing the flags under the lock keeps bits set by a
            // concurrent setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityName = null;
        java.lang.String entityContent = null;
        boolean entityContentEmpty = false;
        int entityContentEmptyViewGONEViewVISIBLE = 0;
        java.util.List<com.nortalin.isz.network.entity.MeetingNews> entityNewslist = null;
        boolean entityNewslistIsNull = false;
        boolean entityNewslistIsEmpty = false;
        int entityNewslistIsEmptyViewGONEViewVISIBLE = 0;
        java.util.List<com.nortalin.isz.network.entity.MeetingAttachment> entityAttachlist = null;
        boolean entityAttachlistIsNull = false;
        boolean entityAttachlistIsEmpty = false;
        int entityAttachlistIsEmptyViewGONEViewVISIBLE = 0;
        com.nortalin.isz.network.entity.MeetingMaterial entity = mEntity;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null entity, everything read here stays null: "".equals(null) is false,
                // so the description stays VISIBLE with null text, while both null lists count as
                // empty and their views are GONE.
                if (entity != null) {
                    // read entity.name
                    entityName = entity.getName();
                    // read entity.content
                    entityContent = entity.getContent();
                    // read entity.newslist
                    entityNewslist = entity.getNewslist();
                    // read entity.attachlist
                    entityAttachlist = entity.getAttachlist();
                }


                // read entity.content is ""
                entityContentEmpty = "".equals(entityContent);
                // read entity.newslist == null
                entityNewslistIsNull = (entityNewslist) == (null);
                // read entity.attachlist == null
                entityAttachlistIsNull = (entityAttachlist) == (null);
                if ((dirtyFlags & 0x3L) != 0) {
                    if (entityContentEmpty) {
                        dirtyFlags |= 0x8L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                    }
                }
                // Sets 0x10 only for a non-null newslist, which is the bit that lets the size read
                // below run; a null list sets 0x20 instead and skips it.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (entityNewslistIsNull) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // In the same way, 0x40 marks a non-null attachlist and gates its size read; 0x80
                // marks null.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (entityAttachlistIsNull) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }

                // read entity.content is "" ? View.GONE : View.VISIBLE
                entityContentEmptyViewGONEViewVISIBLE = entityContentEmpty ? View.GONE : View.VISIBLE;
        }

        // Size is read only when 0x10 says the list exists, so size() is not called on null.
        if ((dirtyFlags & 0x10L) != 0) {



                // For example, a newslist of 3 items gives size 3, so entityNewslistIsEmpty is
                // false; an empty list gives 0, so it is true.
                int entityNewslistSize = 0;
                if (entityNewslist != null) {
                    // read entity.newslist.size()
                    entityNewslistSize = entityNewslist.size();
                }
                entityNewslistIsEmpty = entityNewslistSize == 0;
        }
        // Guarded by 0x40, so attachlist.size() runs only on a non-null list.
        if ((dirtyFlags & 0x40L) != 0) {



                int entityAttachlistSize = 0;
                if (entityAttachlist != null) {
                    // read entity.attachlist.size()
                    entityAttachlistSize = entityAttachlist.size();
                }
                entityAttachlistIsEmpty = entityAttachlistSize == 0;
        }

        // A null list is folded into "empty" here, so null and size 0 both lead to GONE; for
        // example, an attachlist of 2 items stays VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

                // read entity.newslist == null ? true : entity.newslist.size() == 0
                entityNewslistIsEmpty = (entityNewslistIsNull) ? (true) : (entityNewslistIsEmpty);
                // read entity.attachlist == null ? true : entity.attachlist.size() == 0
                entityAttachlistIsEmpty = (entityAttachlistIsNull) ? (true) : (entityAttachlistIsEmpty);
                if ((dirtyFlags & 0x3L) != 0) {
                    if (entityNewslistIsEmpty) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (entityAttachlistIsEmpty) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // read (entity.newslist == null ? true : entity.newslist.size() == 0) ? View.GONE : View.VISIBLE
                entityNewslistIsEmptyViewGONEViewVISIBLE = entityNewslistIsEmpty ? View.GONE : View.VISIBLE;
                // read (entity.attachlist == null ? true : entity.attachlist.size() == 0) ? View.GONE : View.VISIBLE
                entityAttachlistIsEmptyViewGONEViewVISIBLE = entityAttachlistIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // attachTitle's visibility follows newslist, and materialPhoto's follows attachlist.
            this.attachTitle.setVisibility(entityNewslistIsEmptyViewGONEViewVISIBLE);
            this.materialPhoto.setVisibility(entityAttachlistIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.boundView1, entityName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, entityContent);
            // The description is hidden only when content equals "" exactly; null content leaves
            // it visible.
            this.tvDescription.setVisibility(entityContentEmptyViewGONEViewVISIBLE);
        }
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the header layout, attaches it to root only when attachToRoot
        // is true, and returns the binding built for it.
        return android.databinding.DataBindingUtil.<ListitemMeetingSubjectHeaderBinding>inflate(inflater, pj.mobile.app.wewe.R.layout.listitem_meeting_subject_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then goes through bind, so the tag check
        // applies here too.
        return bind(inflater.inflate(pj.mobile.app.wewe.R.layout.listitem_meeting_subject_header, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingSubjectHeaderBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's root tag causes a RuntimeException instead of a binding
        // built on the wrong views.
        if (!"layout/listitem_meeting_subject_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingSubjectHeaderBinding(bindingComponent, view);
    }
}
