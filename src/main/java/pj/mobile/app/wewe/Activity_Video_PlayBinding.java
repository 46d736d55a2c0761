/*
 * Holds direct references to the 23 views of the video player layout: a touch area, a replay
 * prompt, volume, brightness and fast-forward overlays, a loading spinner, and a bottom bar with
 * play, time labels, seek bar and fullscreen controls. No variables are bound and no objects
 * observed. The one dirty bit is set by invalidateAll and cleared by executeBindings, which writes
 * to no view. The constructor fills every field from mapBindings using sViewsWithIds, and the
 * static inflate and bind helpers check the root tag before constructing.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Activity_Video_PlayBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Every view except the root has an id, so slots 1 to 22 all come from this table. Slot 0
        // is the untagged root.
        sViewsWithIds.put(R.id.view_holder, 1);
        sViewsWithIds.put(R.id.touch_area, 2);
        sViewsWithIds.put(R.id.app_video_replay, 3);
        sViewsWithIds.put(R.id.app_video_replay_icon, 4);
        sViewsWithIds.put(R.id.app_video_center_box, 5);
        sViewsWithIds.put(R.id.app_video_volume_box, 6);
        sViewsWithIds.put(R.id.app_video_volume_icon, 7);
        sViewsWithIds.put(R.id.app_video_volume, 8);
        sViewsWithIds.put(R.id.app_video_brightness_box, 9);
        sViewsWithIds.put(R.id.app_video_brightness_icon, 10);
        sViewsWithIds.put(R.id.app_video_brightness, 11);
        sViewsWithIds.put(R.id.app_video_fastForward_box, 12);
        sViewsWithIds.put(R.id.app_video_fastForward, 13);
        sViewsWithIds.put(R.id.app_video_fastForward_target, 14);
        sViewsWithIds.put(R.id.app_video_fastForward_all, 15);
        sViewsWithIds.put(R.id.app_video_loading, 16);
        sViewsWithIds.put(R.id.app_video_bottom_box, 17);
        sViewsWithIds.put(R.id.app_video_play, 18);
        sViewsWithIds.put(R.id.app_video_currentTime, 19);
        sViewsWithIds.put(R.id.app_video_seekBar, 20);
        sViewsWithIds.put(R.id.app_video_endTime, 21);
        sViewsWithIds.put(R.id.app_video_fullscreen, 22);
    }
    // views
    @NonNull
    public final RelativeLayout appVideoBottomBox;
    @NonNull
    public final TextView appVideoBrightness;
    @NonNull
    public final LinearLayout appVideoBrightnessBox;
    @NonNull
    public final ImageView appVideoBrightnessIcon;
    @NonNull
    public final FrameLayout appVideoCenterBox;
    @NonNull
    public final TextView appVideoCurrentTime;
    @NonNull
    public final TextView appVideoEndTime;
    @NonNull
    public final TextView appVideoFastForward;
    @NonNull
    public final TextView appVideoFastForwardAll;
    @NonNull
    public final LinearLayout appVideoFastForwardBox;
    @NonNull
    public final TextView appVideoFastForwardTarget;
    @NonNull
    public final ImageView appVideoFullscreen;
    @NonNull
    public final ProgressBar appVideoLoading;
    @NonNull
    public final ImageView appVideoPlay;
    @NonNull
    public final LinearLayout appVideoReplay;
    @NonNull
    public final ImageView appVideoReplayIcon;
    @NonNull
    public final SeekBar appVideoSeekBar;
    @NonNull
    public final TextView appVideoVolume;
    @NonNull
    public final LinearLayout appVideoVolumeBox;
    @NonNull
    public final ImageView appVideoVolumeIcon;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RelativeLayout touchArea;
    @NonNull
    public final RelativeLayout viewHolder;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock is all this pass does, since no view
            // takes a bound value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public Activity_Video_PlayBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed objects, so no property change ever reaches onFieldChange.
        super(bindingComponent, root, 0);
        // 23 slots, indexes 0 to 22, matching the highest slot registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.appVideoBottomBox = (RelativeLayout) bindings[17];
        this.appVideoBrightness = (TextView) bindings[11];
        this.appVideoBrightnessBox = (LinearLayout) bindings[9];
        this.appVideoBrightnessIcon = (ImageView) bindings[10];
        this.appVideoCenterBox = (FrameLayout) bindings[5];
        this.appVideoCurrentTime = (TextView) bindings[19];
        this.appVideoEndTime = (TextView) bindings[21];
        this.appVideoFastForward = (TextView) bindings[13];
        this.appVideoFastForwardAll = (TextView) bindings[15];
        this.appVideoFastForwardBox = (LinearLayout) bindings[12];
        this.appVideoFastForwardTarget = (TextView) bindings[14];
        this.appVideoFullscreen = (ImageView) bindings[22];
        this.appVideoLoading = (ProgressBar) bindings[16];
        this.appVideoPlay = (ImageView) bindings[18];
        this.appVideoReplay = (LinearLayout) bindings[3];
        this.appVideoReplayIcon = (ImageView) bindings[4];
        this.appVideoSeekBar = (SeekBar) bindings[20];
        this.appVideoVolume = (TextView) bindings[8];
        this.appVideoVolumeBox = (LinearLayout) bindings[6];
        this.appVideoVolumeIcon = (ImageView) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root has its tag cleared. The other views are placed by id rather than by a
        // binding tag.
        this.mboundView0.setTag(null);
        this.touchArea = (RelativeLayout) bindings[2];
        this.viewHolder = (RelativeLayout) bindings[1];
        setRootTag(root);
        // Leaves one pending bit, so hasPendingBindings returns true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the full-refresh bit, the only flag this binding defines.
                mDirtyFlags = 0x1L;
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
        // Returns true for any id without storing the value or requesting a rebind.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing was registered for observation.
        return false;
    }

    @NonNull
    public static Activity_Video_PlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Video_PlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding from the layout resource, and the cast narrows its
        // generic result to this class.
        return (pj.mobile.app.wewe.Activity_Video_PlayBinding)DataBindingUtil.<Activity_Video_PlayBinding>inflate(inflater, R.layout.activity_video_play, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Activity_Video_PlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Video_PlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with no parent yields the layout's own root, whose tag bind then checks.
        return bind(inflater.inflate(R.layout.activity_video_play, null, false), bindingComponent);
    }
    @NonNull
    public static Activity_Video_PlayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Activity_Video_PlayBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root with any other tag, including null, is rejected with a RuntimeException before
        // any view slot is read.
        if (!"layout/activity_video_play_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Activity_Video_PlayBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
