/*
 * Shows one folder's images in a grid, built from a JSON list passed as a fragment argument by
 * newInstance(). Both a checkbox change and a cell tap report the image to the host through
 * OnImageSelectListener, which onAttach() requires the activity to implement. The host calls back
 * into cancelSelected() to uncheck a cell it rejects, and getSelectedImages() collects the adapter
 * images whose flag is set.
 */
package com.nortalin.isz.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectImageAdapter;
import com.nortalin.isz.entity.BizImage;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Images extends Fragment {
    public static final String KeyImages = "KeyImages";
    private GridView photoGridView;
    private SelectImageAdapter photoAdapter;
    private OnImageSelectListener onImageSelectListener;
    private Gson gson = new Gson();

    public Fragment_Images() {
    }

    /**
     * The JSON string must decode to a list of BizImage, since onViewCreated() parses it with that
     * type.
     */
    public static Fragment_Images newInstance(String strImages) {
        Fragment_Images instance = new Fragment_Images();
        Bundle bundle = new Bundle();
        bundle.putString(KeyImages, strImages);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onImageSelectListener = (OnImageSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnImageSelectListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        photoGridView = (GridView) view.findViewById(R.id.gv_image);

        // Parsed from the arguments, not kept in a field, so a re-created fragment rebuilds the
        // same list.
        List<BizImage> images = gson.fromJson(getArguments().getString(KeyImages), new TypeToken<List<BizImage>>(){}.getType());
        photoAdapter = new SelectImageAdapter(getActivity(), images);
        photoGridView.setAdapter(photoAdapter);
        photoAdapter.setOnImageCheckListener(bizImage -> {
            if (onImageSelectListener != null) {
                onImageSelectListener.onImageSelect(bizImage);
            }
        });

        // A cell tap flips the checkbox view, asks the adapter to change the image's status, then
        // notifies the host, which reads isSelected() from that image.
        photoGridView.setOnItemClickListener((parent, view1, position, id) -> {
            SelectImageAdapter.ImageHolder imageHolder = (SelectImageAdapter.ImageHolder) view1.getTag();
            imageHolder.checkBox.setChecked(!imageHolder.checkBox.isChecked());
            BizImage image = (BizImage) view1.getTag(R.id.select_image_id);
            photoAdapter.changeStatus(image);
            if (onImageSelectListener != null) {
                onImageSelectListener.onImageSelect(image);
            }
        });
    }

    public List<BizImage> getSelectedImages() {
        List<BizImage> images = new ArrayList<BizImage>();
        for (BizImage image : photoAdapter.getImages()) {
            if (image.isSelected()) {
                images.add(image);
            }
        }
        return images;
    }

    /**
     * Maps the image to its adapter position; a negative position is skipped by
     * updateProgressPartly().
     */
    public void cancelSelected(BizImage image) {
        updateProgressPartly(photoAdapter.getImageIndex(image));
    }

    private void updateProgressPartly(int position) {
        if (position >= 0) {
            int firstVisiblePosition = photoGridView.getFirstVisiblePosition();
            int lastVisiblePosition = photoGridView.getLastVisiblePosition();
            // Only visible cells have child views: child index is the position minus the first
            // visible one, e.g. position 14 with 10 first visible gives child 4; off-screen cells
            // are left alone.
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = photoGridView.getChildAt(position - firstVisiblePosition);
                if (view.getTag() instanceof SelectImageAdapter.ImageHolder) {
                    SelectImageAdapter.ImageHolder vh = (SelectImageAdapter.ImageHolder) view.getTag();
                    vh.checkBox.setChecked(false);
                }
            }
        }
    }

    public interface OnImageSelectListener {
        void onImageSelect(BizImage bizImage);
    }
}
