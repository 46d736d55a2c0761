package pj.mobile.app.weim.chat.task;

/**
 * A named piece of background work run by TaskManager. The name identifies the task for findTask
 * and delTask; subclasses put their work in doTask.
 */
public class Task {

    private final String strTaskName;

    public Task(String strTaskName) {
        this.strTaskName = strTaskName;
    }

    public String getTaskName() {
        return strTaskName;
    }

    public void doTask() {
    }
}
