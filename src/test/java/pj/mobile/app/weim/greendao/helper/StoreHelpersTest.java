/*
 * Exercises the GreenDao helpers on a per-user chat database under Robolectric: recent
 * conversations, the enterprise directory with its depts, the org tree, business cards and office
 * reminders. Before each test, Constant and GreenDao are initialised and open() creates the chat
 * database for user u1; after each test it is closed. reopen() closes the session and opens a new
 * one on the same file. Tests call it between writing and reading, so the assertions read what the
 * file holds, and they fetch helpers again through getInstance after it.
 */
package pj.mobile.app.weim.greendao.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectoryDept;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreHelpersTest {

    /**
     * USER names the folder and file of the chat database and owns the office reminders.
     */
    private static final String USER = "u1";

    @Before
    public void openDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        Constant.initialize(app);
        GreenDaoUtils.getInstance().initGreenDao(app);
        open();
    }

    /** As ChatUser.initAfterLogin does after a login. */
    private void open() {
        // dbName is the hashCode of u1Database/ written in decimal, and may therefore start with a
        // minus sign. The full path is dbPath, then 01, then the user, then dbName.
        String dbName = "" + (USER + "Database/").hashCode();
        GreenDaoUtils.getInstance().createChatDatabase(
                GreenDaoUtils.getInstance().dbPath + "01/" + USER + "/" + dbName, dbName);
    }

    /** Log out and in again: every helper reads the file through a new session. */
    private void reopen() {
        // open() is called with the same path and name as before, so the new session sees what
        // earlier writes left in the file.
        GreenDaoUtils.getInstance().closeChatDatabase();
        GreenDaoUtils.getInstance().initGreenDao(RuntimeEnvironment.getApplication());
        open();
    }

    @After
    public void closeDatabase() {
        GreenDaoUtils.getInstance().closeChatDatabase();
    }

    /**
     * Every contact built here has type chat and send status 0; only the JID, last date, direction
     * and unread count vary.
     */
    private static BizRecentContacts contact(String withJID, long lastDate, String direction, int unread) {
        BizRecentContacts contact = new BizRecentContacts();
        contact.setWithJID(withJID);
        contact.setLastDate(new Date(lastDate));
        contact.setDirection(direction);
        contact.setType("chat");
        contact.setUnReadCount(unread);
        contact.setSendStatus(0);
        return contact;
    }

    /**
     * jids keeps the order the helper returned, unlike uids below, so the order assertions on
     * conversations are made through this method.
     */
    private static List<String> jids(List<BizRecentContacts> contacts) {
        List<String> ids = new ArrayList<>();
        for (BizRecentContacts c : contacts) {
            ids.add(c.getWithJID());
        }
        return ids;
    }

    @Test
    public void recentConversationsAreNewestFirstAndKeepUnreadCountsAndDrafts() {
        RecentContactDaoHelper helper = RecentContactDaoHelper.getInstance();
        helper.saveOrUpdate(contact("a", 1000, "from", 2));
        helper.saveOrUpdate(contact("b", 3000, "to", 5));
        helper.saveOrUpdate(contact("c", 2000, "from", 0));

        // findAll orders by last date, newest first: b at 3000, c at 2000, a at 1000.
        assertEquals(java.util.Arrays.asList("b", "c", "a"), jids(helper.findAll()));
        assertEquals("c", helper.getLatestMsg().getWithJID());
        // The total unread count is 2 + 5 + 0 = 7. Clearing b's count leaves 2 + 0 + 0 = 2.
        assertEquals(7, helper.getUnReadCount());
        helper.cleanUnReadCountById("b");
        assertEquals(2, helper.getUnReadCount());

        // a conversation still sending (status 2) keeps its status and draft when a newer copy comes
        helper.updateStatus("a", 2, "draft");
        helper.saveOrUpdate(contact("a", 4000, "from", 3));
        reopen();
        helper = RecentContactDaoHelper.getInstance();
        BizRecentContacts a = helper.findById("a");
        assertEquals(2, (int) a.getSendStatus());
        assertEquals("draft", a.getDraft());
        assertEquals(3, helper.getUnReadCount("a"));
        assertEquals(0, helper.getUnReadCount("b"));
        assertEquals(java.util.Arrays.asList("a", "b", "c"), jids(helper.findAll()));

        // Deleting b leaves a and c, with a total unread count of 3 + 0 = 3.
        helper.deleteByWithId("b");
        assertEquals(java.util.Arrays.asList("a", "c"), jids(helper.findAll()));
        assertEquals(3, helper.getUnReadCount());
    }

    /**
     * p1 belongs to d1, which is its default dept and the only one with a company, and to d2. p2
     * belongs only to d2, its default.
     */
    private static final String DIRECTORY_JSON = "["
            + "{\"uid\":\"p1\",\"uno\":\"001\",\"username\":\"张三\",\"sex\":\"男\",\"mobile\":\"13800000001\","
            + "\"email\":\"zs@example.org\",\"avatarid\":\"a1\",\"type\":2,\"loginname\":\"zhangsan\","
            + "\"fullpingyin\":\"zhangsan\",\"pingyin\":\"zs\",\"dept\":["
            + "{\"no\":\"d1\",\"name\":\"办公室\",\"title\":\"主任\",\"isdefault\":1,\"company\":\"市政府\"},"
            + "{\"no\":\"d2\",\"name\":\"信息中心\",\"title\":\"顾问\",\"isdefault\":0}]},"
            + "{\"uid\":\"p2\",\"username\":\"李四\",\"type\":2,\"loginname\":\"lisi\",\"fullpingyin\":\"lisi\","
            + "\"pingyin\":\"ls\",\"dept\":[{\"no\":\"d2\",\"name\":\"信息中心\",\"title\":\"工程师\",\"isdefault\":1}]}]";

    /**
     * The ids are sorted, so the findByOrgId comparisons do not depend on the order the helper
     * returns.
     */
    private static List<String> uids(List<BizEnterpriseDirectory> persons) {
        List<String> ids = new ArrayList<>();
        for (BizEnterpriseDirectory p : persons) {
            ids.add(p.getUid());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void directoryIsStoredWithDeptsAndFoundByOrgAndLoginName() {
        // as BusinessDataUtils stores the directory the server sends
        List<BizEnterpriseDirectory> persons = new Gson().fromJson(DIRECTORY_JSON,
                new TypeToken<List<BizEnterpriseDirectory>>() {}.getType());
        List<String> ids = new ArrayList<>();
        List<BizEnterpriseDirectoryDept> depts = new ArrayList<>();
        for (BizEnterpriseDirectory person : persons) {
            // The first letter is the upper-cased first character of fullpingyin, so zhangsan
            // gives Z and lisi gives L. An empty fullpingyin would make substring throw.
            person.setFirstletter(person.getFullpingyin().substring(0, 1).toUpperCase());
            ids.add(person.getUid());
            for (BizEnterpriseDirectoryDept dept : person.getDept()) {
                // Each dept is tagged with its person's uid, and the depts are flattened into one
                // list: p1 in d1, p1 in d2, p2 in d2.
                dept.setPersonId(person.getUid());
                depts.add(dept);
            }
        }
        EnterpriseDirectoryDaoHelper.getInstance().saveOrUpdate(persons, ids, depts);
        reopen();

        EnterpriseDirectoryDaoHelper helper = EnterpriseDirectoryDaoHelper.getInstance();
        // d2 holds both people and d1 only p1, read after reopen.
        assertEquals(java.util.Arrays.asList("p1", "p2"), uids(helper.findByOrgId("d2")));
        assertEquals(java.util.Arrays.asList("p1"), uids(helper.findByOrgId("d1")));
        BizEnterpriseDirectory zhang = helper.findByLoginName("zhangsan");
        assertEquals("p1", zhang.getUid());
        assertEquals("Z", zhang.getFirstletter());
        // The default dept is the one with isdefault 1. For p1 that is d1, whose name, title and
        // company come back from these calls; for p2 it is d2, whose title is checked.
        assertEquals("办公室", zhang.getDefaultDeptName());
        assertEquals("主任", helper.getDefaultDeptTitle(zhang));
        assertEquals("市政府", zhang.getDefaultCompany());
        assertEquals("工程师", helper.getDefaultDeptTitle(helper.findById("p2")));

        // saving one person again replaces its depts
        BizEnterpriseDirectory li = helper.findById("p2");
        BizEnterpriseDirectoryDept moved = new BizEnterpriseDirectoryDept();
        moved.setNo("d1");
        moved.setName("办公室");
        moved.setIsdefault(1);
        li.getDept().clear();
        li.getDept().add(moved);
        helper.saveOrUpdate(li);
        assertEquals(java.util.Arrays.asList("p1", "p2"), uids(helper.findByOrgId("d1")));
        assertEquals(java.util.Arrays.asList("p1"), uids(helper.findByOrgId("d2")));

        // Deleting p1 leaves p2 as the whole directory.
        helper.deleteById("p1");
        assertEquals(java.util.Arrays.asList("p2"), uids(helper.findAll()));
    }

    @Test
    public void orgTreeIsUpdatedByDeletedFlagAndListedByIndex() {
        OrgDaoHelper helper = OrgDaoHelper.getInstance();
        // The orgs are given out of index order, with o3 at index 2 before o2 at index 1, and o1
        // has no pid.
        List<BizOrg> orgs = new Gson().fromJson("["
                + "{\"uid\":\"o1\",\"name\":\"市政府\",\"layer\":1,\"index\":0,\"deleted\":0},"
                + "{\"uid\":\"o3\",\"pid\":\"o1\",\"name\":\"信息中心\",\"layer\":2,\"index\":2,\"deleted\":0},"
                + "{\"uid\":\"o2\",\"pid\":\"o1\",\"name\":\"办公室\",\"layer\":2,\"index\":1,\"deleted\":0}]",
                new TypeToken<List<BizOrg>>() {}.getType());
        helper.updateOrgs(orgs);
        // o1, which had no pid, is stored with the pid OrgTopLevel.
        assertEquals("OrgTopLevel", helper.findById("o1").getPid());
        // Children come back in index order: o2 at 1 before o3 at 2.
        List<BizOrg> children = helper.findByPid("o1");
        assertEquals("o2", children.get(0).getUid());
        assertEquals("o3", children.get(1).getUid());

        // In the second update, o3 carries only a uid and deleted 1, and it is removed; o2 is
        // renamed. After reopen, o1 has one child with the new name.
        helper.updateOrgs(new Gson().fromJson("["
                + "{\"uid\":\"o3\",\"deleted\":1},"
                + "{\"uid\":\"o2\",\"pid\":\"o1\",\"name\":\"综合办公室\",\"layer\":2,\"index\":1,\"deleted\":0}]",
                new TypeToken<List<BizOrg>>() {}.getType()));
        reopen();
        helper = OrgDaoHelper.getInstance();
        children = helper.findByPid("o1");
        assertEquals(1, children.size());
        assertEquals("综合办公室", children.get(0).getName());
        assertEquals("o1", helper.findFirstByLayer(1).getUid());
    }

    @Test
    public void businessCardsAreSavedEditedAndDeleted() {
        BusinessCardDaoHelper helper = BusinessCardDaoHelper.getInstance();
        BizBusinessCard card = new Gson().fromJson(
                "{\"uid\":\"c1\",\"username\":\"王五\",\"mobile\":\"13900000000\",\"company\":\"甲公司\",\"type\":2}",
                BizBusinessCard.class);
        helper.saveOrUpdate(card);
        BizBusinessCard other = new BizBusinessCard();
        other.setUid("c2");
        other.setUsername("赵六");
        helper.add(other);

        // The edited card has no mobile. After saveOrUpdate and reopen, c1's mobile reads null and
        // its company is the new one, so the whole row is replaced rather than merged.
        BizBusinessCard edited = new BizBusinessCard();
        edited.setUid("c1");
        edited.setUsername("王五");
        edited.setCompany("乙公司");
        helper.saveOrUpdate(edited);
        reopen();
        helper = BusinessCardDaoHelper.getInstance();
        assertEquals(2, helper.findAll().size());
        assertEquals("乙公司", helper.findById("c1").getCompany());
        assertNull(helper.findById("c1").getMobile());

        // Deleting c1 and reopening leaves c2, the card stored through add, as the only one.
        helper.deleteById("c1");
        reopen();
        List<BizBusinessCard> cards = BusinessCardDaoHelper.getInstance().findAll();
        assertEquals(1, cards.size());
        assertEquals("c2", cards.get(0).getUid());
    }

    /**
     * Each reminder built here belongs to USER, and its remind time is in epoch milliseconds.
     */
    private static BizOfficeRemind remind(String remindId, String content, long remindTime) {
        BizOfficeRemind remind = new BizOfficeRemind();
        remind.setUid(USER);
        remind.setRemindId(remindId);
        remind.setContent(content);
        remind.setRemindTime(remindTime);
        return remind;
    }

    @Test
    public void officeRemindersAreStoredReplacedAndDeletedByRemindId() {
        OfficeRemindHelper helper = OfficeRemindHelper.getInstance();
        // now comes from the system clock: r1 is set one hour (3600000 ms) ahead and r2 one hour
        // behind.
        long now = System.currentTimeMillis();
        helper.insertOfficeRemind(remind("r1", "开会", now + 3600000));
        helper.insertOfficeRemind(remind("r2", "已过", now - 3600000));
        BizOfficeRemind stored = helper.findRemindEvent("r1");
        assertNotNull(stored.getId());
        assertEquals(now + 3600000, (long) stored.getRemindTime());

        // only reminders still to come are rescheduled
        List<BizOfficeRemind> pending = helper.findAllOfficeRemindByUid(USER);
        // r2 is an hour past, so it is left out of the pending list, although it is still stored
        // (see the check after the delete).
        assertEquals(1, pending.size());
        assertEquals("r1", pending.get(0).getRemindId());

        // The update finds r1 by its remind id and replaces its content and time; one reminder is
        // still pending. A lookup with a reminder whose content is null and time 0 finds it, so
        // only the remind id is used to match.
        helper.updateOfficeRemind(remind("r1", "改期", now + 7200000));
        pending = helper.findAllOfficeRemindByUid(USER);
        assertEquals(1, pending.size());
        assertEquals("改期", pending.get(0).getContent());
        assertEquals("改期", helper.findRemindEvent(remind("r1", null, 0)).getContent());

        // Deleting by a reminder object with r1's id removes r1 and leaves r2.
        helper.deleteRemindEvent(remind("r1", null, 0));
        assertNull(helper.findRemindEvent("r1"));
        assertNotNull(helper.findRemindEvent("r2"));

        // still there after logging out and in again
        reopen();
        // r2 is still stored after reopen, even though its time has passed.
        assertNotNull(OfficeRemindHelper.getInstance().findRemindEvent("r2"));
    }
}
