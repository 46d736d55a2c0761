/*
 * Keeps the chat database's group tables in step with server updates: group rows, group-to-member
 * link rows, and the person directory rows those links point at. One lazily created instance holds
 * three DAOs taken from the same chat-database session. Group updates arrive through addGroups,
 * which clears a group's links before saving or removing the group. Member changes go through
 * findAndUpadteGroupMembers, which edits directory entries and links for groups already stored.
 * Member lookups turn link rows into ids and then fetch directory entries in batches.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.BizGroupInfo;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDao;
import pj.mobile.app.weim.greendao.dao.BizGroupDao;
import pj.mobile.app.weim.greendao.dao.BizGroupMemberIdDao;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizGroupMemberId;

public class GroupDaoHelper {

    /**
     * Data type stamped on every group that addGroups saves.
     */
    public static final int KEY_GROUP=1;

    private static GroupDaoHelper instance;

    private BizGroupDao groupDao;
    private BizGroupMemberIdDao memberDao;
    private BizEnterpriseDirectoryDao personDao;

    private GroupDaoHelper() {
        // All three DAOs come from the session for the chat database name as it is when the helper
        // is constructed.
        groupDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getBizGroupDao();
        memberDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getBizGroupMemberIdDao();
        personDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getBizEnterpriseDirectoryDao();
    }

    public static GroupDaoHelper getInstance() {
        if (instance == null) {
            instance = new GroupDaoHelper();
        }
        return instance;
    }

    public void addGroups(List<BizGroup> groupList){
        // A null or empty list does nothing. Each group is tagged with KEY_GROUP and a fixed head
        // name before its type picks the action; types other than 0 and 1 are skipped.
        if (groupList!=null && groupList.size()>0) {
                for (BizGroup selfGroup : groupList) {
                    selfGroup.setDataType(KEY_GROUP);
                    selfGroup.setHeadName("讨论组");
                    switch (selfGroup.getType()) {
                        case 0: //代表群加入/变更
                            // Links are cleared before the group row is inserted or updated, so
                            // the group has no stored members until they are added again.
                            deleteMembers(selfGroup.getUid());
                            addOrUpdateGroup(selfGroup);
                            break;
                        case 1: //代表群解散/退出
                            // Removal also zeroes the unread count for this group id, both in the
                            // recent-contact table and in the chat client.
                            deleteMembers(selfGroup.getUid());
                            deleteGroupById(selfGroup.getUid());
                            RecentContactDaoHelper.getInstance().cleanUnReadCountById(selfGroup.getUid());
                            WeweAppData.getWeweAppData().getChatClient().clearUnReadMessageCount(true,selfGroup.getUid());
                            break;
                    } ;

                }

        }
    }

     public BizGroup findGroupById(String groupId) {
        // An empty or null id returns null without a query; otherwise the group is loaded by
        // primary key, giving null if it is absent.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return groupDao.load(groupId);
    }

    /**
     * 查找所有群
     * @return
     */
    public List<BizGroup> findAllGroup(){
        return groupDao.loadAll();
    }

    public List<BizGroup> findAllGroupOrderByName(){
        return groupDao.queryBuilder().orderAsc(BizGroupDao.Properties.Name).list();
    }


    /**
     * 获取成员信息
     * @param memberIds
     * @return
     */
    public List<BizEnterpriseDirectory> findGroupMembers(List<String> memberIds){
        List<BizEnterpriseDirectory> results=new ArrayList<>();
        if (memberIds!=null && memberIds.size()!=0){
            List<BizEnterpriseDirectory> temps = new ArrayList<>();
            // Lists of 1000 or more ids are split into IN clauses of 999 ids. For 2000 ids, count
            // is 2: the queries cover indexes 0-998 and 999-1997, and on the last pass the
            // remainder 1998-1999 is also queried.
            if (memberIds.size()>=1000){
                //需要分别查询
                int count = memberIds.size() / 999;
                for (int i = 0; i < count; i++) {
                        int index=i*999;
                        int maxIndex=index+999;
                        List<String> tempIds = memberIds.subList(index,maxIndex);
                        temps.addAll(personDao.queryBuilder().where(BizEnterpriseDirectoryDao.Properties.Uid.in(tempIds)).list());
                        if (i==count-1){
                            tempIds = memberIds.subList(maxIndex,memberIds.size());
                            temps.addAll(personDao.queryBuilder().where(BizEnterpriseDirectoryDao.Properties.Uid.in(tempIds)).list());
                        }

                }
            }else {
                temps.addAll(personDao.queryBuilder().where(BizEnterpriseDirectoryDao.Properties.Uid.in(memberIds)).list());
            }

            if (temps!=null && temps.size()>0){
                results.addAll(temps);
            }
        }
        return results;
    }



    public List<BizEnterpriseDirectory> findMembers(List<BizGroupMemberId> members){
        List<BizEnterpriseDirectory> results=new ArrayList<>();
        // Null or empty input gives an empty list; otherwise the link rows are reduced to member
        // ids and passed to findGroupMembers.
        if (members!=null && members.size()!=0){
            List<String> memberIds = new ArrayList<>();
            for (BizGroupMemberId temp :members){
                memberIds.add(temp.getMemberId());
            }
            results = findGroupMembers(memberIds);
        }
        return results;
    }

    public void findAndUpadteGroupMembers(String groupId,List<BizGroupInfo.BizUser> users){
        // Only a stored group gets per-user changes: type 0 refreshes the directory entry's avatar
        // and name and adds a link if none exists, and type 1 removes the link.
        if (isGroupExist(groupId)){
            //群已存在
            for (BizGroupInfo.BizUser user :users){
                switch (user.type){
                    case 0: //更新成员信息并添加成员
                        // Requires a directory entry for user.uid to be stored already; the loaded
                        // entry is changed in place and written back.
                        BizEnterpriseDirectory bizEnterpriseDirectory = personDao.load(user.uid);
                        bizEnterpriseDirectory.setAvatarid(user.avatarid);
                        bizEnterpriseDirectory.setUsername(user.username);
                        personDao.update(bizEnterpriseDirectory);
                        if (!isMemberExist(groupId,user.uid)){
                            BizGroupMemberId member = new BizGroupMemberId();
                            member.setMemberId(user.uid);
                            member.setGroupId(groupId);
                            addMember(member);
                        }
                        break;
                    case 1: //删除成员
                        deleteMember(groupId,user.uid);
                        break;
                };
            }

        }else {
            // For a group not yet stored, the user ids are handed to addMembers, which inserts
            // links only when the group row exists.
            List<String> ids = new ArrayList<>();
            for (BizGroupInfo.BizUser user :users){
                ids.add(user.uid);
            }
            //群不存在
            addMembers(groupId,ids);
        }

    }

    public List<String> getMemberIds(String groupId){
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(groupId)){
            // Returns an empty list for an empty id or for a group with no links.
            QueryBuilder<BizGroupMemberId> qb = memberDao.queryBuilder();
            qb.where(BizGroupMemberIdDao.Properties.GroupId.eq(groupId));
            List<BizGroupMemberId> memberIds = qb.list();
            if (memberIds!=null && memberIds.size()>0){
                for (BizGroupMemberId memberId :memberIds){
                    ids.add(memberId.getMemberId());
                }
            }
        }
        return ids;
    }

    /**
     * 创建群
     * @param group
     */
    public void addGroup(BizGroup group) {
        groupDao.insert(group);
    }

    /**
     * 添加群或更新群
     *
     * @param group
     */
    public void addOrUpdateGroup(BizGroup group) {
        // A null group or empty uid is ignored; whether the primary key already exists decides
        // between update and insert.
        if (group == null || TextUtils.isEmpty(group.getUid())) {
            return;
        }
        if (isGroupExist(group.getUid())) {
            groupDao.update(group);
        } else {
            addGroup(group);
        }
    }

    /**
     * 退出群
     *
     * @param groupId
     */
    public void quitGroup(String groupId) {
        // Unlike deleteGroupById, this checks the id and removes the group's links before the
        // group row.
        if (!TextUtils.isEmpty(groupId)) {
            deleteMembers(groupId);
            groupDao.deleteByKey(groupId);
        }
    }

    /**
     * 根据groupId删除群.
     * @param groupId
     */
    public void deleteGroupById(String groupId) {
        groupDao.deleteByKey(groupId);
    }

    /**
     * 群是否存在
     *
     * @param groupId
     */
    public boolean isGroupExist(String groupId) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(groupId)) {
            BizGroup group = groupDao.load(groupId);
            if (group != null) {
                isExist = true;
            }
        }
        return isExist;
    }

    /********************群成员*********************/

    /**
     * 批量添加群成员
     *
     * @param ids
     */
    public void addMembers(String groupId, List<String> ids) {
        // Nothing happens for an empty group id or an empty list. Links are built for every id but
        // inserted in one transaction only if the group row exists.
        if (TextUtils.isEmpty(groupId)||ids == null || ids.size() <=0) {
            return;
        }
        List<BizGroupMemberId> memberIds = new ArrayList<>();
        for (String id : ids) {
            BizGroupMemberId memberId = new BizGroupMemberId();
            memberId.setMemberId(id);
            memberId.setGroupId(groupId);
            memberIds.add(memberId);
        }
        if (isGroupExist(groupId)){
            memberDao.insertInTx(memberIds);
        }

    }

    /**
     * 添加群成员
     *
     * @param memberId
     */
    public void addMember(BizGroupMemberId memberId) {
        // Inserts the link as given; findAndUpadteGroupMembers checks isMemberExist before calling
        // this.
        memberDao.insert(memberId);
    }


    /**
     * 根据groupid删除群成员
     *
     * @param groupId
     */
    public void deleteMembers(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Bulk delete run in SQL; entities already loaded stay in the DAO's identity scope and are
        // not detached.
        memberDao.queryBuilder().
                where(BizGroupMemberIdDao.Properties.GroupId.eq(groupId)).
                buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据groupid以及ids批量删除群成员
     * @param groupId
     * @param memberIds
     */
    public void deleteMembers(String groupId,List<String> memberIds){
        // Acts only for a non-empty id list and a stored group, deleting links that match both the
        // group and any listed member id.
        if (memberIds!=null && memberIds.size()>0) {
            if (isGroupExist(groupId)){
                QueryBuilder<BizGroupMemberId> qb = memberDao.queryBuilder();
                qb.where(BizGroupMemberIdDao.Properties.GroupId.eq(groupId),BizGroupMemberIdDao.Properties.MemberId.in(memberIds));
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * 根据groupid以及id删除群成员
     * @param groupId
     * @param memberIds
     */
    public void deleteMember(String groupId,String memberIds){
        // Deletes the link for this group and member without checking that the group exists.
        QueryBuilder<BizGroupMemberId> qb = memberDao.queryBuilder();
        qb.where(BizGroupMemberIdDao.Properties.GroupId.eq(groupId),BizGroupMemberIdDao.Properties.MemberId.eq(memberIds));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Drops the shared instance, so the next getInstance builds new DAOs from the chat database
     * session named at that time.
     */
    public static void reset(){
        instance=null;
    }

    /**
     * 群成员是否存在
     *
     * @param groupId
     */
    public boolean isMemberExist(String groupId,String memberId) {
        boolean isExist = false;
        QueryBuilder<BizGroupMemberId> qb = memberDao.queryBuilder();
        qb.where(BizGroupMemberIdDao.Properties.GroupId.eq(groupId),BizGroupMemberIdDao.Properties.MemberId.eq(memberId));
        // Counts matching link rows; true when at least one exists.
        isExist=qb.count()>0;
        return isExist;
    }
}
