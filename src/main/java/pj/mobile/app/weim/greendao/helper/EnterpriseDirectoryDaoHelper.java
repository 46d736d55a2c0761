/*
 * Persists the enterprise directory in the chat database: person rows through one DAO and their
 * department links through a second, joined by the dept PersonId column. Writes keep a person's
 * department rows in step by deleting every row for that person with raw SQL before inserting the
 * current ones. People are read by uid, by login name, or by department number. The last of these
 * collects distinct person ids from the dept table, then loads them in batches through
 * findAll(uids). reset drops the singleton, so the next getInstance rebuilds both DAOs.
 */
package pj.mobile.app.weim.greendao.helper;

import android.database.Cursor;
import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDao;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDeptDao;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectoryDept;

public class EnterpriseDirectoryDaoHelper {

    private static EnterpriseDirectoryDaoHelper instance;

    private BizEnterpriseDirectoryDao personDao;
    private BizEnterpriseDirectoryDeptDao personDeptDao;

    private EnterpriseDirectoryDaoHelper() {
        personDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getBizEnterpriseDirectoryDao();
        personDeptDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getBizEnterpriseDirectoryDeptDao();
    }

    public static EnterpriseDirectoryDaoHelper getInstance() {

        if (instance == null) {
            instance = new EnterpriseDirectoryDaoHelper();
        }

        return instance;
    }

    /**
     * 如果没找到，直接添加
     */
    public void saveOrUpdate(BizEnterpriseDirectory person) {
        if (person == null) {
            return;
        }

        // Chooses insert or update by whether a person with this uid already exists.
        BizEnterpriseDirectory find = personDao.load(person.getUid());
        if (find == null) {
            personDao.insert(person);
        } else {
            personDao.update(person);
        }

        // delete all dept
        String clearSQL = "delete from EnterpriseDirectoryDept where " +
                BizEnterpriseDirectoryDeptDao.Properties.PersonId.columnName +
                " = ?";
        personDeptDao.getDatabase().execSQL(clearSQL, new Object[]{person.getUid()});

        // insert in new dept
        List<BizEnterpriseDirectoryDept> depts = person.getDept();
        if (depts != null && depts.size() > 0) {
            for (BizEnterpriseDirectoryDept dept : depts) {
                // Each dept is stamped with the person's uid before insert, so callers need not
                // set PersonId themselves.
                dept.setPersonId(person.getUid());
                personDeptDao.insert(dept);
            }
        }
    }

    /**
     * 批量入库
     */
    public void saveOrUpdate(List<BizEnterpriseDirectory> allList, List<String> uids,List<BizEnterpriseDirectoryDept> deptsList) {        personDao.insertInTx(allList);


        for (String uid : uids) {
            // delete all dept
            String clearSQL = "delete from EnterpriseDirectoryDept where " +
                    BizEnterpriseDirectoryDeptDao.Properties.PersonId.columnName +
                    " = ?";
            personDeptDao.getDatabase().execSQL(clearSQL, new Object[]{uid});
        }
        personDeptDao.insertInTx(deptsList);


    }

    public void update(BizEnterpriseDirectory person) {
        if (person == null) {
            return;
        }

        personDao.update(person);
    }

    public void deleteById(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        personDao.deleteByKey(uid);
    }
    public void deleteInTx(List<BizEnterpriseDirectory> person) {

        personDao.deleteInTx(person);
    }

    public BizEnterpriseDirectory findById(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        return personDao.load(uid);
    }

    public List<BizEnterpriseDirectory> findAll() {
        List<BizEnterpriseDirectory> results = new ArrayList<>();

        List<BizEnterpriseDirectory> find = personDao.loadAll();
        if (find != null && find.size() > 0) {
            results.addAll(find);
        }

        return results;
    }

