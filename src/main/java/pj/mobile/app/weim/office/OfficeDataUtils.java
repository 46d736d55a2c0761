/*
 * Fetches office task lists, task, reminder and notice details, marks tasks read, and creates,
 * updates or deletes reminders against one remote service; it also re-registers locally stored
 * reminder alarms. Each public method stores the caller's listener in a field shared by its kind
 * of request, then starts a new thread that runs a private ...FromWeb worker. The worker posts a
 * begin message, checks connectivity, builds the request from the access token and the last
 * logged-in account, and posts success or error from the request callbacks to a Handler. Each
 * Handler reads its listener field only when a message arrives, so a newer call of the same kind
 * takes over the replies of an older one.
 */
package pj.mobile.app.weim.office;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizOfficeNoticeInfo;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.entity.NoticeDetail;
import pj.mobile.app.weim.entity.RemindDetail;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.tools.AlarmUtils;
import pj.mobile.app.weim.tools.DateStampComparator;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * The six Handler fields are built with the no-argument constructor while the instance is
 * constructed, so they attach to the Looper of the thread that first calls getInstance. That
 * thread must have a Looper, and every listener callback runs on it, whatever thread the request
 * itself ran on.
 */
public class OfficeDataUtils {

    //请求key
    private static final int KeyBegin = 0;
    /**
     * Message codes: each network request posts KeyBegin (0) once, then KeyError (1) or KeySuccess
     * (2). Every handler switches on these three values to pick onBegin, onError or onSuccess.
     */
    private static final int KeyError = 1;
    private static final int KeySuccess = 2;

    /**
     * Taken once in the constructor and used only by the alarm reset task to read stored
     * reminders.
     */
    private OfficeRemindHelper officeRemindHelper;
    /**
     * Static and assigned only when getInstance creates the instance, so the context from that
     * first call is kept and contexts passed later are ignored. Used for connectivity checks,
     * account lookup, requests, toasts and alarms.
     */
    private static Context appContext;

    /**
     * One listener slot per handler, overwritten by the public method before its thread starts.
     * onOfficeTaskUpdateListener is shared by the task list, history list and search, and
     * onRemindUpdateListener by operationRemind and resetOfficeRemindTask. Overlapping calls in
     * one group therefore all report to the listener that was set last.
     */
    private OnUpdateListener onRemindUpdateListener;
    private OnUpdateListener onOfficeTaskUpdateListener;
    private OnUpdateListener onOfficeTaskStatusUpdateListener;
    private OnUpdateListener onOfficeTaskDetailListener;
    private OnUpdateListener onRemindDetailListener;
    private OnUpdateListener onNoticeDetailListener;

    /**
     * Guards only the creation step in getInstance.
     */
    private static final Object syncLock = new Object();
    private static OfficeDataUtils officeInstance;

    /**
     * Double-checked creation. The unlocked null check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing first callers from both building one.
     */
    public static OfficeDataUtils getInstance(Context context) {
        if (officeInstance == null) {
            synchronized (syncLock) {
                if (officeInstance == null) {
                    appContext = context;
                    officeInstance = new OfficeDataUtils();
                }
            }
        }
        return officeInstance;
    }

    /**
     * Field initializers, including the Handlers, run as part of this constructor, so they bind to
     * the calling thread's Looper.
     */
    private OfficeDataUtils() {
        officeRemindHelper = OfficeRemindHelper.getInstance();
    }

    //暴露接口
    public interface OnUpdateListener {
        /**
         * For network calls, onBegin comes first, then at most one of onError or onSuccess, all on
         * the handler's thread. onSuccess gets a sorted task list, a detail object, the parsed
         * result, an id string or a stored reminder list, depending on the call. onError gets a
         * NetworkErrorException, a BizDataError, a BizRequestError or, for reminders, the raw
         * result, which may be null.
         */
        void onBegin();

        void onSuccess(Object obj);

        void onError(Object obj);
    }

    /**
     * Each call starts its own unpooled thread with no cancellation, so repeated calls run
     * concurrently and their messages interleave at the shared listener slot.
     */
    public void getOfficeTaskList(String pageIndex, String pageSize, OnUpdateListener listener) {
        onOfficeTaskUpdateListener = listener;
        Thread thread = new Thread(new getOfficeTaskListTask(pageIndex, pageSize));
        thread.start();
    }

