/*
 * Collects form fields and files in two maps, filled from the constructor's maps or later through
 * the add methods, and turns them into one multipart body when Volley calls getBody. The boundary
 * is made once per request, so getBodyContentType and getBody use the same one. The reply is
 * parsed by the inherited code. Files are read only when getBody runs, not when they are added, so
 * each file must still be readable at that time.
 */
package pj.mobile.base.net.custom;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends its string and file parts as multipart/form-data; the reply is read as in
 * {@link CustomGsonRequest}. String parts with an empty name are left out.
 */
public class CustomFileRequest<T> extends CustomGsonRequest<T> implements IMultiPartRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * "----" plus a random UUID, used both in the Content-Type header and in every part delimiter.
     */
    private final String mBoundary = "----" + UUID.randomUUID().toString();
    /**
     * With HashMap the parts are written in no set order, and adding a name again replaces its
     * earlier value.
     */
    private final Map<String, String> mStringUploads = new HashMap<String, String>();
    private final Map<String, File> mFileUploads = new HashMap<String, File>();

    public CustomFileRequest(int method, String url, Type type, Map<String, String> params,
                             Map<String, File> files, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        // Passes null params to the parent, so the fields are sent only in the multipart body
        // built below.
        super(method, url, type, null, listener, errorListener);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addStringUpload(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                addFileUpload(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void addStringUpload(String key, String value) {
        mStringUploads.put(key, value);
    }

    @Override
    public void addFileUpload(String key, File fileUpload) {
        mFileUploads.put(key, fileUpload);
    }

    @Override
    public Map<String, File> getFileUploads() {
        // Returns the live map, so any change made through it alters the body that is later sent.
        return mFileUploads;
    }

    @Override
    public Map<String, String> getStringUploads() {
        return mStringUploads;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mStringUploads.entrySet()) {
                // A field with a null or empty name is skipped; a null value would be written as
                // the text "null" by the string concatenation.
                if (entry.getKey() == null || entry.getKey().isEmpty()) {
                    continue;
                }
                // Each field becomes a delimiter line, a header, a blank line, the value and CRLF;
                // for name "id" and value "7" that is --boundary, then Content-Disposition:
                // form-data; name="id", an empty line, then 7.
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\""
                        + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> entry : mFileUploads.entrySet()) {
                File file = entry.getValue();
                // The file name comes from File.getName, and every file is labelled
                // application/octet-stream whatever its contents.
                write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\""
                        + entry.getKey() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // Each file is copied whole into the in-memory body, so the body array grows by
                // the size of each file.
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closed even when a read fails, before the IOException reaches the catch
                    // below.
                    in.close();
                }
                write(out, "\r\n");
            }
            // The closing delimiter ends with "--"; with no fields and no files the body is only
            // this line.
            write(out, "--" + mBoundary + "--\r\n");
        } catch (IOException e) {
            // The dispatcher reports this to the error listener as a VolleyError.
            throw new IllegalStateException("cannot read upload: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every header, name and value is encoded as UTF-8.
        out.write(text.getBytes(UTF_8));
    }
}
