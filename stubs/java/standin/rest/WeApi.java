/*
 * Serves the We API's endpoints from the JSON tables of StandInData and changes those tables in
 * place. register maps each path under the API base to a handler, and authenticated wraps every
 * path except login, checkversion and newspage. A call that lacks a live session for its uid and
 * organization gets code 2 and never reaches its handler. RestStandIn runs the handlers one at a
 * time under a lock on the data, and that lock also covers readMarks, which is kept only in
 * memory. Changes to groups and new reminders go to the listeners on standIn only after the reply
 * has been written.
 */
package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The We API (:7001/isz/open/): replies in the envelope {code, message, body}, code 0 for success.
 * Every call but login, checkversion and the news page carries AccessToken, uid and organization
 * (in the query, or in the form of a POST), checked against the sessions. The endpoints work on the
 * records of StandInData: login and the directory, news and channel subscriptions, moments, feedback,
 * the app centre, meetings, leader reports, office tasks, discussion groups and business cards.
 */
class WeApi {

    static final int CODE_OK = 0;
    static final int CODE_BAD_SESSION = 2;
    static final int CODE_BAD_LOGIN = 3;

    /** The page that shows a news item, as its url. */
    static final String NEWS_PAGE = "http://203.0.113.10:7001/isz/open/newspage?newsid=";
    private static final String[] CARD_FIELDS = {"username", "post", "company", "dept", "mobile", "email"};

    private final StandInData data;
    private final FileStore fileStore;
    /** When each user last marked each channel read, by "uid/channel id". */
    private final Map<String, Long> readMarks = new HashMap<>();

    /** The stand-in this serves, whose reminderListener hears of new reminders. */
    RestStandIn standIn;

    WeApi(StandInData data, FileStore fileStore) {
        this.data = data;
        this.fileStore = fileStore;
    }

    void register(Map<String, RestStandIn.Route> routes) {
        routes.put("login", this::login);
        routes.put("logout", authenticated(this::logout));
        routes.put("checkversion", this::checkVersion);
        routes.put("newspage", this::newsPage);
        routes.put("getbusinesscontacts", authenticated(this::businessContacts));
        routes.put("getdynamicorgtree", authenticated(this::orgTree));
        routes.put("getgroupinfolist", authenticated(this::groups));
        routes.put("getpersonalcontacts", authenticated(this::personalContacts));
        routes.put("upload", authenticated(this::upload));
        routes.put("changepwd", authenticated(this::changePassword));
        routes.put("getuserbyuid", authenticated(this::user));
        // news and channels
        routes.put("getlist", authenticated(this::newsList));
        routes.put("getnewsfilter", authenticated(this::newsFilter));
        routes.put("getslides", authenticated(this::slides));
        // The app asks for this path with a trailing space (WeApis), which arrives as is.
        routes.put("gethomecarouselslides ", authenticated(this::slides));
        routes.put("getnewsinfo", authenticated(this::newsInfo));
        routes.put("commentsbynewsid", authenticated(this::comments));
        routes.put("addcomment", authenticated(this::addComment));
        routes.put("querychannelinfo", authenticated(this::channelInfo));
        routes.put("channelinfobyid", authenticated(this::channelsOfGroup));
        routes.put("channeldetailbyid", authenticated(this::channelDetail));
        routes.put("newsoption", authenticated(this::newsOption));
        routes.put("createdefaultsub", authenticated(this::createDefaultSubscriptions));
        // moments and feedback
        routes.put("gettrendlist", authenticated(this::moments));
        routes.put("createtrend", authenticated(this::createMoment));
        routes.put("createtrendcomment", authenticated(this::commentMoment));
        routes.put("getpraiseoption", authenticated(this::praiseMoment));
        routes.put("deltrend", authenticated(this::deleteMoment));
        routes.put("getappopinions", authenticated(this::feedbackList));
        routes.put("createappopinion", authenticated(this::createFeedback));
        // app centre, meetings, leader reports
        routes.put("getapplist", authenticated(this::apps));
        routes.put("getappslides", authenticated(call -> reply(call, CODE_OK, "", data.table("appslides"))));
        routes.put("getappdetailbyid", authenticated(this::appDetail));
        routes.put("getapphistorybyid", authenticated(this::appHistory));
        routes.put("getmeetinglist", authenticated(this::meetings));
        routes.put("getmeetingdetailbyid", authenticated(this::meetingDetail));
        routes.put("getmeetingdatabyid", authenticated(call -> material(call, data.find("meetings", "id", call.param("meetingid")))));
        routes.put("getissuedatabyid", authenticated(call -> material(call, issue(call.param("issueid")))));
        routes.put("getleadershiplist", authenticated(this::reports));
        routes.put("getleadershipdetail", authenticated(this::reportAttachments));
        // office tasks
        routes.put("gettasklist", authenticated(this::tasks));
        routes.put("gethistorytasklist", authenticated(this::historyTasks));
        routes.put("searchtasks", authenticated(this::searchTasks));
        routes.put("settasktoread", authenticated(this::setTaskRead));
        routes.put("optionremind", authenticated(this::optionRemind));
        routes.put("gettaskdetail", authenticated(call -> taskDetail(call, "notice_title", "notice_content")));
        routes.put("getnoticedetail", authenticated(call -> taskDetail(call, "id", "from", "notice_title", "notice_content", "update_time", "attach_list")));
        routes.put("getreminddetail", authenticated(call -> taskDetail(call, "id", "from", "remind_content", "remind_time", "remind_contact", "remind_images")));
        // discussion groups and business cards
        routes.put("addnewgroup", authenticated(this::createGroup));
        routes.put("updategroupmembers", authenticated(this::updateGroupMembers));
        routes.put("quitgroup", authenticated(this::quitGroup));
        routes.put("dismissgroup", authenticated(this::dismissGroup));
        routes.put("getgroupbyuid", authenticated(this::group));
        routes.put("addnewcontact", authenticated(this::addCard));
        routes.put("updatepersonalcontact", authenticated(this::updateCard));
        routes.put("removecontact", authenticated(this::removeCard));
    }

