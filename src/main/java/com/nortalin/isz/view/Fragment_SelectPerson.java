/*
 * Shows one organization node for picking people: its name, a checkbox for the whole node, a list
 * of child organizations and a list of its persons. The node arrives as Gson JSON in the arguments
 * and is rebuilt into orgSource, which every check-state change edits. Checking the node pushes
 * the state down through all descendants and persons. Toggling a child organization or a person
 * recomputes the node's own checkbox from how many siblings are checked. Events go to the first
 * fragment in the activity's support fragment manager, which acts as the host for all four
 * listener interfaces.
 */
package com.nortalin.isz.view;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectOrgAdapter;
import com.nortalin.isz.adapter.SelectPersonAdapter;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;

public class Fragment_SelectPerson extends Fragment {
    /**
     * Argument keys: the organization is stored as a JSON string, and the group as a Serializable.
     */
    private static final String KeyOrg = "KeyOrg";
    private static final String Key_Biz_Group = "Key_Biz_Group";
    private TextView pidOrgName;

    private Button mBtnLastOrg;
    private CheckBox mCbSelect;
    private LinearLayout mTvTip;
    /**
     * Parent id that stops the upward climb in changeSelectedOrgStatus.
     */
    private static final String TopOrgPid = "OrgTopLevel";
    private RecyclerView orgRecyclerView;
    private RecyclerView personRecyclerView;

    private SelectPersonAdapter seletPersonAdapter;
    private SelectOrgAdapter selectOrgAdapter;
    /**
     * The node this fragment edits. The lists given to both adapters are taken from it, and check
     * flags are written straight onto it and its descendants.
     */
    private BizOrg orgSource;
    /**
     * True only between a touch on the node checkbox and the change that follows. The child
     * callbacks reset it before they call setChecked, so their own updates don't cascade back down
     * the tree.
     */
    private boolean isUserClick;

    private OnOrgItemCheckListener onOrgItemCheckListener;

    /**
     * Gson turns the organization into a string. The group must be Serializable for
     * putSerializable, and changeOrgAndPersonStatus reads it back to look up group members.
     */
    public static Fragment_SelectPerson getInstance(BizOrg bizOrg, BizGroup bizGroup) {
        Fragment_SelectPerson fragment = new Fragment_SelectPerson();
        Bundle bundle = new Bundle();
        bundle.putString(KeyOrg, gson.toJson(bizOrg));
        bundle.putSerializable(Key_Biz_Group, bizGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static so the static factory and initView share one Gson instance.
     */
    private static Gson gson = new Gson();

    private OnLastOrgClickListener onLastOrgClickListener;
    private OnOrgClickListener onOrgClickListener;
    private OnPersonSelectedListener onPersonSelectedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only OnLastOrgClickListener is tested. The host must also implement the other three
        // interfaces, or the casts below throw ClassCastException.
        Fragment selectFragment = getActivity().getSupportFragmentManager().getFragments().get(0);
        if (selectFragment instanceof OnLastOrgClickListener) {
            onLastOrgClickListener = (OnLastOrgClickListener) selectFragment;
            onOrgClickListener = (OnOrgClickListener) selectFragment;
            onOrgItemCheckListener = (OnOrgItemCheckListener) selectFragment;
            onPersonSelectedListener = (OnPersonSelectedListener) selectFragment;
        } else {
            if (!(selectFragment instanceof OnLastOrgClickListener))
                throw new IllegalArgumentException(selectFragment + " must implement interface " + OnLastOrgClickListener.class.getSimpleName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Each new view rebuilds orgSource from the stored JSON. Check changes made through an
        // earlier view are therefore not carried over.
        orgSource = gson.fromJson(getArguments().getString(KeyOrg), BizOrg.class);
        pidOrgName = (TextView) view.findViewById(R.id.tv_name);
        mBtnLastOrg = (Button) view.findViewById(R.id.btn_last_org);
        mCbSelect = (CheckBox) view.findViewById(R.id.cb_checked);
        mTvTip = (LinearLayout) view.findViewById(R.id.tv_tip);
        // The back button's background is built in code from the theme accent color.
        mBtnLastOrg.setBackground(getShapeDrawableNextAttr());
        pidOrgName.setText(orgSource.getName());

        mCbSelect.setChecked(orgSource.isChecked());
        mCbSelect.setEnabled(orgSource.isEnabled());
        // Returning false lets the touch still reach the checkbox. The flag is set first, so the
        // change listener below sees the change as user-driven.
        mCbSelect.setOnTouchListener((v, event) -> {
            isUserClick = true;
            return false;
        });
        // Only a user toggle cascades. It sets the node, all descendants and all persons,
        // refreshes both adapters from orgSource, and reports the whole node's persons to the
        // host.
        mCbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isUserClick) {
                changeOrgAndPersonStatus(orgSource, isChecked);
                selectOrgAdapter.setUserClick(isUserClick);
                selectOrgAdapter.updateSource(orgSource.getChildren(), orgSource, false);
                seletPersonAdapter.updateSource(orgSource.getPersons());
                onPersonSelectedListener.onPersonCompanySelected(orgSource, orgSource.getPersons());
            }
        });
        mBtnLastOrg.setOnClickListener((view1) -> {
            onLastOrgClickListener.onLastOrgClick(orgSource);
        });
        // Hides the back-to-parent button only when the node's uid equals "01". Every other node
        // shows it.
        if (orgSource.getUid().equals("01")) {
            mBtnLastOrg.setVisibility(View.GONE);
        } else {
            mBtnLastOrg.setVisibility(View.VISIBLE);
        }
        // Both adapters must exist before the user can touch the checkbox, because its change
        // listener calls both of them.
        initPersonList(view);
        initOrgList(view);
    }

