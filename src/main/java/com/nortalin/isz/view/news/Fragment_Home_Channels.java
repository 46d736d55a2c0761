/*
 * Shows the user's subscribed news channels in a three-column grid, where the first cell spans the
 * full width for slides and the last cell leads to more channels. The fragment is the view side of
 * a presenter: initData asks it for slides and default channels, and the presenter answers through
 * the onGet and onLoad callbacks, which push data into the adapter. Long-pressing a middle cell
 * starts a drag that turns off pull-to-refresh until onFinishDrag turns it back on and saves the
 * new order through the presenter. A MenuReload event on the RxBus reloads the list and shows the
 * bottom bar again.
 */
package com.nortalin.isz.view.news;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.SubscribedChannelsAdapter;
import com.nortalin.isz.contract.ISubscribedChannelsContract;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.network.entity.SubscribedChannel;
import com.nortalin.isz.presenter.SubscribedChannelsPresenter;
import com.nortalin.isz.tools.VibratorUtil;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.custom.DividerGridItemDecoration;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.custom.dragrecyclerview.MyItemTouchCallback;
import com.nortalin.isz.view.custom.dragrecyclerview.OnRecyclerItemClickListener;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Properties;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_Home_ChannelsBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * 订阅频道
 */

public class Fragment_Home_Channels extends FragmentBase implements ISubscribedChannelsContract.View, SubscribedChannelsAdapter.OnItemClickListener, MyItemTouchCallback.OnDragListener {

    /**
     * Holds the slides at position 0, the channels after them and the more-channels item last; the
     * grid's span and drag rules depend on this layout.
     */
    private SubscribedChannelsAdapter adapter;
    /**
     * Kept as a field so the long-click listener can start drags by hand.
     */
    private ItemTouchHelper itemTouchHelper;

    private Fragment_Home_ChannelsBinding binding;
    private BottomNavigationBar bottomNavigationBar;
    private ISubscribedChannelsContract.Presenter presenter;

