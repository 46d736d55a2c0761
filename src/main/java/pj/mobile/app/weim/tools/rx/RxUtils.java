/*
 * Gathers static Rx helpers: a transformer that shows a loading dialog while an Observable runs,
 * builders that turn local file paths into OkHttp multipart upload values, and a watcher that
 * keeps an EditText in a money format. The helpers share no state. The upload builders skip paths
 * whose file does not exist, except the single-part builder. File names ending in .cnt get an
 * extra .jpg suffix before upload.
 */
package pj.mobile.app.weim.tools.rx;

import android.text.Editable;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Rx 接口与工具类
 */

public class RxUtils {

    /**
     * Callbacks the loading transformer drives: showLoading at subscribe time, hideLoading when
     * the stream completes or errors.
     */
    public interface ILoading {
        void showLoading(String msg);

        void hideLoading();
    }

    /**
     * 通用 Loading 框
     * <p>
     * 在网络请求之前显示加载等待框，在网络请求之后隐藏等待框
     *
     * @param iLoading 实现显示、隐藏等待框方法
     * @param <T>      被订阅者入参数据类型
     * @return Transformer 接口实现
     */
    public static <T> Observable.Transformer<T, T> showLoading(ILoading iLoading) {
        // A null tip makes the two-argument overload show the text "loading".
        return showLoading(iLoading, null);
    }

    /**
     * 通用 Loading 框
     * <p>
     * 在网络请求之前显示加载等待框，在网络请求之后隐藏等待框
     *
     * @param iLoading 实现显示、隐藏等待框方法
     * @param tip      提示信息
     * @param <T>      被订阅者入参数据类型
     * @return Transformer 接口实现
     */
    public static <T> Observable.Transformer<T, T> showLoading(ILoading iLoading, String tip) {
        // hideLoading sits in doOnTerminate, so it fires after onCompleted or onError but not when
        // the subscriber unsubscribes first. subscribeOn and observeOn keep the subscribe side
        // effect and the downstream events on the main thread, where the dialog callbacks run.
        return tObservable -> tObservable
                .doOnSubscribe(() -> {
                    if (null == tip) {
                        iLoading.showLoading("loading");
                    } else {
                        iLoading.showLoading(tip);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> iLoading.hideLoading());
    }

    // 封装上传文件的参数
    public static Map<String, RequestBody> buildRequestBody(List<String> files) {
        Map<String, RequestBody> map = new HashMap<>();
        if (null != files) {
            for (String path : files) {
                File file = new File(path);
                // The key carries a filename segment after the part name; for example, photo.cnt
                // gives the key file"; filename="photo.cnt.jpg. Paths with the same file name
                // share a key, so the later one replaces the earlier.
                String fileKey = "file\"; filename=\"" + (file.getName().endsWith(".cnt") ? file.getName() + ".jpg" : file.getName());
                RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Missing files are left out, so the map can be smaller than the list; a null list
                // gives an empty map.
                if (file.exists()) {
                    map.put(fileKey, imgBody);
                }
            }
        }
        return map;
    }

    // 封装上传文件的参数
    public static Map<String, RequestBody> buildRequestBody(String path) {
        Map<String, RequestBody> map = new HashMap<>();
        // A null path or a missing file yields an empty map.
        if (null != path) {
            RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
            File file = new File(path);
            String fileKey = "file\"; filename=\"" + (file.getName().endsWith(".cnt") ? file.getName() + ".jpg" : file.getName());
            if (file.exists()) {
                map.put(fileKey, imgBody);
            }

        }
        return map;
    }


    // 封装上传文件的参数
    public static List<MultipartBody.Part> buildRequestBodyNewWay(List<String> files) {
        List<MultipartBody.Part> multipartBodies = new ArrayList<>();
        if (null != files) {
            for (String path : files) {
                File file = new File(path);
                String fileKey = file.getName().endsWith(".cnt") ? file.getName() + ".jpg" : file.getName();
                if (file.exists()) {
                    // Each existing file becomes a part under the form name pic, in list order;
                    // duplicate file names are kept.
                    MultipartBody.Part part = buildRequestBody(path, fileKey, "pic");
                    multipartBodies.add(part);
                }
            }
        }
        return multipartBodies;
    }


    /**
     * Does not check that the file exists; the caller chooses the form field name and the file
     * name sent.
     */
    public static MultipartBody.Part buildRequestBody(String path, String uploadFileName, String key) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(key, uploadFileName, requestBody);
    }


    public static void setMoneyType(EditText editText) {
        // Each after-change event re-checks the whole text. Deletions made here change the field
        // again and fire another event, which repeats the checks on the shorter text.
        RxTextView.afterTextChangeEvents(editText).subscribe(new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                Editable editable = editText.getText();
                String temp = editable.toString();
                int posDot = temp.indexOf(".");

                //【1】只允许2位小数；
                if (posDot > 0) {
                    // The digits after the dot are the length minus the dot position minus one.
                    // For 12.345 the dot is at 2, giving 3, so the character at 5 is removed,
                    // leaving 12.34.
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                } else if (posDot == 0) {
                    editText.setText("");
                }

                //【2】总长度不能超过15;
                if (posDot > 0) {
                    // With a dot, the character just before the dot is removed while the integer
                    // part exceeds 15 digits. Without a dot, a 16-character entry loses its 16th
                    // character.
                    if (posDot > 15) {
                        editable.delete(posDot - 1, posDot);
                    }
                } else if (temp.length() > 15) {
                    editable.delete(15, 16);
                }
            }
        });
    }

}
