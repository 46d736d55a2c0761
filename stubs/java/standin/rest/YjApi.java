package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The incidents API (:6001/szecpapi/): replies in the envelope {success, data, error}. The user is
 * named by a userId (the login name) with no token. Incidents move between handlers: reported, passed
 * on (assigned or reported up) to another operator, who finds it waiting, handled by the current
 * handler (continued, done or moved elsewhere); photo incidents are reported with photos
 * and a place; the video list is filtered and each user keeps a history of the videos played.
 */
class YjApi {

    /** By statusFlag: 0 and 1 wait on their handler; 2 handled, 3 moved elsewhere, 4 closed. */
    private static final String[] STATUS_NAMES = {"未处置", "处置中", "已处置", "已转移", "已办结"};
    private static final int STATUS_NEW = 0;
    private static final int STATUS_HANDLING = 1;

    private final StandInData data;
    private final FileStore fileStore;
    /** The videos each user played, latest first, by login name. */
    private final Map<String, List<String>> videoHistory = new HashMap<>();

    YjApi(StandInData data, FileStore fileStore) {
        this.data = data;
        this.fileStore = fileStore;
    }

    void register(Map<String, RestStandIn.Route> routes) {
        routes.put("incident/saveFillinAsBack", this::passOn);
        routes.put("incident/handleIncident", this::handle);
        routes.put("incident/getIncidentDetail", this::detail);
        routes.put("incident/getIncidentAll", call -> incidents(call, false));
        routes.put("incident/getIncidentTodo", call -> incidents(call, true));
        routes.put("video/getDictType", call -> reply(call, data.table("videofilters"), null));
        routes.put("video/getVideoList", call -> videos(call, false));
        routes.put("video/getVideoHistoryList", call -> videos(call, true));
        routes.put("video/saveUserVideoHistory", this::saveVideoHistory);
        routes.put("photoincident/savePhotoIncident", this::savePhotoIncident);
        routes.put("photoincident/getPhotoIncidentList", this::photoIncidents);
        routes.put("photoincident/getPhotoIncidentDetail", this::photoIncident);
    }

    /**
     * saveFillinAsBack (form: userId, content, incidentId, remarks, assignAuditorId or reportedAuditorId,
     * photos appdutyinfo): without an incidentId a new incident is reported; otherwise its current
     * handler passes it to the named operator, assigned (指派) or reported up (上报).
     */
    private void passOn(RestStandIn.Call call) throws IOException {
        Form form = new Form(call, "appdutyinfo");
        JsonObject user = data.userBy("loginname", form.get("userId"));
        String assignee = form.get("assignAuditorId");
        String reportee = form.get("reportedAuditorId");
        String operator = !Records.isBlank(assignee) ? assignee : reportee;
        JsonObject incident = data.find("incidents", "id", form.get("incidentId"));
        if (user == null || !Records.isBlank(operator) && data.userBy("loginname", operator) == null) {
            reply(call, null, "用户不存在");
        } else if (Records.isBlank(form.get("incidentId"))) {
            if (Records.isBlank(form.get("content"))) {
                reply(call, null, "事件描述不能为空");
                return;
            }
            incident = new JsonObject();
            incident.addProperty("id", Records.newId("i"));
            incident.addProperty("fieldDescription", form.get("content"));
            incident.addProperty("writeName", user.get("name").getAsString());
            incident.addProperty("reporter", form.get("userId"));
            incident.addProperty("categoryCodeName", Records.isBlank(form.get("remarks")) ? "" : form.get("remarks"));
            incident.addProperty("reportAuditName", Records.isBlank(reportee) ? "" : reportee);
            incident.addProperty("assignAuditName", Records.isBlank(assignee) ? "" : assignee);
            incident.add("dutyinfoFillinList", new JsonArray());
            data.table("incidents").add(incident);
            moveTo(incident, Records.isBlank(operator) ? form.get("userId") : operator, STATUS_NEW);
            addDuty(incident, "上报", form);
            reply(call, Records.pick(incident, "id"), null);
        } else if (incident == null || !Records.text(incident, "handler").equals(form.get("userId")) || Records.isBlank(operator)) {
            reply(call, null, incident == null ? "事件不存在" : Records.isBlank(operator) ? "请选择处置人" : "不是当前处置人");
        } else {
            incident.addProperty(Records.isBlank(assignee) ? "reportAuditName" : "assignAuditName", operator);
            moveTo(incident, operator, STATUS_NEW);
            addDuty(incident, Records.isBlank(assignee) ? "上报" : "指派", form);
            reply(call, Records.pick(incident, "id"), null);
        }
    }

