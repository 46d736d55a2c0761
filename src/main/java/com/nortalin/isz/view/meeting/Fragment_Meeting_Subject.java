/*
 * Shows the meeting materials for one subject, whose id comes from the fragment arguments, in a
 * vertical RecyclerView. The list and its adapter are built in setUpView, the presenter is created
 * and asked for the subject in setUpData, and item clicks open a news detail screen from
 * setUpAction. The presenter answers through onGetMeetingSubject, which either fills the adapter
 * or shows the error and hides the list. The presenter is released in onDestroy.
 */
package com.nortalin.isz.view.meeting;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MeetingNewsAdapter;
import com.nortalin.isz.contract.IFragmentMeetingSubjectContract;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.nortalin.isz.presenter.MeetingSubjectPresenter;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.news.Activity_News_Detail;

import pj.mobile.app.wewe.Fragment_Meeting_SubjectBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_Meeting_Subject extends FragmentBase implements IFragmentMeetingSubjectContract.View {

    private static String KEY_SUBJECT_ID = "key_subject_id";

    private Fragment_Meeting_SubjectBinding binding;
    private MeetingNewsAdapter newsAdapter;
    private MeetingSubjectPresenter presenter;
    private Activity mActivity;

    /**
     * Stores the subject id in the arguments bundle, which the framework keeps when it re-creates
     * the fragment, so initData can read it back later.
     */
    public static Fragment_Meeting_Subject newInstance(String subjectId) {

        Fragment_Meeting_Subject fragment = new Fragment_Meeting_Subject();

        Bundle args = new Bundle();
        args.putString(KEY_SUBJECT_ID, subjectId);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the container; the binding is kept so
        // the setUp methods can reach the list.
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_meeting_subject, container, false));
        return binding.getRoot();
    }


    private void initView() {
        // The screen density picks the thumbnail size given to the adapter, which starts with no
        // data until updateSource is called.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        binding.materialList.setHasFixedSize(true);
        binding.materialList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        binding.materialList.setItemAnimator(new DefaultItemAnimator());
        newsAdapter = new MeetingNewsAdapter(getActivity(), null, new ThumbSizeConfig().getThumbSize(metric.densityDpi));
        binding.materialList.setAdapter(newsAdapter);
    }

    @Override
    protected void setUpView(View rootView) {
        super.setUpView(rootView);
        initView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        initData();
    }

    private void initData() {
        // Uses the activity captured in onAttach, so this only works once the fragment is
        // attached; without arguments an empty subject id is requested.
        presenter = new MeetingSubjectPresenter(this, this, mActivity);
        presenter.getMeetingSubject(getArguments() == null ? "" : getArguments().getString(KEY_SUBJECT_ID));
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        // newsAdapter is created in initView, so setUpView must have run before this or the
        // listener call fails on null.
        newsAdapter.setOnItemClickListener((view, entity) -> startActivity(Activity_News_Detail.getIntent(getActivity(), entity.getId(), entity.getUrl(), entity.getTitle(), entity.getSubtitle(), entity.getImage(), 0)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if setUpData never ran.
        if (presenter != null)
            presenter.release();
    }

    @Override
    public void onGetMeetingSubject(boolean success, String errMsg, MeetingMaterial meetingMaterial) {
        // On failure the error text is shown as a toast and the list is hidden.
        if (success) {
            newsAdapter.updateSource(meetingMaterial);
        } else {
            DialogUtils.showToast(getActivity(), errMsg);
            binding.materialList.setVisibility(View.GONE);
        }

    }
}
