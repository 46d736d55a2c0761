/*
 * A single shared instance downloads a file. downloadFile starts a new thread for each call, and
 * download runs on it; each listener call is posted through mainHandler to the main thread. The
 * listener gets onStart, then zero or more onLoading calls, then exactly one of onSuccess or
 * onError.
 */
package pj.mobile.base.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads a file (a new apk, an attachment) over HTTP into a folder, on a background thread,
 * and reports start, progress, the saved path or the error to the listener on the main thread.
 */
public class UpdateUtils {
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static UpdateUtils instance;

    private Context context;
    /**
     * Tied to the main Looper, so listener calls run on the UI thread whichever thread started the
     * download.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onStart();

        /**
         * progress is 0-100; speed like "120KB/s"; timeLeft like "00:12" (empty while unknown).
         */
        void onLoading(int progress, String speed, String timeLeft);

        void onSuccess(String filePath);

        void onError(Exception e);
    }

    public static synchronized UpdateUtils getInstance() {
        if (instance == null) {
            instance = new UpdateUtils();
        }
        return instance;
    }

    private UpdateUtils() {
    }

    public void initUpdateUtils(Context context) {
        // Keeps the application context, so no activity is held by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Saves url to savePath/fileName (savePath may lack the trailing separator; missing folders
     * are made). A failed request or write removes the partial file and reports onError.
     */
    public void downloadFile(final String url, final String savePath, final String fileName, final OnDownloadListener listener) {
        // Each call gets its own thread; there is no queue and no way to cancel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, savePath, fileName, listener);
            }
        }, "UpdateUtils-download").start();
    }

    private void download(String url, String savePath, String fileName, final OnDownloadListener listener) {
        // File(parent, child) adds the separator when needed: "/sdcard/dl" and "a.apk" give
        // "/sdcard/dl/a.apk".
        final File file = new File(savePath, fileName);
        HttpURLConnection connection = null;
        try {
            // Posted before connecting, so onStart arrives even when the connection then fails and
            // onError follows.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Sends the request; only 200 is accepted, so a 206 or a 404 becomes an IOException
            // and then onError.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            // getContentLength gives -1 when the length is unknown; progress then stays 0 and
            // timeLeft stays empty.
            long total = connection.getContentLength();
            long start = System.currentTimeMillis();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Long arithmetic keeps done * 100 from overflowing: 5,000,000 of 20,000,000
                    // bytes gives 25.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the percentage changes, so a known length gives at most 101
                    // updates, and an unknown one gives a single update at 0.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // At least 1 ms, so the rate below never divides by zero.
                        long elapsed = Math.max(1, System.currentTimeMillis() - start);
                        // 2,000,000 bytes in 4000 ms gives 500,000 bytes/s, which formatSpeed
                        // shows as "488KB/s".
                        long bytesPerSecond = done * 1000 / elapsed;
                        final String speed = formatSpeed(bytesPerSecond);
                        // (20,000,000 - 2,000,000) / 500,000 = 36 seconds, which formatTime shows
                        // as "00:36".
                        final String timeLeft = total > 0 && bytesPerSecond > 0 ? formatTime((total - done) / bytesPerSecond) : "";
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoading(progress, speed, timeLeft);
                            }
                        });
                    }
                }
            } finally {
                // Both streams are closed before onSuccess is posted, so the file is complete when
                // it is reported.
                out.close();
                in.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(file.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            // Deletes whatever is at the target path; when the failure comes before writing
            // starts, this includes a file of the same name already there.
            file.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        } finally {
            if (connection != null) {
                // The connection is released on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            // Locale.US keeps '.' as the decimal sign: 1,572,864 bytes/s gives "1.5MB/s".
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        // Integer division rounds down, so 1023 bytes/s shows as "0KB/s".
        return (bytesPerSecond / 1024) + "KB/s";
    }

    static String formatTime(long seconds) {
        // Minutes are not capped at 59: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
