/*
 * Shows a paged feed of moments in a swipe-to-refresh list and lets the user praise, comment on
 * and delete moments, or open the poster's profile. setUpView builds the adapter, the comment bar
 * and the delete dialog. setUpData creates the presenter and reloads the list. setUpAction wires
 * the keyboard listeners, the send button and an RxBus reload subscription. The presenter answers
 * through the on... callbacks, which update the adapter. Paging state, the moment being commented
 * on and the moment pending deletion are kept in fields shared between those callbacks.
 */
package com.nortalin.isz.view.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MomentsAdapter;
import com.nortalin.isz.contract.IMomentsContract;
import com.nortalin.isz.network.entity.AddCommentResult;
import com.nortalin.isz.network.entity.Comment;
import com.nortalin.isz.network.entity.MomentPoint;
import com.nortalin.isz.network.entity.MomentResult;
import com.nortalin.isz.network.entity.Moments;
import com.nortalin.isz.presenter.MomentsPresenter;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.SoftKeyboardStateHelper;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.home.Activity_Home;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.TimeStampDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.MomentReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_MomentBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_Moments extends FragmentBase implements IMomentsContract.View, MomentsAdapter.OnItemClickListener,
        LoadMoreSwipeRefreshLayout.OnScrollListener {
    /**
     * Starts with a null source and receives every list, praise, comment and delete result from
     * the presenter callbacks below.
     */
    private MomentsAdapter adapter;

    private IMomentsContract.Presenter presenter;

    /**
     * Next page to request, counting from 1; reset to 1 on refresh and advanced only after a full
     * page arrives.
     */
    private int index = 1;
    /**
     * Page size; a response with fewer items than this marks the last page.
     */
    private int size = 10;

    /**
     * Holds the RxBus subscription made in initAction so that onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private LayoutInflater layoutInflater;

    private Fragment_MomentBinding binding;
    /**
     * currentMoments, position and momentId are captured when the comment bar opens; the send
     * button and onAddComment rely on them.
     */
    private Moments currentMoments;
    private int position;
    private String momentId;
    /**
     * Set by onDel and read when the dialog's delete button is pressed.
     */
    private Moments mDelMoment;
    private MaterialDialog materialDialog;
    private EnterpriseDirectoryDaoHelper personHelper;
    private boolean isUserRefresh;
    /**
     * Stays null when the host is not Activity_Home, and the bottom-navigation toggles are then
     * skipped.
     */
    private Activity_Home mActivity;
    /**
     * optime of the first item of the latest non-empty refresh; 0 until one arrives.
     */
    private long lastMomentTime = 0;

    public Fragment_Moments() {}

    public static Fragment_Moments newInstance() {
        Fragment_Moments fragment = new Fragment_Moments();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_moments, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData() {
        // Created before the reload because the swipe callbacks call the presenter directly.
        presenter = new MomentsPresenter(this, this);
        binding.momentsList.reload();
        personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Activity_Home) {
            mActivity = (Activity_Home) activity;
        }
    }

    private void initView() {
        adapter = new MomentsAdapter(getActivity(), null);
        binding.pageBar.setSoftVisible(false);
        binding.pageBar.setAudioVisible(false);
        binding.pageBar.setIsMomentComment(true);
        binding.pageBar.setBuilder(EmoticonsUtils.getBuilder(getActivity()));

        /** emoticon delete button */
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolBtnView = layoutInflater.inflate(R.layout.listitem_emoji_del, null);
        toolBtnView.setOnClickListener(v -> binding.pageBar.del());

        binding.momentsList.setAdapter(adapter);
        // Load-more stays off until onGetDataComplete sees a full page.
        binding.momentsList.setCanLoadMore(false);
        // The feed's own button: posting a moment.
        binding.getRoot().findViewById(R.id.btn_moment_create).setOnClickListener(v -> startActivity(Activity_Moment_Create.getIntent(getActivity())));

        adapter.setOnItemClickListener(this);

        // A refresh resets index to 1 and fetches the first page again, while load-more reuses
        // index as onGetDataComplete already advanced it.
        binding.momentsList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                index = 1;
                presenter.getMomentsList(index, size);
            }

            @Override
            public void onLoadMore() {
                presenter.getMomentsList(index, size);
            }
        });

        binding.momentsList.setOnScrollListener(this);

        // autoDismiss is off, so the dialog stays open after the delete button until onDelMoment
        // dismisses it; cancel dismisses it directly.
        materialDialog = new MaterialDialog.Builder(getActivity())
                .title("是否删除动态")
                .positiveText("删除")
                .negativeText("取消")
                .autoDismiss(false)
                .canceledOnTouchOutside(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        presenter.delMoment(mDelMoment.getId());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();

        // Starts with the comment bar hidden and, when hosted by Activity_Home, the bottom
        // navigation shown.
        hideInput();
    }

    /**
     * With size 10, a page of 10 moves index from 1 to 2 and enables load-more, while a page of 7
     * or a null list disables it and leaves index unchanged. isRefreshing decides between
     * replacing and appending. Nothing changes on failure, but both completion calls still run, so
     * the spinners always stop.
     */
    private void onGetDataComplete(boolean success, List<Moments> items) {
        if (success) {
            if (items == null || items.size() < size) {
                binding.momentsList.setCanLoadMore(false);
            } else {
                index++;
                binding.momentsList.setCanLoadMore(true);
            }
            if (binding.momentsList.isRefreshing()) {
                if (items != null && items.size() > 0) {
                    // Compares the first item's optime with the stored "Moment_TimeStamp" (default
                    // 0); for example, stored 1000 and optime 1500 posts a MomentPoint event on
                    // RxBus.
                    long currentStamp = TimeStampDaoHelper.getInstance().findByKey("Moment_TimeStamp", 0L);
                    lastMomentTime = items.get(0).getOptime();
                    if (lastMomentTime > currentStamp) {
                        RxBus.getInstance().post(new MomentPoint());
                    }
                }
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        binding.momentsList.onRefreshComplete();
        binding.momentsList.onLoadComplete();
    }

    @Override
    protected void setUpView(View contentView) {
        super.setUpView(contentView);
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

    private void initAction() {
        // Opening the keyboard shows the comment bar. Closing it hides the bar unless the emoticon
        // button is checked, so switching to the emoticon panel keeps the bar open.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(binding.pageBar);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                binding.pageBar.showAutoView();
                binding.pageBar.setSoftVisible(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (!binding.pageBar.isBtnFaceChecked()) {
                    hideEditText();
                }
            }
        });

        binding.pageBar.setOnKeyBoardBarViewListener(new EmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {

            }

            @Override
            public void OnSendBtnClick(String msg) {
                // Empty text is ignored. The comment goes to the momentId captured in addComment.
                if (!TextUtils.isEmpty(msg)) {
                    presenter.addComment(msg, momentId);
                    // Only hides the bar; the text stays in the field because onAddComment reads
                    // it and clears it only after a successful result.
                    hideEditText();
                }
            }

            @Override
            public void onRecordingEnds(int second, String file) {

            }

            @Override
            public boolean getRecordPermission() {
                return false;
            }
        });

        // Any MomentReload event posted elsewhere reloads the whole list.
        Disposable disposable = RxBus.getInstance().toObservable(MomentReload.class).subscribe(r -> binding.momentsList.reload());

        disposables.add(disposable);
    }

    @Override
    public void onGetMomentsList(boolean success, String message, List<Moments> result) {
        onGetDataComplete(success, result);
    }

    @Override
    public void onAddComment(boolean success, String message, AddCommentResult result) {
        if (success) {
            Comment comment = new Comment();
            // Builds the comment locally from the text still in the field, the logged-in user's id
            // and the server's optime, then appends it to the end of the moment's comment list and
            // refreshes that row. On failure the text stays for a retry and the message is shown.
            comment.setPcomment(binding.pageBar.getEt_chat().getText().toString());
            comment.setPuid(UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount().getUserId());
            comment.setPoptime(result.getOptime());
            currentMoments.getCommentlist().add(currentMoments.getCommentlist().size(), comment);
            adapter.updateCommentList(currentMoments, position);
            binding.pageBar.clearEditText();
        } else {
            DialogUtils.showToast(getActivity(), message);
        }
    }

    @Override
    public void onPraiseComplete(boolean success, String message, MomentResult result, Moments moments, int layoutPosition) {
        if (success) {
            adapter.updatePraise(moments, layoutPosition);
        } else {
            DialogUtils.showToast(getActivity(), message);
        }
    }

    @Override
    public void onDelMoment(boolean success, String message, String id) {
        // Dismissed whatever the outcome, because autoDismiss is off.
        materialDialog.dismiss();
        if (success) {
            adapter.deleteById(id);
        } else {
            DialogUtils.showToast(getActivity(), message);
        }
    }

    @Override
    public void onPraise(View view, List<Moments> mDataSource, int layoutPosition) {
        Moments moments = mDataSource.get(layoutPosition);
        // A moment already praised sends "del" and otherwise "ins"; the moment and its position
        // come back in onPraiseComplete.
        presenter.setPraise(moments.getId(), moments.isPraise() ? "del" : "ins", moments, layoutPosition);
    }

    @Override
    public void addComment(View view, List<Moments> entity, int layoutPosition) {
        // Scrolls the row up first, then toggles: a hidden bar is opened and the target moment
        // captured, while tapping comment with the bar shown closes it.
        commentItemMoveToTop(layoutPosition);
        if (!binding.pageBar.isAutoViewShow()) {
            // hide the bottom navigation while the comment bar is shown
            if (mActivity != null) {
                mActivity.setBottomNavigationVisibility(false);
            }
            binding.pageBar.setSoftVisible(true);
            binding.pageBar.showAutoView();
            binding.pageBar.openSoftKeyboard();
            currentMoments = entity.get(layoutPosition);
            position = layoutPosition;
            momentId = currentMoments.getId();
        } else {
            hideEditText();
        }
    }

    /*
 * 动态item选择后移动到顶部
 */
    private void commentItemMoveToTop(int layoutPosition) {
        // Casts to LinearLayoutManager, so the list must use one. getChildAt takes an index among
        // visible children: with first = 3 and layoutPosition = 5, child 2's top is the distance
        // scrolled, bringing that row to the top. Rows at or above the first visible one are not
        // moved.
        LinearLayoutManager manager = (LinearLayoutManager) binding.momentsList.getRecyclerView().getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        if (layoutPosition > first) {
            int top = binding.momentsList.getRecyclerView().getChildAt(layoutPosition - first).getTop();
            binding.momentsList.getRecyclerView().scrollBy(0, top);
        }
    }

    /**
     * Reverses addComment's opening steps and shows the bottom navigation again when hosted by
     * Activity_Home.
     */
    private void hideEditText() {
        binding.pageBar.hideAutoView();
        binding.pageBar.setSoftVisible(false);
        if (mActivity != null) {
            mActivity.setBottomNavigationVisibility(true);
        }
    }

    @Override
    public void onDel(View view, Moments entity) {
        // Only records the target; the presenter is called when the delete button is pressed,
        // after mDelMoment is set.
        materialDialog.show();
        mDelMoment = entity;
    }

    @Override
    public void onClick(View view) {
        hideEditText();
    }

    @Override
    public void onAvatar(View view, Moments entity) {
        // Looks the poster up in the local enterprise directory by uid and passes the record to
        // the profile screen as a JSON string extra.
        BizEnterpriseDirectory person = personHelper.findById(entity.getUid());
        Intent intent = new Intent();
        intent.setClass(getActivity(), Activity_Personal_Information.class);
        intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
        intent.putExtra("ActionKey", "Key_Contact_From_View");
        startActivity(intent);
    }

    @Override
    public void onBlank() {
        hideEditText();
    }

    @Override
    public void onScroll() {
        hideEditText();
    }

    public void hideInput() {
        hideEditText();
    }

    /**
     * True while the comment bar's panel is shown.
     */
    public boolean isInputShow() {
        return binding.pageBar.isAutoViewShow();
    }

    @Override
    public void onDestroy() {
        // presenter is null if setUpData never ran. Clearing the disposables ends the reload
        // subscription.
        if (presenter != null) {
            presenter.release();
        }
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Newest optime seen on refresh, or 0 before any non-empty refresh.
     */
    public long getLastMomentTime() {
        return lastMomentTime;
    }
}
