/*
 * Shows a paged list of videos that can be filtered, and opens the player when a video is tapped.
 * setUpView runs initView, which builds the adapter and the swipe listener, and setUpData then
 * creates the presenter and asks the list to reload. The swipe listener's refresh and load-more
 * callbacks build an AllVideoPostRequestBody from userId, the page index and size, and the three
 * filter fields, then pass it to the presenter. Results come back through onGetVideoList, which
 * feeds onGetDataComplete to advance paging and fill the adapter. reloadList replaces the filters
 * and reloads, so the next request carries them.
 */
package com.nortalin.isz.view.application;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.AllVideoAdapter;
import com.nortalin.isz.contract.IAllVideoContract;
import com.nortalin.isz.network.entity.AllVideoPostRequestBody;
import com.nortalin.isz.network.entity.VideoResult;
import com.nortalin.isz.presenter.AllVideoPresenter;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.wewe.Fragment_All_VideoBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_All_Video extends FragmentBase implements IAllVideoContract.View, AllVideoAdapter.OnItemClickListener {

    private Fragment_All_VideoBinding binding;
    private AllVideoAdapter adapter;
    private AllVideoPresenter presenter;
    private Activity mActivity;
    /**
     * One-based page number for the next request. It goes back to 1 on refresh and only advances
     * after a full page arrives.
     */
    private int index = 1;
    /**
     * Number of items asked for per request. A reply shorter than this is taken as the last page.
     */
    private int size = 10;
    /**
     * Login name of the last logged-in account, read once in initView.
     */
    private String userId = "";
    /**
     * Filter values sent with every request. They stay empty strings until reloadList sets them.
     */
    private String cname = "";
    private String category = "";
    private String businessType = "";

    public static Fragment_All_Video newInstance() {
        Fragment_All_Video fragment = new Fragment_All_Video();
        Bundle args = new Bundle();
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
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_all_video, container, false));
        return binding.getRoot();
    }

    private void initView() {
        adapter = new AllVideoAdapter(getActivity(), null);
        // Read here rather than per request, so a change of account only takes effect after the
        // view is set up again.
        userId = UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount().getLoginName();
        binding.incidentList.setAdapter(adapter);
        // Load-more stays off until a full first page has arrived.
        binding.incidentList.setCanLoadMore(false);
        adapter.setOnItemClickListener(this);
        binding.incidentList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so the adapter's contents are replaced
                // rather than appended to.
                index = 1;
                AllVideoPostRequestBody requestBody = new AllVideoPostRequestBody(userId, index, size, cname, category, businessType );
                presenter.getAllVideoList(requestBody);
            }

            @Override
            public void onLoadMore() {
                // Reuses index, which onGetDataComplete has already moved past the last full page,
                // so this asks for the following page.
                AllVideoPostRequestBody requestBody = new AllVideoPostRequestBody(userId, index, size, cname, category, businessType );
                presenter.getAllVideoList(requestBody);
            }
        });
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        initData();
    }

    private void initData() {
        // The swipe listener reads this field, so the presenter must exist before reload is called
        // on the next line.
        presenter = new AllVideoPresenter(this, this, mActivity);
        binding.incidentList.reload();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * With size 10, a reply of 10 items moves index from 1 to 2 and enables load-more, while 7
     * items turns it off. A refresh replaces the adapter data and a load-more appends to it. On
     * failure nothing changes except the indicators.
     */
    private void onGetDataComplete(boolean success, List<VideoResult> items) {
        if (success) {
            if (items.size() < size) {
                binding.incidentList.setCanLoadMore(false);
            } else {
                index++;
                binding.incidentList.setCanLoadMore(true);
            }
            if (binding.incidentList.isRefreshing()) {
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        // Both indicators are stopped whichever action triggered the request, and also when it
        // failed.
        binding.incidentList.onRefreshComplete();
        binding.incidentList.onLoadComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onGetVideoList(boolean success, String error, List<VideoResult> result) {
        if (!success) {
            // After the error toast, the failed result still goes to onGetDataComplete so the
            // spinners stop.
            DialogUtils.showToast(getActivity(), error);
        }
        onGetDataComplete(success, result);
    }


    @Override
    public void onItemClick(View view, VideoResult entity) {
        // Passes the item's own history flag, unlike the history list, which always passes true.
        startActivity(Activity_Video_Play.getIntent(getActivity(), entity.getId(), entity.getUrl(), entity.getIsHistory(), true));
    }

    /**
     * Stores the new filters before reloading so that the refresh callback builds its request with
     * them.
     */
    public void reloadList(String cname, String category, String businessType) {
        this.cname = cname;
        this.category = category;
        this.businessType = businessType;
        binding.incidentList.reload();
    }
}
