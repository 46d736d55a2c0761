/*
 * Binds the header of the meeting material list by showing or hiding two title layouts.
 * attachTitle is VISIBLE only when the material's news list is non-null and non-empty, and
 * photoTitle only when its attachment list is. setEntity stores the material, sets bit 0x1 and
 * requests a rebind. executeBindings copies and clears the bits under the lock, then derives extra
 * bits in its local copy so that size() is called only on lists known to be non-null. The
 * constructor maps four views and calls invalidateAll for the first pass.
 */
package pj.mobile.app.wewe;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.nortalin.isz.network.entity.MeetingNews;

import java.util.List;

public class ListitemMeetingMaterialHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // materialPhoto is found by id in slot 3 and keeps its tag. executeBindings never writes
        // to it; callers reach it through the public field.
        sViewsWithIds.put(R.id.material_photo, 3);
    }
    // views
    @NonNull
    public final LinearLayout attachTitle;
    @NonNull
    public final RecyclerView materialPhoto;
    @NonNull
    private final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout photoTitle;
    // variables
    @Nullable
    private MeetingMaterial mEntity;

    public ListitemMeetingMaterialHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.attachTitle = (LinearLayout) bindings[2];
        this.attachTitle.setTag(null);
        this.materialPhoto = (RecyclerView) bindings[3];
        this.headerLayout = (LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.photoTitle = (LinearLayout) bindings[1];
        this.photoTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x2 (flag 1). It is inside the 0x3 mask that gates every block below, so the whole
     * header is recomputed.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 13 is known here; any other id returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (13 == variableId) {
                setEntity((MeetingMaterial) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * A null material makes both lists read as null, which counts as empty, so the next pass hides
     * both title layouts.
     */
    public void setEntity(@Nullable MeetingMaterial Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Nullable
    public MeetingMaterial getEntity() {
        return mEntity;
    }

    /**
     * This binding observes no fields, since the constructor passes 0 to the superclass, so it
     * returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock keeps a concurrent setEntity from being
        // lost: its fresh bit schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int photoTitleVISIBLEViewGONE = 0;
        int entityAttachlistSizeInt0 = 0;
        boolean entityNewslistIsNull = false;
        MeetingMaterial entity = mEntity;
        int attachTitleVISIBLEViewGONE = 0;
        boolean entityNewslistIsEmpty = false;
        boolean entityAttachlistIsEmpty = false;
        List<MeetingNews> entityNewslist = null;
        List<MeetingAttachment> entityAttachlist = null;
        boolean entityAttachlistIsNull = false;
        int entityNewslistSizeInt0 = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                if (entity != null) {
                    // read entity.newslist
                    entityNewslist = entity.getNewslist();
                    // read entity.attachlist
                    entityAttachlist = entity.getAttachlist();
                }


                // read entity.newslist == null
                entityNewslistIsNull = entityNewslist == null;
                // read entity.attachlist == null
                entityAttachlistIsNull = entityAttachlist == null;
            // Bit 0x4 means the news list is non-null and 0x8 means it is null; only 0x4 lets the
            // news size check below run.
            if((dirtyFlags & 0x3L) != 0) {
                if(entityNewslistIsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Bit 0x10 means the attachment list is non-null and 0x20 means it is null; only 0x10
            // lets the attachment size check run.
            if((dirtyFlags & 0x3L) != 0) {
                if(entityAttachlistIsNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // Reached only when bit 0x10 was just set, so entityAttachlist is non-null here. For
        // example, three attachments give a size of 3, so entityAttachlistIsEmpty is false.
        if ((dirtyFlags & 0x10L) != 0) {

                if (entityAttachlist != null) {
                    // read entity.attachlist.size()
                    entityAttachlistSizeInt0 = entityAttachlist.size();
                }


                // read entity.attachlist.size() == 0
                entityAttachlistIsEmpty = (entityAttachlistSizeInt0) == (0);
        }

        // Reached only when bit 0x4 was just set, so entityNewslist is non-null here.
        if ((dirtyFlags & 0x4L) != 0) {

                if (entityNewslist != null) {
                    // read entity.newslist.size()
                    entityNewslistSizeInt0 = entityNewslist.size();
                }


                // read entity.newslist.size() == 0
                entityNewslistIsEmpty = (entityNewslistSizeInt0) == (0);
        }

        // A null list counts as empty whatever the size check gave. For example, if newslist is
        // null and attachlist is empty, both flags end up true.
        if ((dirtyFlags & 0x3L) != 0) {

                // read entity.newslist == null ? true : entity.newslist.size() == 0
                entityNewslistIsEmpty = entityNewslistIsNull ? true : entityNewslistIsEmpty;
                // read entity.attachlist == null ? true : entity.attachlist.size() == 0
                entityAttachlistIsEmpty = entityAttachlistIsNull ? true : entityAttachlistIsEmpty;
            if((dirtyFlags & 0x3L) != 0) {
                if(entityNewslistIsEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(entityAttachlistIsEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // attachTitle depends on the news list, not on the attachments.
            if(entityNewslistIsEmpty) {
                    attachTitleVISIBLEViewGONE = View.GONE;
            }
            else {
                    attachTitleVISIBLEViewGONE = View.VISIBLE;
            }
            // photoTitle depends on the attachment list. For example, with two news items and a
            // null attachment list, attachTitle is VISIBLE and photoTitle is GONE.
            if(entityAttachlistIsEmpty) {
                    photoTitleVISIBLEViewGONE = View.GONE;
            }
            else {
                    photoTitleVISIBLEViewGONE = View.VISIBLE;
            }
        }
        // Both visibilities are always written together, since they come from the same entity.
        if ((dirtyFlags & 0x3L) != 0) {

            this.attachTitle.setVisibility(attachTitleVISIBLEViewGONE);
            this.photoTitle.setVisibility(photoTitleVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0: entity
        flag 1: null
        flag 2: !entity.newslist == null
        flag 3: entity.newslist == null
        flag 4: !entity.attachlist == null
        flag 5: entity.attachlist == null
        flag 6: !entity.attachlist == null ? true : entity.attachlist.size() == 0
        flag 7: entity.attachlist == null ? true : entity.attachlist.size() == 0
        flag 8: !entity.newslist == null ? true : entity.newslist.size() == 0
        flag 9: entity.newslist == null ? true : entity.newslist.size() == 0
    flag mapping end*/

    @NonNull
    public static ListitemMeetingMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates listitem_meeting_material_header into the given parent and
        // returns this binding for the new root.
        return android.databinding.DataBindingUtil.<ListitemMeetingMaterialHeaderBinding>inflate(inflater, R.layout.listitem_meeting_material_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and binds the root through bind.
        return bind(inflater.inflate(R.layout.listitem_meeting_material_header, null, false), bindingComponent);
    }
    @NonNull
    public static ListitemMeetingMaterialHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListitemMeetingMaterialHeaderBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws; the message shows the tag it found.
        if (!"layout/listitem_meeting_material_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListitemMeetingMaterialHeaderBinding(bindingComponent, view);
    }
}