    /** login?mobile&password=md5 (lower case)&organization&appkey */
    private void login(RestStandIn.Call call) throws IOException {
        String mobile = call.query.get("mobile");
        JsonObject user = mobile == null ? null : data.userBy("mobile", mobile);
        if (user == null || !passwordMd5(user).equals(call.query.get("password"))) {
            reply(call, CODE_BAD_LOGIN, "用户名或密码错误", null);
            return;
        }
        String uid = user.get("uid").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", data.openSession(uid));
        body.addProperty("expires_in", String.valueOf(StandInData.TOKEN_SECONDS));
        body.addProperty("uid", uid);
        body.addProperty("impw", user.get("impw").getAsString());
        body.addProperty("loginname", user.get("loginname").getAsString());
        body.addProperty("orgname", user.get("orgname").getAsString());
        reply(call, CODE_OK, "", body);
    }

    /** The colleagues of the directory, without their secrets; type 0 is a current entry. */
    private void businessContacts(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        if ("true".equals(call.query.get("complete")) || isChangedSince(call)) {
            for (JsonElement element : data.array("users")) {
                result.add(person(element.getAsJsonObject()));
            }
        }
        reply(call, CODE_OK, "", result);
    }

    /** The org units as a flat list (pid names the parent); deleted 0 is a current unit. */
    private void orgTree(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        if (isChangedSince(call)) {
            for (JsonElement element : data.array("orgs")) {
                JsonObject org = element.getAsJsonObject().deepCopy();
                org.addProperty("deleted", 0);
                result.add(org);
            }
        }
        reply(call, CODE_OK, "", result);
    }

    /**
     * The groups the caller belongs to, with their member ids; type 1 for one dissolved since, or
     * that the caller left since.
     */
    private void groups(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        String uid = call.query.get("uid");
        for (JsonElement element : data.array("groups")) {
            JsonObject group = element.getAsJsonObject();
            boolean member = Records.contains(group.getAsJsonArray("userids"), uid);
            boolean gone = group.has("dissolved") ? member
                    : !member && group.has("leftids") && Records.contains(group.getAsJsonArray("leftids"), uid);
            if (isChangedSince(call, group) && (member || gone)) {
                JsonObject copy = group.deepCopy();
                copy.addProperty("timestamp", changedAt(group));
                if (gone) {
                    copy.addProperty("type", 1);
                }
                result.add(copy);
            }
        }
        reply(call, CODE_OK, "", result);
    }

    /** The caller's own business cards; type 0 is a current card, 1 a removed one. */
    private void personalContacts(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        boolean complete = "true".equals(call.query.get("complete"));
        for (JsonElement element : data.array("personalcontacts")) {
            JsonObject card = element.getAsJsonObject();
            boolean removed = card.has("removed");
            if (card.get("owner").getAsString().equals(call.query.get("uid"))
                    && (complete ? !removed : isChangedSince(call, card))) {
                JsonObject copy = card.deepCopy();
                copy.remove("owner");
                copy.remove("removed");
                copy.addProperty("type", removed ? 1 : 0);
                copy.addProperty("timestamp", changedAt(card));
                result.add(copy);
            }
        }
        reply(call, CODE_OK, "", result);
    }