    private void initOrgList(View view) {
        orgRecyclerView = (RecyclerView) view.findViewById(R.id.rl_org);
        orgRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        orgRecyclerView.setLayoutManager(linearLayoutManager);
        orgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data. The updateSource call below fills it with the node's children.
        selectOrgAdapter = new SelectOrgAdapter(getActivity(), null);
        orgRecyclerView.setAdapter(selectOrgAdapter);
        // The tip appears only when the node has at least one child organization.
        if (orgSource.getChildren() != null && orgSource.getChildren().size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }
        selectOrgAdapter.updateSource(orgSource.getChildren(), orgSource, false);
        orgRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        selectOrgAdapter.setOnItemClickListener((view1, bizOrg) -> {
            onOrgClickListener.onOrgClick(bizOrg);
        });
        // Recomputes the node after a child organization toggles. With no persons, the node is
        // checked only if every child is: 3 children with 2 checked leaves it unchecked. With
        // persons, every person must be checked as well: all 2 children checked but 4 of 5 persons
        // gives unchecked.
        selectOrgAdapter.setOnItemSelectListener((bizOrgs, persons) -> {
            int currentOrgCheckedCount = 0;
            for (BizOrg bizOrg1 : bizOrgs) {
                if (bizOrg1.isChecked()) {
                    currentOrgCheckedCount++;
                }
            }
            if (orgSource.getPersons() == null || orgSource.getPersons().size() == 0) {
                if (bizOrgs.size() == currentOrgCheckedCount) {
                    orgSource.setIsChecked(true);
                } else {
                    orgSource.setIsChecked(false);
                }
            } else {
                int currentPersonCheckedCount = 0;
                for (BizEnterpriseDirectory bizEnterpriseDirectory : orgSource.getPersons()) {
                    if (bizEnterpriseDirectory.getIsCheck()) {
                        currentPersonCheckedCount++;
                    }
                }
                if (orgSource.getPersons().size() != currentPersonCheckedCount ||
                        bizOrgs.size() != currentOrgCheckedCount) {
                    orgSource.setIsChecked(false);
                } else {
                    orgSource.setIsChecked(true);
                }
            }
            // Cleared before setChecked so the change listener does not cascade this computed
            // state back down the tree.
            isUserClick = false;
            mCbSelect.setChecked(orgSource.isChecked());
            mCbSelect.setEnabled(orgSource.isEnabled());
            onOrgItemCheckListener.onOrgItemCheck(orgSource, persons);
        });
    }