    public List<BizEnterpriseDirectory> findAll(List<String> uids) {
        List<BizEnterpriseDirectory> results = new ArrayList<>();

        if (uids != null && uids.size() != 0) {
            if (uids.size() >= 1000) {
                // Batches of 999 uids keep each IN clause within SQLite's usual limit on bound
                // parameters. thousandCount full batches are read, then the rest; for example,
                // 2000 uids give thousandCount 2, with batches 0–999 and 999–1998, then 1998–2000.
                // The tail always holds 1 to 999 uids.
                int thousandCount = (uids.size() - 1) / 999;
                for (int i = 0; i < thousandCount; i++) {
                    List<String> subList = uids.subList(i * 999, (i * 999) + 999);
                    results.addAll(personDao.queryBuilder().where
                            (BizEnterpriseDirectoryDao.Properties.Uid.in(subList)).list());

                    if (i == (thousandCount - 1)) {
                        results.addAll(personDao.queryBuilder().where
                                (BizEnterpriseDirectoryDao.Properties.Uid.in(uids.subList((i * 999) + 999, uids.size()))).list());
                    }
                }

            } else {
                results.addAll(personDao.queryBuilder().where
                        (BizEnterpriseDirectoryDao.Properties.Uid.in(uids)).list());
            }

        }
        return results;
    }

    public List<BizEnterpriseDirectory> findByOrgId(String no) {
        if (TextUtils.isEmpty(no)) {
            // An empty number returns null rather than an empty list.
            return null;
        }

        String deptTbName = "EnterpriseDirectoryDept";
        String deptTbId = BizEnterpriseDirectoryDeptDao.Properties.PersonId.columnName;
        String deptTbNo = BizEnterpriseDirectoryDeptDao.Properties.No.columnName;

        // distinct stops a person who is linked twice to the same department number from being
        // listed twice.
        String sql = " select distinct " + deptTbId + " from " + deptTbName
                + " where " + deptTbNo + " = ?";

        Cursor cursor = personDao.getDatabase().rawQuery(sql, new String[]{no});
        List<String> uids = new ArrayList<>();
        while (cursor.moveToNext()) {
            uids.add(cursor.getString(0));
        }
        cursor.close();
        // When no dept row matches, uids is empty and findAll(uids) returns an empty list.
        return findAll(uids);
    }

    public void resetPersons() {
        // Clears the selection flag and re-enables every stored person, then writes all rows back
        // in one transaction.
        List<BizEnterpriseDirectory> all = findAll();
        for (BizEnterpriseDirectory p : all) {
            p.setIsCheck(false);
            p.setEnabled(true);
        }

        personDao.updateInTx(all);
    }

    public BizEnterpriseDirectoryDao getPersonDao() {
        return personDao;
    }

    public static void reset(){
        instance = null;
    }

    public List<BizEnterpriseDirectoryDept> getDeptById(BizEnterpriseDirectory person){
        // Uses the generated relation query on the dept DAO, keyed by the person's uid.
        return personDeptDao._queryBizEnterpriseDirectory_PersonDepts(person.getUid());
    }

    public String getDefaultDeptName(BizEnterpriseDirectory person){
        List<BizEnterpriseDirectoryDept> depts = getDeptById(person);
        if(depts != null && depts.size() >0) {
            for (BizEnterpriseDirectoryDept dept : depts) {
                // Returns the name of the first dept flagged with isdefault 1; with no such dept,
                // an empty string rather than null.
                if(dept.getIsdefault() == 1){
                    return dept.getName();
                }
            }
        }
        return "";
    }

    public String getDefaultDeptTitle(BizEnterpriseDirectory person){
        List<BizEnterpriseDirectoryDept> depts = getDeptById(person);
        if(depts != null && depts.size() >0) {
            for (BizEnterpriseDirectoryDept dept : depts) {
                // Same search as getDefaultDeptName, returning the title instead of the name.
                if(dept.getIsdefault() == 1){
                    return dept.getTitle();
                }
            }
        }
        return "";
    }

    public BizEnterpriseDirectory findByLoginName(String uid) {
        QueryBuilder<BizEnterpriseDirectory> queryBuilder = personDao.queryBuilder();
        // The argument is matched against the Loginname column, not the uid key. The first of any
        // matches is returned, or null when there are none.
        queryBuilder.where(BizEnterpriseDirectoryDao.Properties.Loginname.eq(uid));
        List<BizEnterpriseDirectory> list = queryBuilder.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }
}
