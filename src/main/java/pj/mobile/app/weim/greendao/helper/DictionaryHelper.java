/*
 * Stores lookup lists grouped by category in the chat database, with the Tag enum supplying each
 * category string used as the filter. insertOrReplace replaces a whole category by deleting its
 * rows and then inserting the given list. getByTag reads one category back, and deleteByTag
 * empties it.
 */
package pj.mobile.app.weim.greendao.helper;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.DictionaryDao;
import pj.mobile.app.weim.greendao.entity.Dictionary;

public class DictionaryHelper {

    private static DictionaryHelper instance;
    private DictionaryDao dao;

    /**
     * Each constant's getName is the exact value matched against the Category column, so changing
     * a string leaves rows already stored under the old value unreachable through that tag.
     */
    public enum Tag {
        PROJECT_STATUS {
            @Override
            public String getName() {
                return "project_status";
            }
        },
        QUESTION_TYPE {
            @Override
            public String getName() {
                return "question_type";
            }
        },
        DAILY_PROGRESS_STAGE {
            @Override
            public String getName() {
                return "daily_progress_stage";
            }
        },
        QUESTION_STATUS {
            @Override
            public String getName() {
                return "question_status";
            }
        },
        PROJECT_ORG {
            @Override
            public String getName() {
                return "project_org";
            }
        },
        PROJECT_COUNTY {
            @Override
            public String getName() {
                return "project_county";
            }
        },
        PROJECT_PROPERTY {
            @Override
            public String getName() {
                return "project_property";
            }
        },
        PROJECT_PROPERTY_B3 {
            @Override
            public String getName() {
                return "project_property_b3";
            }
        },
        PUSH_COMPANY {
            @Override
            public String getName() {
                return "push_company";
            }
        };

        public abstract String getName();

    }

    public static DictionaryHelper getInstance() {
        if (instance == null) {
            instance = new DictionaryHelper();
        }
        return instance;
    }

    public DictionaryHelper() {
        dao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getDictionaryDao();
    }

    public void insertOrReplace(Tag tag, List<Dictionary> list) {
        // The delete runs first, so rows of this category that are missing from the new list are
        // gone. The list entries' own category values are not checked against tag.
        deleteByTag(tag);

        // The batch is written in one transaction; insertOrReplace also overwrites any row in
        // another category that has the same key.
        dao.insertOrReplaceInTx(list);
    }

    public void deleteByTag(Tag tag) {
        dao.queryBuilder().where(DictionaryDao.Properties.Category.eq(tag.getName()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<Dictionary> getByTag(Tag tag) {
        // No order is set, so rows come back in the query's default order.
        return dao.queryBuilder().where(DictionaryDao.Properties.Category.eq(tag.getName()))
                .build().list();
    }

}
