/*
 * Refreshes locally stored group data from the server, either one group by id or the user's whole
 * group list, and reports progress to listeners. Each public entry point starts a worker thread
 * that checks connectivity and sends a GET request with the access token, user id, organization
 * and a local timestamp. The reply is then written through the GreenDAO helpers. Every stage posts
 * a begin, error or success Message to a Handler, which calls the listener on the thread whose
 * Looper created the singleton. Per-group listeners are kept in a map keyed by group id, while the
 * all-groups path keeps a single listener field.
 */
package pj.mobile.app.weim.tools;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizGroupInfo;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.TimeStampDaoHelper;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * 获取更新本地群组信息
 */

public class GroupDataUtils {

    /**
     * These are the what codes for status Messages: a request posts KeyBegin first, then KeyError
     * or KeySuccess.
     */
    private static final int KeyBegin = 0;//开始执行网络请求
    private static final int KeyError = 1;//回调错误
    private static final int KeySuccess = 2;//回调成功
    private static final Object syncLock = new Object();
    private static GroupDataUtils groupInstance = null;
    /**
     * Set only by the first getInstance call; contexts passed later are ignored.
     */
    private static Context appContext;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the singleton, and messages from worker threads are delivered there. It reads
     * onAllGroupUpdateListener at delivery time, so the latest updateSelfGroups caller receives
     * every pending result.
     */
    private Handler allGroupUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onAllGroupUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onAllGroupUpdateListener.onBegin();
                        break;
                    case KeyError:
                        onAllGroupUpdateListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onAllGroupUpdateListener.onSuccess(msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private Handler groupUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String groupId = msg.getData().getString("groupId");
            // KeyBegin leaves the listener registered, while an error or success removes it, so
            // each listener gets one final callback. If updateGroupInfo runs twice for the same id
            // before the first finishes, the second listener replaces the first. The first final
            // message then consumes it, leaving the other request's result with no listener.
            OnUpdateListener listener = msg.what == KeyBegin ? groupUpdateListeners.get(groupId) : groupUpdateListeners.remove(groupId);
            if (listener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        listener.onBegin();
                        break;
                    case KeyError:
                        listener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        listener.onSuccess(msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private OnUpdateListener onGroupUpdateListener;
    private OnUpdateListener onAllGroupUpdateListener;
    /**
     * updateGroupInfo writes to it and the handler removes from it; the synchronized wrapper
     * guards each single access.
     */
    private final Map<String, OnUpdateListener> groupUpdateListeners = Collections.synchronizedMap(new HashMap<String, OnUpdateListener>());

    private GroupDataUtils() {

    }

    public static GroupDataUtils getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both creating one.
        if (groupInstance == null) {
            synchronized (syncLock) {
                if (groupInstance == null) {
                    appContext = context;
                    groupInstance = new GroupDataUtils();
                }
            }
        }
        return groupInstance;
    }

    /**
     * 更新本地群信息
     * @param groupId
     * @param listener
     */
    public void updateGroupInfo(String groupId, OnUpdateListener listener) {
        onGroupUpdateListener = listener;
        // Registered before the thread starts, so the handler can already find the listener when
        // KeyBegin arrives.
        groupUpdateListeners.put(groupId, listener);
        new Thread(new updateGroupTask(groupId)).start();
    }

    /**
     * 从网络获取群信息
     * @param groupId
     */
    private void getGroupFromWeb(final String groupId) {
        // Every message carries groupId in its data Bundle so groupUpdateHandler can look up the
        // matching listener.
        groupUpdateHandler.sendMessage(buildGroupMessage(KeyBegin, "", groupId));
        // With no connection, begin is followed straight away by an error carrying
        // NetworkErrorException, and no request is sent.
        if (!RequestUtils.isConnected(appContext)) {
            //检查网络连接
            groupUpdateHandler.sendMessage(buildGroupMessage(KeyError, new NetworkErrorException("Net is Unconnected"), groupId));
        } else {
            //准备执行网络请求
            String url = "http://203.0.113.10:7001/isz/open/getgroupbyuid";
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
            params1.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
            params1.put("groupid", groupId);
            params1.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
            //查找本地数据库更新时间
            BizGroup group = GroupDaoHelper.getInstance().findGroupById(groupId);
            // A group that is not yet in the local database is requested with timestamp 0.
            long timestamp = 0;
            if (group != null) {
                timestamp = group.getTimestamp();
            }
            //添加本地数据库获取时间
            params1.put("timestamp", String.valueOf(timestamp));
            //执行网络异步请求 (GET)
            RequestUtils.sendRequest(appContext, "getGroup", 0, url, params1, BizGroupInfo.class, new CustomGsonRequest.OnRequestListener<BizGroupInfo>() {
                @Override
                public void onSuccess(BizGroupInfo group) {
                    // Saving and the final callback both happen inside getGroupMembers, on the
                    // thread where RequestUtils delivers onSuccess.
                    getGroupMembers(group, groupId);
                }

                @Override
                public void onError(BizRequestError bizRequestError) {
                    groupUpdateHandler.sendMessage(buildGroupMessage(KeyError, bizRequestError, groupId));
                }

                @Override
                public void onDataError(BizDataError bizDataError) {
                    groupUpdateHandler.sendMessage(buildGroupMessage(KeyError, bizDataError, groupId));
                }
            });
        }
    }

    /**
     * 获取群成员信息,保存群信息到数据库
     * @param groupInfo
     * @param groupId
     */
    private void getGroupMembers(BizGroupInfo groupInfo, String groupId) {
        try {
            // With type -1 nothing is written to the database, yet the listener still gets
            // KeySuccess with the reply.
            if (groupInfo.getType() != -1) {
                BizGroup bizGroup = new BizGroup(groupId, groupInfo.getName(), groupInfo.getAvatarid(), "讨论组", 1, TimeManager.getInstance().getServiceTime(), groupInfo.getType());
                List<BizGroupInfo.BizUser> membersBeans = groupInfo.getUsers();
                //数据库添加群信息
                GroupDaoHelper.getInstance().addOrUpdateGroup(bizGroup);
                GroupDaoHelper.getInstance().findAndUpadteGroupMembers(groupId, membersBeans);
            }
            groupUpdateHandler.sendMessage(buildGroupMessage(KeySuccess, groupInfo, groupId));
        } catch (Exception e) {
            groupUpdateHandler.sendMessage(buildGroupMessage(KeyError, e, groupId));
        }
    }

    /**
     * 更新自己的群组信息
     * @param listener
     */
    public void updateSelfGroups(OnUpdateListener listener) {
        // Replaces any earlier listener. Because the handler reads this field at delivery time,
        // results from a still-running earlier refresh also go to the new listener.
        onAllGroupUpdateListener = listener;
        new Thread(new updateAllGroupTask()).start();
    }

    /**
     * 从网络获取群组信息
     */
    private void getGroupsFromWeb() {
        allGroupUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            //检查网络状态
            allGroupUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
        } else {
            //执行网络请求获取群组信息
            String url = "http://203.0.113.10:7001/isz/open/getgroupinfolist";
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
            params1.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
            params1.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
            // This is the last list refresh time stored under GroupList_TimeStamp, or 0 if none
            // has been saved yet.
            params1.put("timestamp", String.valueOf(TimeStampDaoHelper.getInstance().findByKey("GroupList_TimeStamp", 0L)));
            //执行网络异步请求 (GET)
            RequestUtils.sendRequest(appContext, "getSelfGroup", 0, url, params1, new TypeToken<List<BizGroup>>() {
            }.getType(), new CustomGsonRequest.OnRequestListener<List<BizGroup>>() {
                @Override
                public void onSuccess(List<BizGroup> bizSelfGroups) {
                    getAllGroup(bizSelfGroups);
                }

                @Override
                public void onDataError(BizDataError bizDataError) {
                    allGroupUpdateHandler.sendMessage(buildMessage(KeyError, bizDataError));
                }

                @Override
                public void onError(BizRequestError bizRequestError) {
                    allGroupUpdateHandler.sendMessage(buildMessage(KeyError, bizRequestError));
                }
            });
        }
    }

    /**
     * 获取群组信息
     * @param groupList
     */
    private void getAllGroup(final List<BizGroup> groupList) {
        // The database writes and the reread run on a new thread, away from the thread that
        // RequestUtils calls onSuccess on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply leaves the saved time unchanged, while an empty list still
                    // records the refresh time but adds no groups.
                    if (groupList != null) {
                        //保存群列表最后更新时间
                        TimeStampDaoHelper.getInstance().saveOrUpdate("GroupList_TimeStamp", TimeManager.getInstance().getServiceTime());
                        if (groupList.size() > 0) {
                            //保存群组信息
                            GroupDaoHelper.getInstance().addGroups(groupList);
                        }
                    }
                    //此处回调通知群列表刷新
                    allGroupUpdateHandler.sendMessage(buildMessage(KeySuccess, getGroups()));
                } catch (Exception e) {
                    allGroupUpdateHandler.sendMessage(buildMessage(KeyError, e));

                }
            }
        }).start();
    }

    /**
     * 从数据库中获取群组信息
     *
     * @return
     */
    private List<BizGroup> getGroups() {
        List<BizGroup> imGroups = GroupDaoHelper.getInstance().findAllGroup();
        // Never returns null, so listeners get an empty list when nothing is stored.
        return imGroups == null ? new ArrayList<BizGroup>() : imGroups;
    }

    /**
     * 创建执行状态消息
     * @param key
     * @param obj
     * @return
     */
    private Message buildMessage(int key, Object obj) {
        Message message = new Message();
        message.what = key;
        message.obj = obj;
        return message;
    }

    private Message buildGroupMessage(int key, Object obj, String groupId) {
        Message message = buildMessage(key, obj);
        // getData creates a Bundle when the Message has none, so putString always has one to write
        // into.
        message.getData().putString("groupId", groupId);
        return message;
    }

    /**
     * Callers see onBegin, then onError or onSuccess. Error data may be a NetworkErrorException,
     * BizRequestError, BizDataError or a caught Exception. Success data is the BizGroupInfo reply
     * for one group, or a List<BizGroup> for all groups.
     */
    public interface OnUpdateListener {
        void onBegin();

        void onError(Object data);

        void onSuccess(Object data);
    }

    private class updateGroupTask implements Runnable {
        private String groupId;

        public updateGroupTask(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void run() {

            getGroupFromWeb(groupId);
        }
    }

    private class updateAllGroupTask implements Runnable {

        @Override
        public void run() {
            getGroupsFromWeb();
        }
    }

    public final static int KEY_GROUP = 1;

}
