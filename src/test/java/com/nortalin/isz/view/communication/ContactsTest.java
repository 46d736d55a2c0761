/*
 * Robolectric tests of the contacts tab, run on the inherited logged-in home. They go from the
 * directory to a profile whose mail and chat actions start intents, send a chat word, and find
 * that word through the profile's history search. One test adds, edits and deletes a business
 * card, with the form checking the name and phone number. Another searches people, cards and
 * groups from home, using the results helper, which joins the names shown in the search rows. Each
 * step shows the next started activity and pumps until its server calls end.
 */
package com.nortalin.isz.view.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;

/** The contacts tab: the directory, a person's profile, and the business cards. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport.LoggedIn {

    /**
     * Returns the text of the TextView with this id on the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void directoryOpensAProfileThatStartsAChat() throws Exception {
        AppTestSupport.layOut(home);
        RecyclerView colleagues = home.findViewById(R.id.rv_colleague);
        // The seed holds three colleagues.
        assertEquals(3, colleagues.getAdapter().getItemCount());
        View lina = null;
        for (int i = 0; i < colleagues.getChildCount(); i++) {
            // The row is matched on its shown name and title; if several match, the last one is
            // kept, and no match leaves null.
            if ("李娜，科员".equals(((TextView) colleagues.getChildAt(i).findViewById(R.id.tv_contacts_name)).getText().toString())) {
                lina = colleagues.getChildAt(i);
            }
        }
        lina.performClick();
        Activity profile = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(500);
        assertEquals("李娜", text(profile, R.id.tv_name));
        assertEquals("13800000002", text(profile, R.id.tv_usercard_phone));

        // her e-mail address opens a mail app addressed to her
        profile.findViewById(R.id.rl_usercard_email).performClick();
        // getNextStartedActivity removes the mail intent it returns, so the next call sees the
        // chat intent.
        assertEquals("mailto:lina@example.org", Shadows.shadowOf(profile).getNextStartedActivity().getDataString());

        profile.findViewById(R.id.rl_action_bottom_chat).performClick();
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the colleague's directory entry, and its uid identifies the
        // second seed user.
        assertEquals("u1002", ((BizEnterpriseDirectory) chat.getSerializableExtra(Activity_Chat.BundleKey_SingleChat)).getUid());

        // a word sent to her there is found by her profile's 聊天记录
        Activity talk = AppTestSupport.open(chat);
        ((EmoticonsKeyBoardBar) talk.findViewById(R.id.page_bar)).getEt_chat().setText("图纸");
        // The pump lets the sent message be stored before the history search below.
        talk.findViewById(R.id.btn_send).performClick();
        AppTestSupport.pump(1000);
        AppTestSupport.layOut(home);
        // tapRow reports whether a row with this text was found and tapped.
        assertTrue(AppTestSupport.tapRow(colleagues, "李娜，科员"));
        Activity again = AppTestSupport.show(AppTestSupport.nextStarted(home));
        again.findViewById(R.id.rl_action_bottom_history).performClick();
        Activity history = AppTestSupport.show(AppTestSupport.nextStarted(again));
        // Selecting the search item shows the history screen's search bar.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        ((TextView) history.findViewById(R.id.et_home_search)).setText("图纸");
        history.findViewById(R.id.btn_home_search_confirm).performClick();
        AppTestSupport.pump(1500);
        AppTestSupport.layOut(history);
        RecyclerView found = history.findViewById(R.id.rv_history_search_result);
        // The first result row shows the message that was sent.
        assertEquals("图纸", ((TextView) found.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void businessCardIsAddedEditedAndDeleted() throws Exception {
        AppTestSupport.layOut(home);
        home.findViewById(R.id.ll_name_card).performClick();
        Activity cards = AppTestSupport.show(AppTestSupport.nextStarted(home));
        // The add menu item opens an empty card form.
        cards.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_add));
        Activity edit = AppTestSupport.show(AppTestSupport.nextStarted(cards));

        // a name is needed, and a phone number of a right form
        edit.findViewById(R.id.rl_action_bottom_save).performClick();
        // Saving an empty form sets an error on the name field.
        assertEquals("请输入姓名", ((EditText) edit.findViewById(R.id.et_card_name)).getError().toString());
        ((EditText) edit.findViewById(R.id.et_card_name)).setText("赵六");
        ((EditText) edit.findViewById(R.id.et_card_phone)).setText("12");
        // "12" is rejected as a phone number.
        edit.findViewById(R.id.rl_action_bottom_save).performClick();
        assertEquals("电话号码格式不正确", ((EditText) edit.findViewById(R.id.et_card_phone)).getError().toString());
        ((EditText) edit.findViewById(R.id.et_card_phone)).setText("13900000009");
        ((EditText) edit.findViewById(R.id.et_card_company_name)).setText("设计院");
        edit.findViewById(R.id.rl_action_bottom_save).performClick();
        // A valid save opens the new card's screen.
        Activity card = AppTestSupport.show(AppTestSupport.nextStarted(edit));
        AppTestSupport.pump(500);
        assertEquals("赵六", text(card, R.id.tv_name));

        card.findViewById(R.id.rl_action_bottom_edit).performClick();
        Activity change = AppTestSupport.show(AppTestSupport.nextStarted(card));
        assertEquals("设计院", ((EditText) change.findViewById(R.id.et_card_company_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_card_phone)).setText("12");
        change.findViewById(R.id.rl_action_bottom_save).performClick();
        assertEquals("电话号码格式不正确", String.valueOf(((EditText) change.findViewById(R.id.et_card_phone)).getError()));
        ((EditText) change.findViewById(R.id.et_card_phone)).setText("13900000009");
        ((EditText) change.findViewById(R.id.et_card_name)).setText("赵六一");
        change.findViewById(R.id.rl_action_bottom_save).performClick();
        // This loop waits up to 100 pumps of 100 ms for the edit screen to finish after the server
        // saves the change.
        for (int i = 0; i < 100 && !change.isFinishing(); i++) {
            AppTestSupport.pump(100);
        }
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // the list of cards, opened again, holds the seed's card and the changed one from the server
        home.findViewById(R.id.ll_name_card).performClick();
        Activity again = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(1000);
        AppTestSupport.layOut(again);
        RecyclerView list = again.findViewById(R.id.card_list);
        // Two cards: the seed's card and the one just changed, as loaded again from the server.
        assertEquals(2, list.getAdapter().getItemCount());
        View added = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_contacts_name)).getText().toString().startsWith("赵六一")) {
                added = list.getChildAt(i);
            }
        }

        // deleted from its card, after the confirmation
        added.performClick();
        Activity shown = AppTestSupport.show(AppTestSupport.nextStarted(again));
        shown.findViewById(R.id.rl_action_bottom_delete).performClick();
        AppTestSupport.pump(500);
        AppTestSupport.layOut(shown);
        // The snackbar's action button confirms the delete.
        shown.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        for (int i = 0; i < 100 && !shown.isFinishing(); i++) {
            AppTestSupport.pump(100);
        }
        // The card screen finishes once the delete has gone through.
        assertTrue(shown.isFinishing());
    }

    /** The text each row of the home's search results shows (person, card or group). */
    private static String results(Activity home, String key) {
        ((EditText) home.findViewById(R.id.et_home_search)).setText(key);
        // Layout creates the search result rows for the key just typed.
        AppTestSupport.layOut(home);
        RecyclerView list = home.findViewById(R.id.rv_home_search_result);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row type has one of these ids; the ids a row lacks return null and are skipped.
            for (int id : new int[]{R.id.tv_contacts_name, R.id.tv_business_name, R.id.tv_group_name}) {
                TextView name = list.getChildAt(i).findViewById(id);
                if (name != null) {
                    rows.append(name.getText()).append(';');
                }
            }
        }
        // A hidden list returns "", even if rows from an earlier key are still attached.
        return list.getVisibility() == View.VISIBLE ? rows.toString() : "";
    }

    @Test
    public void globalSearchFindsPeopleCardsAndGroupsAndOpensAPerson() throws Exception {
        // The search item shows home's search field and result list.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        AppTestSupport.pump(500);
        // A lowercase Latin key finds a person, so the search matches more than the shown name.
        assertTrue(results(home, "wangq").startsWith("王强"));
        assertEquals("赵敏;", results(home, "供水"));
        assertEquals("办公室讨论组;", results(home, "讨论"));
        // A key with no match hides the list, so results returns "".
        assertEquals("", results(home, "无此人"));

        // Only the rows this search lays out are used; the first row is tapped.
        results(home, "lina");
        ((RecyclerView) home.findViewById(R.id.rv_home_search_result)).getChildAt(0).performClick();
        Activity profile = AppTestSupport.show(AppTestSupport.nextStarted(home));
        assertEquals("李娜", text(profile, R.id.tv_name));
    }
}
