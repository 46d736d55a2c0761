/*
 * Shows the people of one organisation, looked up by the id passed through the arguments bundle,
 * in a vertical list with sticky letter headers and dividers, and hands a tapped person to the
 * host. getInstance stores the id. onAttach picks the host activity or parent fragment as click
 * listener. onViewCreated first fills the person and letter lists through getOrgByIds, then builds
 * the adapters on those same lists. currentParentOrg is only stored and returned through its
 * getter and setter for callers.
 */
package com.nortalin.isz.view.communication;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.tools.ColleagueLetterComparator;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;

public class  Fragment_Person extends Fragment {

    /**
     * Bundle key under which getInstance stores the org id and getOrgByIds reads it back.
     */
    private final static String KeyPersonPid = "KeyPersonPid";

    private RecyclerView recyclerView;
    private StickyHeadersItemDecoration itemDecoration;
    /**
     * Sorted people handed to ColleagueAdapter; rebuilt as a new list on each getOrgByIds call.
     */
    private List<BizEnterpriseDirectory> personList;
    /**
     * Runs parallel to personList: entry i is the first letter of person i, and it feeds the
     * header adapter.
     */
    private List<String> personLetterList;
    private ColleagueAdapter personAdapter;
    private ColleagueHeaderAdapter colleagueHeaderAdapter;
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private BizOrg currentParentOrg;

    private OnPersonClickListener onPersonClickListener;

    /**
     * Passing the id through setArguments rather than a field lets the fragment framework restore
     * it when it recreates the fragment.
     */
    public static Fragment_Person getInstance(String personPid) {
        Fragment_Person fragmentPersonResource = new Fragment_Person();
        Bundle bundle = new Bundle();
        bundle.putString(KeyPersonPid, personPid);

        fragmentPersonResource.setArguments(bundle);
        return fragmentPersonResource;
    }

    public interface OnPersonClickListener {
        void onPersonClick(BizEnterpriseDirectory person);
    }

    public Fragment_Person() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is checked first, so it wins when both hosts implement the interface; a
        // host that implements neither makes attachment fail at once.
        if (getActivity() instanceof OnPersonClickListener) {
            onPersonClickListener = (OnPersonClickListener) getActivity();
        } else if (getParentFragment() instanceof OnPersonClickListener) {
            onPersonClickListener = (OnPersonClickListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + OnPersonClickListener.class.getSimpleName());
        }
        super.onAttach(activity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_org, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapters are built, since they take personList and personLetterList,
        // which are still null until this call.
        getOrgByIds();
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_org);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        personAdapter = new ColleagueAdapter(getActivity(), personList);
        colleagueHeaderAdapter = new ColleagueHeaderAdapter(personLetterList);
        // Links the item adapter and the letter header adapter to this recycler view so that
        // letter headers stick while scrolling.
        itemDecoration = new StickyHeadersBuilder()
                .setAdapter(personAdapter)
                .setRecyclerView(recyclerView)
                .setStickyHeadersAdapter(colleagueHeaderAdapter)
                .build();

        recyclerView.setAdapter(personAdapter);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());

        personAdapter.setOnItemClickListener(new ColleagueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BizEnterpriseDirectory person) {
                // The listener was set in onAttach, which would have thrown otherwise, so it is
                // not null here.
                onPersonClickListener.onPersonClick(person);
            }
        });
    }

    /**
     * Always starts from two new empty lists. A null or empty result leaves both empty. Any
     * exception is printed and swallowed, so the screen shows whatever was added before the
     * failure, for example nothing when the fragment was built without arguments.
     */
    private void getOrgByIds() {
        try {
            personList = new ArrayList<>();
            personLetterList = new ArrayList<>();
            ColleagueLetterComparator comparator = new ColleagueLetterComparator();
            List<BizEnterpriseDirectory> results = personHelper.findByOrgId(getArguments().getString(KeyPersonPid));
            if (results != null && results.size() > 0) {
                personList.addAll(results);
                // Sorting before the letters are copied keeps both lists in the same order; a
                // sorted [Anna, Ben, Bo] gives letters built from each person's getFirstletter in
                // that order.
                Collections.sort(personList, comparator);
                for (BizEnterpriseDirectory bizEnterpriseDirectory : personList) {
                    personLetterList.add(bizEnterpriseDirectory.getFirstletter());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BizOrg getCurrentParentOrg() {
        return currentParentOrg;
    }

    public void setCurrentParentOrg(BizOrg currentParentOrg) {
        this.currentParentOrg = currentParentOrg;
    }
}
