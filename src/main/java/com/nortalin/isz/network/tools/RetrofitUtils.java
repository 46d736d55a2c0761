package com.nortalin.isz.network.tools;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Request bodies for the Retrofit services.
 */
public class RetrofitUtils {

    /**
     * A multipart form: each field as a text part (null values are left out), then each file under
     * the name fileField.
     */
    public static MultipartBody createMultipartBody(Map<String, String> fields, List<String> filePaths,
                                                    String fileField) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                builder.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                File file = new File(path);
                builder.addFormDataPart(fileField, file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
            }
        }
        return builder.build();
    }
}
