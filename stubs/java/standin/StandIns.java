package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.rest.RestStandIn;
import standin.xmpp.XmppStandIn;

/**
 * Starts the REST and XMPP stand-ins together on this machine from one seed, and points the
 * JVM's HTTP and SOCKS proxy settings at them; the XMPP part learns the seed's groups, and each
 * change that the REST part makes to a group: its members, and the group event (mucevent) that
 * tells them of a made, joined or left group (a dissolved one only loses its members).
 */
public final class StandIns {

    public final RestStandIn rest;
    public final XmppStandIn xmpp;

    private StandIns(RestStandIn rest, XmppStandIn xmpp) {
        this.rest = rest;
        this.xmpp = xmpp;
    }

    public static StandIns start() throws IOException {
        String seed = System.getProperty("standin.seed", RestStandIn.DEFAULT_SEED);
        StandIns standIns = new StandIns(RestStandIn.start(seed), XmppStandIn.start(new java.io.File(seed)));
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seed)), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            if (json.has("groups")) {
                for (JsonElement group : json.getAsJsonArray("groups")) {
                    List<String> uids = new ArrayList<>();
                    for (JsonElement uid : group.getAsJsonObject().getAsJsonArray("userids")) {
                        uids.add(uid.getAsString());
                    }
                    standIns.xmpp.setGroupMembers(group.getAsJsonObject().get("uid").getAsString(), uids);
                }
            }
        }
        standIns.rest.reminderListener = (fromUid, toUid, remindId, content, time) ->
                standIns.xmpp.pushReminder(fromUid, toUid, "remind", remindId, content, time);
        standIns.rest.groupListener = (groupId, commandType, sourceUid, uids, members) -> {
            standIns.xmpp.setGroupMembers(groupId, members);
            if (commandType != 3) {
                standIns.xmpp.pushGroupEvent(groupId, commandType, sourceUid, uids);
            }
        };
        return standIns;
    }

    public void stop() throws IOException {
        rest.stop();
        xmpp.stop();
    }
}
