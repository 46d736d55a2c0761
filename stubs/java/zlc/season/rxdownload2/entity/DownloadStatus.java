package zlc.season.rxdownload2.entity;

import java.util.Locale;

/**
 * Stands in for rxdownload2's DownloadStatus: how many bytes of a download have arrived out of
 * how many (a total of 0 or less is not known yet).
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * The share that has arrived, from 0 to 100.
     */
    public double getPercentNumber() {
        return totalSize <= 0 ? 0 : downloadSize * 100.0 / totalSize;
    }

    /**
     * The share that has arrived as text, e.g. "42.50%".
     */
    public String getPercent() {
        return String.format(Locale.US, "%.2f%%", getPercentNumber());
    }
}
