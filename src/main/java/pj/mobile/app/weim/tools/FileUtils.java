package pj.mobile.app.weim.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Folders on the device and intents that open a downloaded file.
 */
public class FileUtils {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * An intent that lets the user open the file with an app for its type; the type comes from the
     * extension (with or without its dot), any type when unknown.
     */
    public static Intent getFileIntent(Context context, String path, String extension) {
        String ext = extension == null ? "" : extension.replace(".", "").toLowerCase(Locale.getDefault());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Utils.getUriForFile(context, new File(path)), mimeType == null ? "*/*" : mimeType);
        return intent;
    }
}
