/*
 * Shows one image full-screen with pinch zoom and lets the user save it to the device gallery. The
 * URL given to newInstance travels through the fragment arguments to onCreate. onActivityCreated
 * then loads it with Glide, either as a remote load with a progress bar or as a direct local load.
 * A long press opens a pop-up whose save action asks for the storage permission, after which
 * savePic loads the bitmap again and writes it to the camera folder. Permission subscriptions are
 * collected in one CompositeDisposable that is disposed in onDestroy.
 */
package com.nortalin.isz.view.common.imagebrower;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The fragment containing a simple view of an image. Uses {link PhotoView}
 * library to allow zooming and panning.
 */
public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private MaterialDialog imagePopDialog;
    /**
     * Holds each save-permission subscription so onDestroy can dispose them together and no result
     * reaches a destroyed fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Factory method to generate a new instance of the fragment given an image
     * url.
     *
     * @return A new instance of ImageDetailFragment with the url extra
     * Imageurl extra如果是本地图片请在前面加上file://
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // The key "url" must match the one read in onCreate; keeping the URL in the arguments lets
        // it survive the fragment being recreated.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url")
                : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.image_detail_fragment, container,
                false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher wraps the ImageView to give zoom and pan, and has to be told through
        // update() whenever the bitmap is replaced.
        mAttacher = new PhotoViewAttacher(mImageView);

        // A single tap anywhere on the photo closes the hosting activity.
        mAttacher.setOnPhotoTapListener((view, x, y) -> getActivity().finish());
        mAttacher.setOnLongClickListener(view -> {
            // imagePopDialog is only assigned in onActivityCreated, so this listener relies on
            // that method having run first.
            imagePopDialog.show();
            return true;
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any URL starting with "http" (https included) uses a custom target so the progress bar
        // can follow the load; local images are set straight into the view.
        if (mImageUrl.startsWith("http")) {
            GlideUtils.getInstance().LoadContextBitmapWithTarget(getActivity(), mImageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mImageView.setImageBitmap(resource);
                    // update() makes the attacher recompute its scaling for the newly set bitmap.
                    mAttacher.update();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (mImageUrl.startsWith("file://")) {
            GlideUtils.getInstance().LoadContextBitmap(getActivity(), mImageUrl, mImageView, 0, 0, null);
        } else {
            GlideUtils.getInstance().LoadContextBitmap(getActivity(), "file://" + mImageUrl, mImageView, 0, 0, null);
        }

        // autoDismiss(false) keeps the pop-up open after its controls are used, which is why every
        // save path dismisses it explicitly.
        imagePopDialog = new MaterialDialog.Builder(getActivity())
                .autoDismiss(false)
                .customView(R.layout.layout_detail_pop_image, false)
                .build();

        TextView lySave = (TextView) imagePopDialog.getCustomView().findViewById(R.id.rl_chat_pop_save);
        lySave.setOnClickListener(view -> {
            Disposable disposable = RxPermissions.getInstance(getActivity())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            // Saving goes ahead only when the permission is granted and external
                            // storage is mounted; each other case shows a toast instead.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                savePic();
                            } else {
                                DialogUtils.showToast(getActivity(), "请确认已经插入SD卡");
                            }
                        } else {
                            DialogUtils.showToast(getActivity(), "请开启权限");
                        }
                    });
            disposables.add(disposable);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void savePic() {
        imagePopDialog.dismiss();
        // The bitmap is fetched again from mImageUrl rather than read back from the ImageView.
        GlideUtils.getInstance().LoadContextBitmapWithTarget(getActivity(), mImageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                imagePopDialog.dismiss();
                DialogUtils.showToast(getActivity(), "图片保存失败");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                // A cleared load also closes the pop-up, so it is not left open when Glide drops
                // the request.
                imagePopDialog.dismiss();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Writes the bitmap under the camera path; the returned file name is then
                // registered with the album so the gallery can list it.
                String fileName = Utils.saveBitmap(getActivity(), resource, Constant.getCameraPath());
                if (resource != null) {
                    if (Utils.updateAlbum(getActivity(), fileName)) {
                        // 刷新图库
                        TraversePictures.traverseImages(getActivity(), null);
                        DialogUtils.showToast(getActivity(), "图片保存成功");
                    } else {
                        DialogUtils.showToast(getActivity(), "图片保存失败");
                    }
                }

                imagePopDialog.dismiss();
            }
        });
    }
}