    /**
     * On success the listener gets the OfficeTaskReuslt parsed from the response.
     */
    public void setOfficeTaskRead(String taskid, String tasktype, OnUpdateListener listener) {
        onOfficeTaskStatusUpdateListener = listener;
        Thread thread = new Thread(new setOfficeReadTask(taskid, tasktype));
        thread.start();
    }

    /**
     * Arguments arrive tasktype first. The task object keeps both by name and passes them to the
     * worker in its taskid-first order.
     */
    public void getOfficeTaskDetail(String tasktype, String taskid, OnUpdateListener listener) {
        onOfficeTaskDetailListener = listener;
        Thread thread = new Thread(new getOfficeTaskDetailTask(tasktype, taskid, listener));
        thread.start();
    }

    /**
     * Replies go to remindDetailHandler and this listener slot, which no other call shares.
     */
    public void getRemindDetail(String taskid, OnUpdateListener listener) {
        onRemindDetailListener = listener;
        Thread thread = new Thread(new getRemindDetailTask(taskid, listener));
        thread.start();
    }

    /**
     * Replies go to noticeDetailHandler and this listener slot, which no other call shares.
     */
    public void getNoticeDetail(String taskid, OnUpdateListener listener) {
        onNoticeDetailListener = listener;
        Thread thread = new Thread(new getNoticeDetailTask(taskid));
        thread.start();
    }

    //设置任务已读
    private void setTaskToRead(String taskid, String tasktype) {
        // Begin is posted before the connectivity check, so the listener sees onBegin even when
        // the call then fails at once with a NetworkErrorException. Every network worker below
        // follows the same order.
        officeTaskStatusUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            officeTaskStatusUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }

