/*
 * Wraps the business-card DAO of the chat database behind a lazily created singleton, with null
 * and empty-id checks before each write or lookup. reset drops the instance, so the next
 * getInstance builds a new one against whatever chat database is named at that time.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizBusinessCardDao;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;

public class BusinessCardDaoHelper {

    private static BusinessCardDaoHelper instance;

    private BizBusinessCardDao cardDao;

    private BusinessCardDaoHelper() {
        cardDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getBizBusinessCardDao();
    }

    public static BusinessCardDaoHelper getInstance() {

        if (instance == null) {
            instance = new BusinessCardDaoHelper();
        }

        return instance;
    }

    public void saveOrUpdate(BizBusinessCard card) {
        if (card == null) {
            return;
        }

        // Looks the card up by uid first, then uses insert for a new key or update for an existing
        // one.
        BizBusinessCard find = cardDao.load(card.getUid());
        if (find == null) {
            cardDao.insert(card);
        } else {
            cardDao.update(card);
        }
    }

    public void add(BizBusinessCard card) {
        if (card == null) {
            return;
        }

        cardDao.insert(card);
    }

    public void update(BizBusinessCard card) {
        if (card == null) {
            return;
        }

        cardDao.update(card);
    }

    public void deleteById(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        cardDao.deleteByKey(uid);
    }

    public BizBusinessCard findById(String uid){
        if(TextUtils.isEmpty(uid)){
            return null;
        }

        return cardDao.load(uid);
    }

    public List<BizBusinessCard> findAll(){
        List<BizBusinessCard> results = new ArrayList<>();

        // Results are copied into a fresh list, so callers always get a non-null list, empty when
        // the table has no rows.
        List<BizBusinessCard> find = cardDao.loadAll();
        if(find != null && find.size() >0){
            results.addAll(find);
        }

        return results;
    }

    public static void reset(){
        instance = null;
    }

}
