package pj.mobile.base.net.custom;

import java.io.File;
import java.util.Map;

/**
 * A request that carries {@link String} and {@link File} upload parts.
 */
public interface IMultiPartRequest {
    /**
     * Adds a {@link String} upload part to the request
     *
     * @param key
     * @param value
     */
    void addStringUpload(String key, String value);

    /**
     * Adds a {@link File} upload part to the request
     *
     * @param key
     * @param fileUpload
     */
    void addFileUpload(String key, File fileUpload);

    /**
     * @return The added file uploads.
     */
    Map<String, File> getFileUploads();

    /**
     * @return The added string uploads.
     */
    Map<String, String> getStringUploads();
}
