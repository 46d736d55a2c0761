/*
 * Shows a paged list of photo incidents with pull-to-refresh and load-more. index is the next page
 * to request and size is the page length. The presenter answers through onGetList, which decides
 * whether more pages exist and whether to replace the data or append to it. The add menu opens the
 * create screen, and any return from it reloads the list.
 */
package com.nortalin.isz.view.photoincident;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.PhotoIncidentListAdapter;
import com.nortalin.isz.contract.IPhotoIncidentListContract;
import com.nortalin.isz.network.entity.PhotoIncidentList;
import com.nortalin.isz.presenter.PhonoIncidentListPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.wewe.PhotoIncidentListActivityBinding;

public class PhotoIncidentListActivity extends RxAppCompatActivityBase implements IPhotoIncidentListContract.View, LoadMoreSwipeRefreshLayout.OnScrollListener {
    private PhotoIncidentListActivityBinding binding;
    private IPhotoIncidentListContract.Presenter presenter;
    private PhotoIncidentListAdapter adapter;
    /**
     * Starts at 1, resets to 1 on refresh, and grows only after a full page arrives.
     */
    private int index = 1;
    private int size = 10;
    private int REQUEST_CODE = 1;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, PhotoIncidentListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_incident_list);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        adapter = new PhotoIncidentListAdapter(this, null);
        binding.momentsList.setAdapter(adapter);
        // Load-more stays off until the first full page arrives.
        binding.momentsList.setCanLoadMore(false);
        binding.momentsList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                index = 1;
                presenter.getPhotoIncidentList(index, size);
            }

            @Override
            public void onLoadMore() {
                // Requests the current index, which already points one past the last full page
                // received.
                presenter.getPhotoIncidentList(index, size);
            }
        });
        binding.momentsList.setOnScrollListener(this);
    }

    private void initData() {
        presenter = new PhonoIncidentListPresenter(this, this);
        presenter.getPhotoIncidentList(index, size);
    }

    private void initAction() {

    }


    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onGetList(Boolean success, List<PhotoIncidentList> lists) {
        onGetDataComplete(success, lists);
    }

    private void onGetDataComplete(boolean success, List<PhotoIncidentList> items) {
        if (success) {
            // Example with size 10: a first page of 10 moves index to 2 and turns load-more on. A
            // next page of 4 turns it off and leaves index at 2.
            if (items.size() < size) {
                binding.momentsList.setCanLoadMore(false);

            } else {
                index++;
                binding.momentsList.setCanLoadMore(true);
            }
            // A refresh replaces the data, while the first load and load-more both append to it.
            if (binding.momentsList.isRefreshing()) {
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        // Both spinners are cleared even on failure, and a failure leaves index unchanged.
        binding.momentsList.onRefreshComplete();
        binding.momentsList.onLoadComplete();
    }


    @Override
    public void onScroll() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_photoincident, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the create screen, because the item is never checked.
        startActivityForResult(PhotoIncidentCreateActivity.getIntent(this), REQUEST_CODE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code, so a cancelled create also triggers a reload.
        binding.momentsList.reload();
    }
}