    /** A multipart upload: each file part goes to the file store; the reply names the first. */
    private void upload(RestStandIn.Call call) throws IOException {
        String fileId = null;
        for (Multipart.Part part : Multipart.parse(call.header("Content-Type"), call.body())) {
            if (part.fileName != null) {
                String id = fileStore.put(part.content, part.contentType);
                fileId = fileId == null ? id : fileId;
            }
        }
        if (fileId == null) {
            reply(call, 1, "没有上传文件", null);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("fileid", fileId);
        reply(call, CODE_OK, "", body);
    }

    private void logout(RestStandIn.Call call) throws IOException {
        data.closeSession(call.param("AccessToken"));
        reply(call, CODE_OK, "", isOk(true));
    }

    /** checkversion?platform&version: the newer version with its notes and apk, or an empty body when current. */
    private void checkVersion(RestStandIn.Call call) throws IOException {
        JsonObject latest = data.seed.getAsJsonObject("appversion");
        JsonObject body = new JsonObject();
        if (latest != null && compareVersions(latest.get("version").getAsString(), String.valueOf(call.param("version"))) > 0) {
            body.add("newversion", latest.get("version"));
            body.add("updateinfo", latest.get("updateinfo"));
            body.add("fileid", latest.get("fileid"));
        }
        reply(call, CODE_OK, "", body);
    }

    /** changepwd?oldpwd&newpwd&confirmpwd, each an md5 (compared whatever its case). */
    private void changePassword(RestStandIn.Call call) throws IOException {
        JsonObject user = data.userBy("uid", call.param("uid"));
        String newPassword = call.param("newpwd");
        if (!passwordMd5(user).equalsIgnoreCase(String.valueOf(call.param("oldpwd")))) {
            reply(call, 4, "原密码错误", null);
        } else if (Records.isBlank(newPassword) || newPassword.equalsIgnoreCase(md5(""))
                || !newPassword.equalsIgnoreCase(call.param("confirmpwd"))) {
            reply(call, 5, "两次输入的新密码不一致", null);
        } else {
            user.addProperty("passwordmd5", newPassword.toLowerCase(Locale.ROOT));
            reply(call, CODE_OK, "", new JsonObject());
        }
    }

    /** getuserbyuid?targetuid: one colleague of the directory. */
    private void user(RestStandIn.Call call) throws IOException {
        JsonObject user = data.userBy("uid", call.param("targetuid"));
        if (user == null) {
            reply(call, 1, "用户不存在", null);
        } else {
            reply(call, CODE_OK, "", person(user));
        }
    }

    // ---- news and channels ----

    /** getlist {data: {categoryid, pageindex, pagesize, key, filter}}: a channel's news, newest first. */
    private void newsList(RestStandIn.Call call) throws IOException {
        JsonObject query = call.json().getAsJsonObject("data");
        String channelId = Records.text(query, "categoryid");
        String key = Records.text(query, "key");
        List<String> filter = Records.isBlank(Records.text(query, "filter"))
                ? new ArrayList<>() : Arrays.asList(Records.text(query, "filter").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject news : Records.objects(data.table("news"))) {
            if ((channelId.isEmpty() || channelId.equals(Records.text(news, "channelid")))
                    && (Records.text(news, "title").contains(key) || Records.text(news, "subtitle").contains(key))
                    && matchesFilter(news, filter)) {
                found.add(news);
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement news : Records.page(Records.newestFirst(found, "publishtime"), Records.text(query, "pageindex"), Records.text(query, "pagesize"))) {
            result.add(newsItem(news.getAsJsonObject(), call.param("uid")));
        }
        reply(call, CODE_OK, "", result);
    }

    /** Codes chosen in one filter group pick news holding any of them; each group so chosen must match. */
    private boolean matchesFilter(JsonObject news, List<String> chosen) {
        JsonObject channel = data.find("channels", "id", Records.text(news, "channelid"));
        for (JsonElement group : channel == null ? new JsonArray() : channel.getAsJsonArray("filters")) {
            boolean groupChosen = false;
            boolean groupMatched = false;
            for (JsonElement code : group.getAsJsonObject().getAsJsonArray("codelist")) {
                String id = code.getAsJsonObject().get("id").getAsString();
                if (chosen.contains(id)) {
                    groupChosen = true;
                    groupMatched |= Records.contains(news.getAsJsonArray("filters"), id);
                }
            }
            if (groupChosen && !groupMatched) {
                return false;
            }
        }
        return true;
    }

    private JsonObject newsItem(JsonObject news, String uid) {
        JsonObject item = Records.pick(news, "newsid", "title", "subtitle", "cover", "source", "publishtime");
        item.addProperty("url", NEWS_PAGE + Records.text(news, "newsid"));
        item.addProperty("commentnum", commentsOf(Records.text(news, "newsid")).size());
        item.addProperty("read", news.get("publishtime").getAsLong() <= readAt(uid, Records.text(news, "channelid")));
        return item;
    }

    /** getnewsfilter?newsid=channel id: the channel's filter groups and their codes. */
    private void newsFilter(RestStandIn.Call call) throws IOException {
        JsonObject channel = data.find("channels", "id", call.param("newsid"));
        reply(call, CODE_OK, "", channel == null ? new JsonArray() : channel.getAsJsonArray("filters"));
    }

    /** getslides?categoryid (one channel) and gethomecarouselslides (every channel): the news marked as slides. */
    private void slides(RestStandIn.Call call) throws IOException {
        String channelId = call.param("categoryid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject news : Records.objects(data.table("news"))) {
            if (news.get("slide").getAsBoolean() && (channelId == null || channelId.equals(Records.text(news, "channelid")))) {
                JsonObject slide = newsItem(news, call.param("uid"));
                slide.remove("read");
                found.add(slide);
            }
        }
        reply(call, CODE_OK, "", Records.page(Records.newestFirst(found, "publishtime"), call.param("pageindex"), call.param("pagesize")));
    }

    private void newsInfo(RestStandIn.Call call) throws IOException {
        JsonObject news = data.find("news", "newsid", call.param("newsid"));
        if (news == null) {
            reply(call, 1, "新闻不存在", null);
            return;
        }
        JsonObject body = Records.pick(news, "title", "source", "publishtime", "content");
        body.addProperty("commentnum", commentsOf(Records.text(news, "newsid")).size());
        reply(call, CODE_OK, "", body);
    }

    /** newspage?newsid: the page that the news detail shows in its web view. */
    private void newsPage(RestStandIn.Call call) throws IOException {
        JsonObject news = data.find("news", "newsid", call.param("newsid"));
        String page = news == null ? "<html><body>新闻不存在</body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>" + Records.text(news, "title") + "</title></head><body><h3>"
                + Records.text(news, "title") + "</h3><p>" + Records.text(news, "source") + "</p><p>"
                + Records.text(news, "content") + "</p></body></html>";
        call.send(news == null ? 404 : 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * commentsbynewsid?newsid&pageindex&pagesize&getdatetime: newest first; a getdatetime (epoch ms, the
     * last comment the app holds) asks for the next page of those older than it.
     */
    private void comments(RestStandIn.Call call) throws IOException {
        List<JsonObject> comments = new ArrayList<>();
        String before = call.param("getdatetime");
        for (JsonObject comment : commentsOf(call.param("newsid"))) {
            if (Records.isBlank(before) || parseTime(Records.text(comment, "createtime")) < Long.parseLong(before)) {
                comments.add(0, comment);
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement comment : Records.page(comments, Records.isBlank(before) ? call.param("pageindex") : "1", call.param("pagesize"))) {
            result.add(Records.pick(comment.getAsJsonObject(), "userid", "content", "createtime"));
        }
        reply(call, CODE_OK, "", result);
    }

    private List<JsonObject> commentsOf(String newsId) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : Records.objects(data.table("newscomments"))) {
            if (Records.text(comment, "newsid").equals(newsId)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** addcomment {data: {newsid, comment}} */
    private void addComment(RestStandIn.Call call) throws IOException {
        JsonObject body = call.json().getAsJsonObject("data");
        String newsId = Records.text(body, "newsid");
        if (data.find("news", "newsid", newsId) == null) {
            reply(call, 1, "新闻不存在", null);
        } else if (Records.isBlank(Records.text(body, "comment"))) {
            reply(call, 1, "评论内容不能为空", null);
        } else {
            JsonObject comment = new JsonObject();
            comment.addProperty("newsid", newsId);
            comment.addProperty("userid", call.param("uid"));
            comment.addProperty("content", Records.text(body, "comment"));
            comment.addProperty("createtime", Records.now("yyyy-MM-dd HH:mm:ss"));
            data.table("newscomments").add(comment);
            reply(call, CODE_OK, "", new JsonObject());
        }
    }

    /**
     * querychannelinfo {data: {type, timestamp, page, pagesize, childsize}}: type 1 gives the caller's
     * subscriptions changed after timestamp (an ended one with enabled false); type 2 the channel groups,
     * each with its first childsize channels.
     */
    private void channelInfo(RestStandIn.Call call) throws IOException {
        JsonObject query = call.json().getAsJsonObject("data");
        String uid = call.param("uid");
        if (query.get("type").getAsInt() == 1) {
            long timestamp = query.has("timestamp") ? query.get("timestamp").getAsLong() : 0;
            JsonArray list = new JsonArray();
            for (JsonObject subscription : Records.objects(data.table("subscriptions"))) {
                if (Records.text(subscription, "uid").equals(uid) && subscription.get("updatetime").getAsLong() > timestamp) {
                    JsonObject channel = subchannel(data.find("channels", "id", Records.text(subscription, "channelid")), uid);
                    channel.add("enabled", subscription.get("enabled"));
                    channel.add("updatetime", subscription.get("updatetime"));
                    list.add(channel);
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("onlineStatus", true);
            body.add("list", list);
            reply(call, CODE_OK, "", body);
            return;
        }
        int childSize = query.has("childsize") ? query.get("childsize").getAsInt() : 0;
        JsonArray result = new JsonArray();
        for (JsonElement element : Records.page(Records.objects(data.table("channelgroups")), Records.text(query, "page"), Records.text(query, "pagesize"))) {
            JsonObject group = element.getAsJsonObject().deepCopy();
            JsonArray channels = channelsOf(group.get("id").getAsString(), uid);
            JsonArray shown = new JsonArray();
            for (int i = 0; i < channels.size() && (childSize <= 0 || i < childSize); i++) {
                shown.add(channels.get(i));
            }
            group.add("list", shown);
            result.add(group);
        }
        reply(call, CODE_OK, "", result);
    }

    /** channelinfobyid {data: {newsid=group id, page, pagesize}}: the group's channels. */
    private void channelsOfGroup(RestStandIn.Call call) throws IOException {
        JsonObject query = call.json().getAsJsonObject("data");
        reply(call, CODE_OK, "", Records.page(Records.objects(channelsOf(Records.text(query, "newsid"), call.param("uid"))),
                Records.text(query, "page"), Records.text(query, "pagesize")));
    }

    private JsonArray channelsOf(String groupId, String uid) {
        JsonArray channels = new JsonArray();
        for (JsonObject channel : Records.objects(data.table("channels"))) {
            if (Records.text(channel, "groupid").equals(groupId)) {
                channels.add(subchannel(channel, uid));
            }
        }
        return channels;
    }

    private JsonObject subchannel(JsonObject channel, String uid) {
        JsonObject result = Records.pick(channel, "id", "name", "image", "source", "description", "searched", "filtered", "rotated", "labed");
        JsonObject subscription = subscription(uid, Records.text(channel, "id"));
        result.addProperty("channelsub", subscription != null && subscription.get("enabled").getAsBoolean());
        result.addProperty("enabled", true);
        result.addProperty("lasttime", readAt(uid, Records.text(channel, "id")));
        result.addProperty("index", Records.objects(data.table("channels")).indexOf(channel));
        return result;
    }

    /** channeldetailbyid {data: {newsid}}: one channel, its switches as booleans. */
    private void channelDetail(RestStandIn.Call call) throws IOException {
        String uid = call.param("uid");
        JsonObject channel = data.find("channels", "id", Records.text(call.json().getAsJsonObject("data"), "newsid"));
        if (channel == null) {
            reply(call, 1, "频道不存在", null);
            return;
        }
        JsonObject body = Records.pick(channel, "id", "image", "source", "name", "description");
        for (String flag : new String[]{"searched", "filtered", "rotated", "labed"}) {
            body.addProperty(flag, channel.get(flag).getAsInt() != 0);
        }
        body.add("channelsub", subchannel(channel, uid).get("channelsub"));
        reply(call, CODE_OK, "", body);
    }

    /** newsoption {data: {newsid=channel id, optype ins|del, newstype}}: newstype 1 (un)subscribes, 2 marks the channel read. */
    private void newsOption(RestStandIn.Call call) throws IOException {
        JsonObject body = call.json().getAsJsonObject("data");
        String uid = call.param("uid");
        String channelId = Records.text(body, "newsid");
        if (data.find("channels", "id", channelId) == null) {
            reply(call, 1, "频道不存在", null);
            return;
        }
        if (body.get("newstype").getAsInt() == 2) {
            readMarks.put(uid + "/" + channelId, System.currentTimeMillis());
        } else {
            subscribe(uid, channelId, "ins".equals(Records.text(body, "optype")));
        }
        JsonObject result = new JsonObject();
        result.addProperty("newsid", channelId);
        reply(call, CODE_OK, "", result);
    }

    /** createdefaultsub: subscribes the caller to the default channels, once. */
    private void createDefaultSubscriptions(RestStandIn.Call call) throws IOException {
        String uid = call.param("uid");
        for (JsonObject channel : Records.objects(data.table("channels"))) {
            if (channel.get("default").getAsBoolean() && subscription(uid, Records.text(channel, "id")) == null) {
                subscribe(uid, Records.text(channel, "id"), true);
            }
        }
        reply(call, CODE_OK, "", new JsonObject());
    }

    private JsonObject subscription(String uid, String channelId) {
        for (JsonObject subscription : Records.objects(data.table("subscriptions"))) {
            if (Records.text(subscription, "uid").equals(uid) && Records.text(subscription, "channelid").equals(channelId)) {
                return subscription;
            }
        }
        return null;
    }

    private void subscribe(String uid, String channelId, boolean enabled) {
        JsonObject subscription = subscription(uid, channelId);
        if (subscription == null) {
            subscription = new JsonObject();
            subscription.addProperty("uid", uid);
            subscription.addProperty("channelid", channelId);
            data.table("subscriptions").add(subscription);
        }
        subscription.addProperty("enabled", enabled);
        subscription.addProperty("updatetime", System.currentTimeMillis());
    }

    private long readAt(String uid, String channelId) {
        Long at = readMarks.get(uid + "/" + channelId);
        return at == null ? 0 : at;
    }

    // ---- moments and feedback ----

    /** gettrendlist?pageindex&pagesize: newest first, each with its comments newest first. */
    private void moments(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : Records.page(Records.newestFirst(Records.objects(data.table("moments")), "optime"),
                call.param("pageindex"), call.param("pagesize"))) {
            JsonObject moment = element.getAsJsonObject().deepCopy();
            List<JsonObject> comments = Records.objects(moment.getAsJsonArray("commentlist"));
            Collections.reverse(comments);
            moment.add("commentlist", Records.page(comments, "1", "0"));
            result.add(moment);
        }
        reply(call, CODE_OK, "", result);
    }

    /** createtrend {data: {comment, image=file ids joined by commas}} */
    private void createMoment(RestStandIn.Call call) throws IOException {
        JsonObject body = call.json().getAsJsonObject("data");
        if (Records.isBlank(Records.text(body, "comment")) && Records.isBlank(Records.text(body, "image"))) {
            reply(call, 1, "动态内容不能为空", null);
            return;
        }
        JsonObject moment = new JsonObject();
        moment.addProperty("id", Records.newId("m"));
        moment.addProperty("uid", call.param("uid"));
        moment.addProperty("comment", Records.text(body, "comment"));
        moment.addProperty("optime", System.currentTimeMillis());
        moment.addProperty("image", Records.text(body, "image"));
        moment.addProperty("praiseuid", "");
        moment.add("commentlist", new JsonArray());
        data.table("moments").add(moment);
        reply(call, CODE_OK, "", Records.pick(moment, "id"));
    }

    /** createtrendcomment {data: {trendid, comment}}: answers the comment's time as {optime}. */
    private void commentMoment(RestStandIn.Call call) throws IOException {
        JsonObject body = call.json().getAsJsonObject("data");
        JsonObject moment = data.find("moments", "id", Records.text(body, "trendid"));
        if (moment == null || Records.isBlank(Records.text(body, "comment"))) {
            reply(call, 1, moment == null ? "动态不存在" : "评论内容不能为空", null);
            return;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("puid", call.param("uid"));
        comment.addProperty("pcomment", Records.text(body, "comment"));
        comment.addProperty("poptime", System.currentTimeMillis());
        moment.getAsJsonArray("commentlist").add(comment);
        JsonObject answer = new JsonObject();
        answer.add("optime", comment.get("poptime"));
        reply(call, CODE_OK, "", answer);
    }

    /** getpraiseoption?trendid&type=ins|del: adds or takes the caller's like. */
    private void praiseMoment(RestStandIn.Call call) throws IOException {
        JsonObject moment = data.find("moments", "id", call.param("trendid"));
        if (moment == null) {
            reply(call, 1, "动态不存在", null);
            return;
        }
        List<String> uids = new ArrayList<>();
        for (String uid : Records.text(moment, "praiseuid").split(",")) {
            if (!uid.isEmpty() && !uid.equals(call.param("uid"))) {
                uids.add(uid);
            }
        }
        if ("ins".equals(call.param("type"))) {
            uids.add(call.param("uid"));
        }
        moment.addProperty("praiseuid", String.join(",", uids));
        reply(call, CODE_OK, "", Records.pick(moment, "id", "praiseuid"));
    }

    /** deltrend?trendid: only the author's own. */
    private void deleteMoment(RestStandIn.Call call) throws IOException {
        JsonObject moment = data.find("moments", "id", call.param("trendid"));
        if (moment == null || !Records.text(moment, "uid").equals(call.param("uid"))) {
            reply(call, 1, moment == null ? "动态不存在" : "只能删除自己的动态", null);
            return;
        }
        data.table("moments").remove(moment);
        reply(call, CODE_OK, "", new JsonObject());
    }

    /** getappopinions: the caller's feedback, newest first, with the replies. */
    private void feedbackList(RestStandIn.Call call) throws IOException {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject feedback : Records.objects(data.table("feedback"))) {
            if (Records.text(feedback, "uid").equals(call.param("uid"))) {
                own.add(Records.pick(feedback, "comment", "optime", "replyList"));
            }
        }
        reply(call, CODE_OK, "", Records.page(Records.newestFirst(own, "optime"), "1", "0"));
    }

    /** createappopinion {data: {comment}} */
    private void createFeedback(RestStandIn.Call call) throws IOException {
        String comment = Records.text(call.json().getAsJsonObject("data"), "comment");
        if (Records.isBlank(comment)) {
            reply(call, 1, "意见内容不能为空", null);
            return;
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("uid", call.param("uid"));
        feedback.addProperty("comment", comment);
        feedback.addProperty("optime", System.currentTimeMillis());
        feedback.add("replyList", new JsonArray());
        data.table("feedback").add(feedback);
        reply(call, CODE_OK, "", new JsonObject());
    }

    // ---- app centre, meetings, leader reports ----

    private void apps(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonObject app : Records.objects(data.table("apps"))) {
            result.add(Records.pick(app, "id", "appid", "name", "type", "nodule", "version", "image", "fileId"));
        }
        reply(call, CODE_OK, "", result);
    }

    /** The app by its appid, else by its id. */
    private JsonObject app(String id) {
        JsonObject app = data.find("apps", "appid", id);
        return app != null ? app : data.find("apps", "id", id);
    }

    /** getappdetailbyid?appid: its qrcode is the address of a QR code picture of its package's address (or the app itself). */
    private void appDetail(RestStandIn.Call call) throws IOException {
        JsonObject app = app(call.param("appid"));
        if (app == null) {
            reply(call, 1, "应用不存在", null);
            return;
        }
        JsonObject body = Records.pick(app, "id", "name", "type", "version", "size", "source", "nature", "image");
        body.addProperty("qrcode", Records.text(app, "fileId").isEmpty() ? Records.text(app, "appid") : Records.FILE_URL + Records.text(app, "fileId") + FileStore.QR_CODE);
        reply(call, CODE_OK, "", body);
    }

    private void appHistory(RestStandIn.Call call) throws IOException {
        JsonObject app = app(call.param("appid"));
        reply(call, app == null ? 1 : CODE_OK, app == null ? "应用不存在" : "", app == null ? null : app.getAsJsonArray("history"));
    }

    private void meetings(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : Records.page(Records.newestFirst(Records.objects(data.table("meetings")), "meetingdate"), call.param("page"), call.param("pagesize"))) {
            JsonObject meeting = Records.pick(element.getAsJsonObject(), "id", "name", "place", "meetingdate");
            meeting.addProperty("issuecount", element.getAsJsonObject().getAsJsonArray("issues").size());
            result.add(meeting);
        }
        reply(call, CODE_OK, "", result);
    }

    /** getmeetingdetailbyid?meetingid: the meeting with its subjects and their counts. */
    private void meetingDetail(RestStandIn.Call call) throws IOException {
        JsonObject meeting = data.find("meetings", "id", call.param("meetingid"));
        if (meeting == null) {
            reply(call, 1, "会议不存在", null);
            return;
        }
        JsonObject body = Records.pick(meeting, "id", "name", "place", "meetingdate", "content");
        body.addProperty("attachcount", meeting.getAsJsonArray("attachments").size());
        body.addProperty("newscount", meeting.getAsJsonArray("news").size());
        JsonArray issues = new JsonArray();
        for (JsonObject issue : Records.objects(meeting.getAsJsonArray("issues"))) {
            JsonObject item = Records.pick(issue, "id", "name");
            item.addProperty("attachcount", issue.getAsJsonArray("attachments").size());
            item.addProperty("newscount", issue.getAsJsonArray("news").size());
            issues.add(item);
        }
        body.add("issuelist", issues);
        reply(call, CODE_OK, "", body);
    }

    private JsonObject issue(String issueId) {
        for (JsonObject meeting : Records.objects(data.table("meetings"))) {
            for (JsonObject issue : Records.objects(meeting.getAsJsonArray("issues"))) {
                if (Records.text(issue, "id").equals(issueId)) {
                    return issue;
                }
            }
        }
        return null;
    }

    /** A meeting's or a subject's materials: its news and its attachments (file store ids). */
    private void material(RestStandIn.Call call, JsonObject owner) throws IOException {
        if (owner == null) {
            reply(call, 1, "资料不存在", null);
            return;
        }
        JsonObject body = Records.pick(owner, "name", "content");
        body.add("newslist", owner.get("news").deepCopy());
        body.add("attachlist", owner.get("attachments").deepCopy());
        reply(call, CODE_OK, "", body);
    }

    private void reports(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement report : Records.page(Records.newestFirst(Records.objects(data.table("reports")), "optime"), call.param("page"), call.param("pagesize"))) {
            result.add(Records.pick(report.getAsJsonObject(), "id", "name", "optime", "lasttime"));
        }
        reply(call, CODE_OK, "", result);
    }

    private void reportAttachments(RestStandIn.Call call) throws IOException {
        JsonObject report = data.find("reports", "id", call.param("id"));
        reply(call, report == null ? 1 : CODE_OK, report == null ? "简报不存在" : "",
                report == null ? null : Records.page(Records.objects(report.getAsJsonArray("attachments")), call.param("page"), call.param("pagesize")));
    }

    // ---- office tasks: notices and reminders ----

    /** gettasklist {data: {pageindex, pagesize}}: the tasks sent to the caller, newest first. */
    private void tasks(RestStandIn.Call call) throws IOException {
        JsonObject query = new JsonParser().parse(call.param("data")).getAsJsonObject();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : Records.objects(data.table("tasks"))) {
            if (Records.contains(task.getAsJsonArray("to"), call.param("uid"))) {
                found.add(task);
            }
        }
        replyTasks(call, found, Records.text(query, "pageindex"), Records.text(query, "pagesize"));
    }

    /** gethistorytasklist {data: {type, from, startdate, enddate, pageindex, pagesize}}: tasks to or from the caller. */
    private void historyTasks(RestStandIn.Call call) throws IOException {
        JsonObject query = new JsonParser().parse(call.param("data")).getAsJsonObject();
        long start = query.has("startdate") ? query.get("startdate").getAsLong() : 0;
        long end = query.has("enddate") ? query.get("enddate").getAsLong() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : ownTasks(call.param("uid"))) {
            long time = task.get("update_time").getAsLong();
            if ((Records.isBlank(Records.text(query, "type")) || Records.text(query, "type").equals(Records.text(task, "type")))
                    && (Records.isBlank(Records.text(query, "from")) || Records.text(query, "from").equals(Records.text(task, "from")))
                    && (start <= 0 || time >= start) && (end <= 0 || time <= end)) {
                found.add(task);
            }
        }
        replyTasks(call, found, Records.text(query, "pageindex"), Records.text(query, "pagesize"));
    }

    /** searchtasks?keyword: the caller's tasks whose text holds the keyword. */
    private void searchTasks(RestStandIn.Call call) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : ownTasks(call.param("uid"))) {
            if (taskContent(task).contains(String.valueOf(call.param("keyword")))) {
                found.add(task);
            }
        }
        replyTasks(call, found, "1", "0");
    }

    private List<JsonObject> ownTasks(String uid) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject task : Records.objects(data.table("tasks"))) {
            if (Records.contains(task.getAsJsonArray("to"), uid) || Records.text(task, "from").equals(uid)) {
                own.add(task);
            }
        }
        return own;
    }

    private void replyTasks(RestStandIn.Call call, List<JsonObject> tasks, String index, String size) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : Records.page(Records.newestFirst(tasks, "update_time"), index, size)) {
            JsonObject task = element.getAsJsonObject();
            JsonObject info = Records.pick(task, "id", "type", "platform", "from", "update_time");
            info.addProperty("content", taskContent(task));
            info.addProperty("read", task.has("readby") && Records.contains(task.getAsJsonArray("readby"), call.param("uid")));
            info.addProperty("remind", "remind".equals(Records.text(task, "type"))
                    && parseTime(Records.text(task.getAsJsonObject("remind"), "remind_time")) > System.currentTimeMillis());
            result.add(info);
        }
        reply(call, CODE_OK, "", result);
    }

    /** A task's content as the app reads it: the JSON of a notice's title and text, or of a reminder. */
    private static String taskContent(JsonObject task) {
        return "remind".equals(Records.text(task, "type")) ? task.get("remind").toString()
                : Records.pick(task, "notice_title", "notice_content").toString();
    }

    /** A time as the app writes it (a reminder's, a comment's): epoch milliseconds or "yyyy-MM-dd HH:mm[:ss]"; 0 when unreadable. */
    private static long parseTime(String text) {
        if (text.matches("\\d+")) {
            return Long.parseLong(text);
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** settasktoread?taskid&tasktype */
    private void setTaskRead(RestStandIn.Call call) throws IOException {
        JsonObject task = visibleTask(call);
        if (task != null) {
            if (!task.has("readby")) {
                task.add("readby", new JsonArray());
            }
            if (!Records.contains(task.getAsJsonArray("readby"), call.param("uid"))) {
                task.getAsJsonArray("readby").add(call.param("uid"));
            }
            reply(call, CODE_OK, "", Records.pick(task, "id"));
        }
    }

    /** A detail of a task sent to or by the caller: the named fields of the task and of its reminder. */
    private void taskDetail(RestStandIn.Call call, String... fields) throws IOException {
        JsonObject task = visibleTask(call);
        if (task != null) {
            JsonObject body = Records.pick(task, fields);
            if (task.has("remind")) {
                for (Map.Entry<String, JsonElement> field : Records.pick(task.getAsJsonObject("remind"), fields).entrySet()) {
                    body.add(field.getKey(), field.getValue());
                }
            }
            reply(call, CODE_OK, "", body);
        }
    }

    /** The task named by taskid, when it was sent to or by the caller; else answers with an error and gives null. */
    private JsonObject visibleTask(RestStandIn.Call call) throws IOException {
        JsonObject task = data.find("tasks", "id", call.param("taskid"));
        if (task == null || !ownTasks(call.param("uid")).contains(task)) {
            reply(call, 1, "任务不存在", null);
            return null;
        }
        return task;
    }

    /**
     * optionremind?type=ins|upd|del {data}: ins makes a reminder (under the id the app made, when new)
     * from the caller to the uids in "to", joined by ";" (the caller when empty), upd changes the content of the caller's own reminder, del removes it.
     */
    private void optionRemind(RestStandIn.Call call) throws IOException {
        JsonObject body = new JsonParser().parse(call.param("data")).getAsJsonObject();
        String uid = call.param("uid");
        String type = call.param("type");
        JsonObject task;
        if ("ins".equals(type)) {
            task = new JsonObject();
            String id = Records.text(body, "id");
            task.addProperty("id", Records.isBlank(id) || data.find("tasks", "id", id) != null ? Records.newId("t") : id);
            task.addProperty("type", "remind");
            task.addProperty("from", uid);
            JsonArray to = new JsonArray();
            for (String receiver : Records.text(body, "to").split("[;,]")) {
                if (!receiver.trim().isEmpty()) {
                    to.add(receiver.trim());
                }
            }
            if (to.size() == 0) {
                to.add(uid);
            }
            task.add("to", to);
            data.table("tasks").add(task);
        } else {
            task = data.find("tasks", "id", Records.text(body, "id"));
            if (task == null || !Records.text(task, "from").equals(uid)) {
                reply(call, 1, "只能修改自己创建的提醒", null);
                return;
            }
            if ("del".equals(type)) {
                data.table("tasks").remove(task);
                reply(call, CODE_OK, "", Records.pick(task, "id"));
                return;
            }
        }
        task.addProperty("platform", Records.text(body, "platform"));
        task.add("remind", body.getAsJsonObject("content"));
        task.addProperty("update_time", System.currentTimeMillis());
        reply(call, CODE_OK, "", Records.pick(task, "id"));
        RestStandIn.ReminderListener listener = standIn == null ? null : standIn.reminderListener;
        if ("ins".equals(type) && listener != null) {
            JsonObject remind = task.getAsJsonObject("remind");
            for (JsonElement receiver : task.getAsJsonArray("to")) {
                listener.created(uid, receiver.getAsString(), Records.text(task, "id"), Records.text(remind, "remind_content"),
                        parseTime(Records.text(remind, "remind_time")));
            }
        }
    }

    // ---- discussion groups ----

    /** addnewgroup {data: {groupname, groupmembers}}: the caller owns it and is a member. */
    private void createGroup(RestStandIn.Call call) throws IOException {
        JsonObject body = new JsonParser().parse(call.param("data")).getAsJsonObject();
        String uid = call.param("uid");
        JsonArray members = new JsonArray();
        members.add(uid);
        for (JsonElement member : body.getAsJsonArray("groupmembers")) {
            if (data.userBy("uid", member.getAsString()) != null && !Records.contains(members, member.getAsString())) {
                members.add(member);
            }
        }
        if (members.size() < 2) {
            reply(call, 1, "请选择讨论组成员", null);
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("uid", Records.newId("g"));
        group.addProperty("name", Records.isBlank(Records.text(body, "groupname")) ? "讨论组" : Records.text(body, "groupname"));
        group.addProperty("avatarid", "");
        group.addProperty("type", 0);
        group.addProperty("owner", uid);
        group.add("userids", members);
        group.addProperty("timestamp", System.currentTimeMillis());
        data.table("groups").add(group);
        reply(call, CODE_OK, "", groupId(group));
        List<String> invited = Records.strings(members);
        invited.remove(uid);
        groupChanged(group, 0, uid, invited);
    }

    /** updategroupmembers?groupid {data: [{uid, type}]}: type 0 adds the member, any other removes. */
    private void updateGroupMembers(RestStandIn.Call call) throws IOException {
        JsonObject group = memberGroup(call);
        if (group == null) {
            reply(call, 1, "讨论组不存在", null);
            return;
        }
        JsonArray members = group.getAsJsonArray("userids");
        List<String> invited = new ArrayList<>();
        for (JsonElement change : new JsonParser().parse(call.param("data")).getAsJsonArray()) {
            String member = Records.text(change.getAsJsonObject(), "uid");
            boolean was = Records.contains(members, member);
            Records.remove(members, member);
            if (change.getAsJsonObject().get("type").getAsInt() == 0 && data.userBy("uid", member) != null) {
                members.add(member);
                if (!was) {
                    invited.add(member);
                }
            }
        }
        group.addProperty("timestamp", System.currentTimeMillis());
        reply(call, CODE_OK, "", groupId(group));
        if (!invited.isEmpty()) {
            groupChanged(group, 1, call.param("uid"), invited);
        }
    }

    private void quitGroup(RestStandIn.Call call) throws IOException {
        JsonObject group = memberGroup(call);
        if (group != null) {
            Records.remove(group.getAsJsonArray("userids"), call.param("uid"));
            if (!group.has("leftids")) {
                group.add("leftids", new JsonArray());
            }
            group.getAsJsonArray("leftids").add(call.param("uid"));
            group.addProperty("timestamp", System.currentTimeMillis());
        }
        reply(call, CODE_OK, "", isOk(group != null));
        if (group != null) {
            groupChanged(group, 2, call.param("uid"), Collections.singletonList(call.param("uid")));
        }
    }

    /**
     * dismissgroup?groupid: only its owner (for a seeded group without one, its first member); the
     * group stays as a dissolved record, which the group list reports to its members.
     */
    private void dismissGroup(RestStandIn.Call call) throws IOException {
        JsonObject group = memberGroup(call);
        String owner = group == null ? null : group.has("owner") ? Records.text(group, "owner")
                : group.getAsJsonArray("userids").get(0).getAsString();
        boolean dismissed = group != null && owner.equals(call.param("uid"));
        if (dismissed) {
            group.addProperty("dissolved", true);
            group.addProperty("timestamp", System.currentTimeMillis());
        }
        reply(call, CODE_OK, "", isOk(dismissed));
        if (dismissed) {
            groupChanged(group, 3, call.param("uid"), Collections.<String>emptyList());
        }
    }

    /** getgroupbyuid?groupid: the group with its members; type -1 when it is gone or the caller left it. */
    private void group(RestStandIn.Call call) throws IOException {
        JsonObject group = memberGroup(call);
        JsonObject body = new JsonObject();
        JsonArray users = new JsonArray();
        if (group == null) {
            body.addProperty("type", -1);
        } else {
            body = Records.pick(group, "name", "avatarid", "type");
            for (JsonElement member : group.getAsJsonArray("userids")) {
                JsonObject user = data.userBy("uid", member.getAsString());
                JsonObject item = Records.pick(user, "uid", "avatarid");
                item.add("username", user.get("name"));
                item.addProperty("type", 0);
                users.add(item);
            }
        }
        body.add("users", users);
        reply(call, CODE_OK, "", body);
    }

    /** The group named by groupid when it stands and the caller is a member of it, else null. */
    private JsonObject memberGroup(RestStandIn.Call call) throws IOException {
        JsonObject group = data.find("groups", "uid", call.param("groupid"));
        return group != null && !group.has("dissolved")
                && Records.contains(group.getAsJsonArray("userids"), call.param("uid")) ? group : null;
    }

    /** Tells the stand-in's group listener (the chat server) of a change to the group's members. */
    private void groupChanged(JsonObject group, int commandType, String sourceUid, List<String> uids) {
        RestStandIn.GroupListener listener = standIn == null ? null : standIn.groupListener;
        if (listener != null) {
            List<String> members = group.has("dissolved") ? Collections.<String>emptyList() : Records.strings(group.getAsJsonArray("userids"));
            listener.changed(Records.text(group, "uid"), commandType, sourceUid, uids, members);
        }
    }

    private static JsonObject groupId(JsonObject group) {
        JsonObject result = new JsonObject();
        result.add("groupid", group.get("uid"));
        return result;
    }

    // ---- business cards ----

    /** addnewcontact {data: {username, post, company, dept, mobile, email}} */
    private void addCard(RestStandIn.Call call) throws IOException {
        JsonObject body = new JsonParser().parse(call.param("data")).getAsJsonObject();
        if (Records.isBlank(Records.text(body, "username")) || Records.isBlank(Records.text(body, "mobile"))) {
            reply(call, 1, "姓名和手机号不能为空", null);
            return;
        }
        JsonObject card = Records.pick(body, CARD_FIELDS);
        card.addProperty("owner", call.param("uid"));
        card.addProperty("uid", Records.newId("c"));
        card.addProperty("sex", "");
        card.addProperty("tel", "");
        card.addProperty("avatarid", "");
        card.addProperty("timestamp", System.currentTimeMillis());
        data.table("personalcontacts").add(card);
        JsonObject result = new JsonObject();
        result.add("contactid", card.get("uid"));
        reply(call, CODE_OK, "", result);
    }

    /** updatepersonalcontact {data: {uid, username, …}}: only the caller's own card. */
    private void updateCard(RestStandIn.Call call) throws IOException {
        JsonObject body = new JsonParser().parse(call.param("data")).getAsJsonObject();
        JsonObject card = ownCard(call, Records.text(body, "uid"));
        if (card != null) {
            for (Map.Entry<String, JsonElement> field : Records.pick(body, CARD_FIELDS).entrySet()) {
                card.add(field.getKey(), field.getValue());
            }
            card.addProperty("timestamp", System.currentTimeMillis());
        }
        reply(call, CODE_OK, "", isOk(card != null));
    }

    /** removecontact?contactid: the card stays as removed, so that later syncs drop it. */
    private void removeCard(RestStandIn.Call call) throws IOException {
        JsonObject card = ownCard(call, call.param("contactid"));
        if (card != null) {
            card.addProperty("removed", true);
            card.addProperty("timestamp", System.currentTimeMillis());
        }
        reply(call, CODE_OK, "", isOk(card != null));
    }

    private JsonObject ownCard(RestStandIn.Call call, String cardId) throws IOException {
        JsonObject card = data.find("personalcontacts", "uid", cardId);
        return card != null && !card.has("removed") && Records.text(card, "owner").equals(call.param("uid")) ? card : null;
    }

    // ---- shared ----

    /** A colleague of the directory, without the secrets. */
    private JsonObject person(JsonObject user) {
        JsonObject person = user.deepCopy();
        person.remove("password");
        person.remove("passwordmd5");
        person.remove("impw");
        person.add("username", person.remove("name"));
        person.addProperty("type", 0);
        person.addProperty("timestamp", data.seededAt);
        return person;
    }

    /** The md5 (lower case) of the user's password: the changed one, else the seed's. */
    private static String passwordMd5(JsonObject user) {
        return user.has("passwordmd5") ? user.get("passwordmd5").getAsString() : md5(user.get("password").getAsString());
    }

    private static JsonObject isOk(boolean ok) {
        JsonObject result = new JsonObject();
        result.addProperty("isok", ok);
        return result;
    }

    /** Compares dotted versions part by part as numbers. */
    static int compareVersions(String left, String right) {
        String[] a = left.split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Records.number(i < a.length ? a[i] : "0", 0) - Records.number(i < b.length ? b[i] : "0", 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private RestStandIn.Route authenticated(RestStandIn.Route route) {
        return call -> {
            if (data.isSession(call.param("AccessToken"), call.param("uid"), call.param("organization"))) {
                route.handle(call);
            } else {
                reply(call, CODE_BAD_SESSION, "AccessToken无效，请重新登录", null);
            }
        };
    }

    /** The seed's records count as changed at start: a caller whose timestamp is older gets them. */
    private boolean isChangedSince(RestStandIn.Call call) {
        return isChangedSince(call, null);
    }

    /** Whether the record changed after the caller's timestamp (its own "timestamp", else the seed's). */
    private boolean isChangedSince(RestStandIn.Call call, JsonObject record) {
        String timestamp = call.query.get("timestamp");
        return timestamp == null || timestamp.isEmpty() || Long.parseLong(timestamp) < changedAt(record);
    }

    private long changedAt(JsonObject record) {
        return record != null && record.has("timestamp") ? record.get("timestamp").getAsLong() : data.seededAt;
    }

    private static void reply(RestStandIn.Call call, int code, String message, JsonElement body) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("body", body);
        call.sendJson(envelope.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
