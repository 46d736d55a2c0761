/*
 * Keeps three local caches (the colleague directory, the organization tree and the business cards)
 * in step with a server through incremental syncs, and reports progress to listeners through
 * Handlers. Each public update method stores its listener in a single field and starts a worker
 * thread. That thread checks connectivity, builds a parameter map from the access token, the last
 * login account and the stored sync timestamp for that data type, then sends the request. A
 * success response is processed on a further new thread and written through the DAO helpers, and
 * the re-read table is posted to a Handler that calls onBegin, onSuccess or onError.
 * initCommonData runs all three syncs plus the self-group update, and signals its callback Handler
 * once four flags are set.
 */
package pj.mobile.app.weim.tools;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectoryDept;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;
import pj.mobile.app.weim.greendao.helper.TimeStampDaoHelper;
import pj.mobile.base.common.ChineseCharactersTransformerUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * One process-wide instance. All the listener fields, Handlers and flags below live on the object
 * returned by getInstance until clearDataCache drops it.
 */
public class BusinessDataUtils {

    /**
     * Guards only the creation of the singleton in getInstance.
     */
    private static final Object syncLock = new Object();
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance rather than a partly initialised one.
     */
    private static volatile BusinessDataUtils businessInstance;
    private static Context appContext;//提供应用级上下文环境，必须在生命周期一致的情况下使用。
    /**
     * Copy-on-write lets notifyPersonChange iterate while listeners are added or removed on other
     * threads. Because this is a Set, registering the same listener twice keeps one entry.
     */
    private Set<OnPersonChangeListener> personChangeListeners = new CopyOnWriteArraySet<OnPersonChangeListener>();

    /**
     * Receives the results of getAllEnterpriseDirectory. Each call replaces it, so an earlier
     * caller still waiting gets no further callbacks.
     */
    private OnUpdateListener onGetAllPersonListener;

    /**
     * Data-type tags stamped on the entities: colleague rows get KEY_COLLEAGUE and business cards
     * get KEY_BUSINESS_CARD.
     */
    public static final int KEY_COLLEAGUE = 0;
    public static final int KEY_BUSINESS_CARD = 2;

    /**
     * Message.what codes shared by all four Handlers. The worker threads post KeyBegin first, then
     * exactly one of KeySuccess or KeyError, with the payload in Message.obj.
     */
    private static final int KeyBegin = 0;
    private static final int KeyError = 1;
    private static final int KeySuccess = 2;

