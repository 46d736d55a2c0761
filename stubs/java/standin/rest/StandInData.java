package standin.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's state: the seed's organisation, users (uid, mobile, password in plain text, impw,
 * name, loginname, orgname and directory fields), org tree, groups and personal contacts, the records
 * of the other endpoints (channels, news, moments, apps, meetings, tasks, incidents, videos, bids …),
 * plus the sessions that logins open.
 */
public class StandInData {

    /** Seconds a session token stays valid. */
    static final int TOKEN_SECONDS = 7200;

    final JsonObject seed;
    /** When the seed's records count as changed (epoch ms): a timestamp before it gets them. */
    final long seededAt = System.currentTimeMillis();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private StandInData(JsonObject seed) {
        this.seed = seed;
    }

    static StandInData load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new StandInData(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    String organization() {
        return seed.get("organization").getAsString();
    }

    JsonArray array(String name) {
        JsonElement element = seed.get(name);
        return element == null ? new JsonArray() : element.getAsJsonArray();
    }

    JsonObject userBy(String field, String value) {
        return find("users", field, value);
    }

    /** The named list of the seed, made empty when the seed has none; the APIs change it in place. */
    JsonArray table(String name) {
        if (!seed.has(name)) {
            seed.add(name, new JsonArray());
        }
        return seed.getAsJsonArray(name);
    }

    /** The first record of the list whose field holds the value, or null. */
    JsonObject find(String table, String field, String value) {
        for (JsonElement record : array(table)) {
            JsonElement own = record.getAsJsonObject().get(field);
            if (own != null && !own.isJsonNull() && own.getAsString().equals(value)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    String openSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(uid, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
        return token;
    }

    void closeSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** True when the token is a live session of this user in this organisation. */
    boolean isSession(String token, String uid, String organization) {
        Session session = token == null ? null : sessions.get(token);
        return session != null && session.uid.equals(uid) && organization().equals(organization)
                && session.expiresAt > System.currentTimeMillis();
    }

    private static class Session {
        final String uid;
        final long expiresAt;

        Session(String uid, long expiresAt) {
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }
}
