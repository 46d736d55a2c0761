/*
 * Drives the group screens through Robolectric as the logged-in user and checks three places after
 * each action: the views and toasts on screen, the server's group records read through
 * serverGroup, and the stanzas that a second member, connected over XMPP in some tests, collects
 * in otherInbox. The screen helpers lay an activity out first so that each RecyclerView has child
 * rows, then read or click those rows by the text they show. Navigation follows the intents each
 * screen starts: the next started intent is shown as an activity and the test pumps before
 * asserting, so that the screen's loading has finished.
 */
package com.nortalin.isz.view.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.home.Activity_Home;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pj.mobile.app.weim.entity.BizGroupInfo;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.tools.GroupDataUtils;

/**
 * Discussion groups, logged in as the seed's first user (u1001): made with colleagues chosen in
 * the picker, a colleague invited from the group's information, quit and dissolved; another member
 * is connected through Smack, as the app connects, and sees the group events the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends AppTestSupport.LoggedIn {
    private static final String HOST = "203.0.113.10";
    /**
     * The second member's XMPP connection; it stays null in tests that never call chatAs, which is
     * why tearDown checks it.
     */
    private AbstractXMPPConnection other;
    /**
     * Handed to AppTestSupport.chatAs and read by groupEvent and the direct polls; the no-argument
     * LinkedBlockingQueue is unbounded, so no stanza is dropped for lack of room.
     */
    private final BlockingQueue<Message> otherInbox = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        // The picker and update tests connect no second member.
        if (other != null) {
            other.disconnect();
        }
    }

    /** The texts that the list's rows show in the view textId, joined by ";". */
    private static String rows(Activity activity, int listId, int textId) {
        // Laid out first so that the list's child views exist to be read.
        AppTestSupport.layOut(activity);
        RecyclerView list = activity.findViewById(listId);
        StringBuilder texts = new StringBuilder();
        // Only attached children are read, so rows scrolled out of view are left out; three shown
        // rows A, B and C give "A;B;C;", with a trailing separator.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must contain a TextView with the id textId.
            texts.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(';');
        }
        return texts.toString();
    }

    /** Taps the row of the list that shows name in textId (its view clickId, or the row). */
    private static void tap(Activity activity, int listId, int textId, int clickId, String name) throws Exception {
        AppTestSupport.layOut(activity);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A prefix match, and the first matching row wins, so a name that begins an earlier
            // row's text taps that earlier row instead.
            if (((TextView) row.findViewById(textId)).getText().toString().startsWith(name)) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                // Gives the work started by the click time to run before the caller reads the
                // screen again.
                AppTestSupport.pump(300);
                return;
            }
        }
        // When no row matches, the error message lists every shown row text, so a failure shows
        // what was on screen.
        throw new AssertionError("no row " + name + " in " + rows(activity, listId, textId));
    }

    /** In the person picker: opens the org units on the way, then ticks the person. */
    private static void choose(Activity picker, String person, String... orgs) throws Exception {
        // Each tap opens one level deeper, so orgs must be the path from the top unit down to the
        // person's unit, in that order.
        for (String org : orgs) {
            tap(picker, R.id.rl_org, R.id.tv_name, R.id.rl_select_org, org);
        }
        // A clickId of 0 makes tap click the whole person row, which ticks that person.
        tap(picker, R.id.rl_person, R.id.tv_contacts_name, 0, person);
    }

    /** The contacts tab's "groups" entry: the list of the user's groups. */
    private Activity groupList() throws Exception {
        AppTestSupport.layOut(home);
        // The group list is reached from the home screen's entry; the intent that home starts is
        // then shown as its own activity.
        home.findViewById(R.id.ll_talk_group).performClick();
        Activity groups = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(300);
        return groups;
    }

    /** A group's information, opened from the group list. */
    private Activity groupInformation(Activity groups, String name) throws Exception {
        // Clicking a group row opens that group's information screen.
        tap(groups, R.id.rl_selfgroup, R.id.tv_group_name, 0, name);
        Activity information = AppTestSupport.show(AppTestSupport.nextStarted(groups));
        // Waits longer than groupList does, before the title, member count and member list are
        // read.
        AppTestSupport.pump(1500);
        return information;
    }

    /** What the system does for the group list when a screen it started returns. */
    private static void returned(Activity groups) throws Exception {
        // onActivityResult is protected, so it is looked up on the activity's own class and made
        // accessible; getDeclaredMethod finds it only if that class itself declares it.
        java.lang.reflect.Method onResult = groups.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        // Request and result code 2 with no data; 2 is the result code that the quit test expects
        // the information screen to set.
        onResult.invoke(groups, 2, 2, null);
    }

    /** What the layout does when a person pulls the list down. */
    private static void pullToRefresh(View layout) throws Exception {
        // The refresh listener sits in SwipeRefreshLayout's private field mListener; calling it
        // directly replaces the pull gesture, so no touch events need to be built.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        AppTestSupport.pump(1500);
    }

    /** The stand-in's record of the group with this id or name. */
    private JsonObject serverGroup(String idOrName) throws Exception {
        // Scans the server's groups table; a record matches on either its uid or its name.
        for (JsonElement group : AppTestSupport.table(standIns, "groups")) {
            if (group.getAsJsonObject().get("uid").getAsString().equals(idOrName)
                    || group.getAsJsonObject().get("name").getAsString().equals(idOrName)) {
                return group.getAsJsonObject();
            }
        }
        // Null when no record matches, which the creation test uses to show that no group exists
        // before a name is given.
        return null;
    }

    /** The next group event (mucevent) that the other member receives. */
    private Message groupEvent() throws InterruptedException {
        Message message;
        // Each poll waits up to 10 seconds, and non-event stanzas are skipped, so null comes back
        // only after 10 seconds pass with nothing new arriving.
        while ((message = otherInbox.poll(10, TimeUnit.SECONDS)) != null) {
            if (message.getType() == Message.Type.groupchat && message.getBody().contains("mucevent")) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aNewGroupNeedsTwoColleaguesAndANameAndReachesItsMembers() throws Exception {
        // The second member connects before the group is made, so it is online to receive the
        // creation event.
        other = AppTestSupport.chatAs("u1002", otherInbox);
        Activity groups = groupList();
        // The add action on the group list opens the person picker.
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_add));
        Activity picker = AppTestSupport.show(AppTestSupport.nextStarted(groups));
        AppTestSupport.pump(1500);

        // One colleague picked from a unit two levels down; together with the entry already in the
        // member strip that is fewer than two people, so confirming is refused with a toast.
        choose(picker, "李娜", "市政管理局", "办公室");
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_confirm));
        assertEquals("至少选择两人哦~", ShadowToast.getTextOfLatestToast());

        // Goes back up one unit level, then opens a sibling unit for the second colleague.
        picker.findViewById(R.id.btn_last_org).performClick();
        AppTestSupport.pump(300);
        choose(picker, "王强", "应急中心");
        // The first name appears before any pick, as the unit test below shows, and the picks
        // follow in the order they were chosen.
        assertEquals("张伟;李娜;王强;", rows(picker, R.id.rv_member, R.id.tv_avatar_name));
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_confirm));
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // OK pressed with an empty name sets an error on the field, and no server group is
        // created.
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialEditText name = (MaterialEditText) nameDialog.getCustomView();
        assertEquals("请输入讨论组名称", name.getError().toString());
        assertNull(serverGroup("项目讨论组"));

        name.setText("项目讨论组");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the name starts home with the new group in the "BundleKey_GroupChat" extra.
        Intent toChat = AppTestSupport.nextStarted(picker);
        assertEquals(Activity_Home.class.getName(), toChat.getComponent().getClassName());
        BizGroup made = (BizGroup) toChat.getSerializableExtra("BundleKey_GroupChat");
        assertEquals("项目讨论组", made.getName());
        // The server's member list is exactly the creator plus the two picks, in this order.
        assertEquals("[\"u1001\",\"u1002\",\"u1003\"]", serverGroup(made.getUid()).get("userids").toString());

        // the other member is told by the chat server; home, back on top, lists the group's conversation and opens it
        Message event = groupEvent();
        assertNotNull(event);
        // The event comes from the new group's room JID, which is built from the group's uid.
        assertEquals(made.getUid() + "@conference." + HOST, event.getFrom().toString());
        AppTestSupport.pump(500);
        // Showing the intent that was started brings home back on top with the group extra.
        Activity homeAgain = AppTestSupport.show(toChat);
        AppTestSupport.pump(1000);
        // The conversation list holds only the new group's conversation.
        assertEquals("项目讨论组;", rows(homeAgain, R.id.rv_communication, R.id.tv_chat_org));
        // Home, given the group extra, starts the chat screen for that same group.
        Intent chat = AppTestSupport.nextStarted(homeAgain);
        assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(made.getUid(), ((BizGroup) chat.getSerializableExtra("BundleKey_GroupChat")).getUid());
    }

    /** Taps the box of the unit shown in the picker, as a person touches it. */
    private static void tickUnit(Activity picker, String unit) throws Exception {
        AppTestSupport.layOut(picker);
        RecyclerView list = picker.findViewById(R.id.rl_org);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().startsWith(unit)) {
                View box = list.getChildAt(i).findViewById(R.id.cb_checked);
                // The box gets a touch-down before the click, as a finger would deliver it, rather
                // than a click alone.
                box.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
                box.performClick();
                AppTestSupport.pump(500);
                return;
            }
        }
        // Unlike tap, the error names only the unit and does not list the rows.
        throw new AssertionError("no unit " + unit);
    }

    @Test
    public void untickingAUnitTakesItsPeopleOffTheNewGroup() throws Exception {
        Activity groups = groupList();
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_add));
        Activity picker = AppTestSupport.show(AppTestSupport.nextStarted(groups));
        AppTestSupport.pump(1500);
        // Opens the parent unit so that its sub-units are listed with their boxes.
        tap(picker, R.id.rl_org, R.id.tv_name, R.id.rl_select_org, "市政管理局");
        tickUnit(picker, "应急中心");
        // Ticking a whole unit adds its people after the entry that is already there.
        assertEquals("张伟;王强;", rows(picker, R.id.rv_member, R.id.tv_avatar_name));
        // Ticking the same box a second time unticks it and takes that unit's people back off.
        tickUnit(picker, "应急中心");
        // The first entry remains, so unticking removes only the unit's people.
        assertEquals("张伟;", rows(picker, R.id.rv_member, R.id.tv_avatar_name));
    }

    /** Keeps the name of the group that reached the listener. */
    private static GroupDataUtils.OnUpdateListener named(final String[] got, final int slot) {
        // onBegin records nothing; onError writes "error", so a failed lookup fails the name
        // assertion with a readable value rather than a null.
        return new GroupDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onError(Object data) {
                got[slot] = "error";
            }

            @Override
            public void onSuccess(Object data) {
                // On success the data is a BizGroupInfo, and its name goes into this listener's
                // own slot.
                got[slot] = ((BizGroupInfo) data).getName();
            }
        };
    }

    @Test
    public void twoGroupsUpdatedTogetherEachReachTheirCaller() throws Exception {
        // One slot per request, written only by that request's listener.
        String[] got = new String[2];
        // Both requests start before any pump, so they are in flight at the same time; a reply
        // routed to the wrong caller shows up as swapped names.
        GroupDataUtils.getInstance(home).updateGroupInfo("g2001", named(got, 0));
        GroupDataUtils.getInstance(home).updateGroupInfo("g2002", named(got, 1));
        AppTestSupport.pump(3000);
        assertEquals("办公室讨论组", got[0]);
        assertEquals("防汛小组", got[1]);
    }

    @Test
    public void groupInformationShowsTheMembersAndInvitesAColleague() throws Exception {
        // The colleague who is about to be invited is connected first, so the invitation event can
        // reach them.
        other = AppTestSupport.chatAs("u1003", otherInbox);
        Activity information = groupInformation(groupList(), "防汛小组");
        assertEquals("防汛小组", ((TextView) information.findViewById(R.id.tv_group_title)).getText().toString());
        // The group has two members before the invitation.
        assertEquals("共2位成员", ((TextView) information.findViewById(R.id.tv_member_count)).getText().toString());

        // The invite button opens the same person picker that group creation uses.
        information.findViewById(R.id.float_menu_invite).performClick();
        Activity picker = AppTestSupport.show(AppTestSupport.nextStarted(information));
        AppTestSupport.pump(1500);
        choose(picker, "王强", "市政管理局", "应急中心");
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_confirm));
        // Confirming the invitation returns to home.
        assertEquals(Activity_Home.class.getName(), AppTestSupport.nextStarted(picker).getComponent().getClassName());
        // The invitee's id is now in the server's member list for the group.
        assertTrue(serverGroup("g2002").get("userids").toString().contains("u1003"));
        assertNotNull(groupEvent());

        // Reopened from a newly started group list, so the count and members come from a freshly
        // loaded screen.
        Activity again = groupInformation(groupList(), "防汛小组");
        // One more member than before the invitation.
        assertEquals("共3位成员", ((TextView) again.findViewById(R.id.tv_member_count)).getText().toString());
        assertTrue(rows(again, R.id.rv_member_avatar, R.id.tv_group_item_name).contains("王强"));
    }

    @Test
    public void quittingAGroupTakesItFromTheListAndTellsTheOthers() throws Exception {
        other = AppTestSupport.chatAs("u1002", otherInbox);
        Activity groups = groupList();
        Activity information = groupInformation(groups, "办公室讨论组");
        information.findViewById(R.id.rl_action_bottom_exit).performClick();
        AppTestSupport.pump(300);
        AppTestSupport.layOut(information);
        // Leaving is confirmed through a snackbar, whose action button is found in the window's
        // decor view.
        information.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Waits up to 100 pumps for the information screen to finish.
        for (int i = 0; i < 100 && !information.isFinishing(); i++) {
            AppTestSupport.pump(100);
        }
        // Result code 2 is what the group list's onActivityResult is later called with.
        assertEquals(2, Shadows.shadowOf(information).getResultCode());
        // The group is gone from the local database as well as from the server's member list.
        assertNull(GroupDaoHelper.getInstance().findGroupById("g2001"));
        assertFalse(serverGroup("g2001").get("userids").toString().contains("u1001"));
        Message event = groupEvent();
        // The remaining member receives an event whose commandtype is 2.
        assertTrue(event.getBody().contains("\"commandtype\":2"));

        // The result is delivered by hand, and the list then reloads without the group that was
        // left.
        returned(groups);
        assertEquals("防汛小组;", rows(groups, R.id.rl_selfgroup, R.id.tv_group_name));
    }

    @Test
    public void onlyTheOwnerDissolvesAGroupWhichThenLeavesItsMembers() throws Exception {
        other = AppTestSupport.chatAs("u1002", otherInbox);
        Activity groups = groupList();
        // A group the logged-in user does not own.
        Activity notMine = groupInformation(groups, "防汛小组");
        notMine.findViewById(R.id.rl_action_bottom_dismiss).performClick();
        AppTestSupport.pump(1000);
        // Dissolving someone else's group only shows the failure toast, and the server record
        // gains no "dissolved" key.
        assertEquals("退出失败~", ShadowToast.getTextOfLatestToast());
        assertFalse(serverGroup("g2002").has("dissolved"));

        Activity mine = groupInformation(groups, "办公室讨论组");
        // For the owner's own group, dissolving starts home at once, with no confirmation step.
        mine.findViewById(R.id.rl_action_bottom_dismiss).performClick();
        assertEquals(Activity_Home.class.getName(), AppTestSupport.nextStarted(mine).getComponent().getClassName());
        assertEquals("成功退出讨论组~", ShadowToast.getTextOfLatestToast());

        // the other member's messages to it reach no one now
        Message hello = new Message(JidCreate.from("g2001@conference." + HOST), Message.Type.groupchat);
        // The body uses the same JSON text format the app sends.
        hello.setBody("{\"type\":\"text\",\"text\":\"还在吗\"}");
        other.sendStanza(hello);
        // Two seconds pass with nothing back, not even the sender's own message returned by the
        // room, so the room no longer delivers to anyone.
        assertNull(otherInbox.poll(2, TimeUnit.SECONDS));

        // and the group list, refreshed, no longer holds it
        pullToRefresh(groups.findViewById(R.id.swipeRefreshLayout));
        assertEquals("防汛小组;", rows(groups, R.id.rl_selfgroup, R.id.tv_group_name));
    }
}
