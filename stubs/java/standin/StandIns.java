package standin;

import java.io.IOException;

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
        standIns.rest.groupMembers().forEach(standIns.xmpp::setGroupMembers);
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