    /** handleIncident (form: userId, content, incidentId, remarks, statusFlag, photos appdutyinfo): by its current handler. */
    private void handle(RestStandIn.Call call) throws IOException {
        Form form = new Form(call, "appdutyinfo");
        JsonObject incident = data.find("incidents", "id", form.get("incidentId"));
        int status = Records.number(form.get("statusFlag"), -1);
        if (incident == null || !Records.text(incident, "handler").equals(form.get("userId"))) {
            reply(call, null, incident == null ? "事件不存在" : "不是当前处置人");
        } else if (status < 0 || status >= STATUS_NAMES.length || Records.isBlank(form.get("content"))) {
            reply(call, null, "处置内容或状态无效");
        } else {
            moveTo(incident, form.get("userId"), status);
            addDuty(incident, "处置", form);
            reply(call, Records.pick(incident, "id"), null);
        }
    }

    private static void moveTo(JsonObject incident, String handler, int status) {
        incident.addProperty("handler", handler);
        incident.addProperty("statusFlag", status);
        incident.addProperty("updateDate", Records.now("yyyy-MM-dd HH:mm:ss"));
    }

    /** One record of the incident's course, with the photos of the form. */
    private static void addDuty(JsonObject incident, String kind, Form form) {
        JsonObject duty = new JsonObject();
        duty.addProperty("id", Records.newId("d"));
        duty.addProperty("contents", Records.isBlank(form.get("remarks")) ? form.get("content")
                : form.get("content") + "（" + form.get("remarks") + "）");
        duty.addProperty("calltime", Records.now("yyyy-MM-dd HH:mm:ss"));
        duty.addProperty("kindflagName", kind);
        JsonArray attachments = new JsonArray();
        for (String[] file : form.files) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", file[0]);
            attachment.addProperty("baseId", duty.get("id").getAsString());
            attachment.addProperty("attachName", file[1]);
            attachment.addProperty("uploadName", file[0]);
            attachment.addProperty("originalName", file[1]);
            attachment.addProperty("attachUrl", Records.FILE_URL + file[0]);
            attachments.add(attachment);
        }
        duty.add("attachment", attachments);
        incident.getAsJsonArray("dutyinfoFillinList").add(duty);
    }

    /** getIncidentAll / getIncidentTodo?userId&pageIndex&pageSize: those the user took part in, or those waiting on the user. */
    private void incidents(RestStandIn.Call call, boolean todo) throws IOException {
        String userId = call.param("userId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject incident : Records.objects(data.table("incidents"))) {
            int status = incident.get("statusFlag").getAsInt();
            boolean waiting = Records.text(incident, "handler").equals(userId) && (status == STATUS_NEW || status == STATUS_HANDLING);
            boolean involved = waiting || Records.text(incident, "handler").equals(userId) || Records.text(incident, "reporter").equals(userId)
                    || Records.text(incident, "reportAuditName").equals(userId) || Records.text(incident, "assignAuditName").equals(userId);
            if (todo ? waiting : involved) {
                found.add(incident);
            }
        }
        found.sort((left, right) -> Records.text(right, "updateDate").compareTo(Records.text(left, "updateDate")));
        JsonArray result = new JsonArray();
        for (JsonElement incident : Records.page(found, call.param("pageIndex"), call.param("pageSize"))) {
            result.add(withStatusName(Records.pick(incident.getAsJsonObject(), "id", "fieldDescription", "writeName", "updateDate", "statusFlag")));
        }
        reply(call, result, null);
    }

    private void detail(RestStandIn.Call call) throws IOException {
        JsonObject incident = data.find("incidents", "id", call.param("id"));
        reply(call, incident == null ? null : withStatusName(Records.pick(incident, "id", "fieldDescription", "writeName", "updateDate",
                "statusFlag", "categoryCodeName", "dutyinfoFillinList", "reportAuditName", "assignAuditName")), incident == null ? "事件不存在" : null);
    }

    private static JsonObject withStatusName(JsonObject incident) {
        incident.addProperty("statusFlagName", STATUS_NAMES[incident.get("statusFlag").getAsInt()]);
        return incident;
    }

    /** getVideoList / getVideoHistoryList?userId&pageIndex&pageSize&cname&videocategoryCode&businessType (codes joined by commas). */
    private void videos(RestStandIn.Call call, boolean historyOnly) throws IOException {
        List<String> history = videoHistory.getOrDefault(String.valueOf(call.param("userId")), new ArrayList<>());
        List<JsonObject> candidates = new ArrayList<>();
        if (historyOnly) {
            for (String id : history) {
                candidates.add(data.find("videos", "id", id));
            }
        } else {
            candidates.addAll(Records.objects(data.table("videos")));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : candidates) {
            if (Records.text(video, "cname").contains(call.param("cname") == null ? "" : call.param("cname"))
                    && oneOf(Records.text(video, "videocategoryCode"), call.param("videocategoryCode"))
                    && oneOf(Records.text(video, "businessType"), call.param("businessType"))) {
                JsonObject item = Records.pick(video, "id", "cname", "url", "videocategoryCode", "businessTypeName", "attachments");
                item.addProperty("isHistory", history.contains(Records.text(video, "id")));
                found.add(item);
            }
        }
        reply(call, Records.page(found, call.param("pageIndex"), call.param("pageSize")), null);
    }

    /** True when no codes are given or the value is one of them. */
    private static boolean oneOf(String value, String codes) {
        if (Records.isBlank(codes)) {
            return true;
        }
        for (String code : codes.split(",")) {
            if (code.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** saveUserVideoHistory?userId&id: the video moves to the front of the user's history. */
    private void saveVideoHistory(RestStandIn.Call call) throws IOException {
        if (data.find("videos", "id", call.param("id")) == null || Records.isBlank(call.param("userId"))) {
            reply(call, null, "视频不存在");
            return;
        }
        List<String> history = videoHistory.computeIfAbsent(call.param("userId"), user -> new ArrayList<>());
        history.remove(call.param("id"));
        history.add(0, call.param("id"));
        reply(call, new JsonArray(), null);
    }

    /** savePhotoIncident (form: fromUserid, description, submittime, x, y, location, photos appphotoincident). */
    private void savePhotoIncident(RestStandIn.Call call) throws IOException {
        Form form = new Form(call, "appphotoincident");
        if (data.userBy("loginname", form.get("fromUserid")) == null || Records.isBlank(form.get("description"))) {
            reply(call, null, Records.isBlank(form.get("description")) ? "事件描述不能为空" : "用户不存在");
            return;
        }
        JsonObject incident = new JsonObject();
        incident.addProperty("id", Records.newId("p"));
        for (String field : new String[]{"description", "location", "x", "y", "fromUserid", "submittime"}) {
            incident.addProperty(field, form.get(field) == null ? "" : form.get(field));
        }
        incident.addProperty("auditStatus", "未审核");
        JsonArray attachments = new JsonArray();
        for (String[] file : form.files) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachUrl", Records.FILE_URL + file[0]);
            attachments.add(attachment);
        }
        incident.add("attachments", attachments);
        data.table("photoincidents").add(incident);
        reply(call, Records.pick(incident, "id"), null);
    }

    /** getPhotoIncidentList?userId&pageIndex&pageSize: the user's own, latest first. */
    private void photoIncidents(RestStandIn.Call call) throws IOException {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject incident : Records.objects(data.table("photoincidents"))) {
            if (Records.text(incident, "fromUserid").equals(call.param("userId"))) {
                own.add(Records.pick(incident, "id", "description", "submittime", "auditStatus"));
            }
        }
        own.sort((left, right) -> Records.text(right, "submittime").compareTo(Records.text(left, "submittime")));
        reply(call, Records.page(own, call.param("pageIndex"), call.param("pageSize")), null);
    }

    private void photoIncident(RestStandIn.Call call) throws IOException {
        JsonObject incident = data.find("photoincidents", "id", call.param("id"));
        JsonObject body = null;
        if (incident != null) {
            body = Records.pick(incident, "description", "location", "auditStatus", "attachments");
            body.addProperty("x", Double.parseDouble(Records.text(incident, "x").isEmpty() ? "0" : Records.text(incident, "x")));
            body.addProperty("y", Double.parseDouble(Records.text(incident, "y").isEmpty() ? "0" : Records.text(incident, "y")));
        }
        reply(call, body, incident == null ? "事件不存在" : null);
    }

    /** Success with data when error is null, else failure with the error. */
    private static void reply(RestStandIn.Call call, JsonElement data, String error) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", error == null);
        envelope.add("data", data);
        envelope.addProperty("error", error);
        call.sendJson(envelope.toString());
    }

    /** A multipart form: its text fields, and its files (of the named field) stored in the file store as {id, name}. */
    private class Form {
        final Map<String, String> fields = new HashMap<>();
        final List<String[]> files = new ArrayList<>();

        Form(RestStandIn.Call call, String fileField) throws IOException {
            for (Multipart.Part part : Multipart.parse(call.header("Content-Type"), call.body())) {
                if (part.fileName == null) {
                    fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
                } else if (fileField.equals(part.name)) {
                    files.add(new String[]{fileStore.put(part.content, part.contentType), part.fileName});
                }
            }
        }

        String get(String name) {
            return fields.get(name);
        }
    }
}
