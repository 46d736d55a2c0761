/*
 * Builds an in-memory org tree with its persons from local database tables and hosts the paged
 * fragment where the user ticks persons or whole orgs for a group. On view creation it loads all
 * persons and marks the group's current members. A worker thread then links orgs by parent uid
 * under root "01", attaches each org's persons and derives checked states, and a main-thread
 * handler shows the first page. Each page calls back with its edited subtree, which is spliced
 * into the master tree before org states are recomputed and the activity is told; the activity
 * pushes outside changes back through changeSelectedPersons.
 */
package com.nortalin.isz.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectoryDept;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.base.common.DialogUtils;

public class Fragment_SelectPerson_Base extends Fragment implements Fragment_SelectPerson.OnOrgItemCheckListener,
    Fragment_SelectPerson.OnLastOrgClickListener,Fragment_SelectPerson.OnOrgClickListener,
    Fragment_SelectPerson.OnPersonSelectedListener {

    private OrgDaoHelper orgDaoHelper=OrgDaoHelper.getInstance();

    private EnterpriseDirectoryDaoHelper personHelper=EnterpriseDirectoryDaoHelper.getInstance();

    private Gson gson=new Gson();

    /**
     * Uid to person for everyone already in the group, filled by getCachePersons and read by
     * formattingPersonTree to lock those persons as checked.
     */
    private HashMap<String,BizEnterpriseDirectory> selectedPersonMap=new HashMap<>();

    public final static String Key_Biz_Group="Key_Biz_Group";

    /**
     * Every directory person; formattingPersonTree puts these same objects into each org's person
     * list.
     */
    private List<BizEnterpriseDirectory> originalPersonData;

    /**
     * Root of the master tree; the top-level callbacks may replace it with the tree a page hands
     * back.
     */
    private BizOrg originalOrgData;

    /**
     * Parent uid to its child orgs, filled once from all orgs and used by buildOrg to link the
     * tree.
     */
    private HashMap<String,List<BizOrg>> childrenMap=new HashMap<>();

    /**
     * Marker pid put on the root once the tree is built, so the callbacks can tell the root from a
     * subtree by its pid.
     */
    private static final String TopOrgPid="OrgTopLevel";

    private SettingDaoHelper settingHelper;

    private Fragment_SelectPerson selectPersonInstance;

    /**
     * Read from the arguments; "Key_Group_Invite" and "Key_Group_Create" decide where members come
     * from and which persons or orgs are locked.
     */
    private String ActionKey;

    /**
     * Puts the group and action key into the arguments bundle, which the framework keeps across
     * fragment recreation; the group must be Serializable for putSerializable.
     */
    public static Fragment_SelectPerson_Base getInstance(BizGroup bizGroup,String actionKey){
        Fragment_SelectPerson_Base fragment=new Fragment_SelectPerson_Base();
        Bundle bundle=new Bundle();
        bundle.putSerializable(Key_Biz_Group,bizGroup);
        bundle.putString("ActionKey",actionKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Fragment_SelectPerson.OnSelectPersonChangeListener onSelectPersonChangeListener;

    private Fragment_SelectPerson.OnSelectOrgPersonListener onSelectOrgPersonListener;

    private Fragment_SelectPerson.OnSelectCompanyPersonListener onSelectCompanyPersonListener;

    @Override
    public void onAttach(Activity activity) {
        // Only when the activity implements the change listener are all three listener fields set;
        // otherwise they stay null.
        if (getActivity() instanceof Fragment_SelectPerson.OnSelectPersonChangeListener) {
            onSelectPersonChangeListener = (Fragment_SelectPerson.OnSelectPersonChangeListener) getActivity();
            onSelectOrgPersonListener=(Fragment_SelectPerson.OnSelectOrgPersonListener)getActivity();
            onSelectCompanyPersonListener=(Fragment_SelectPerson.OnSelectCompanyPersonListener)getActivity();
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_person_base,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must be read before formattingOrgAndPerson, since getCachePersons and markOrgTreeNode
        // compare it.
        ActionKey=getArguments().getString("ActionKey");
        formattingOrgAndPerson();
    }

    private void formattingOrgAndPerson(){
        settingHelper=SettingDaoHelper.getInstance();
        try {
            // Runs first so originalPersonData and selectedPersonMap exist before markOrgTreeNode
            // reads them through formattingPersonTree.
            getCachePersons();
            originalOrgData=orgDaoHelper.findByUid("01");
        } catch (Exception e){
            // If loading fails, an empty org is used as root so the worker thread still has a tree
            // to process.
            originalOrgData=new BizOrg();
        }
        // The order matters: children must be linked before marking, because marking walks
        // getChildren; the root pid is set last and the handler is signalled only after the whole
        // tree is ready.
        new Thread(() -> {
            try {
                getChildrenOrg();
                buildOrg(originalOrgData);
                markOrgTreeNode(originalOrgData);
                originalOrgData.setPid(TopOrgPid);
                dataInitHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Groups every org under its pid; for orgs A(pid 01), B(pid 01), C(pid A) the map becomes
     * 01→[A,B] and A→[C].
     */
    private void getChildrenOrg(){
        List<BizOrg> all=orgDaoHelper.findAll();
        if (all!=null&&all.size()>0){
            for (BizOrg org:all){
                if (childrenMap.containsKey(org.getPid())){
                    List<BizOrg> bizOrgs=childrenMap.get(org.getPid());
                    bizOrgs.add(org);
                }else {
                    List<BizOrg> children=new ArrayList<>();
                    children.add(org);
                    childrenMap.put(org.getPid(),children);
                }
            }
        }
    }

    /**
     * Attaches persons to every node, then derives checked state bottom-up. With children, the org
     * becomes checked only when all children are, so 3 of 3 checked sets it while 2 of 3 leaves
     * its state unchanged. A leaf with persons needs every person checked. An org with neither is
     * unchecked. In invite mode a fully checked org is also disabled.
     */
    private void markOrgTreeNode(BizOrg parent){
        parent.setPersons(formattingPersonTree(parent.getUid()));
        if (parent.getChildren()!=null&&parent.getChildren().size()>0){
            int markOrgCount=0;
            for (BizOrg child:parent.getChildren()){
                markOrgTreeNode(child);
                if (child.isChecked()){
                    markOrgCount++;
                }
            }
            if (parent.getChildren().size()==markOrgCount) {
                parent.setIsChecked(true);
                if (ActionKey.equals("Key_Group_Invite")){
                    parent.setEnabled(false);
                }
            }
        }else if (parent.getPersons()!=null&&parent.getPersons().size()>0){
            int markPersonCount=0;
            for (BizEnterpriseDirectory child:parent.getPersons()){
                if (child.getIsCheck()){
                    markPersonCount++;
                }
            }
            if (parent.getPersons().size()==markPersonCount) {
                parent.setIsChecked(true);
                if (ActionKey.equals("Key_Group_Invite")){
                    parent.setEnabled(false);
                }
            }
        }else {
            parent.setIsChecked(false);
        }
    }

    /**
     * Returns the persons with a dept whose number equals orgId, so a person in two orgs appears
     * in both lists as the same object; an empty orgId gives an empty list.
     */
    private List<BizEnterpriseDirectory> formattingPersonTree(String orgId){
        List<BizEnterpriseDirectory> results=new ArrayList<>();
        if (!TextUtils.isEmpty(orgId)){
            for (BizEnterpriseDirectory person:originalPersonData){
                List<BizEnterpriseDirectoryDept> depts=person.getDept();
                if (depts!=null){
                    for (BizEnterpriseDirectoryDept dept:depts){
                        if (dept.getNo().equals(orgId)){
                            // Existing group members are shown checked and cannot be deselected
                            if (selectedPersonMap.containsKey(person.getUid())
                                    &&(ActionKey.equals("Key_Group_Invite")
                                    ||ActionKey.equals("Key_Group_Create"))){
                                person.setIsCheck(true);
                                person.setEnabled(false);
                            }
                            results.add(person);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Recursively gives each org its list from childrenMap; orgs with no entry keep whatever
     * children they already had.
     */
    private void buildOrg(BizOrg source){
        if (source!=null){
            List<BizOrg> children=childrenMap.get(source.getUid());
            if (children!=null&&children.size()>0){
                source.setChildren(children);
                for (BizOrg child:children){
                    buildOrg(child);
                }
            }
        }
    }

    /**
     * Replaces the activity's fl_select_person container, not a child fragment container, with the
     * given page and animations.
     */
    public void switchPages(Fragment fragment,int enterAnim,int outAnim){
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim,outAnim).replace(
            R.id.fl_select_person,fragment
        ).commit();
    }

    // Shows the org tree once it has been built on the worker thread
    private Handler dataInitHandler=new Handler(){
       @Override
        public void handleMessage(Message msg) {
           String orgPid;
           // The configured default org uid picks the starting page; when none is set the lookup
           // falls back to the root whenever no org matches.
           if (TextUtils.isEmpty(settingHelper.getOrgDefaultDisplayUid())){
               orgPid="TopOrgPid";
           }else {
               orgPid=settingHelper.getOrgDefaultDisplayUid();
           }
           BizOrg bizOrg=getOrgById(originalOrgData,orgPid);
           selectPersonInstance=Fragment_SelectPerson.getInstance(
               bizOrg==null?originalOrgData:bizOrg,
               (BizGroup)getArguments().getSerializable(Key_Biz_Group)
           );
           // The activity may be gone once the worker finishes, so the transaction is skipped
           // then.
           if (getActivity()!=null) {
               getActivity().getSupportFragmentManager().beginTransaction().replace(
                   R.id.fl_select_person, selectPersonInstance
               ).commit();
           }
       }
    };

    /**
     * Collects the ids that count as already selected: in invite mode the stored members of the
     * group, otherwise the group's own user ids. Matching persons are checked, remembered in
     * selectedPersonMap and reported to the activity as the initial selection. Any failure is only
     * logged.
     */
    private void getCachePersons(){
        try {
            originalPersonData=EnterpriseDirectoryDaoHelper.getInstance().findAll();
            BizGroup group=(BizGroup)getArguments().getSerializable(Key_Biz_Group);
            List<String> userIds;
            if (ActionKey.equals("Key_Group_Invite")){
                userIds=GroupDaoHelper.getInstance().getMemberIds(group.getUid());
            }else {
                userIds=group.getUserids();
            }
            List<BizEnterpriseDirectory> tempPersons=new ArrayList<>();
            for (BizEnterpriseDirectory person:originalPersonData){
                if (userIds.indexOf(person.getUid())!=-1){
                    person.setIsCheck(true);
                    selectedPersonMap.put(person.getUid(),person);
                    tempPersons.add(person);
                }
            }
            if (onSelectOrgPersonListener!=null){
                onSelectOrgPersonListener.onSelectOrgPerson(tempPersons);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A page reports its edited subtree and its check states by uid. A root tree replaces the
     * master tree; a subtree is copied by uid into the master tree and then swapped in at its old
     * index under its parent. Org states are then recomputed and the activity receives the person
     * list.
     */
    @Override
    public void onOrgItemCheck(BizOrg bizOrgTree,HashMap<String,BizEnterpriseDirectory> personMap) {
        if (bizOrgTree.getPid().equals(TopOrgPid)){
            originalOrgData=bizOrgTree;
            changeRepeatPersonStatus(originalOrgData,personMap);
        }else {
            changeRepeatPersonStatus(originalOrgData,personMap);
            getCurrentOrgPersonMap(bizOrgTree);
            BizOrg parent=getOrgById(originalOrgData,bizOrgTree.getPid());
            int index=-1;
            // The loop keeps the last uid match; indexOf then finds that child's position so the
            // new subtree takes the same slot, e.g. index 2 of 4 stays index 2.
            for(BizOrg child:parent.getChildren()){
                if (child.getUid().equals(bizOrgTree.getUid())){
                    index=parent.getChildren().indexOf(child);
                }
            }
            if (index!=-1){
                parent.getChildren().remove(index);
                parent.getChildren().add(index,bizOrgTree);
            }
        }
        updateOrgTreeNode(originalOrgData);
        onSelectOrgPersonListener.onSelectOrgPerson(getSelectedOrgPerson());
    }

    /**
     * Collects every person in the tree, each uid once, without looking at check state.
     */
    private List<BizEnterpriseDirectory> getSelectedOrgPerson(){
        List<String> selectIds=new LinkedList<>();
        List<BizEnterpriseDirectory> selectPersons=new LinkedList<>();
        getSelectedPersons(originalOrgData,selectIds,selectPersons);
        return selectPersons;
    }
    /**
     * Post-order walk: descendants are visited before the node's own persons, so a person in a
     * child org is listed at its first occurrence and skipped later.
     */
    private void getSelectedPersons(BizOrg source,List<String> selectIds,List<BizEnterpriseDirectory> selectPersons){
        if (source.getChildren()!=null&&source.getChildren().size()>0){
            for (BizOrg child:source.getChildren()){
                getSelectedPersons(child, selectIds, selectPersons);
            }
        }
        if (source.getPersons()!=null&&source.getPersons().size()>0){
            for (BizEnterpriseDirectory person:source.getPersons()){
                if (selectIds.indexOf(person.getUid())==-1){
                    selectIds.add(person.getUid());
                    selectPersons.add(person);
                }
            }
        }
    }

    /**
     * Builds uid to person for the whole subtree; a node's own persons are put after its
     * children's, so for a repeated uid the node's own entry wins.
     */
    private HashMap<String,BizEnterpriseDirectory> getCurrentOrgPersonMap(BizOrg source){
          HashMap<String,BizEnterpriseDirectory> personMap=new HashMap<>();
          if (source.getChildren()!=null&&source.getChildren().size()>0){
             for (BizOrg child:source.getChildren()){
                 personMap.putAll(getCurrentOrgPersonMap(child));
             }
          }
          if (source.getPersons()!=null&&source.getPersons().size()>0){
             for (BizEnterpriseDirectory person:source.getPersons()){
                 personMap.put(person.getUid(),person);
             }
          }
          return personMap;
    }

    /**
     * Recomputes checked states bottom-up after any change. A node with children and null or empty
     * persons follows its children, and one with persons and null children follows its persons. A
     * node with both is checked only if every child and every person is checked. A node with
     * neither keeps its current state.
     */
    private void updateOrgTreeNode(BizOrg parent){
        int markOrgCount=0;
        if (parent.getChildren()!=null&&parent.getChildren().size()>0){
            for (BizOrg child:parent.getChildren()){
                updateOrgTreeNode(child);
                if (child.isChecked()){
                    markOrgCount++;
                }
            }
            if (parent.getPersons()==null||parent.getPersons().size()==0) {
                parent.setIsChecked(parent.getChildren().size() == markOrgCount);
            }
        }
        if (parent.getPersons()!=null&&parent.getPersons().size()>0){
            int markPersonCount=0;
            for (BizEnterpriseDirectory child:parent.getPersons()){
                if (child.getIsCheck()){
                    markPersonCount++;
                }
            }
            // An empty but non-null children list goes to the else branch, where 0 == markOrgCount
            // always holds, so only the persons decide.
            if (parent.getChildren()==null){
                parent.setIsChecked(parent.getPersons().size() == markPersonCount);
            }else {
                parent.setIsChecked(parent.getChildren().size()==markOrgCount&&
                    parent.getPersons().size() == markPersonCount);
            }
        }
    }

    /**
     * Depth-first search that returns the first org whose uid matches, starting with source
     * itself; an empty id or a leaf without a match gives null. For root 01 with children A and B,
     * looking for C under B checks 01, A, A's subtree, then B and its subtree.
     */
    private BizOrg getOrgById(BizOrg source,String orgId){
        BizOrg target=null;
        if (TextUtils.isEmpty(orgId)){
            return null;
        }
        if (source.getUid().equals(orgId)){
            target=source;
        }else {
            if (source.getChildren()==null||source.getChildren().size()==0){
                return null;
            }
            for (BizOrg child:source.getChildren()){
                if (child.getUid().equals(orgId)){
                    target=child;
                    break;
                } else {
                    target=getOrgById(child,orgId);
                    if (target!=null){
                        break;
                    }
                }
            }
        }
        return target;
    }

    @Override
    public void onLastOrgClick(BizOrg bizOrg) {
        BizOrg lastLevelOrg=getOrgById(originalOrgData,bizOrg.getPid());
        selectPersonInstance=Fragment_SelectPerson.getInstance(lastLevelOrg,
            (BizGroup)getArguments().getSerializable(Key_Biz_Group));
        switchPages(selectPersonInstance,R.anim.back_enter,R.anim.back_exit);
    }

    /**
     * Copies check states by uid from the map onto every matching person in the tree, so a person
     * listed under several orgs ends up with one state. Persons absent from the map are untouched,
     * and disabled ones are forced back to checked.
     */
    private void changeRepeatPersonStatus(BizOrg source,HashMap<String,BizEnterpriseDirectory> personMap){
        if (source==null||personMap==null){
            return;
        }
        if (source.getChildren()!=null&&source.getChildren().size()>0){
            for (BizOrg child:source.getChildren()){
                changeRepeatPersonStatus(child,personMap);
            }
        }
        if (source.getPersons()!=null&&source.getPersons().size()>0){
            for (BizEnterpriseDirectory person:source.getPersons()){
                // Disabled persons stay checked
                if (personMap.get(person.getUid())!=null) {
                    if (person.isEnabled()) {
                        person.setIsCheck(personMap.get(person.getUid()).getIsCheck());
                    } else {
                        person.setIsCheck(true);
                    }
                }
            }
        }
    }

    @Override
    public void onOrgClick(BizOrg bizOrgNew) {
        if (bizOrgNew==null){
            return;
        }
        try {
            // The master tree's node is used, not the passed instance, so the new page works on
            // the shared state.
            BizOrg nextLevelOrg=getOrgById(originalOrgData,bizOrgNew.getUid());
            if (nextLevelOrg.getChildren()!=null&&nextLevelOrg.getChildren().size()>0){
                selectPersonInstance=Fragment_SelectPerson.getInstance(nextLevelOrg,
                    (BizGroup)getArguments().getSerializable(Key_Biz_Group));
                switchPages(selectPersonInstance,R.anim.anim_enter,R.anim.anim_exit);
            }else {
                List<BizEnterpriseDirectory> persons=personHelper.findByOrgId(bizOrgNew.getUid());
                if (persons!=null&&persons.size()>0){
                    selectPersonInstance=Fragment_SelectPerson.getInstance(nextLevelOrg,
                        (BizGroup)getArguments().getSerializable(Key_Biz_Group));
                    switchPages(selectPersonInstance,R.anim.anim_enter,R.anim.anim_exit);
                }else {
                    DialogUtils.showToast(getActivity(),"该组下没有人员。");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same splicing as onOrgItemCheck for a single ticked person, except the root case skips
     * copying states by uid, and if the parent is not in the master tree, states are recomputed
     * and the activity is not notified.
     */
    @Override
    public void onPersonSelected(BizOrg bizOrgTree,
                                 BizEnterpriseDirectory bizEnterpriseDirectory) {
        if (bizOrgTree.getPid().equals(TopOrgPid)){
            originalOrgData=bizOrgTree;
        }else {
            changeRepeatPersonStatus(originalOrgData,getCurrentOrgPersonMap(bizOrgTree));
            BizOrg parent=getOrgById(originalOrgData,bizOrgTree.getPid());
            if (parent==null){
                updateOrgTreeNode(originalOrgData);
                return;
            }
            int index=-1;
            for(BizOrg child:parent.getChildren()){
                if (child.getUid().equals(bizOrgTree.getUid())){
                    index=parent.getChildren().indexOf(child);
                }
            }
            if (index!=-1){
                parent.getChildren().remove(index);
                parent.getChildren().add(index,bizOrgTree);
            }
        }
        updateOrgTreeNode(originalOrgData);
        onSelectPersonChangeListener.onSelectPerson(bizEnterpriseDirectory);
    }

    @Override
    public void onPersonCompanySelected(BizOrg orgSource,List<BizEnterpriseDirectory> persons) {
        if (orgSource.getPid().equals(TopOrgPid)){
            originalOrgData=orgSource;
        }else {
            changeRepeatPersonStatus(originalOrgData, getCurrentOrgPersonMap(orgSource));
            BizOrg parent = getOrgById(originalOrgData, orgSource.getPid());
            if (parent == null) {
                updateOrgTreeNode(originalOrgData);
                return;
            }
            int index = -1;
            for (BizOrg child : parent.getChildren()) {
                if (child.getUid().equals(orgSource.getUid())) {
                    index = parent.getChildren().indexOf(child);
                }
            }
            if (index != -1) {
                parent.getChildren().remove(index);
                parent.getChildren().add(index, orgSource);
            }
        }
        updateOrgTreeNode(originalOrgData);
        if (onSelectCompanyPersonListener!=null){
            onSelectCompanyPersonListener.onSelectCompanyPerson(persons);
        }
    }

    /**
     * Applies a change made outside the tree, in the flat list first and then in the tree. Org
     * states are recomputed only after the person changes so they reflect them, and the visible
     * page is updated last.
     */
    public void changeSelectedPersons(BizEnterpriseDirectory bizEnterpriseDirectory){
        updateOriginalPersons(bizEnterpriseDirectory);
        changeSelectPerson(originalOrgData,bizEnterpriseDirectory);
        if (originalOrgData!=null) {
            updateOrgTreeNode(originalOrgData);
        }
        if (selectPersonInstance!=null) {
            selectPersonInstance.changeSelectedPerson(bizEnterpriseDirectory);
            selectPersonInstance.changeSelectedOrg(bizEnterpriseDirectory);
        }
    }

    /**
     * Updates only the first person with the same uid; the same object may also sit in the tree's
     * person lists.
     */
    public void updateOriginalPersons(BizEnterpriseDirectory bizEnterpriseDirectory){
        for (BizEnterpriseDirectory person:originalPersonData){
            if (person.getUid().equals(bizEnterpriseDirectory.getUid())){
                person.setIsCheck(bizEnterpriseDirectory.getIsCheck());
                break;
            }
        }
    }

    /**
     * Sets the matching person and the org that lists it. An enabled match returns at once, so
     * that org's children are not visited, though sibling orgs still are. A disabled match stays
     * checked and the search goes on into the children.
     */
    private void changeSelectPerson(BizOrg source,BizEnterpriseDirectory bizEnterpriseDirectory){
        if (source==null){
            return;
        }
        if (source.getPersons()!=null&&source.getPersons().size()>0){
            for (BizEnterpriseDirectory person:source.getPersons()){
                if (bizEnterpriseDirectory.getUid().equals(person.getUid())){
                    source.setIsChecked(bizEnterpriseDirectory.getIsCheck());
                    // Disabled persons stay checked
                    if (person.isEnabled()){
                        person.setIsCheck(bizEnterpriseDirectory.getIsCheck());
                        return;
                    }else {
                        person.setIsCheck(true);
                    }
                }
            }
        }
        if (source.getChildren()!=null&&source.getChildren().size()>0){
            for (BizOrg child:source.getChildren()){
              changeSelectPerson(child,bizEnterpriseDirectory);
            }
        }
    }
}