    /**
     * Saved in onAttach and handed to the presenter when initData creates it.
     */
    private Activity mActivity;
    /**
     * Collects the RxBus subscriptions so onDestroy can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment_Home_Channels newInstance() {
        Fragment_Home_Channels fragment = new Fragment_Home_Channels();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_home_channels, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    @Override
    protected void setUpAction() {
        super.setUpAction();
        initAction();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void initView() {
        bottomNavigationBar = (BottomNavigationBar) getActivity().findViewById(R.id.bottom_navigation_bar);
        // Created without data; presenter callbacks fill it later.
        adapter = new SubscribedChannelsAdapter(getActivity(), null, null, false);
        adapter.setOnItemClickListener(this);
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(adapter).setOnDragListener(this));
        itemTouchHelper.attachToRecyclerView(binding.refreshLayout.getRecyclerView());
        binding.refreshLayout.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(getActivity()));
        binding.refreshLayout.getRecyclerView().addOnItemTouchListener(new OnRecyclerItemClickListener(binding.refreshLayout.getRecyclerView()) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // the first (slides) and last (more channels) items cannot be dragged
                if (vh.getLayoutPosition() != adapter.getItemCount() - 1 && vh.getLayoutPosition() != 0) {
                    // Refresh is turned off so the swipe gesture does not compete with the drag,
                    // and onFinishDrag turns it back on. With slides, three channels and a more
                    // item, only positions 1 to 3 can be dragged.
                    binding.refreshLayout.disableRefresh();
                    itemTouchHelper.startDrag(vh);
                    VibratorUtil.Vibrate(getActivity(), 70);
                }
            }
        });
        // If layout throws IndexOutOfBoundsException, the exception is printed and that layout
        // pass ends without crashing the app.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all three columns, so the slides get their own row, while every
                // other item takes one column, three to a row.
                return position == 0 ? 3 : 1;
            }
        });
        binding.refreshLayout.setLayoutManager(manager);
        binding.refreshLayout.setAdapter(adapter);
        // The channel list has no further pages, so only pull-to-refresh is used.
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // This needs the presenter that initData creates, so a refresh must not fire
                // before setUpData has run. Both channels and slides are fetched again, and
                // onGetDataComplete stops the spinner.
                presenter.getSubscribedChannels();
                presenter.getSlides();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void initData() {
        presenter = new SubscribedChannelsPresenter(this,this, mActivity);
        presenter.getSlides();
        // The default channels come back through onGetDefaultChannels, which then asks the
        // presenter for the channel list, so these steps happen in a chain.
        presenter.initDefaultChannels();
    }

    private void initAction() {
        // Each MenuReload posted on the bus triggers a full reload and shows the bottom navigation
        // bar again.
        Disposable disposable = RxBus.getInstance().toObservable(MenuReload.class).subscribe(r->{
            binding.refreshLayout.reload();
            bottomNavigationBar.show();
        });
        disposables.add(disposable);
    }

    @Override
    public void onItemClick(Subchannel entity) {
        // The channel's id and update time go to the presenter before the news screen opens.
        presenter.updateChannelTime(entity.getId(),entity.getUpdatetime());
        startActivity(Activity_News.getIntent(getActivity(), entity));
        setStatTrackEvent(entity);
    }

    private void setStatTrackEvent(Subchannel entity) {
        // This needs a last logged-in account whose user id exists in the enterprise directory,
        // because both results are used without a null check.
        BizLoginAccountInfo loginAccountInfo = UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
        Properties prop = new Properties();
        prop.setProperty("useruid", loginAccountInfo.getUserId());
        prop.setProperty("username", EnterpriseDirectoryDaoHelper.getInstance().findById(loginAccountInfo.getUserId()).getUsername());
        prop.setProperty("channelid", entity.getId());
        prop.setProperty("channelname", entity.getName());
        StatService.trackCustomKVEvent(getActivity(), "event_to_channel", prop);
    }

    @Override
    public void onMoreChannel() {
        startActivity(Activity_Channel_ALL.getIntent(getActivity()));
    }

    @Override
    public void onFinishDrag() {
        binding.refreshLayout.enableRefresh();
        // The adapter's current order is saved, and the presenter reports the result through
        // onSaveChannelToLocal.
        presenter.saveChannelToLocal(adapter.getChannels());
    }

    /**
     * The adapter changes only on success, but the refresh and load indicators always stop, so a
     * failed request does not leave the spinner running.
     */
    private void onGetDataComplete(boolean success,SubscribedChannel items) {
        if (success) {
            adapter.setHasNewMsg(items.isOnlineStatus());
            adapter.updateChannel(items);
        }
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    public void onGetSubscribedChannels(boolean isSuccessful,String errorMsg, SubscribedChannel channel) {
        if(!isSuccessful){
            // On failure the presenter's error message is shown, and the indicators are still
            // stopped below.
            DialogUtils.showToast(getActivity(), errorMsg);
        }
        onGetDataComplete(isSuccessful,channel);
    }

    @Override
    public void onSaveChannelToLocal(boolean isSuccessful,String errorMsg) {
        if(!isSuccessful){
            DialogUtils.showToast(getActivity(), errorMsg);
        }
    }

    @Override
    public void onGetDefaultChannels() {
        // Reached after initDefaultChannels finishes; the loaded channels come back through
        // onLoadChannels.
        presenter.initChannels();
    }

    @Override
    public void onGetSlides(boolean isSuccessful,List<SlideNews> newsList) {
        if(isSuccessful) {
            // On failure nothing changes, so the slides already shown stay visible.
            adapter.updateSlide(newsList);
        }
    }

    @Override
    public void onLoadChannels(boolean isSuccessful, String errorMsg, List<Subchannel> channelList) {
        if(isSuccessful){
            // Only a successful load replaces the adapter's channel list.
            adapter.updateSource(channelList);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if the fragment is destroyed before initData has run.
        if(presenter!=null){
            presenter.release();
        }
        if(disposables!=null){
            // Clearing ends the MenuReload subscription, so later bus events do not reach the
            // destroyed fragment's binding.
            disposables.clear();
        }
        super.onDestroy();
    }
}