    /**
     * Placeholder pid that saveOrgToDb gives an org with an empty pid, so that org is marked as a
     * root of the tree.
     */
    public final static String OrgTopLevel = "OrgTopLevel";

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton. The first getInstance call must therefore run on a Looper thread, and all
     * listener callbacks run on that thread, whatever thread posted the message.
     */
    private Handler allPersonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If no listener is set, the message is dropped. A what value other than the three
            // keys is also ignored.
            if (onGetAllPersonListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onGetAllPersonListener.onBegin();
                        break;
                    case KeySuccess:
                        onGetAllPersonListener.onSuccess(msg.obj);
                        break;
                    case KeyError:
                        onGetAllPersonListener.onError(msg.obj);
                        break;
                }
            }
        }
    };

    /**
     * Listener for the incremental colleague sync. It is overwritten by each
     * updateEnterpriseDirectory call, which can also happen from initCommonData.
     */
    private OnUpdateListener onEnterpriseDirectoryUpdateListener;
    private Handler enterpriseDrectoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onEnterpriseDirectoryUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onEnterpriseDirectoryUpdateListener.onBegin();
                        break;
                    case KeySuccess:
                        onEnterpriseDirectoryUpdateListener.onSuccess(msg.obj);
                        break;
                    case KeyError:
                        onEnterpriseDirectoryUpdateListener.onError(msg.obj);
                        break;
                }
            }
        }
    };

    /**
     * Listener for the org-tree sync. It is replaced on each updateOrgs call.
     */
    private OnUpdateListener onOrgUpdateListener;
    private Handler orgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onOrgUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onOrgUpdateListener.onBegin();
                        break;
                    case KeySuccess:
                        onOrgUpdateListener.onSuccess(msg.obj);
                        break;
                    case KeyError:
                        onOrgUpdateListener.onError(msg.obj);
                        break;
                }
            }
        }
    };

    /**
     * Listener for the business-card sync. It is replaced on each updateBusinessCards call.
     */
    private OnUpdateListener onBusinessCardUpdateListener;
    private Handler businessCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onBusinessCardUpdateListener != null) {
                switch (msg.what) {
                    case KeyBegin:
                        onBusinessCardUpdateListener.onBegin();
                        break;
                    case KeySuccess:
                        onBusinessCardUpdateListener.onSuccess(msg.obj);
                        break;
                    case KeyError:
                        onBusinessCardUpdateListener.onError(msg.obj);
                        break;
                }
            }
        }
    };

    private OnUpdateListener onGroupUpdateListener;

    /**
     * Completion flags for initCommonData. Each one goes false on onBegin and true on success or
     * error, and isDataCacheInitialized reads the first four together.
     */
    private boolean isPersonInit = false;
    private boolean isOrgInit = false;
    private boolean isBusinessCardInit = false;
    private boolean isSelfGroupInit = false;
    private boolean isOfficeRemindInit = false;

    /**
     * Private so that instances are only created through getInstance.
     */
    private BusinessDataUtils() {
        init();
    }

    /**
     * Checks once without the lock for speed, then again under syncLock so that two threads racing
     * here create only one instance.
     */
    public static BusinessDataUtils getInstance() {
        if (businessInstance == null) {
            synchronized (syncLock) {
                if (businessInstance == null) {
                    businessInstance = new BusinessDataUtils();
                }
            }
        }
        return businessInstance;
    }

    public void init() {
    }

    /**
     * Stored statically, so it survives clearDataCache. Every request path uses it for the
     * connectivity check and the account lookup.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Returns every cached directory row. A null from the DAO becomes an empty list, so a success
     * listener always receives a list.
     */
    private List<BizEnterpriseDirectory> getPersonList() {
        List<BizEnterpriseDirectory> list = EnterpriseDirectoryDaoHelper.getInstance().findAll();
        if (list == null) {
            list = new ArrayList<BizEnterpriseDirectory>();
        }
        return list;
    }

    /**
     * The listener is stored before the thread starts, so messages from this run reach it. A
     * second call made before the first finishes sends both runs' messages to the newer listener.
     */
    public void updateEnterpriseDirectory(OnUpdateListener listener) {
        onEnterpriseDirectoryUpdateListener = listener;
        new Thread(new updatePersonTask()).start();
    }

    /**
     * Exists only to move the network setup off the calling thread.
     */
    private class updatePersonTask implements Runnable {
        @Override
        public void run() {
            getEnterpriseDirectoryFromWeb();
        }
    }

    /**
     * Runs on the worker thread. It posts KeyBegin, then either an offline error or the request.
     * On success the list moves to formatResult, and request or data errors are posted as
     * KeyError.
     */
    private void getEnterpriseDirectoryFromWeb() {
        try {
            enterpriseDrectoryHandler.sendMessage(buildMessage(KeyBegin, ""));
            // When offline, no request is sent: onError receives a NetworkErrorException right
            // after onBegin.
            if (!RequestUtils.isConnected(appContext)) {
                enterpriseDrectoryHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            } else {
                String url = "http://203.0.113.10:7001/isz/open/getbusinesscontacts";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                // A null last login account makes these calls throw. The outer catch turns that
                // into a KeyError.
                params.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
                params.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
                // The stored colleague timestamp makes the request incremental. It is 0L when no
                // sync has been saved yet.
                params.put("timestamp", String.valueOf(TimeStampDaoHelper.getInstance().findByKey("Colleague_TimeStamp", 0L)));
                // Marks this request as incremental, in contrast with the full fetch in
                // getAllEnterpriseDirectoryFromWeb, which sends "true" and timestamp 0.
                params.put("complete", "false");
                RequestUtils.sendRequest(appContext, "getCards", 0, url, params, new TypeToken<List<BizEnterpriseDirectory>>() {
                }.getType(), new CustomGsonRequest.OnRequestListener<List<BizEnterpriseDirectory>>() {

                    @Override
                    public void onSuccess(List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
                        // formatResult starts its own thread, so the DB writes do not run on the
                        // thread that delivers this callback.
                        formatResult(bizEnterpriseDirectories);
                    }

                    @Override
                    public void onDataError(BizDataError dataError) {
                        enterpriseDrectoryHandler.sendMessage(buildMessage(KeyError, dataError));
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        enterpriseDrectoryHandler.sendMessage(buildMessage(KeyError, error));
                    }
                });

            }
        } catch (Exception e) {
            // Covers only exceptions thrown while building and sending the request. Failures
            // reported later arrive through the listener's error methods instead.
            enterpriseDrectoryHandler.sendMessage(buildMessage(KeyError, e));
        }

    }

    /**
     * Applies a change batch by its type code. Type 0 deletes the cached row by uid and then
     * re-saves it, type 1 queues the row for deletion, and any other value is saved as a new row.
     * Saved rows also get a first letter and a timestamp, and their departments are linked to the
     * person uid.
     */
    private void formatResult(List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
        new Thread(() -> {
            try {
                // The time is captured before processing and stored only at the end, so the next
                // incremental request asks from the moment this pass began.
                long syncTime = TimeManager.getInstance().getServiceTime();
                List<BizEnterpriseDirectory> updateList = new ArrayList<BizEnterpriseDirectory>();
                List<BizEnterpriseDirectory> delList = new ArrayList<BizEnterpriseDirectory>();
                List<BizEnterpriseDirectoryDept> deptList = new ArrayList<BizEnterpriseDirectoryDept>();
                List<String>personIds=new ArrayList<String>();
                // An empty batch skips the loop, but the empty delete and save still run, the
                // timestamp still advances and onSuccess still fires.
                if (bizEnterpriseDirectories.size() > 0) {
                    for (BizEnterpriseDirectory bizEnterpriseDirectory : bizEnterpriseDirectories) {
                        // Every incoming record gets the same fixed header label, an unchecked
                        // state and the colleague tag, whatever its type.
                        bizEnterpriseDirectory.setHeadName("\u540c\u4e8b");
                        bizEnterpriseDirectory.setIsCheck(false);
                        bizEnterpriseDirectory.setDataType(KEY_COLLEAGUE);
                        if (bizEnterpriseDirectory.getType() == 0) {
                            // This delete happens immediately rather than in the later
                            // transaction. If a later record throws, deletes already made in this
                            // loop stay applied.
                            EnterpriseDirectoryDaoHelper.getInstance().deleteById(bizEnterpriseDirectory.getUid());
                            // Uses the first character of the full pinyin, upper-cased; for
                            // example "lisi" gives "L". An empty or null pinyin throws, which
                            // aborts the batch and posts KeyError.
                            String firstLetter = bizEnterpriseDirectory.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
                            bizEnterpriseDirectory.setFirstletter(firstLetter);
                            bizEnterpriseDirectory.setTimestamp(TimeManager.getInstance().getServiceTime());
                            updateList.add(bizEnterpriseDirectory);
                            personIds.add(bizEnterpriseDirectory.getUid());
                            List<BizEnterpriseDirectoryDept> depts = bizEnterpriseDirectory.getDept();
                            if (depts != null && depts.size() > 0) {
                                for (BizEnterpriseDirectoryDept dept : depts) {
                                    // Each department is tagged with its person's uid so that
                                    // saveOrUpdate can store it against that person.
                                    dept.setPersonId(bizEnterpriseDirectory.getUid());
                                    deptList.add(dept);
                                }
                            }
                        } else if (bizEnterpriseDirectory.getType() == 1) {
                            // Deletions are collected here and applied in one call by deleteInTx
                            // below.
                            delList.add(bizEnterpriseDirectory);
                        } else {
                            // Any type other than 0 or 1 takes the same path as type 0, except
                            // that no row is deleted first.
                            String firstLetter = bizEnterpriseDirectory.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
                            bizEnterpriseDirectory.setFirstletter(firstLetter);
                            bizEnterpriseDirectory.setTimestamp(TimeManager.getInstance().getServiceTime());
                            updateList.add(bizEnterpriseDirectory);
                            personIds.add(bizEnterpriseDirectory.getUid());
                            List<BizEnterpriseDirectoryDept> depts = bizEnterpriseDirectory.getDept();
                            if (depts != null && depts.size() > 0) {
                                for (BizEnterpriseDirectoryDept dept : depts) {
                                    dept.setPersonId(bizEnterpriseDirectory.getUid());
                                    deptList.add(dept);
                                }
                            }
                        }
                    }
                }
                // Deletes run before saves, so if one uid appears with both type 1 and type 0 in a
                // batch, the saved version remains.
                EnterpriseDirectoryDaoHelper.getInstance().deleteInTx(delList);
                EnterpriseDirectoryDaoHelper.getInstance().saveOrUpdate(updateList,personIds,deptList);
                // Written only after both DB calls succeed. If anything earlier throws, the old
                // timestamp stays and the next sync asks for the same range again.
                TimeStampDaoHelper.getInstance().saveOrUpdate("Colleague_TimeStamp", syncTime);
                // Posts a fresh read of the whole table rather than the incoming batch, so the
                // listener sees the merged result.
                enterpriseDrectoryHandler.sendMessage(buildMessage(KeySuccess, getPersonList()));
            } catch (Exception e) {
                enterpriseDrectoryHandler.sendMessage(buildMessage(KeyError, e));
            }
        }).start();

    }

    /**
     * Same per-record processing as formatResult, but used for the full fetch and reporting to
     * allPersonHandler. It also writes the colleague timestamp, so later incremental syncs start
     * from this fetch.
     */
    private void formatAllResult(List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
        new Thread(() -> {
            try {
                long syncTime = TimeManager.getInstance().getServiceTime();
                List<BizEnterpriseDirectory> updateList = new ArrayList<BizEnterpriseDirectory>();
                List<BizEnterpriseDirectory> delList = new ArrayList<BizEnterpriseDirectory>();
                List<BizEnterpriseDirectoryDept> deptList = new ArrayList<BizEnterpriseDirectoryDept>();
                List<String>personIds=new ArrayList<>();
                if (bizEnterpriseDirectories.size() > 0) {
                    for (BizEnterpriseDirectory bizEnterpriseDirectory : bizEnterpriseDirectories) {
                        bizEnterpriseDirectory.setHeadName("\u540c\u4e8b");
                        bizEnterpriseDirectory.setIsCheck(false);
                        bizEnterpriseDirectory.setDataType(KEY_COLLEAGUE);
                        if (bizEnterpriseDirectory.getType() == 0) {
                            EnterpriseDirectoryDaoHelper.getInstance().deleteById(bizEnterpriseDirectory.getUid());
                            String firstLetter = bizEnterpriseDirectory.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
                            bizEnterpriseDirectory.setFirstletter(firstLetter);
                            bizEnterpriseDirectory.setTimestamp(TimeManager.getInstance().getServiceTime());
                            updateList.add(bizEnterpriseDirectory);
                            personIds.add(bizEnterpriseDirectory.getUid());
                            List<BizEnterpriseDirectoryDept> depts = bizEnterpriseDirectory.getDept();
                            if (depts != null && depts.size() > 0) {
                                for (BizEnterpriseDirectoryDept dept : depts) {
                                    dept.setPersonId(bizEnterpriseDirectory.getUid());
                                    deptList.add(dept);
                                }
                            }
                        } else if (bizEnterpriseDirectory.getType() == 1) {
                            delList.add(bizEnterpriseDirectory);
                        } else {
                            String firstLetter = bizEnterpriseDirectory.getFullpingyin().substring(0, 1).toUpperCase(Locale.getDefault());
                            bizEnterpriseDirectory.setFirstletter(firstLetter);
                            bizEnterpriseDirectory.setTimestamp(TimeManager.getInstance().getServiceTime());
                            updateList.add(bizEnterpriseDirectory);
                            personIds.add(bizEnterpriseDirectory.getUid());
                            List<BizEnterpriseDirectoryDept> depts = bizEnterpriseDirectory.getDept();
                            if (depts != null && depts.size() > 0) {
                                for (BizEnterpriseDirectoryDept dept : depts) {
                                    dept.setPersonId(bizEnterpriseDirectory.getUid());
                                    deptList.add(dept);
                                }
                            }
                        }
                    }
                }
                EnterpriseDirectoryDaoHelper.getInstance().deleteInTx(delList);
                EnterpriseDirectoryDaoHelper.getInstance().saveOrUpdate(updateList,personIds,deptList);
                TimeStampDaoHelper.getInstance().saveOrUpdate("Colleague_TimeStamp", syncTime);
                // The whole directory is re-read from the DB and delivered to the
                // getAllEnterpriseDirectory listener.
                allPersonHandler.sendMessage(buildMessage(KeySuccess, getPersonList()));
            } catch (Exception e) {
                allPersonHandler.sendMessage(buildMessage(KeyError, e));
            }
        }).start();

    }

    /**
     * Stores the listener and starts the org sync thread; the same single-listener rule as
     * updateEnterpriseDirectory applies.
     */
    public void updateOrgs(OnUpdateListener listener) {
        onOrgUpdateListener = listener;
        new Thread(new updateOrgTask()).start();
    }

    private class updateOrgTask implements Runnable {
        @Override
        public void run() {
            getOrgsFromWeb();
        }
    }

    /**
     * Unlike the contact requests, this one sends no complete flag. The response is a list of
     * orgs, which is handed to OrgDaoHelper on a further thread.
     */
    private void getOrgsFromWeb() {
        try {
        orgHandler.sendMessage(buildMessage(KeyBegin, ""));
        if (!RequestUtils.isConnected(appContext)) {
            orgHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
        } else {
            String url = "http://203.0.113.10:7001/isz/open/getdynamicorgtree";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
            params.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
            params.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
            // Uses its own timestamp key, so the org and colleague syncs advance independently.
            params.put("timestamp", String.valueOf(TimeStampDaoHelper.getInstance().findByKey("Org_TimeStamp", 0L)));
            RequestUtils.sendRequest(appContext, "GetOrgTreeFromCache", 0, url, params, new TypeToken<List<BizOrg>>() {
            }.getType(), new CustomGsonRequest.OnRequestListener<List<BizOrg>>() {
                @Override
                public void onSuccess(List<BizOrg> bizOrgs) {
                    // The DB update runs on a new thread so that the response callback returns at
                    // once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The whole received list goes to OrgDaoHelper in one call; no
                                // per-node processing happens here.
                                OrgDaoHelper.getInstance().updateOrgs(bizOrgs);
                                // Unlike the directory and card syncs, the time is read after the
                                // write, so the stored timestamp is the moment the update
                                // finished.
                                TimeStampDaoHelper.getInstance().saveOrUpdate("Org_TimeStamp", TimeManager.getInstance().getServiceTime());
                                // The full org table is re-read and posted, not the received list.
                                orgHandler.sendMessage(buildMessage(KeySuccess, OrgDaoHelper.getInstance().findAll()));
                            } catch (Exception e) {
                                orgHandler.sendMessage(buildMessage(KeyError, e));
                            }
                        }
                    }).start();
                }

                @Override
                public void onDataError(BizDataError dataError) {
                    orgHandler.sendMessage(buildMessage(KeyError, dataError));
                }

                @Override
                public void onError(BizRequestError error) {
                    orgHandler.sendMessage(buildMessage(KeyError, error));
                }
            });
        }
        } catch (Exception e) {
            orgHandler.sendMessage(buildMessage(KeyError, e));
        }
    }

    /**
     * Recursively stores one org node and its subtree. A node with an empty pid and no children
     * list is skipped. A node with an empty pid that has children becomes a root with pid
     * OrgTopLevel. For example, a root with pid "" and two children is saved with pid OrgTopLevel,
     * and then each child is saved in turn.
     */
    private void saveOrgToDb(BizOrg bizOrg) {
        try {
            if (bizOrg != null) {
                if (TextUtils.isEmpty(bizOrg.getPid())&&bizOrg.getChildren()==null) {
                    return;
                } else {
                    if(TextUtils.isEmpty(bizOrg.getPid())){
                        bizOrg.setPid(OrgTopLevel);
                    }
                    // The org timestamp is refreshed once for every saved node, so after a full
                    // walk it holds the time of the last node.
                    TimeStampDaoHelper.getInstance().saveOrUpdate("Org_TimeStamp", TimeManager.getInstance().getServiceTime());
                    OrgDaoHelper.getInstance().add(bizOrg);
                    if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
                        for (BizOrg child : bizOrg.getChildren()) {
                            // Each recursive call has its own try, so a failing child posts
                            // KeyError while its siblings are still processed.
                            saveOrgToDb(child);
                        }
                    }
                }
            }
        } catch (Exception e) {
            orgHandler.sendMessage(buildMessage(KeyError, e));
        }
    }

    /**
     * Reads all cached cards, with null from the DAO turned into an empty list, for the success
     * payload.
     */
    private List<BizBusinessCard> getBusinessCards() {
        List<BizBusinessCard> list = BusinessCardDaoHelper.getInstance().findAll();
        if (list == null) {
            list = new ArrayList<BizBusinessCard>();
        }
        return list;
    }

    /**
     * Stores the card listener and starts the card sync thread; a later call takes over the
     * listener.
     */
    public void updateBusinessCards(OnUpdateListener listener) {
        onBusinessCardUpdateListener = listener;
        new Thread(new updateCardTask()).start();
    }

    private class updateCardTask implements Runnable {
        @Override
        public void run() {
            getBusinessCardsFromWeb();
        }
    }

    /**
     * Same flow as the colleague sync, but for personal cards under their own timestamp key.
     * Successful responses go to formatBusinessCardResult.
     */
    private void getBusinessCardsFromWeb() {
        try {
            businessCardHandler.sendMessage(buildMessage(KeyBegin, ""));
            if (!RequestUtils.isConnected(appContext)) {
                businessCardHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            } else {
                String url = "http://203.0.113.10:7001/isz/open/getpersonalcontacts";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                params.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
                params.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
                params.put("timestamp", String.valueOf(TimeStampDaoHelper.getInstance().findByKey("Card_TimeStamp", 0L)));
                params.put("complete", "false");
                RequestUtils.sendRequest(appContext, "getCards", 0, url, params, new TypeToken<List<BizBusinessCard>>() {
                }.getType(), new CustomGsonRequest.OnRequestListener<List<BizBusinessCard>>() {

                    @Override
                    public void onSuccess(List<BizBusinessCard> bizBusinessCards) {
                        formatBusinessCardResult(bizBusinessCards);
                    }

                    @Override
                    public void onDataError(BizDataError dataError) {
                        businessCardHandler.sendMessage(buildMessage(KeyError, dataError));
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        businessCardHandler.sendMessage(buildMessage(KeyError, error));
                    }
                });

            }
        } catch (Exception e) {
            businessCardHandler.sendMessage(buildMessage(KeyError, e));
        }
    }

    /**
     * Merges a card batch into the DB one row at a time. An in-memory copy of the cached cards is
     * used to decide between update and insert. Type 0 updates a matching uid or inserts a new
     * row, type 1 deletes only a uid already cached, and other types always insert.
     */
    private void formatBusinessCardResult(List<BizBusinessCard> bizBusinessCards) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long syncTime = TimeManager.getInstance().getServiceTime();
                    // The mirror of the DB rows is kept in sync as rows change, so a second record
                    // with the same uid in one batch finds the first record's version.
                    List<BizBusinessCard> cardList = BusinessCardDaoHelper.getInstance().findAll();
                    if (cardList == null) {
                        cardList = new ArrayList<BizBusinessCard>();
                    }
                    if (bizBusinessCards.size() > 0) {
                        for (BizBusinessCard bizBusinessCard : bizBusinessCards) {
                            // Every card gets a fixed header label and the business-card tag
                            // before its type is examined.
                            bizBusinessCard.setHeadName("\u540d\u7247\u5939");
                            bizBusinessCard.setDataType(KEY_BUSINESS_CARD);
                            if (bizBusinessCard.getType() == 0) {
                                boolean isFindIt = false;
                                for (BizBusinessCard cachePerson : cardList) {
                                    if (cachePerson.getUid().equals(bizBusinessCard.getUid())) {
                                        // Removing from the list inside the for-each is followed
                                        // by a break straight away, so the loop ends before the
                                        // iterator can throw ConcurrentModificationException.
                                        cardList.remove(cachePerson);
                                        // The spelling, its upper-cased first character and the
                                        // initials are all derived from the username. An empty
                                        // spelling makes substring throw, which aborts the batch
                                        // with KeyError.
                                        String spelling = ChineseCharactersTransformerUtils.getSpelling(bizBusinessCard.getUsername());
                                        String firstLetter = spelling.substring(0, 1).toUpperCase(Locale.getDefault());
                                        String initialLetters = ChineseCharactersTransformerUtils.getFirstLetter(bizBusinessCard.getUsername());
                                        bizBusinessCard.setInitialletters(initialLetters);
                                        bizBusinessCard.setSpelling(spelling);
                                        bizBusinessCard.setFirstLetter(firstLetter);
                                        bizBusinessCard.setTimestamp(TimeManager.getInstance().getServiceTime());
                                        // Put back into the mirror so that later records in this
                                        // batch see the updated card.
                                        cardList.add(bizBusinessCard);
                                        BusinessCardDaoHelper.getInstance().update(bizBusinessCard);
                                        isFindIt = true;
                                        break;
                                    }
                                }
                                // No cached card has this uid, so it is inserted as a new row.
                                if (isFindIt == false) {
                                    String spelling = ChineseCharactersTransformerUtils.getSpelling(bizBusinessCard.getUsername());
                                    String firstLetter = spelling.substring(0, 1).toUpperCase(Locale.getDefault());
                                    String initialLetters = ChineseCharactersTransformerUtils.getFirstLetter(bizBusinessCard.getUsername());
                                    bizBusinessCard.setInitialletters(initialLetters);
                                    bizBusinessCard.setSpelling(spelling);
                                    bizBusinessCard.setFirstLetter(firstLetter);
                                    bizBusinessCard.setTimestamp(TimeManager.getInstance().getServiceTime());
                                    BusinessCardDaoHelper.getInstance().add(bizBusinessCard);
                                    cardList.add(bizBusinessCard);
                                }
                            } else if (bizBusinessCard.getType() == 1) {
                                // A delete for a uid that is not cached does nothing; the DB is
                                // touched only when a match is found.
                                for (BizBusinessCard cachePerson : cardList) {
                                    if (cachePerson.getUid().equals(bizBusinessCard.getUid())) {
                                        cardList.remove(cachePerson);
                                        BusinessCardDaoHelper.getInstance().deleteById(bizBusinessCard.getUid());
                                        break;
                                    }
                                }
                            } else {
                                // Any type other than 0 or 1 inserts without checking for an
                                // existing uid.
                                String spelling = ChineseCharactersTransformerUtils.getSpelling(bizBusinessCard.getUsername());
                                String firstLetter = spelling.substring(0, 1).toUpperCase(Locale.getDefault());
                                String initialLetters = ChineseCharactersTransformerUtils.getFirstLetter(bizBusinessCard.getUsername());
                                bizBusinessCard.setInitialletters(initialLetters);
                                bizBusinessCard.setSpelling(spelling);
                                bizBusinessCard.setFirstLetter(firstLetter);
                                bizBusinessCard.setTimestamp(TimeManager.getInstance().getServiceTime());
                                BusinessCardDaoHelper.getInstance().add(bizBusinessCard);
                                cardList.add(bizBusinessCard);
                            }
                        }
                    }
                    // syncTime was read before the loop, so the next request starts from when this
                    // pass began.
                    TimeStampDaoHelper.getInstance().saveOrUpdate("Card_TimeStamp", syncTime);
                    // The listener receives a fresh DB read, not the in-memory cardList.
                    businessCardHandler.sendMessage(buildMessage(KeySuccess, getBusinessCards()));
                } catch (Exception e) {
                    businessCardHandler.sendMessage(buildMessage(KeyError, e));
                }
            }
        }).start();
    }


    /**
     * Pairs a what code with its payload, which is a list on success, an error object on failure
     * or "" for KeyBegin.
     */
    private Message buildMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        return message;
    }

    /**
     * Used raw throughout this class, so callbacks receive onSuccess(Object) and must cast the
     * payload to the list type of the data they asked for.
     */
    public interface OnUpdateListener<T> {
        public void onBegin();

        public void onSuccess(T dataList);

        public void onError(Object error);
    }

    public interface OnPersonChangeListener {
        public void onPersonChange(BizEnterpriseDirectory person);
    }

    /**
     * Null is ignored; because the backing set is a Set, adding the same listener again has no
     * effect.
     */
    public void addPersonChangeListener(OnPersonChangeListener listener) {
        if (listener != null) {
            this.personChangeListeners.add(listener);
        }
    }

    /**
     * Null is ignored; removing a listener that was never added does nothing.
     */
    public void removePersonChangeListener(OnPersonChangeListener listener) {
        if (listener != null) {
            this.personChangeListeners.remove(listener);
        }
    }

    /**
     * Calls every registered listener synchronously on the caller's thread. Listeners added or
     * removed during the loop do not affect this pass.
     */
    public void notifyPersonChange(BizEnterpriseDirectory person) {
        for (OnPersonChangeListener listener : personChangeListeners) {
            listener.onPersonChange(person);
        }
    }

    /**
     * Starts the directory, org and card syncs in parallel. The self-group update starts only
     * after the directory sync ends. Each finish, whether success or error, sets its flag and
     * calls isDataCacheInitialized, so the callback fires when the last of the four is done. All
     * four listeners replace any listeners set earlier on this instance.
     */
    public void initCommonData(final Handler callback) {
        try {
            BusinessDataUtils.getInstance().updateEnterpriseDirectory(new OnUpdateListener() {
                @Override
                public void onBegin() {
                    // Cleared at the start of each run, so a flag left over from a previous run
                    // cannot complete this one too early.
                    isPersonInit = false;
                }

                @Override
                public void onSuccess(Object dataList) {
                    isPersonInit = true;
                    // The check runs before the group update starts. At that point isSelfGroupInit
                    // is still false from its initial value or an earlier onBegin, so the callback
                    // cannot fire here unless the flag was left set by an earlier run.
                    isDataCacheInitialized(callback);
                    GroupDataUtils.getInstance(appContext).updateSelfGroups(new GroupDataUtils.OnUpdateListener() {
                        @Override
                        public void onBegin() {
                            isSelfGroupInit = false;
                        }

                        @Override
                        public void onSuccess(Object dataList) {
                            isSelfGroupInit = true;
                            isDataCacheInitialized(callback);
                        }

                        @Override
                        public void onError(Object error) {
                            // A failed group update still counts as finished, so one failure
                            // cannot stop the callback from firing.
                            isSelfGroupInit = true;
                            isDataCacheInitialized(callback);
                        }
                    });
                }

                @Override
                public void onError(Object error) {
                    // A directory error is treated as success with a null payload. The flag is
                    // still set and the group update still starts.
                    onSuccess(null);
                }
            });

            BusinessDataUtils.getInstance().updateOrgs(new OnUpdateListener() {
                @Override
                public void onBegin() {
                    isOrgInit = false;
                }

                @Override
                public void onSuccess(Object dataList) {
                    isOrgInit = true;
                    isDataCacheInitialized(callback);
                }


                @Override
                public void onError(Object error) {
                    // Errors set the flag just as success does; the callback means "all attempts
                    // finished", not "all succeeded".
                    isOrgInit = true;
                    isDataCacheInitialized(callback);
                }
            });

            BusinessDataUtils.getInstance().updateBusinessCards(new OnUpdateListener() {
                @Override
                public void onBegin() {
                    isBusinessCardInit = false;
                }

                @Override
                public void onSuccess(Object dataList) {
                    isBusinessCardInit = true;
                    isDataCacheInitialized(callback);
                }


                @Override
                public void onError(Object error) {
                    // Same rule for cards: success or error both count as done.
                    isBusinessCardInit = true;
                    isDataCacheInitialized(callback);
                }
            });
        } catch (Exception e) {
            // Only setup exceptions land here. The callback is then never signalled, because no
            // flag gets set.
            e.printStackTrace();
        }
    }

    /**
     * Sends empty message 0 to the callback once all four flags are true. For example, if the org,
     * card and directory syncs have finished, the group update's completion makes the fourth flag
     * true and triggers the send.
     */
    private void isDataCacheInitialized(Handler callback) {
        if (isPersonInit && isOrgInit && isBusinessCardInit && isSelfGroupInit) {
            callback.sendEmptyMessage(0);
        } else {
            System.out.println();
        }
    }

    /**
     * Only the static reference is cleared. Threads already running keep using the old instance
     * and its Handlers, and the next getInstance builds a new instance with cleared flags and no
     * listeners.
     */
    public void clearDataCache() {
        businessInstance = null;
    }

    /**
     * Starts a full directory download. Its listener field is separate from the incremental
     * sync's, so the two can run at once.
     */
    public void getAllEnterpriseDirectory(OnUpdateListener listener) {
        onGetAllPersonListener = listener;
        new Thread(new getAllPersonTask()).start();
    }

    private class getAllPersonTask implements Runnable {
        @Override
        public void run() {
            getAllEnterpriseDirectoryFromWeb();
        }
    }

    /**
     * Unlike the other fetches, this one never posts KeyBegin, so its listener's onBegin is not
     * called. The response goes to formatAllResult.
     */
    private void getAllEnterpriseDirectoryFromWeb() {
        try {
            if (!RequestUtils.isConnected(appContext)) {
                allPersonHandler.sendMessage(buildMessage(KeyError, new NetworkErrorException("Net is Unconnected")));
            } else {
                String url = "http://203.0.113.10:7001/isz/open/getbusinesscontacts";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("AccessToken", WeweAppData.getWeweAppData().getChatClient().getAccessToken());
                params.put("uid", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getUserId());
                params.put("organization", UserAccountSPUtils.getInstance(appContext).getLastLoginUserAccount().getOrgId());
                // The timestamp is fixed at 0 and complete is "true" to request the whole
                // directory, ignoring the stored colleague timestamp.
                params.put("timestamp", String.valueOf(0));
                params.put("complete", "true");
                RequestUtils.sendRequest(appContext, "getCards", 0, url, params, new TypeToken<List<BizEnterpriseDirectory>>() {
                }.getType(), new CustomGsonRequest.OnRequestListener<List<BizEnterpriseDirectory>>() {

                    @Override
                    public void onSuccess(List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
                        // Processing and storage happen on formatAllResult's own thread, which
                        // reports to allPersonHandler.
                        formatAllResult(bizEnterpriseDirectories);
                    }

                    @Override
                    public void onDataError(BizDataError dataError) {
                        allPersonHandler.sendMessage(buildMessage(KeyError, dataError));
                    }

                    @Override
                    public void onError(BizRequestError error) {
                        allPersonHandler.sendMessage(buildMessage(KeyError, error));
                    }
                });

            }
        } catch (Exception e) {
            allPersonHandler.sendMessage(buildMessage(KeyError, e));
        }

    }
}
