/*
 * Search panel fragment for choosing people while a discussion group is created. On attach it
 * takes the host activity, reads the activity's selected-person list and gives it to
 * SearchPersonView as the search source. Check events from the view are passed up to the host's
 * listener, and the host pushes later selection changes back through updateSelectedPerson.
 */
package com.nortalin.isz.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SelectPersonAdapter;
import com.nortalin.isz.view.communication.Activity_Create_DiscussionGroups;
import com.nortalin.isz.view.search.SearchPersonView;

import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;

public class Fragment_SearchPerson extends Fragment implements SelectPersonAdapter.OnItemCheckedListener {
    public static final String Key_ExistsUserIds = "Key_Biz_Group";

    private OnUpdateSelectPersonListener onUpdateSelectPersonListener;

    private SearchPersonView mSearchPersonView;
    private Activity_Create_DiscussionGroups mActivity;
    private List<BizEnterpriseDirectory> selectPersons;

    public interface OnUpdateSelectPersonListener {
        void onUpdateSelectPerson(List<BizEnterpriseDirectory> persons, BizEnterpriseDirectory person);
    }

    public static Fragment_SearchPerson getInstance() {
        Fragment_SearchPerson instance = new Fragment_SearchPerson();
        return instance;
    }

    /**
     * Both casts are conditional, but initView and onCheck use both fields, so the host must be
     * Activity_Create_DiscussionGroups and must also implement OnUpdateSelectPersonListener.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof Activity_Create_DiscussionGroups) {
            mActivity = (Activity_Create_DiscussionGroups) activity;
        }

        if (activity instanceof OnUpdateSelectPersonListener) {
            onUpdateSelectPersonListener = (OnUpdateSelectPersonListener) activity;
        }

        super.onAttach(activity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_search_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        // Uses the activity's own list, so the search view starts from the selection made so far.
        selectPersons = mActivity.getSelectPersons();

        mSearchPersonView = (SearchPersonView) view.findViewById(R.id.search_person_view);
        mSearchPersonView.updateSearchSources(selectPersons);
        mSearchPersonView.setResultAction(this);
        mSearchPersonView.show(true);
    }

    @Override
    public void onCheck(List<BizEnterpriseDirectory> persons, BizEnterpriseDirectory bizEnterpriseDirectory) {
        // Passes both the current selection and the person just toggled to the host, which owns
        // the selection state.
        onUpdateSelectPersonListener.onUpdateSelectPerson(persons, bizEnterpriseDirectory);
    }

    /**
     * Calls made before the view exists are ignored; the first selection is read in initView.
     */
    public void updateSelectedPerson(List<BizEnterpriseDirectory> selectPersons) {
        if (mSearchPersonView != null) {
            mSearchPersonView.updateSearchSources(selectPersons);
        }
    }

    /**
     * Also does nothing until the view has been created.
     */
    public void showInputMethod(){
        if (mSearchPersonView != null) {
            mSearchPersonView.setEditTextFocus();
        }
    }
}
