/*
 * Pages through a meeting's subjects and offers a dialog for jumping to any of them. The subject
 * list and the start index come from the intent, and a state pager builds one fragment per subject
 * id. The dialog's rows are built from the same list and in the same order, so a row's position
 * equals its page position. Its selected row follows the page through onPageSelected and row
 * clicks. The current page is saved in the instance state and restored after recreation.
 */
package com.nortalin.isz.view.meeting;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.DialogMeetingSubjectAdapter;
import com.nortalin.isz.contract.IActivityMeetingSubjectContract;
import com.nortalin.isz.network.entity.CodeName;
import com.nortalin.isz.network.entity.IssuelistBean;
import com.nortalin.isz.presenter.ActivityMeetingSubjectPresenter;
import com.nortalin.isz.tools.DialogUtils;
import com.nortalin.isz.tools.widget.CustomRecyclerViewDialog;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Activity_Meeting_SubjectBinding;

public class Activity_Meeting_Subject extends RxAppCompatActivityBase implements IActivityMeetingSubjectContract.View {
    public static final String PAGER_INDEX = "pager_index";
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String KEY_SUBJECT_LIST = "key_subject_list";
    private Activity_Meeting_SubjectBinding binding;
    private IActivityMeetingSubjectContract.Presenter presenter;
    private DialogMeetingSubjectAdapter chooseAdapter;
    private CustomRecyclerViewDialog chooseDialog;
    /**
     * The first page shown: it comes from the intent, is replaced by any saved position, and must
     * be final before getMenuList marks that row as selected.
     */
    private int pagerPosition;
    private ArrayList<IssuelistBean> mSubjectList;

    public static Intent getIntent(Context ctx, ArrayList<IssuelistBean> list, int index) {
        Intent intent = new Intent(ctx, Activity_Meeting_Subject.class);
        intent.putExtra(KEY_SUBJECT_LIST, list);
        intent.putExtra(PAGER_INDEX, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBinding();
        initView(savedInstanceState);
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_meeting_subject);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible page so it can be shown again after recreation, for example after
        // rotation.
        outState.putInt(STATE_POSITION, binding.viewpager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        // getCount accepts a null list, but getMenuList and nextSubject do not, so this extra must
        // be present.
        mSubjectList = (ArrayList<IssuelistBean>) getIntent().getSerializableExtra(KEY_SUBJECT_LIST);
        pagerPosition = getIntent().getIntExtra(PAGER_INDEX, 0);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), mSubjectList);
        binding.viewpager.setAdapter(pagerAdapter);

        // A saved position takes priority over the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        binding.viewpager.setCurrentItem(pagerPosition);
        // The listener is added after the first setCurrentItem and uses chooseAdapter, which is
        // assigned only below in this method.
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dialog's highlighted row in step with the visible page.
                chooseAdapter.updateStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<CodeName> list = getMenuList();
        chooseAdapter = new DialogMeetingSubjectAdapter(this, list);
        chooseDialog = initDialog("跳转至议题", R.layout.dialog_choose_list, chooseAdapter);
        // The click moves the pager to the same position, since rows and pages share indexes;
        // updateStatus runs here only when the row is not yet marked selected, for example when no
        // page change has already marked it.
        chooseAdapter.setOnItemClickListener((view, entity, position) -> {
            binding.viewpager.setCurrentItem(position);
            List<CodeName> source = chooseAdapter.getSource();
            CodeName codeName = source.get(position);
            if (!codeName.isSelected()) {
                chooseAdapter.updateStatus(position);
            }
            chooseDialog.dismiss();
        });
    }

    /**
     * Builds one row per subject, in order, holding the subject's name and id; only the row at
     * pagerPosition starts selected.
     */
    private List<CodeName> getMenuList() {
        List<CodeName> list = new ArrayList<>();
        for (int i = 0; i < mSubjectList.size(); i++) {
            IssuelistBean issue = mSubjectList.get(i);
            CodeName codeName = new CodeName();
            if (pagerPosition == i) {
                codeName.setSelected(true);
            }
            codeName.setName(issue.getName());
            codeName.setCode(issue.getId());
            list.add(codeName);
        }
        return list;
    }

    private CustomRecyclerViewDialog initDialog(String title, int resId, RecyclerView.Adapter chooseAdapter) {
        return DialogUtils.buildCustomRecyclerViewDialog(this, title, resId, chooseAdapter);
    }


    protected void initData() {
        presenter = new ActivityMeetingSubjectPresenter(this);
    }

    protected void initAction() {
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    // 上一个议题
    public void lastSubject(View view) {
        // The first page shows a toast and does not move.
        if (binding.viewpager.getCurrentItem() == 0) {
            pj.mobile.base.common.DialogUtils.showToast(this, "到达第一个议题啦！");
        } else {
            binding.viewpager.setCurrentItem(binding.viewpager.getCurrentItem() - 1);
        }
    }

    // 下一个议题
    public void nextSubject(View view) {
        // The last page, at size minus one, shows a toast and does not move.
        if (binding.viewpager.getCurrentItem() == mSubjectList.size() - 1) {
            pj.mobile.base.common.DialogUtils.showToast(this, "已经是最后一个议题啦！");
        } else {
            binding.viewpager.setCurrentItem(binding.viewpager.getCurrentItem() + 1);
        }
    }

    // 显示议题菜单
    public void showSubjectMenu(View view) {
        // Shows the dialog only once it has been built.
        if (chooseDialog != null) {
            chooseDialog.show();
        }
    }

    /**
     * Creates a fragment from a subject id each time the pager asks for a position; the state
     * adapter may drop fragments that are off screen.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<IssuelistBean> issueList;

        public PagerAdapter(FragmentManager fm, ArrayList<IssuelistBean> fileList) {
            super(fm);
            issueList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return issueList == null ? 0 : issueList.size();
        }

        @Override
        public Fragment getItem(int position) {
            IssuelistBean issue = issueList.get(position);
            return Fragment_Meeting_Subject.newInstance(issue.getId());
        }
    }
}
