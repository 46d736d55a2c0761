package com.nortalin.isz.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.entity.BizImageFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pj.mobile.app.weim.Constant;

/**
 * Finds the pictures on the device, grouped by the folder that holds them, for the image picker.
 * traverseImages walks them in the background (the media store's image table, or the storage's
 * folders where there is no media store) and keeps the result; getImageFolders and
 * getImagesByFolderName read the last result. Folders on the phone's own storage come before
 * those on a removable card; within each, the folder with the newest picture first, and within a
 * folder the newest picture first.
 */
public class TraversePictures {

    public interface ITraverseImageListener {
        void onSuccess();

        void onError();
    }

    /** Header of the folders on the built-in storage. */
    static final String PHONE_STORAGE = "手机存储";
    /** Header of the folders on other storage (a removable card). */
    static final String SD_CARD = "SD卡";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private static List<BizImageFolder> imageFolders = new ArrayList<BizImageFolder>();
    private static Map<String, List<BizImage>> folderImages = new LinkedHashMap<String, List<BizImage>>();

    /**
     * Walks the pictures on a background thread; the listener (may be null) hears the end on the
     * main thread.
     */
    public static void traverseImages(Context context, final ITraverseImageListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    collect(appContext);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                if (listener != null) {
                    final boolean result = success;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                listener.onSuccess();
                            } else {
                                listener.onError();
                            }
                        }
                    });
                }
            }
        }, "TraversePictures").start();
    }

    /**
     * The folders found by the last walk.
     */
    public static synchronized List<BizImageFolder> getImageFolders() {
        return new ArrayList<BizImageFolder>(imageFolders);
    }

    /**
     * The pictures of one folder (by its path) from the last walk, or null for an unknown folder.
     */
    public static synchronized List<BizImage> getImagesByFolderName(String folderPath) {
        List<BizImage> images = folderImages.get(folderPath);
        return images == null ? null : new ArrayList<BizImage>(images);
    }

    /**
     * Saves the bitmap as name.jpg in the app's camera folder and tells the media store, so it
     * shows in the gallery. Returns the file's path, or null if it could not be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String name, String description) {
        String folder = Constant.getCameraPath();
        if (folder == null) {
            return null;
        }
        File file = new File(folder, name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    private static void collect(Context context) {
        List<File> pictures = queryMediaStore(context);
        if (pictures == null) {
            pictures = new ArrayList<File>();
            walk(Environment.getExternalStorageDirectory(), pictures, 0);
            sortNewestFirst(pictures);
        }
        String phoneRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        Map<String, List<BizImage>> byFolder = new LinkedHashMap<String, List<BizImage>>();
        List<BizImageFolder> phoneFolders = new ArrayList<BizImageFolder>();
        List<BizImageFolder> cardFolders = new ArrayList<BizImageFolder>();
        for (File picture : pictures) {
            File parent = picture.getParentFile();
            if (parent == null) {
                continue;
            }
            String folderPath = parent.getAbsolutePath();
            List<BizImage> images = byFolder.get(folderPath);
            if (images == null) {
                images = new ArrayList<BizImage>();
                byFolder.put(folderPath, images);
                boolean onPhone = folderPath.startsWith(phoneRoot);
                BizImageFolder folder = new BizImageFolder();
                folder.setFolderPath(folderPath);
                folder.setFolderName(parent.getName());
                folder.setFirstImagePath(picture.getAbsolutePath());
                folder.setMemoryCard(onPhone ? PHONE_STORAGE : SD_CARD);
                (onPhone ? phoneFolders : cardFolders).add(folder);
            }
            BizImage image = new BizImage();
            image.setImagePath(picture.getAbsolutePath());
            images.add(image);
        }
        List<BizImageFolder> folders = new ArrayList<BizImageFolder>(phoneFolders);
        folders.addAll(cardFolders);
        for (BizImageFolder folder : folders) {
            folder.setImageCount(byFolder.get(folder.getFolderPath()).size());
        }
        synchronized (TraversePictures.class) {
            imageFolders = folders;
            folderImages = byFolder;
        }
    }

    /**
     * The pictures the media store knows that still exist, newest first; null where there is no
     * media store to ask.
     */
    private static List<File> queryMediaStore(Context context) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        List<File> pictures = new ArrayList<File>();
        try {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path != null && new File(path).isFile()) {
                    pictures.add(new File(path));
                }
            }
        } finally {
            cursor.close();
        }
        return pictures;
    }

    private static void walk(File directory, List<File> pictures, int depth) {
        File[] files = directory.listFiles();
        if (files == null || depth > 8) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, pictures, depth + 1);
            } else if (isImage(file.getName())) {
                pictures.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static void sortNewestFirst(List<File> pictures) {
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                return Long.compare(right.lastModified(), left.lastModified());
            }
        });
    }
}