    /**
     * Works depth-first, marking each child and then recursing into it. Persons who are already
     * members of the group are disabled and forced checked whatever `checked` is. Unchecking a
     * node with member A and non-member B leaves A checked and disabled, and unchecks B.
     */
    private void changeOrgAndPersonStatus(BizOrg bizOrg, boolean checked) {
        if (bizOrg != null) {
            bizOrg.setIsChecked(checked);
            if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
                for (BizOrg bc : bizOrg.getChildren()) {
                    bc.setIsChecked(checked);
                    changeOrgAndPersonStatus(bc, checked);
                }
            }
            if (bizOrg.getPersons() != null && bizOrg.getPersons().size() > 0) {
                BizGroup bizGroup = (BizGroup) getArguments().getSerializable(Key_Biz_Group);
                // Member ids are fetched from the DAO again for each node in the tree that has
                // persons.
                List<String> memberIds = GroupDaoHelper.getInstance().getMemberIds(bizGroup.getUid());
                for (BizEnterpriseDirectory bp : bizOrg.getPersons()) {
                    if (memberIds.indexOf(bp.getUid()) != -1) {
                        bp.setEnabled(false);
                        bp.setIsCheck(true);
                    } else {
                        bp.setIsCheck(checked);
                    }

                }
            }
        }
    }

    private void initPersonList(View view) {
        personRecyclerView = (RecyclerView) view.findViewById(R.id.rl_person);
        personRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        personRecyclerView.setLayoutManager(linearLayoutManager);
        personRecyclerView.setItemAnimator(new DefaultItemAnimator());
        seletPersonAdapter = new SelectPersonAdapter(getActivity(), orgSource.getPersons());
        personRecyclerView.setAdapter(seletPersonAdapter);
        personRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).
                margin(getResources().getDimensionPixelSize(R.dimen.margin_m), 0).build());
        // Mirrors the org-list callback, but is driven by a person toggle. With no children, 3 of
        // 3 persons checked marks the node. With children, every child must also be checked.
        seletPersonAdapter.setOnItemCheckedListener(((bizEnterpriseDirectories, bizEnterpriseDirectory) -> {
            int currentPersonCheckedCount = 0;
            for (BizEnterpriseDirectory bizEnterpriseDirectory1 : bizEnterpriseDirectories) {
                if (bizEnterpriseDirectory1.getIsCheck()) {
                    currentPersonCheckedCount++;
                }
            }
            if (orgSource.getChildren() == null || orgSource.getChildren().size() == 0) {
                if (bizEnterpriseDirectories.size() == currentPersonCheckedCount) {
                    orgSource.setIsChecked(true);
                } else {
                    orgSource.setIsChecked(false);
                }
            } else {
                int currentOrgCheckedCount = 0;
                for (BizOrg bizOrg1 : orgSource.getChildren()) {
                    if (bizOrg1.isChecked()) {
                        currentOrgCheckedCount++;
                    }
                }
                if (bizEnterpriseDirectories.size() != currentPersonCheckedCount ||
                        orgSource.getChildren().size() != currentOrgCheckedCount) {
                    orgSource.setIsChecked(false);
                } else {
                    orgSource.setIsChecked(true);
                }
            }
            isUserClick = false;
            mCbSelect.setChecked(orgSource.isChecked());
            mCbSelect.setEnabled(orgSource.isEnabled());
            // A successful onAttach always sets this listener, so the null check only matters if
            // this runs without an attach.
            if (onPersonSelectedListener != null) {
                onPersonSelectedListener.onPersonSelected(orgSource, bizEnterpriseDirectory);
            }
        }));
    }

    /**
     * Returns the live node, not a copy, so callers see and share every check change.
     */
    public BizOrg getCurrentOrg() {
        return orgSource;
    }

    /**
     * Does nothing until initPersonList has created the adapter.
     */
    public void changeSelectedPerson(BizEnterpriseDirectory bizEnterpriseDirectory) {
        if (seletPersonAdapter != null) {
            seletPersonAdapter.updateSelectedSource(bizEnterpriseDirectory);
        }
    }

    /**
     * Applies an outside person's check state to every person with the same uid anywhere under
     * orgSource. It then tells the host and redraws the child-organization list without the
     * user-click flag.
     */
    public void changeSelectedOrg(BizEnterpriseDirectory bizEnterpriseDirectory) {
        changePersonStatus(orgSource, bizEnterpriseDirectory);
        if (onPersonSelectedListener != null) {
            onPersonSelectedListener.onPersonSelected(orgSource, bizEnterpriseDirectory);
        }
        if (selectOrgAdapter != null) {
            selectOrgAdapter.setUserClick(false);
            selectOrgAdapter.updateSource(orgSource.getChildren(), orgSource, false);
        }
    }

    /**
     * Visits children before the node itself, so each child's flag is final before it is counted.
     * A node with children but no persons is checked only when all its children are. For a node
     * with persons, any person whose uid matches copies the given check state. The node is then
     * checked only when all persons are, and, if the children list is not null, all children too.
     * An empty children list passes that test, since 0 equals 0.
     */
    private void changePersonStatus(BizOrg bizOrg, BizEnterpriseDirectory bizEnterpriseDirectory) {
        if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
            int orgCheckedCount = 0;
            for (BizOrg bc : bizOrg.getChildren()) {
                changePersonStatus(bc, bizEnterpriseDirectory);
                if (bc.isChecked()) {
                    orgCheckedCount++;
                }
            }
            if (bizOrg.getPersons() == null || bizOrg.getPersons().size() == 0) {
                if (bizOrg.getChildren().size() == orgCheckedCount) {
                    bizOrg.setIsChecked(true);
                } else {
                    bizOrg.setIsChecked(false);
                }
            }
        }

        if (bizOrg.getPersons() != null && bizOrg.getPersons().size() > 0) {
            int personCheckedCount = 0;
            for (BizEnterpriseDirectory be : bizOrg.getPersons()) {
                if (be.getUid().equals(bizEnterpriseDirectory.getUid())) {
                    be.setIsCheck(bizEnterpriseDirectory.getIsCheck());
                }
                if (be.getIsCheck()) {
                    personCheckedCount++;
                }
            }
            // A null children list means only persons are counted. An empty list takes the else
            // branch, and its count of 0 matches size 0.
            if (bizOrg.getChildren() == null) {
                if (bizOrg.getPersons().size() == personCheckedCount) {
                    bizOrg.setIsChecked(true);
                } else {
                    bizOrg.setIsChecked(false);
                }
            } else {
                int oCheckCount = 0;
                for (BizOrg bo : bizOrg.getChildren()) {
                    if (bo.isChecked()) {
                        oCheckCount++;
                    }
                }
                if (bizOrg.getChildren().size() == oCheckCount &&
                        bizOrg.getPersons().size() == personCheckedCount) {
                    bizOrg.setIsChecked(true);
                } else {
                    bizOrg.setIsChecked(false);
                }
            }
        }
    }

    /**
     * Looks through the tree for a child whose uid equals pid. When one is found, it searches
     * again from orgSource using that child's own pid, climbing one level per search until the pid
     * equals TopOrgPid. Non-matching siblings are searched recursively. A leaf with no children
     * becomes checked only when every one of its persons is checked.
     */
    private void changeSelectedOrgStatus(BizOrg org, String pid, BizEnterpriseDirectory bizEnterpriseDirectory) {
        if (org.getChildren() != null && org.getChildren().size() > 0) {
            for (BizOrg bc : org.getChildren()) {
                if (bc.getUid().equals(pid)) {
                    if (!bc.getPid().equals(TopOrgPid)) {
                        changeSelectedOrgStatus(orgSource, bc.getPid(), bizEnterpriseDirectory);
                    }
                    break;
                } else {
                    changeSelectedOrgStatus(bc, pid, bizEnterpriseDirectory);
                }
            }
        } else {
            int personCheckCounts = 0;
            if (org.getPersons() != null && org.getPersons().size() > 0) {
                for (BizEnterpriseDirectory p : org.getPersons()) {
                    if (p.getIsCheck()) {
                        personCheckCounts++;
                    }
                }
            }
            if (personCheckCounts == org.getPersons().size()) {
                org.setIsChecked(true);
            } else {
                org.setIsChecked(false);
            }
        }
    }

    public interface OnSelectPersonChangeListener {
        void onSelectPerson(BizEnterpriseDirectory bizEnterpriseDirectory);
    }

    public interface OnSelectCompanyPersonListener {
        void onSelectCompanyPerson(List<BizEnterpriseDirectory> bizEnterpriseDirectory);
    }

    public interface OnSelectOrgPersonListener {
        void onSelectOrgPerson(List<BizEnterpriseDirectory> bizEnterpriseDirectory);
    }

    public interface OnLastOrgClickListener {
        void onLastOrgClick(BizOrg bizOrg);
    }

    public interface OnOrgClickListener {
        void onOrgClick(BizOrg bizOrg);
    }

    /**
     * The map of selected persons is passed through unchanged from the org adapter's item-select
     * callback.
     */
    public interface OnOrgItemCheckListener {
        void onOrgItemCheck(BizOrg bizOrg, HashMap<String, BizEnterpriseDirectory> selectedPersons);
    }

    /**
     * onPersonSelected fires for a single person toggle. onPersonCompanySelected fires when the
     * node checkbox toggles all its persons at once.
     */
    public interface OnPersonSelectedListener {
        void onPersonSelected(BizOrg bizOrg, BizEnterpriseDirectory bizEnterpriseDirectory);

        void onPersonCompanySelected(BizOrg bizOrg, List<BizEnterpriseDirectory> persons);
    }

    /**
     * Resolving the attribute with references followed leaves the final accent color in data. The
     * corner radius is given in pixels.
     */
    private GradientDrawable getShapeDrawableNextAttr() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue unpressValue = new TypedValue();
        getContext().getTheme().resolveAttribute(com.nortalin.isz.R.attr.colorAccent, unpressValue, true);
        gradientDrawable.setColor(unpressValue.data);
        gradientDrawable.setCornerRadius(8);
        return gradientDrawable;
    }
}
