/*
 * Runs each URL's download as one Task found by URL. start marks the task running, stores its
 * target path and hands download to RxJava's io scheduler, which streams into the partial file
 * under the task's lock and emits progress on the task's BehaviorSubject. Pause and delete only
 * clear the running flag under that same lock; the loop sees this at its next chunk and stops,
 * leaving the partial file for a later Range request. task() sets a new task's first state from
 * the stored path and whichever of the two files exists.
 */
package zlc.season.rxdownload2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Stands in for rxdownload2's RxDownload: downloads a URL with an HTTP GET into a folder, in the
 * background, and reports each download's state by its URL. The bytes go to "name.download"
 * first and get their name when complete, so a paused download goes on from where it stopped
 * (with a Range request). Which file belongs to which URL is kept in SharedPreferences, so a
 * finished download is still found after a restart.
 */
public class RxDownload {
    private static final int NORMAL = 9990;
    private static final int WAITING = 9991;
    private static final int STARTED = 9992;
    private static final int PAUSED = 9993;
    private static final int COMPLETED = 9995;
    private static final int FAILED = 9996;
    private static final int DELETED = 9999;
    private static final String PARTIAL_SUFFIX = ".download";

    private static RxDownload instance;

    private final SharedPreferences records;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private RxDownload(Context context) {
        records = context.getSharedPreferences("rxdownload2", Context.MODE_PRIVATE);
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts downloading url into savePath/saveName for each item that comes from upstream, and
     * emits once the download is under way.
     */
    public <Upstream> ObservableTransformer<Upstream, Object> transformService(final String url, final String saveName,
                                                                         final String savePath) {
        return upstream -> upstream.map(item -> {
            start(url, new File(savePath, saveName));
            return (Object) url;
        });
    }

    public Observable<?> pauseServiceDownload(final String url) {
        return Observable.fromCallable(() -> {
            Task task = task(url);
            synchronized (task) {
                if (task.running) {
                    task.running = false;
                    task.emit(PAUSED, partialFile(task.file).length(), task.totalSize, null);
                }
            }
            return url;
        });
    }

    public Observable<?> deleteServiceDownload(final String url, final boolean deleteFile) {
        return Observable.fromCallable(() -> {
            Task task = task(url);
            synchronized (task) {
                task.running = false;
                if (deleteFile && task.file != null) {
                    task.file.delete();
                    partialFile(task.file).delete();
                }
                records.edit().remove(url).apply();
                task.emit(DELETED, 0, 0, null);
            }
            return url;
        });
    }

    /**
     * The downloaded file of url, or null when url was never downloaded.
     */
    public File[] getRealFiles(String url) {
        String path = records.getString(url, null);
        return path == null ? null : new File[]{new File(path)};
    }

    /**
     * The file saved as savePath/saveName.
     */
    public File[] getRealFiles(String saveName, String savePath) {
        return new File[]{new File(savePath, saveName)};
    }

    /**
     * The state of url's download: the last state at once, then each change.
     */
    public Observable<DownloadEvent> receiveDownloadStatus(String url) {
        return task(url).events;
    }

    private Task task(String url) {
        return tasks.computeIfAbsent(url, key -> {
            Task task = new Task(key);
            String path = records.getString(key, null);
            task.file = path == null ? null : new File(path);
            if (task.file != null && task.file.exists()) {
                task.emit(COMPLETED, task.file.length(), task.file.length(), null);
            } else if (task.file != null && partialFile(task.file).exists()) {
                task.emit(PAUSED, partialFile(task.file).length(), 0, null);
            } else {
                task.emit(NORMAL, 0, 0, null);
            }
            return task;
        });
    }

    private void start(String url, File file) {
        Task task = task(url);
        synchronized (task) {
            if (task.running) {
                return;
            }
            task.running = true;
            task.file = file;
            records.edit().putString(url, file.getAbsolutePath()).apply();
            task.emit(WAITING, partialFile(file).length(), task.totalSize, null);
        }
        Schedulers.io().scheduleDirect(() -> download(task));
    }

    private void download(Task task) {
        File partial = partialFile(task.file);
        HttpURLConnection connection = null;
        try {
            partial.getParentFile().mkdirs();
            long done = partial.length();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + task.url);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            task.totalSize = length < 0 ? 0 : done + length;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (task) {
                        if (!task.running) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        task.emit(STARTED, done, task.totalSize, null);
                    }
                }
            }
            synchronized (task) {
                if (!task.running) {
                    return;
                }
                if (!partial.renameTo(task.file)) {
                    throw new IOException("cannot move " + partial + " to " + task.file);
                }
                task.running = false;
                task.emit(COMPLETED, done, done, null);
            }
        } catch (IOException e) {
            synchronized (task) {
                if (task.running) {
                    task.running = false;
                    task.emit(FAILED, partial.length(), task.totalSize, e);
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File partialFile(File file) {
        return new File(file.getPath() + PARTIAL_SUFFIX);
    }

    private static class Task {
        final String url;
        final Subject<DownloadEvent> events = BehaviorSubject.<DownloadEvent>create().toSerialized();
        File file;
        long totalSize;
        boolean running;

        Task(String url) {
            this.url = url;
        }

        void emit(int flag, long downloadSize, long totalSize, Throwable error) {
            events.onNext(new DownloadEvent(flag, new DownloadStatus(downloadSize, totalSize), error));
        }
    }
}
