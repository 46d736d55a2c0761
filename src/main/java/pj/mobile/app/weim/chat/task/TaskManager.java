package pj.mobile.app.weim.chat.task;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the chat client's tasks off the caller's thread, in the order they were added. A task stays
 * findable by name until it has run or is deleted.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";

    private ExecutorService executor;
    private final Map<String, Entry> tasks = new ConcurrentHashMap<>();

    private static class Entry {
        final Task task;
        Future<?> future;
        volatile boolean deleted;

        Entry(Task task) {
            this.task = task;
        }
    }

    /**
     * @param nThreadCount number of worker threads; 0 (or less) gives one worker, which keeps the
     *                     tasks in order (login before the tasks that need the connection)
     */
    public void init(int nThreadCount) {
        executor = nThreadCount > 1 ? Executors.newFixedThreadPool(nThreadCount) : Executors.newSingleThreadExecutor();
    }

    public boolean addTask(Task task) {
        if (executor == null || executor.isShutdown() || task == null) {
            return false;
        }
        final Entry entry = new Entry(task);
        final String name = task.getTaskName();
        tasks.put(name, entry);
        entry.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (entry.deleted) {
                        return;
                    }
                    entry.task.doTask();
                } catch (Exception e) {
                    Log.e(TAG, "Task " + name + " failed", e);
                } finally {
                    tasks.remove(name, entry);
                }
            }
        });
        return true;
    }

    public Task findTask(String taskName) {
        Entry entry = tasks.get(taskName);
        return entry == null ? null : entry.task;
    }

    /**
     * A task not yet started is dropped; one already running is left to finish (tasks delete
     * others from inside doTask, e.g. logout).
     */
    public void delTask(String taskName) {
        Entry entry = tasks.remove(taskName);
        if (entry != null) {
            entry.deleted = true;
        }
        if (entry != null && entry.future != null) {
            entry.future.cancel(false);
        }
    }

    public void delAllTask() {
        for (String taskName : tasks.keySet()) {
            delTask(taskName);
        }
    }

    public void shutdown() {
        delAllTask();
        if (executor != null) {
            executor.shutdown();
        }
    }
}
