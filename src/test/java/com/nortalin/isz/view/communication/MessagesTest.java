/*
 * Drives the one-to-one chat screen as u1001 while u1002, connected over XMPP in setUp, sends
 * through otherSays and collects everything the app sends in otherInbox. Bodies on both sides are
 * JSON that is parsed into BizMessageContent, so the assertions compare its type, text and media
 * fields, and media ids are fetched back from the file store with download to compare bytes.
 * openChat starts the chat the way home does and returns its ActivityController, so that tests can
 * pause, resume or destroy the screen. Network loss comes from AppTestSupport.dropNetwork, and the
 * port it returns is written back to the socksProxyPort system property to restore the network.
 */
package com.nortalin.isz.view.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.custom.audio.MediaManager;
import com.nortalin.isz.view.home.Activity_Home;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;

/**
 * The messages of a one-to-one chat, logged in as the seed's first user (u1001) while the second
 * (u1002) talks to it through Smack: emoticons, voice, images, resending a failed message,
 * forwarding, and the chat history with its search.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport.LoggedIn {
    /**
     * Chat server host, used both in JIDs and, on port 7005, for the file store.
     */
    private static final String HOST = "203.0.113.10";
    private AbstractXMPPConnection other;
    private final BlockingQueue<Message> otherInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Connected before every test, so u1002 can both send and receive.
        other = AppTestSupport.chatAs("u1002", otherInbox);
    }

    @After
    public void tearDown() throws Exception {
        other.disconnect();
    }

    /** u1002 says text to u1001 (type chat) or to the seed's group g2001 (type groupchat). */
    private void otherSays(String text, Message.Type type) throws Exception {
        // Group messages go to the room g2001 on the conference service; chat messages go to
        // u1001's bare JID.
        String to = type == Message.Type.groupchat ? "g2001@conference." + HOST : "u1001@" + HOST;
        Message message = new Message(JidCreate.from(to), type);
        // The text is placed into the JSON unescaped, so it must hold no quote or backslash.
        message.setBody("{\"type\":\"text\",\"text\":\"" + text + "\"}");
        other.sendStanza(message);
    }

    /** The next message u1002 gets with a body, within 10 s, while the app runs. */
    private Message otherReceivesMessage() throws InterruptedException {
        // Polls without blocking and pumps 100 between tries, so the app's sending gets to run;
        // 100 tries of 100 make the 10 s limit.
        for (int i = 0; i < 100; i++) {
            Message message = otherInbox.poll();
            // Stanzas without a body are skipped.
            if (message != null && message.getBody() != null) {
                return message;
            }
            AppTestSupport.pump(100);
        }
        throw new AssertionError("u1002 got nothing");
    }

    private BizMessageContent otherReceives() throws InterruptedException {
        // Parses the received body into the same BizMessageContent type the app sends.
        return new Gson().fromJson(otherReceivesMessage().getBody(), BizMessageContent.class);
    }

    /** Opens the chat with u1002 as the chat tab does (Activity_Home.startChat). */
    private ActivityController<? extends Activity> openChat() throws Exception {
        ((Activity_Home) home).startChat(false, EnterpriseDirectoryDaoHelper.getInstance().findById("u1002"), null, 0);
        // The controller is returned as well as the activity, so callers can drive the lifecycle.
        ActivityController<? extends Activity> chat = AppTestSupport.start(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(1500);
        return chat;
    }

    /** Lays the screen out so that its lists have rows, and returns the view with id. */
    private static <T extends View> T laidOut(Activity activity, int id) {
        // Laid out first so that lists have child rows and findViewById finds views inside them.
        AppTestSupport.layOut(activity);
        return activity.findViewById(id);
    }

    /** The last row of the chat list. */
    private static View lastRow(Activity chat) {
        RecyclerView rows = laidOut(chat, R.id.rv_chat);
        // Asks the layout manager for the adapter's last position, which gives null when that row
        // is not laid out, hence the assert.
        View row = rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1);
        assertNotNull("the last message is not on the screen", row);
        return row;
    }

    /** What the file store serves at fileId (the proxy settings send it to the stand-in). */
    private static byte[] download(String fileId) throws Exception {
        // Reads the file store's URL for fileId, with 4096-byte reads, until the stream ends.
        try (InputStream in = new URL("http://" + HOST + ":7005/" + fileId).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void touch(View view, int action) {
        // A single event at (10, 10), with its down and event times both set to now.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // Recycled once it has been dispatched, so the pooled event can be reused.
        event.recycle();
    }

    /** The recorder that MediaManager records with (Robolectric's stands for the microphone and writes nothing). */
    private static MediaRecorder recorder() throws ReflectiveOperationException {
        // mMediaRecorder is a private static field, so it is read with get(null).
        Field recorder = MediaManager.class.getDeclaredField("mMediaRecorder");
        recorder.setAccessible(true);
        return (MediaRecorder) recorder.get(null);
    }

    @Test
    public void anEmoticonAVoiceAndAnImageEachReachTheColleague() throws Exception {
        Activity chat = openChat().get();
        EmoticonsKeyBoardBar bar = chat.findViewById(R.id.page_bar);

        // Emoticon: open the emoticon keyboard, pick the first one, send.
        chat.findViewById(R.id.btn_face).performClick();
        // The emoticon pager's first page is a grid; clicking its first cell puts that emoticon's
        // token into the input box.
        ViewPager pages = laidOut(chat, R.id.view_epv);
        GridView grid = (GridView) pages.getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String emoticon = bar.getEt_chat().getText().toString();
        // The token is text in square brackets, and the colleague receives exactly that text.
        assertTrue(emoticon.matches("\\[.+]"));
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(emoticon, otherReceives().getText());

        // Voice: hold the talk button for over a second while the microphone fills the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.btn_switch_audio).performClick();
        View talk = laidOut(chat, R.id.btn_voice);
        touch(talk, MotionEvent.ACTION_DOWN);
        // Bytes written into the recorder's output file while the button is held, since the
        // recorder itself writes nothing.
        byte[] sound = "#!AMR\n sound".getBytes("UTF-8");
        Files.write(new File(shadowOf(recorder()).getOutputPath()).toPath(), sound);
        // Holding past a second makes the recording long enough to be sent, with duration "1".
        AppTestSupport.pump(1500);
        touch(talk, MotionEvent.ACTION_UP);
        BizMessageContent voice = otherReceives();
        assertEquals("voice", voice.getType());
        assertEquals("1", voice.getDuration());
        // The uploaded voice file holds exactly the bytes that were written.
        assertArrayEquals(sound, download(voice.getVoiceid()));
        AppTestSupport.pump(500);
        // The sender's own last row shows the same one-second length.
        assertEquals("1秒", ((TextView) lastRow(chat).findViewById(R.id.tv_play_seconds)).getText().toString());

        // A press shorter than a second sends nothing.
        touch(talk, MotionEvent.ACTION_DOWN);
        // A down and an up with no pump between them is shorter than a second.
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(chat.getString(R.string.custom_voice_too_short), ShadowToast.getTextOfLatestToast());
        AppTestSupport.pump(1000);
        // After a further pump, still nothing has reached u1002.
        assertTrue(otherInbox.isEmpty());

        // Image: "more", the gallery, one picture, confirm.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = AppTestSupport.picture("DCIM/Camera/", "a.jpg", "jpeg");
        // Toggles voice input off before opening the "more" panel.
        chat.findViewById(R.id.btn_switch_audio).performClick();
        chat.findViewById(R.id.btn_multimedia).performClick();
        chat.findViewById(R.id.ly_chat_more_gallery).performClick();
        Intent pick = AppTestSupport.nextStarted(chat);
        Activity picker = AppTestSupport.show(pick);
        AppTestSupport.pump(300);
        ((RecyclerView) laidOut(picker, R.id.rv_photo)).getChildAt(0).performClick();
        AppTestSupport.pump(300);
        GridView images = laidOut(picker, R.id.gv_image);
        images.performItemClick(images.getChildAt(0), 0, 0);
        picker.findViewById(R.id.rl_action_bottom_original).performClick();
        picker.findViewById(R.id.rl_action_bottom_confirm).performClick();
        AppTestSupport.pump(300);
        // The picker's result is handed back to the chat by hand, with the same intent the chat
        // started.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        BizMessageContent image = otherReceives();
        assertEquals("image", image.getType());
        // The reported width and the downloaded bytes both come from the picture file made above.
        assertEquals(40, (int) image.getWidth());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(image.getImageid()));
    }

    @Test
    public void aDraftIsStillThereWhenTheChatComesBackToTheFront() throws Exception {
        ActivityController<? extends Activity> chat = openChat();
        EmoticonsKeyBoardBar bar = chat.get().findViewById(R.id.page_bar);
        bar.getEt_chat().setText("稍后回复");
        // Pausing and then resuming the screen leaves the typed draft in place.
        chat.pause().resume();
        assertEquals("稍后回复", bar.getEt_chat().getText().toString());
    }

    @Test
    public void aMessageThatFailedWhileTheNetworkWasDownIsResentWhenItIsBack() throws Exception {
        Activity chat = openChat().get();
        EmoticonsKeyBoardBar bar = chat.findViewById(R.id.page_bar);
        // Keeps the previous proxy port so the network can be restored later.
        String socksPort = AppTestSupport.dropNetwork();

        bar.getEt_chat().setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        AppTestSupport.pump(500);
        // A send that fails shows the error marker on the message's row.
        View failed = lastRow(chat).findViewById(R.id.btn_chat_item_error);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // The network is back, as the system tells the app: it connects again.
        System.setProperty("socksProxyPort", socksPort);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits, up to 100 pumps, for the app's connection to authenticate again.
        for (int i = 0; i < 100 && !WeweAppData.getWeweAppData().getChatClient().getXmppConnection().isAuthenticated(); i++) {
            AppTestSupport.pump(100);
        }
        AppTestSupport.pump(500);
        // Tapping the marker asks for confirmation before resending.
        failed.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否重新发送？", confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("在吗", otherReceives().getText());
        AppTestSupport.pump(1000);
        // After the resend succeeds, the marker is hidden.
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.btn_chat_item_error).getVisibility());
    }

    @Test
    public void aMessageIsForwardedFromItsLongPressMenuToAnotherConversation() throws Exception {
        // The group message comes first, so the last row in the one-to-one chat is the chat
        // message.
        otherSays("开会", Message.Type.groupchat);
        otherSays("周五下午三点", Message.Type.chat);
        AppTestSupport.pump(3000);
        ActivityController<? extends Activity> chatScreen = openChat();
        Activity chat = chatScreen.get();
        // Cleared so that only what the forward sends is counted.
        otherInbox.clear();

        // A long press on the message content opens its menu, which holds the forward item.
        lastRow(chat).findViewById(R.id.etv_chat_item_content).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_chat_pop_repeat).performClick();
        ActivityController<? extends Activity> forwardingScreen = AppTestSupport.start(AppTestSupport.nextStarted(chat));
        Activity forwarding = forwardingScreen.get();
        AppTestSupport.pump(500);
        RecyclerView recent = laidOut(forwarding, R.id.rv_colleague);
        View group = null;
        // Scans the recent conversations for the group's row; with no break, the last match is
        // kept.
        for (int i = 0; i < recent.getChildCount(); i++) {
            if ("办公室讨论组".equals(((TextView) recent.getChildAt(i).findViewById(R.id.tv_contacts_name)).getText().toString())) {
                group = recent.getChildAt(i);
            }
        }
        group.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirmation shows the text of the message being forwarded.
        assertEquals("周五下午三点", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        // Back at home (CLEAR_TOP closes the screens above it), which opens the group's chat with the message to forward.
        Intent back = AppTestSupport.nextStarted(forwarding);
        // Only the CLEAR_TOP bit is checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The screens above home are destroyed by hand, as CLEAR_TOP would close them, before the
        // intent reaches home.
        forwardingScreen.pause().stop().destroy();
        chatScreen.pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, back);
        // Home then starts the group's chat, which sends the forwarded message.
        AppTestSupport.show(AppTestSupport.nextStarted(home));
        // Arrives in the group room as a groupchat stanza carrying the same text.
        Message forwarded = otherReceivesMessage();
        assertEquals(Message.Type.groupchat, forwarded.getType());
        assertEquals("周五下午三点", new Gson().fromJson(forwarded.getBody(), BizMessageContent.class).getText());
    }

    @Test
    public void theHistoryIsSearchedAndShownFromTheMessageFound() throws Exception {
        otherSays("合同已经发你邮箱", Message.Type.chat);
        otherSays("请查收", Message.Type.chat);
        // Both messages are received and stored before the chat is opened.
        AppTestSupport.pump(2000);
        Activity chat = openChat().get();
        chat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_more_chat_history));
        Activity history = AppTestSupport.show(AppTestSupport.nextStarted(chat));
        // The search menu item shows the keyword field.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));

        TextView keyword = history.findViewById(R.id.et_home_search);
        keyword.setText("合同");
        history.findViewById(R.id.btn_home_search_confirm).performClick();
        AppTestSupport.pump(1500);
        RecyclerView found = laidOut(history, R.id.rv_history_search_result);
        // Only the message that contains the keyword matches.
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("合同已经发你邮箱", ((TextView) found.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The history shows the message found and those after it.
        found.getChildAt(0).performClick();
        AppTestSupport.pump(1500);
        RecyclerView shown = laidOut(history, R.id.rv_chat_history);
        // The history then holds the found message and the one after it, two rows in all.
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals("请查收", ((TextView) shown.getChildAt(1).findViewById(R.id.etv_chat_item_content)).getText().toString());

        // A keyword that no message holds finds nothing.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        keyword.setText("发票");
        history.findViewById(R.id.btn_home_search_confirm).performClick();
        AppTestSupport.pump(1500);
        assertEquals(0, ((RecyclerView) laidOut(history, R.id.rv_history_search_result)).getAdapter().getItemCount());
    }

    @Test
    public void aChatOpenedWhileTheChatServerIsUnreachableShowsItsMessages() throws Exception {
        otherSays("合同已经发你邮箱", Message.Type.chat);
        // The message is received while connected, then the network is dropped.
        AppTestSupport.pump(2000);
        String socksPort = AppTestSupport.dropNetwork();
        try {
            Activity chat = openChat().get();
            RecyclerView rows = laidOut(chat, R.id.rv_chat);
            // The one stored message is shown, even though the chat server cannot be reached.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("合同已经发你邮箱", ((TextView) lastRow(chat).findViewById(R.id.etv_chat_item_content)).getText().toString());
        } finally {
            // Restored in finally, so the network comes back even when an assertion fails.
            System.setProperty("socksProxyPort", socksPort);
        }
    }
}
