package zlc.season.rxdownload2.entity;

/**
 * Stands in for rxdownload2's DownloadEvent: a download's state flag (9990 normal, 9991 waiting,
 * 9992 started, 9993 paused, 9995 completed, 9996 failed, 9999 deleted), its progress and, when
 * it failed, the error.
 */
public class DownloadEvent {
    private int flag;
    private DownloadStatus downloadStatus = new DownloadStatus(0, 0);
    private Throwable error;

    public DownloadEvent() {
    }

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public Throwable getError() {
        return error;
    }
}
