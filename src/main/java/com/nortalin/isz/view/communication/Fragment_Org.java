/*
 * Shows one node of the org tree: a title block, the people of that org and its child orgs, all
 * read synchronously from the local database using the org id passed to getInstance. People are
 * kept only where this org is marked as their default department. Child orgs come with a tip view
 * that is visible only when there is at least one. Clicks are not handled here but forwarded to
 * the host activity or parent fragment through the two listener interfaces, which onAttach
 * resolves.
 */
package com.nortalin.isz.view.communication;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.OrgAdapter;
import com.nortalin.isz.adapter.OrgPersonAdapter;
import com.nortalin.isz.tools.ColleagueLetterComparator;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectoryDept;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;

public class Fragment_Org extends Fragment {


    /**
     * Argument keys written by getInstance and read back throughout; KeyOrgs holds the org id used
     * for every database query.
     */
    private final static String KeyOrgs = "KeyOrgs";
    private final static String KeyOrgTitle = "KeyOrgTitle";
    private final static String KeyOrgDescription = "KeyOrgDescription";

    private EnterpriseDirectoryDaoHelper personHelper=EnterpriseDirectoryDaoHelper.getInstance();
    private OrgDaoHelper orgDaoHelper=OrgDaoHelper.getInstance();

    private OnOrgClickListener onOrgClickListener;

    private OnPersonClickListener onPersonClickListener;

    private TextView subTitle;
    private List<BizOrg> orgNewList;
    private List<BizEnterpriseDirectory> personList;
    private RecyclerView orgRecyclerView;
    private RecyclerView personRecyclerView;
    private OrgAdapter orgAdapter;
    private OrgPersonAdapter personAdapter;
    private TextView title;
    private LinearLayout tip;

    /**
     * orgPid serves both as the parent id for child orgs and as the org id for people; the value
     * OrgTopLevel also hides the title block.
     */
    public static Fragment_Org getInstance(String orgPid, String orgTitle, String orgDescription) {
        Fragment_Org instance = new Fragment_Org();
        Bundle bundle = new Bundle();
        bundle.putString(KeyOrgs, orgPid);
        bundle.putString(KeyOrgTitle, orgTitle);

        bundle.putString(KeyOrgDescription, orgDescription);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        // The same host is cast to both interfaces, so a host implementing OnOrgClickListener must
        // also implement OnPersonClickListener or the cast throws ClassCastException. The activity
        // is checked before the parent fragment; with neither, attaching fails with
        // IllegalArgumentException.
        if (getActivity() instanceof OnOrgClickListener) {

            onOrgClickListener = (OnOrgClickListener) getActivity();
            onPersonClickListener = (OnPersonClickListener) getActivity();
        } else if (getParentFragment() instanceof OnOrgClickListener) {
            onOrgClickListener = (OnOrgClickListener) getParentFragment();
            onPersonClickListener = (OnPersonClickListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " +
                    OnOrgClickListener.class.getSimpleName());
        }
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_org, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        title = (TextView) view.findViewById(R.id.tv_title);
        subTitle = (TextView) view.findViewById(R.id.tv_sub);
        tip = (LinearLayout) view.findViewById(R.id.tv_tip);
        // A null org id throws NullPointerException here. The title, subtitle and tip views are
        // looked up first because initTitle and getOrg change their visibility.
        if (getArguments().getString(KeyOrgs).equals("OrgTopLevel")) {//拦截公司级公司节点组件
            title.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
        } else {
            initTitle();
        }

        // People are loaded before child orgs; each init call also runs its own query before
        // building its adapter.
        initPersonList(view);
        initOrgList(view);

    }

    private void initTitle() {
        String orgTitle = getArguments().getString(KeyOrgTitle);
        String orgDescription = getArguments().getString(KeyOrgDescription);
        // Each text view is hidden when its argument is null or empty, so a node can show a title
        // without a description or the reverse.
        if (TextUtils.isEmpty(orgTitle)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(orgTitle);
        }
        if (TextUtils.isEmpty(orgDescription)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(orgDescription);
        }
    }

    private void initOrgList(View view) {
        // getOrg runs before the adapter is built so the adapter gets the filled list; a failed
        // query leaves it empty.
        getOrg();
        orgRecyclerView = (RecyclerView) view.findViewById(R.id.rl_org);
        orgRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        orgRecyclerView.setLayoutManager(linearLayoutManager);
        orgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orgAdapter = new OrgAdapter(getActivity(), orgNewList);
        orgRecyclerView.setAdapter(orgAdapter);
        orgRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        // Child org clicks are handed to the host listener resolved in onAttach.
        orgAdapter.setOnItemClickListener((view1, bizOrgNew) -> {
            onOrgClickListener.onOrgClick(bizOrgNew);
        });
    }

    private void initPersonList(View view) {
        getOrgByIds();
        personRecyclerView = (RecyclerView) view.findViewById(R.id.rl_person);
        personRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        personRecyclerView.setLayoutManager(linearLayoutManager);
        personRecyclerView.setItemAnimator(new DefaultItemAnimator());
        personAdapter = new OrgPersonAdapter(getActivity(), personList);
        personRecyclerView.setAdapter(personAdapter);
        personRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(getActivity())
                .margin(getResources().getDimensionPixelSize(R.dimen.margin_m), getResources().getDimensionPixelSize(R.dimen.margin_m))
                .build());
        personAdapter.setOnItemClickListener((view1, person) ->
                onPersonClickListener.onPersonClick(person));
    }

    private void getOrgByIds() {
        try {
            // personList is reset first, so on any exception the adapter still gets a list,
            // holding whatever was added or filtered before the failure.
            personList = new ArrayList<>();
            List<BizEnterpriseDirectory> results = personHelper.findByOrgId(getArguments().getString(KeyOrgs));
            ColleagueLetterComparator comparator = new ColleagueLetterComparator();
            if (results != null && results.size() > 0) {
                personList.addAll(results);
                Collections.sort(personList, comparator);
                // keep only people for whom this org is their default department
                for (BizEnterpriseDirectory bizEnterpriseDirectory : new ArrayList<>(personList)) {
                    // The loop walks a copy so removing from personList does not break iteration.
                    // Only the first dept whose number equals this org id decides: isdefault 1
                    // keeps the person, any other value removes them, and people with no matching
                    // dept are kept. Example: depts [(A, default 1), (B, default 0)] keep the
                    // person under A and remove them under B.
                    List<BizEnterpriseDirectoryDept> depts = bizEnterpriseDirectory.getDept();
                    for (BizEnterpriseDirectoryDept dept : depts) {
                        if (dept.getNo().equals(getArguments().getString(KeyOrgs)) ) {
                            if(dept.getIsdefault()==1){
                                break;
                            }else{
                                personList.remove(bizEnterpriseDirectory);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void getOrg() {
        try {
            orgNewList = new ArrayList<>();
            // Child orgs are those whose parent id equals this node's id; the tip is shown only
            // when at least one exists.
            List<BizOrg> results = orgDaoHelper.findByPid(getArguments().getString(KeyOrgs));
            if (results != null && results.size() > 0) {
                orgNewList.addAll(results);
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Lets a host read which org id this fragment shows.
     */
    public String getCurrentPid() {
        return getArguments().getString(KeyOrgs);
    }

    public interface OnOrgClickListener {
        void onOrgClick(BizOrg org);
    }

    public interface OnPersonClickListener {
        void onPersonClick(BizEnterpriseDirectory person);
    }
}
