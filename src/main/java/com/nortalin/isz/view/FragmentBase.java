/*
 * Base fragment that runs the setUpView, setUpData and setUpAction hooks in that order, but only
 * while the app status tracker reports 0, 1 or 2. It also finds the current user through the
 * cached account and the enterprise directory. It wraps runtime permission requests for one
 * permission at a time: the listener is stored under the permission name until the system result
 * arrives, then called and removed.
 */
package com.nortalin.isz.view;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.HashMap;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class FragmentBase extends RxFragment {
    /**
     * Every request uses this one code; listeners are told apart by permission name, not by code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限申请请求码
    // 回调对象
    private HashMap<String, OnCheckPermissionsListener> callbacks = new HashMap<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 判断程序状态是否正常
        switch (WeweActivityTracker.getInstance().getAppStatus()) {
            case 0:
            case 1:
            case 2:
                setUpView(view);
                setUpData();
                setUpAction();
                break;
            default:
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //设置页面的各个元素

    /**
     * 初始化view
     */
    protected void setUpView(View view) {
    }

    /**
     * 初始化数据
     */
    protected void setUpData() {
    }

    /**
     * 设置事件
     */
    protected void setUpAction() {
    }


    ////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////
    // 用户操作

    /**
     * 获取聊天客户端
     */
    public ChatClient getChatClient() {
        return WeweAppData.getWeweAppData().getChatClient();
    }

    /**
     * 获取当前登录用户
     */
    private BizLoginAccountInfo getLastLoginUser() {
        return UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
    }

    /**
     * 获取当前登录人的ID
     */
    public String getCurrentUserId() {
        // Gives an empty string when there is no cached account; the user id may still be null if
        // the account holds none.
        String userId = "";

        BizLoginAccountInfo user = getLastLoginUser();
        if (user != null) {
            userId = user.getUserId();
        }

        return userId;
    }

    /**
     * 获取当前登录用户信息
     */
    public BizEnterpriseDirectory getCurrentUser() {
        String userId = getCurrentUserId();
        // Gives null for an empty or null id without querying the directory; otherwise it looks up
        // the directory entry by id.
        return !TextUtils.isEmpty(userId) ? EnterpriseDirectoryDaoHelper.getInstance().findById(userId) : null;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////
    // 权限申请

    /**
     * 权限申请回调
     */
    public interface OnCheckPermissionsListener {
        void onGranted(String permission); // 授予权限时的动作
        void onDenied(boolean canRequestAgain, String permission); // 拒绝权限时的动作
    }

    /**
     * 检查权限
     *
     * @param permission 需要的权限
     * @param callback   回调对象
     */
    @TargetApi(23)
    public void checkPermissions(String permission, OnCheckPermissionsListener callback) {
        // An already granted permission is reported at once and no listener is stored.
        // Activity.checkSelfPermission needs API 23, hence the TargetApi.
        if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) { // 已经授予权限
            callback.onGranted(permission);
        } else { // 没有授予权限，申请权限
            // The listener is stored before the request is made, so it is in place when the result
            // arrives.
            callbacks.put(permission, callback);
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 系统权限申请的回调
     *
     * @param requestCode  请求码
     * @param permissions  请求权限数组（这里为单个权限）
     * @param grantResults 权限授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty result arrays return early without removing the stored listener.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission is checked, matching the single-element arrays that
        // checkPermissions sends.
        OnCheckPermissionsListener callback = callbacks.get(permissions[0]);
        if (callback != null) {
            if (requestCode == PERMISSION_REQUEST_CODE) { // 判断是否是权限申请
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限申请通过
                    callback.onGranted(permissions[0]);
                } else { // 权限申请被拒绝
                    // After a denial, a rationale flag of false means the user chose not to be
                    // asked again, so the listener gets canRequestAgain = false.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) { // 拒绝权限
                        callback.onDenied(true, permissions[0]);
                    } else { // 同时拒绝了“不再显示”选项
                        callback.onDenied(false, permissions[0]);
                    }
                }
            }

            // The listener is dropped once it has been looked up, even if the request code did not
            // match and no callback was made.
            callbacks.remove(permissions[0]);
        }
    }
}
