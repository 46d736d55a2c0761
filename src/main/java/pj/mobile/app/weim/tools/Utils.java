package pj.mobile.app.weim.tools;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import pj.mobile.app.weim.Constant;

/**
 * Helpers shared by the chat, office and application screens: logging, text, times, files,
 * images and the soft keys.
 */
public class Utils {

    private static final String LOG_TAG = "WEIM";
    /** Longest side of a compressed image, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final int FAST_CLICK_MS = 500;
    /** Key of the byte mask that encrypt and decrypt apply to the saved accounts file. */
    private static final byte[] MASK_KEY = "pj.mobile.app.weim".getBytes();

    private static long lastClickTime;

    public static void addLog(String where, String message) {
        Log.i(LOG_TAG, where + " : " + message);
    }

    public static boolean isEmptyStr(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String getNotNullString(String text) {
        return text == null ? "" : text;
    }

    public static String getRandomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Masks the bytes in place; applying it twice gives the bytes back.
     */
    public static void encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MASK_KEY[i % MASK_KEY.length];
        }
    }

    public static void decrypt(byte[] data) {
        encrypt(data);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True for a second tap within half a second of the one before.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /**
     * Sends a key press to the foreground window, off the main thread as the system requires.
     */
    public static void sendKey(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new Instrumentation().sendKeyDownUpSync(keyCode);
            }
        }).start();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (isEmptyStr(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the latest version is higher than the current one, comparing dot-separated
     * numbers from the left ("2.4.10" is higher than "2.4.9"); an empty current version needs it.
     */
    public static boolean isNeedUpdate(String currentVersion, String latestVersion) {
        if (isEmptyStr(latestVersion)) {
            return false;
        }
        if (isEmptyStr(currentVersion)) {
            return true;
        }
        String[] current = currentVersion.split("\\.");
        String[] latest = latestVersion.split("\\.");
        for (int i = 0; i < Math.max(current.length, latest.length); i++) {
            long c = i < current.length ? parseLong(current[i]) : 0;
            long l = i < latest.length ? parseLong(latest[i]) : 0;
            if (c != l) {
                return l > c;
            }
        }
        return false;
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A content URI from the app's file provider from Android 7 on, a file URI before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Size in bytes as text, e.g. 1536 gives "1.50KB".
     */
    public static String getFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    // ---- times ----

    public static long getOneDayTimeStamp() {
        return ONE_DAY_MS;
    }

    /** Today 00:00:00.000 in epoch milliseconds. */
    public static long getTimesMorning() {
        return startOfDay(Calendar.getInstance()).getTimeInMillis();
    }

    /** Tomorrow 00:00:00.000, the end of today. */
    public static long getTimesNight() {
        return getTimesMorning() + ONE_DAY_MS;
    }

    /** Monday 00:00 of this week. */
    public static long getTimesWeekmorning() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return calendar.getTimeInMillis();
    }

    /** Monday 00:00 of next week, the end of this week. */
    public static long getTimesWeeknight() {
        return getTimesWeekmorning() + 7 * ONE_DAY_MS;
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isSameDate(long time1, long time2) {
        return format(time1, "yyyyMMdd").equals(format(time2, "yyyyMMdd"));
    }

    /**
     * A "yyyy-MM-dd HH:mm" time as shown in lists: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "MM-dd HH:mm" this year, else unchanged.
     */
    public static String formatDateTime(String dateTime) {
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            return dateTime;
        }
        long morning = getTimesMorning();
        if (time >= morning && time < morning + ONE_DAY_MS) {
            return format(time, "HH:mm");
        } else if (time >= morning - ONE_DAY_MS && time < morning) {
            return "昨天 " + format(time, "HH:mm");
        } else if (format(time, "yyyy").equals(format(System.currentTimeMillis(), "yyyy"))) {
            return format(time, "MM-dd HH:mm");
        }
        return dateTime;
    }

    /** The day heading of a history list: "今天", "昨天" or "yyyy-MM-dd". */
    public static String formatHistoryTime(long time) {
        long morning = getTimesMorning();
        if (time >= morning && time < morning + ONE_DAY_MS) {
            return "今天";
        } else if (time >= morning - ONE_DAY_MS && time < morning) {
            return "昨天";
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTimeStampToDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatIncidentDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatIncidentTime(long time) {
        return format(time, "HH:mm");
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time in epoch milliseconds; 0 when null or unparsable.
     */
    public static long formatToTimeStamp(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The time written in the given pattern, as epoch milliseconds in text; "" when unparsable.
     */
    public static String date2TimeStamp(String date, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // ---- images ----

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Compresses the image into the image cache folder as a JPEG named "&lt;random id&gt;.cnt" and
     * returns its path; the source path when it cannot be read or written.
     */
    public static String compressImage(String sourcePath) {
        File folder = new File(Constant.SystemParameters.CommonFolder.ImageCache);
        folder.mkdirs();
        String targetPath = new File(folder, getRandomId() + ".cnt").getAbsolutePath();
        return compressImageTo(sourcePath, targetPath) ? targetPath : sourcePath;
    }

    /**
     * Compresses the image to targetPath when subscribed and emits targetPath.
     */
    public static Observable<String> compressImage(final String sourcePath, final String targetPath, Context context) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                if (!compressImageTo(sourcePath, targetPath)) {
                    throw new IOException("Cannot compress " + sourcePath + " to " + targetPath);
                }
                return targetPath;
            }
        });
    }

    private static boolean compressImageTo(String sourcePath, String targetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return false;
        }
        return writeJpeg(bitmap, new File(targetPath));
    }

    private static boolean writeJpeg(Bitmap bitmap, File target) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG in the folder and returns the file's path; null when it fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String folderPath) {
        File folder = new File(folderPath);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        return bitmap != null && writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /**
     * Tells the media scanner about a saved picture so the gallery shows it.
     */
    public static boolean updateAlbum(Context context, String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        return true;
    }
}
