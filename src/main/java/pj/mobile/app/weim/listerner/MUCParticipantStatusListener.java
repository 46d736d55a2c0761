/*
 * Logs multi-user chat participant role and presence changes to the Android log under the MUCTag
 * tag, one Info entry per callback. Each method writes the event name followed by the affected
 * occupant's full JID, keeps no state and has no other effect. Extra arguments are accepted but
 * not written out, so the log never shows who kicked or banned someone, the reason given, or a new
 * nickname.
 */
package pj.mobile.app.weim.listerner;

import android.util.Log;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

public class MUCParticipantStatusListener implements ParticipantStatusListener {
    @Override
    public void adminGranted(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "adminGranted " + entityFullJid);
    }

    @Override
    public void joined(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "joined " + entityFullJid);
    }

    @Override
    public void left(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "left " + entityFullJid);
    }

    /**
     * Only the affected occupant is logged; the actor JID and the reason string are dropped.
     */
    @Override
    public void kicked(EntityFullJid entityFullJid, Jid jid, String reason) {
        Log.i("MUCTag", "kicked " + entityFullJid);
    }

    @Override
    public void voiceGranted(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "voiceGranted " + entityFullJid);
    }

    @Override
    public void voiceRevoked(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "voiceRevoked " + entityFullJid);
    }

    /**
     * As with kicked, the actor JID and reason are dropped and only the banned occupant appears in
     * the log.
     */
    @Override
    public void banned(EntityFullJid entityFullJid, Jid jid, String reason) {
        Log.i("MUCTag", "banned " + entityFullJid);
    }

    @Override
    public void membershipGranted(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "membershipGranted " + entityFullJid);
    }

    @Override
    public void membershipRevoked(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "membershipRevoked " + entityFullJid);
    }

    @Override
    public void moderatorGranted(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "moderatorGranted " + entityFullJid);
    }

    @Override
    public void moderatorRevoked(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "moderatorRevoked " + entityFullJid);
    }

    @Override
    public void ownershipGranted(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "ownershipGranted " + entityFullJid);
    }

    @Override
    public void ownershipRevoked(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "ownershipRevoked " + entityFullJid);
    }

    @Override
    public void adminRevoked(EntityFullJid entityFullJid) {
        Log.i("MUCTag", "adminRevoked " + entityFullJid);
    }

    /**
     * The new nickname passed as resourcepart is not included, so the log line shows only the JID
     * given by the callback.
     */
    @Override
    public void nicknameChanged(EntityFullJid entityFullJid, Resourcepart resourcepart) {
        Log.i("MUCTag", "nicknameChanged " + entityFullJid);
    }
}
