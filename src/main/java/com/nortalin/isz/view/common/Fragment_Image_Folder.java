/*
 * Lists the image folders found by TraversePictures in a vertical RecyclerView, with sticky
 * headers built from each folder's memory-card value. The host activity must implement
 * OnImageFolderSelectedListener, which is checked in onAttach(); tapping a folder passes its path
 * to the host, which swaps in the image grid.
 */
package com.nortalin.isz.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.adapter.SelectImageFolderAdapter;
import com.nortalin.isz.entity.BizImageFolder;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Image_Folder  extends Fragment {
    private RecyclerView photoRecyclerView;
    private SelectImageFolderAdapter photoAdapter;
    private List<String> folderTitle;
    private List<BizImageFolder> folders;
    private StickyHeadersItemDecoration itemDecoration;

    private OnImageFolderSelectedListener onImageFolderSelectedListener;

    public Fragment_Image_Folder() {
    }

    public static Fragment_Image_Folder newInstance() {
        Fragment_Image_Folder instance = new Fragment_Image_Folder();
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a descriptive ClassCastException when the host activity does not
            // implement the callback.
            onImageFolderSelectedListener = (OnImageFolderSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnImageFolderSelectedListener");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_folder, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        folders = TraversePictures.getImageFolders();
        folderTitle = new ArrayList<String>();
        // One header title per folder, added in the same order as the folders list.
        for (BizImageFolder imageFolder : folders) {
            folderTitle.add(imageFolder.getMemoryCard());
        }
        photoRecyclerView = (RecyclerView) view.findViewById(R.id.rv_photo);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created without data so that the sticky-header decoration can be built around it; the
        // folders are supplied by updateSource() after the decoration is attached.
        photoAdapter = new SelectImageFolderAdapter(getActivity(), null);
        itemDecoration = new StickyHeadersBuilder()
                .setAdapter(photoAdapter)
                .setRecyclerView(photoRecyclerView)
                .setStickyHeadersAdapter(new ColleagueHeaderAdapter(folderTitle))
                .build();
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.addItemDecoration(itemDecoration);

        photoAdapter.updateSource(folders);

        // Taps that yield no folder are ignored; otherwise only the folder path is sent to the
        // host.
        photoAdapter.setOnItemClickListener((view1, bizImageFolder) -> {
            if (bizImageFolder != null) {
                onImageFolderSelectedListener.onFolderSelected(bizImageFolder.getFolderPath());
            }
        });
    }

    public interface OnImageFolderSelectedListener {
        void onFolderSelected(String folderPath);
    }
}