        // Here the token, account ids, taskid and tasktype all go in the parameter map with
        // request kind 0, whereas the list and reminder calls put the identity in the URL query.
        String Url = "http://203.0.113.10:7001/isz/open/settasktoread";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        requestParams.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
        requestParams.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
        requestParams.put("taskid", taskid);
        requestParams.put("tasktype", tasktype);
        // The OnRequestListener callbacks only post to the handler, which moves delivery from
        // whatever thread RequestUtils uses onto the handler's Looper thread.
        RequestUtils.sendRequest(appContext, "settasktoread", 0, Url, requestParams, OfficeTaskReuslt.class, new CustomGsonRequest.OnRequestListener<OfficeTaskReuslt>() {
            @Override
            public void onSuccess(OfficeTaskReuslt officeTaskReuslt) {
                officeTaskStatusUpdateHandler.sendMessage(buildMessage(KeySuccess, officeTaskReuslt));
            }

            @Override
            public void onDataError(BizDataError error) {
                officeTaskStatusUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                officeTaskStatusUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    //获取我的任务
    private void getOfficeTaskListFromWeb(String pageIndex, String pageSize) {
        officeTaskUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }

        // Paging values go in as strings, giving a body such as {"pageindex":"1","pagesize":"20"}.
        // org.json drops a key whose value is null, so a null pageIndex leaves that key out. A
        // JSONException is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Identity goes in the URL query, while the page JSON travels as the single parameter
        // named data with request kind 1.
        String Url = "http://203.0.113.10:7001/isz/open/gettasklist?";
        Url += "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        Url += "&uid=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId();
        Url += "&organization=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId();
        // A TypeToken keeps the List<BizOfficeTaskInfo> element type for Gson, which a plain
        // List.class would lose.
        java.lang.reflect.Type type = new TypeToken<List<BizOfficeTaskInfo>>() {
        }.getType();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("data", jsonObject.toString());
        RequestUtils.sendRequest(appContext, "gettasklist", 1, Url, requestParams, type, new CustomGsonRequest.OnRequestListener<List<BizOfficeTaskInfo>>() {
            @Override
            public void onSuccess(List<BizOfficeTaskInfo> officeTaskList) {
                // The list is sorted in place with DateStampComparator and then reversed, so
                // listeners get the opposite of the comparator's order. If the comparator orders
                // [a, b, c], onSuccess receives [c, b, a].
                Collections.sort(officeTaskList, new DateStampComparator());
                Collections.reverse(officeTaskList);
                officeTaskUpdateHandler.sendMessage(buildMessage(KeySuccess, officeTaskList));
            }

            @Override
            public void onDataError(BizDataError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    /**
     * type selects the body built by updateRemind: "ins", "upd" or "del". to is used only for
     * "ins", and content only for "ins" and "upd".
     */
    public void operationRemind(OnUpdateListener listener, String type, String id, String platform, String to, BizOfficeRemindInfo content) {
        onRemindUpdateListener = listener;
        Thread thread = new Thread(new updateRemindTask(type, id, platform, to, content));
        thread.start();
    }

    private void updateRemind(String type, String id, String platform, String to, BizOfficeRemindInfo content) {
        // Replies travel through remindUpdateHandler, which the alarm reset also uses.
        remindUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            remindUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }
        //在post主体请求参数中加入参数列表
        HashMap<String, String> requestParams = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // type is dereferenced with equals, so it must not be null. Any value other than the
            // three cases leaves the body as {}, while type still goes into the query.
            if (type.equals("ins")) {
                jsonObject.put("id", id);
                jsonObject.put("platform", platform);
                // TextUtils.isEmpty treats null and "" alike, so either one addresses the reminder
                // to the last logged-in user's id.
                jsonObject.put("to", TextUtils.isEmpty(to) ? UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId() : to);
                // An exception thrown here, including one from toJsonObject, is caught below and
                // only printed. The request still goes out with the keys already put, for example
                // id and platform but no content.
                jsonObject.put("content", content.toJsonObject());
            } else if (type.equals("upd")) {
                jsonObject.put("id", id);
                jsonObject.put("platform", platform);
                jsonObject.put("content", content.toJsonObject());
            } else if (type.equals("del")) {
                jsonObject.put("id", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Identity and type travel in the query, while the body goes as the data parameter with
        // request kind 1.
        String Url = "http://203.0.113.10:7001/isz/open/optionremind?";
        Url += "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        Url += "&uid=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId();
        Url += "&organization=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId();
        Url += "&type=" + type;
        requestParams.put("data", jsonObject.toString());
        RequestUtils.sendRequest(appContext, "optionremind", 1, Url, requestParams, OfficeTaskReuslt.class, new CustomGsonRequest.OnRequestListener<OfficeTaskReuslt>() {
            @Override
            public void onSuccess(OfficeTaskReuslt ret) {
                // A response without a non-empty id counts as failure: a toast is shown, and
                // onError receives the result object, possibly null. On success the listener gets
                // only the id string, not the result object.
                if (ret == null || TextUtils.isEmpty(ret.getId())) {
                    DialogUtils.showToast(appContext, "操作失败！");
                    remindUpdateHandler.sendMessage(buildMessage(KeyError, ret));
                } else {
                    remindUpdateHandler.sendMessage(buildMessage(KeySuccess, ret.getId()));
                }
            }

            @Override
            public void onDataError(BizDataError error) {
                remindUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                remindUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    /**
     * 获取历史任务列表
     *
     * @param type 类型
     * @param startdate 开始时间
     * @param enddate 结束时间
     * @param from    开始者
     * @param pageIndex 页数
     * @param pageSize 页大小
     */
    public void getHistoryTaskList(String type, long startdate, long enddate, String from, String pageIndex, String pageSize, OnUpdateListener listener) {
        // Shares the task list's listener slot and handler, so a history call replaces the
        // receiver of any list or search still in flight.
        onOfficeTaskUpdateListener = listener;
        Thread thread = new Thread(new getHistoryTaskListTask(type, startdate, enddate, from, pageIndex, pageSize));
        thread.start();
    }

    private void getHistoryTaskListFromWeb(String type, long startdate, long enddate, String from, String pageIndex, String pageSize) {

        officeTaskUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }

        // Dates go in as JSON numbers and paging as strings, for example
        // {"pageindex":"1","pagesize":"20","type":"t","from":"u","startdate":1000,"enddate":2000}.
        // A null type or from is left out, because org.json drops null values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
            jsonObject.put("type", type);
            jsonObject.put("from", from);
            jsonObject.put("startdate", startdate);
            jsonObject.put("enddate", enddate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Url = "http://203.0.113.10:7001/isz/open/gethistorytasklist?";
        Url += "AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        Url += "&uid=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId();
        Url += "&organization=" + UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId();
        // Named type1 because the parameter type is already in scope.
        java.lang.reflect.Type type1 = new TypeToken<List<BizOfficeTaskInfo>>() {
        }.getType();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("data", jsonObject.toString());
        RequestUtils.sendRequest(appContext, "gethistorytasklist", 1, Url, requestParams, type1, new CustomGsonRequest.OnRequestListener<List<BizOfficeTaskInfo>>() {
            @Override
            public void onSuccess(List<BizOfficeTaskInfo> officeTaskList) {
                // Same sort-then-reverse as the current list, so the order is the comparator's
                // reversed.
                Collections.sort(officeTaskList, new DateStampComparator());
                Collections.reverse(officeTaskList);
                officeTaskUpdateHandler.sendMessage(buildMessage(KeySuccess, officeTaskList));
            }

            @Override
            public void onDataError(BizDataError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    /**
     * Sends no network request and no begin message; the listener gets only onSuccess with the
     * stored reminder list.
     */
    public void resetOfficeRemindTask(OnUpdateListener listener) {
        onRemindUpdateListener = listener;
        Thread thread = new Thread(new getResetOfficeRemindTask());
        thread.start();
    }

    /**
     * A new Message each time; what carries the Key code and obj the payload that the handlers
     * pass on.
     */
    private Message buildMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        return message;
    }

    /*****************
     * handler
     *************************************************************************/
    //办公小助手handler
    private Handler officeTaskUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The listener slot is read at delivery time, not when the request started. If the
            // slot is null the message is dropped, and codes other than the three keys are
            // ignored. The handlers below follow the same rule.
            if (onOfficeTaskUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onOfficeTaskUpdateListener.onBegin();
                        break;
                    case KeyError:
                        onOfficeTaskUpdateListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onOfficeTaskUpdateListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    private Handler officeTaskDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delivers gettaskdetail results as BizOfficeNoticeInfo.
            if (onOfficeTaskDetailListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onOfficeTaskDetailListener.onBegin();
                        break;
                    case KeyError:
                        onOfficeTaskDetailListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onOfficeTaskDetailListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    private Handler officeTaskStatusUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delivers settasktoread results.
            if (onOfficeTaskStatusUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onOfficeTaskStatusUpdateListener.onBegin();
                        break;
                    case KeyError:
                        onOfficeTaskStatusUpdateListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onOfficeTaskStatusUpdateListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    //日程提醒handler
    private Handler remindUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Serves both reminder operations and the alarm reset.
            if (onRemindUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onRemindUpdateListener.onBegin();
                        break;
                    case KeyError:
                        onRemindUpdateListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onRemindUpdateListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    //日程提醒详情handler
    private Handler remindDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delivers RemindDetail results.
            if (onRemindDetailListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onRemindDetailListener.onBegin();
                        break;
                    case KeyError:
                        onRemindDetailListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onRemindDetailListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    //通知详情handler
    private Handler noticeDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delivers NoticeDetail results.
            if (onNoticeDetailListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onNoticeDetailListener.onBegin();
                        break;
                    case KeyError:
                        onNoticeDetailListener.onError(msg.obj);
                        break;
                    case KeySuccess:
                        onNoticeDetailListener.onSuccess(msg.obj);
                        break;
                }
            }
        }
    };

    /*****************线程*****************************************************************************/
    private class setOfficeReadTask implements Runnable {
        private String taskid;
        private String tasktype;

        public setOfficeReadTask(String taskid, String tasktype) {
            this.taskid = taskid;
            this.tasktype = tasktype;
        }

        @Override
        public void run() {
            // Runs the mark-read request on this worker thread.
            setTaskToRead(taskid, tasktype);
        }
    }

    private class getOfficeTaskListTask implements Runnable {
        private String pageIndex;
        private String pageSize;

        public getOfficeTaskListTask(String pageIndex, String pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            // Runs the task list request on this worker thread.
            getOfficeTaskListFromWeb(pageIndex, pageSize);
        }
    }

    private class getOfficeTaskDetailTask implements Runnable {
        private String taskid;
        private String tasktype;
        /**
         * Stored and handed on, though replies reach the caller through officeTaskDetailHandler
         * and its listener slot.
         */
        private OnUpdateListener listener;

        public getOfficeTaskDetailTask(String tasktype, String taskid, OnUpdateListener listener) {
            this.taskid = taskid;
            this.tasktype = tasktype;
            this.listener = listener;
        }

        @Override
        public void run() {
            getOfficeTaskDetailFromWeb(taskid, tasktype, listener);
        }
    }

    private class getRemindDetailTask implements Runnable {
        private String taskid;
        private OnUpdateListener listener;

        public getRemindDetailTask(String taskid, OnUpdateListener listener) {
            this.taskid = taskid;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs the reminder detail request on this worker thread.
            getRemindDetailFromWeb(taskid, listener);
        }
    }

    private class getNoticeDetailTask implements Runnable {
        private String taskid;

        public getNoticeDetailTask(String taskid) {
            this.taskid = taskid;
        }

        @Override
        public void run() {
            // Runs the notice detail request on this worker thread.
            getNoticeDetailFromWeb(taskid);
        }
    }

    private class getResetOfficeRemindTask implements Runnable {

        @Override
        public void run() {
            // Runs off the calling thread and reads every reminder stored for the last logged-in
            // user id.
            List<BizOfficeRemind> remindList = officeRemindHelper.findAllOfficeRemindByUid(UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
            for (BizOfficeRemind remind : remindList) {
                // Each alarm is cancelled and then set again under the same key: the reminder's
                // Long id narrowed with intValue. Ids beyond int range wrap; for example,
                // 4294967297 becomes 1.
                AlarmUtils.getInstance(appContext).cancelAlarmReceiver(remind.getId().intValue());
                AlarmUtils.getInstance(appContext).setAlarmReceiver(remind.getId().intValue(), remind.getRemindTime(), remind.getRemindId(), remind.getContent());
            }

            // Posted through remindUpdateHandler, so it reaches whichever listener operationRemind
            // or this reset stored last.
            remindUpdateHandler.sendMessage(buildMessage(KeySuccess, remindList));
        }
    }

    /**
     * @description 查询待办任务用任务执行子类
     */
    private class searchOfficeTask implements Runnable {
        private String keyword;

        public searchOfficeTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // Runs the keyword search on this worker thread; replies reach the task list listener
            // slot.
            searchOfficeTasksFromWeb(keyword);
        }
    }

    /**
     * @description 获取历史任务列表执行子类
     */
    private class getHistoryTaskListTask implements Runnable {
        private String pageIndex;
        private String pageSize;
        private String type;
        private String from;
        private long startdate;
        private long enddate;

        /**
         * Parameters arrive in a different order than the fields; each one is assigned by name.
         */
        public getHistoryTaskListTask(String type, long startdate, long enddate,String from, String pageIndex, String pageSize) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.type = type;
            this.startdate = startdate;
            this.enddate = enddate;
            this.from = from;

        }

        @Override
        public void run() {
            // Hands the values on in the worker's parameter order.
            getHistoryTaskListFromWeb(type, startdate, enddate, from, pageIndex, pageSize);
        }
    }

    //日程提醒更新执行子类
    private class updateRemindTask implements Runnable {
        private String id;
        private String type;
        private String platform;
        private String to;
        private BizOfficeRemindInfo content;

        public updateRemindTask(String type, String id, String platform, String to, BizOfficeRemindInfo content) {
            this.id = id;
            this.type = type;
            this.platform = platform;
            this.to = to;
            this.content = content;
        }

        @Override
        public void run() {
            // Runs the insert, update or delete on this worker thread.
            updateRemind(type, id, platform, to, content);
        }
    }

    //搜索任务
    private void searchOfficeTasksFromWeb(String keyword) {
        officeTaskUpdateHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }

        // keyword goes in the parameter map beside the identity fields, with request kind 0. The
        // results are sorted and reversed like the task list and share its handler.
        String Url = "http://203.0.113.10:7001/isz/open/searchtasks";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        requestParams.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
        requestParams.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
        requestParams.put("keyword", keyword);
        java.lang.reflect.Type type = new TypeToken<List<BizOfficeTaskInfo>>() {
        }.getType();
        RequestUtils.sendRequest(appContext, "searchtasks", 0, Url, requestParams, type, new CustomGsonRequest.OnRequestListener<List<BizOfficeTaskInfo>>() {
            @Override
            public void onSuccess(List<BizOfficeTaskInfo> officeTaskList) {
                Collections.sort(officeTaskList, new DateStampComparator());
                Collections.reverse(officeTaskList);
                officeTaskUpdateHandler.sendMessage(buildMessage(KeySuccess, officeTaskList));
            }

            @Override
            public void onDataError(BizDataError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                officeTaskUpdateHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    /**
     * 按关键字搜索待办任务
     *
     * @param keyword  搜索关键字
     * @param listener OnUpdateListener
     */
    public void searchOfficeTasks(String keyword, OnUpdateListener listener) {
        onOfficeTaskUpdateListener = listener;
        Thread thread = new Thread(new searchOfficeTask(keyword));
        thread.start();
    }

    //查询一条数据
    private void getOfficeTaskDetailFromWeb(String taskid, String tasktype, OnUpdateListener listener) {
        officeTaskDetailHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            officeTaskDetailHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }
        String Url = "http://203.0.113.10:7001/isz/open/gettaskdetail";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        requestParams.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
        requestParams.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
        requestParams.put("tasktype", tasktype);
        requestParams.put("taskid", taskid);
        // The response is parsed as BizOfficeNoticeInfo and posted unchanged.
        RequestUtils.sendRequest(appContext, "gettaskdetail", 0, Url, requestParams, BizOfficeNoticeInfo.class, new CustomGsonRequest.OnRequestListener<BizOfficeNoticeInfo>() {
            @Override
            public void onSuccess(BizOfficeNoticeInfo bizNoticeInfo) {
                officeTaskDetailHandler.sendMessage(buildMessage(KeySuccess, bizNoticeInfo));
            }

            @Override
            public void onDataError(BizDataError error) {
                officeTaskDetailHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                officeTaskDetailHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    //查询日程详情方法
    private void getRemindDetailFromWeb(String taskid, OnUpdateListener listener) {
        remindDetailHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            remindDetailHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }
        String Url = "http://203.0.113.10:7001/isz/open/getreminddetail";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        requestParams.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
        requestParams.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
        requestParams.put("taskid", taskid);
        // Parsed as RemindDetail and posted unchanged to the reminder detail listener.
        RequestUtils.sendRequest(appContext, "getreminddetail", 0, Url, requestParams, RemindDetail.class, new CustomGsonRequest.OnRequestListener<RemindDetail>() {
            @Override
            public void onSuccess(RemindDetail detail) {
                remindDetailHandler.sendMessage(buildMessage(KeySuccess, detail));
            }

            @Override
            public void onDataError(BizDataError error) {
                remindDetailHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                remindDetailHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    //通知详情方法
    private void getNoticeDetailFromWeb(String taskid) {
        noticeDetailHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            noticeDetailHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            return;
        }
        String Url = "http://203.0.113.10:7001/isz/open/getnoticedetail";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
        requestParams.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
        requestParams.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
        requestParams.put("taskid", taskid);
        // Parsed as NoticeDetail and posted unchanged to the notice detail listener.
        RequestUtils.sendRequest(appContext, "getnoticedetail", 0, Url, requestParams, NoticeDetail.class, new CustomGsonRequest.OnRequestListener<NoticeDetail>() {
            @Override
            public void onSuccess(NoticeDetail detail) {
                noticeDetailHandler.sendMessage(buildMessage(KeySuccess, detail));
            }

            @Override
            public void onDataError(BizDataError error) {
                noticeDetailHandler.sendMessage(buildMessage(KeyError, error));
            }

            @Override
            public void onError(BizRequestError error) {
                noticeDetailHandler.sendMessage(buildMessage(KeyError, error));
            }
        });
    }

    /**
     * @description 请求返回结果
     */
    private class OfficeTaskReuslt {
        /**
         * Gson fills this field from the response. updateRemind treats a null or empty id as
         * failure.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
