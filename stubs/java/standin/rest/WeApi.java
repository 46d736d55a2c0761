package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The We API (:7001/isz/open/): replies in the envelope {code, message, body}, code 0 for success.
 * Every call but login carries AccessToken, uid and organization, checked against the sessions.
 */
class WeApi {

    static final int CODE_OK = 0;
    static final int CODE_BAD_SESSION = 2;
    static final int CODE_BAD_LOGIN = 3;

    private final StandInData data;
    private final FileStore fileStore;

    WeApi(StandInData data, FileStore fileStore) {
        this.data = data;
        this.fileStore = fileStore;
    }

    void register(Map<String, RestStandIn.Route> routes) {
        routes.put("login", this::login);
        routes.put("getbusinesscontacts", authenticated(this::businessContacts));
        routes.put("getdynamicorgtree", authenticated(this::orgTree));
        routes.put("getgroupinfolist", authenticated(this::groups));
        routes.put("getpersonalcontacts", authenticated(this::personalContacts));
        routes.put("upload", authenticated(this::upload));
    }

    /** login?mobile&password=md5 (lower case)&organization&appkey */
    private void login(RestStandIn.Call call) throws IOException {
        String mobile = call.query.get("mobile");
        JsonObject user = mobile == null ? null : data.userBy("mobile", mobile);
        if (user == null || !md5(user.get("password").getAsString()).equals(call.query.get("password"))) {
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
                JsonObject person = element.getAsJsonObject().deepCopy();
                person.remove("password");
                person.remove("impw");
                person.add("username", person.remove("name"));
                person.addProperty("type", 0);
                person.addProperty("timestamp", data.seededAt);
                result.add(person);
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

    /** The groups the caller belongs to, with their member ids. */
    private void groups(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        if (isChangedSince(call)) {
            for (JsonElement element : data.array("groups")) {
                JsonObject group = element.getAsJsonObject();
                for (JsonElement member : group.getAsJsonArray("userids")) {
                    if (member.getAsString().equals(call.query.get("uid"))) {
                        JsonObject copy = group.deepCopy();
                        copy.addProperty("timestamp", data.seededAt);
                        result.add(copy);
                        break;
                    }
                }
            }
        }
        reply(call, CODE_OK, "", result);
    }

    /** The caller's own business cards; type 0 is a current card. */
    private void personalContacts(RestStandIn.Call call) throws IOException {
        JsonArray result = new JsonArray();
        if ("true".equals(call.query.get("complete")) || isChangedSince(call)) {
            for (JsonElement element : data.array("personalcontacts")) {
                JsonObject card = element.getAsJsonObject();
                if (card.get("owner").getAsString().equals(call.query.get("uid"))) {
                    JsonObject copy = card.deepCopy();
                    copy.remove("owner");
                    copy.addProperty("type", 0);
                    copy.addProperty("timestamp", data.seededAt);
                    result.add(copy);
                }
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

    private RestStandIn.Route authenticated(RestStandIn.Route route) {
        return call -> {
            if (data.isSession(call.query.get("AccessToken"), call.query.get("uid"), call.query.get("organization"))) {
                route.handle(call);
            } else {
                reply(call, CODE_BAD_SESSION, "AccessToken无效，请重新登录", null);
            }
        };
    }

    /** The seed's records count as changed at start: a caller whose timestamp is older gets them. */
    private boolean isChangedSince(RestStandIn.Call call) {
        String timestamp = call.query.get("timestamp");
        return timestamp == null || timestamp.isEmpty() || Long.parseLong(timestamp) < data.seededAt;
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
