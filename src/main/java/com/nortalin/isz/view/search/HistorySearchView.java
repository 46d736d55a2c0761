/*
 * Shows an overlay for searching one conversation's message archive on the server by keyword.
 * show() stores the conversation id and group flag, resets the field, keyword and results, and
 * plays an opening animation. Typing only shows or hides the confirm button. Pressing confirm
 * starts GetChatHistory, which sends a query stanza over the chat client's XMPP connection on a
 * background thread and turns the returned text messages into BizMessageArchive rows for the
 * adapter. The UI-thread fields isSearching and lastKeyword allow one search at a time and block
 * resending the same keyword. Tapping a result reports it to the listener and closes the view.
 */
package com.nortalin.isz.view.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChatHistorySearchAdapter;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class HistorySearchView extends FrameLayout implements View.OnClickListener{
    private final Context mContext;
    /**
     * Set true by show and false by hide; the delayed close in hide reads it, so reopening during
     * the closing animation keeps the view visible.
     */
    private boolean mIsSearchOpen = false;
    /**
     * Milliseconds, used both for the animators and as the postDelayed delay, so the view goes
     * GONE only after the closing animation has had time to run.
     */
    private int ANIMATION_DURATION = 360;

    // Views
    private CardView mCardView;
    private EditText mEditText;
    private Button mBtnBack;
    private Button mBtnConfirm;
    private View mShadow;
    private View mDivider;
    private RecyclerView mRecyclerView;
    private ResultItemClickListener mSearchViewListener;

    private ChatHistorySearchAdapter popResultAdapter;
    /**
     * True from onPreExecute until onPostExecute; both run on the UI thread, like onClick, so the
     * flag needs no lock.
     */
    private boolean isSearching = false;
    /**
     * Keyword of the last query sent; reset to empty by show and by a failed search. For example,
     * after a successful search for "abc", pressing confirm again with "abc" sends nothing.
     */
    private String lastKeyword = "";
    /**
     * Set by show and read on the background thread to build the query address and the message
     * type.
     */
    private String withId;
    private boolean isGroup;

    OnSearchItemClickListener onSearchItemClickListener;

    public HistorySearchView(Context context) {
        this(context, null);
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistorySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistorySearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealInAnimation() {
        mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                SearchAnimator.revealInAnimation(
                        mContext,
                        mCardView,
                        ANIMATION_DURATION);
            }
        });
    }

    /**
     * Initialize view components
     */
    private void initView() {
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.view_histroy_search, this, true);

        mRecyclerView = findViewById(R.id.rv_history_search_result);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        popResultAdapter = new ChatHistorySearchAdapter(mContext, isGroup, null);
        mRecyclerView.setAdapter(popResultAdapter);
        // A tapped result is passed to the item listener, if set, and then the overlay closes with
        // animation.
        popResultAdapter.setItemClickListener(new ChatHistorySearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BizMessageArchive msg) {
                if (onSearchItemClickListener != null) {
                    onSearchItemClickListener.onSearchItemClick(msg);
                }

                hide(true);
            }
        });

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .margin((int) getResources().getDimension(R.dimen.width_4xm),
                        (int) getResources().getDimension(R.dimen.margin_s))
                .build());

        mBtnBack = findViewById(R.id.btn_home_search_back);
        mBtnBack.setOnClickListener(this);

        mBtnConfirm = findViewById(R.id.btn_home_search_confirm);
        mBtnConfirm.setOnClickListener(this);

        // Hidden until the field has text; onTextChanged toggles it from then on.
        mBtnConfirm.setVisibility(View.GONE);

        mShadow = findViewById(R.id.view_shadow);
        mShadow.setOnClickListener(this);
        mShadow.setVisibility(GONE);

        mDivider = findViewById(R.id.view_divider);
        mDivider.setVisibility(GONE);

        mCardView = findViewById(R.id.cv_home_search);

        mEditText = findViewById(R.id.et_home_search);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                HistorySearchView.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Focus drives the keyboard and the dimming shadow together: gaining focus shows both,
        // losing it hides both.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    in();
                }else {
                    out();
                }
            }
        });

        // Starts hidden; the overlay appears only through show().
        setVisibility(GONE);

        hideSuggestions();
    }

    /**
     * Compute message description.
     *
     * @param messageBody message body
     * @return message description
     */
    private String getMessageDesc(BizMessageContent messageBody) {
        String desc = "";
        if ("text".equals(messageBody.getType())) {
            desc = messageBody.getText();
        } else if ("image".equals(messageBody.getType())) {
            desc = "[图片]";
        } else if ("push".equals(messageBody.getType())) {
            desc = messageBody.getActiondesc();
        }

        return desc;
    }

    private void getSearchSource(String text) {

    }

    /**
     * 显示结果
     */
    private void showSuggestions() {
        // Acts only when the list is GONE, so a second set of results does not restart the fade-in
        // from alpha 0.
        if (mRecyclerView.getVisibility() == GONE) {
            mDivider.setVisibility(VISIBLE);
            mRecyclerView.setVisibility(VISIBLE);
            mRecyclerView.setAlpha(0.0f);
            mRecyclerView.animate().alpha(1.0f);
        }
    }

    /**
     * 隐藏结果
     */
    private void hideSuggestions() {
        // Acts only when the list is VISIBLE; a GONE list is left as it is.
        if (mRecyclerView.getVisibility() == VISIBLE) {
            mRecyclerView.setVisibility(GONE);
            mDivider.setVisibility(GONE);
        }
    }

    private void onTextChanged(CharSequence newText) {
        CharSequence text = mEditText.getText();
        // Uses the field's current content, so any edit that empties the field hides the confirm
        // button.
        boolean ishasText = !TextUtils.isEmpty(text) ? true : false;

        getSearchSource(newText.toString());

        if (ishasText) {
            mBtnConfirm.setVisibility(View.VISIBLE);
        } else {
            mBtnConfirm.setVisibility(View.GONE);
        }
    }

    private void in() {
        showKeyboard();
        mShadow.setVisibility(VISIBLE);
    }

    public void out() {
        hideKeyboard();
        mShadow.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Back and the shadow close without animation.
        if (v == mBtnBack || v == mShadow){
            hide(false);
        }
        if (v == mBtnConfirm){
            // Skips the query while one is running or when the text equals the last keyword sent.
            // An empty field is also skipped after show(), because it equals the reset value.
            if (!isSearching && !lastKeyword.equals(mEditText.getText().toString())){
                lastKeyword = mEditText.getText().toString();
                // An AsyncTask instance can execute only once, so each search creates a new one.
                GetChatHistory getChatHistory = new GetChatHistory();
                getChatHistory.execute();
            }
        }
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Open {@link HistorySearchView} with animation
     *
     * @param animate is animation required
     */
    public void show(boolean animate, boolean isGroup, String withId) {
        this.isGroup = isGroup;
        this.withId = withId;
        setVisibility(VISIBLE);
        mEditText.requestFocus();
        mEditText.setText(null);
        lastKeyword = "";
        popResultAdapter.updateDatas(new ArrayList<BizMessageArchive>());
        hideSuggestions();
        mIsSearchOpen = true;

        if (animate) {
            // Uses the reveal animation on Lollipop and later, and a fade on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                revealInAnimation();
            } else {
                SearchAnimator.fadeInAnimation(mCardView, ANIMATION_DURATION);
            }
        } else {
            mCardView.setVisibility(VISIBLE);
        }
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    /**
     * Close {@link HistorySearchView} with animation
     *
     * @param animate is animation required
     */
    public void hide(boolean animate) {
        // Clearing focus fires the focus listener, which hides the keyboard and the shadow.
        mEditText.clearFocus();
        mEditText.setText(null);
        mIsSearchOpen = false;

        if (animate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SearchAnimator.revealOutAnimation(mContext, mCardView, ANIMATION_DURATION);
            } else {
                SearchAnimator.fadeOutAnimation(mCardView, ANIMATION_DURATION);
            }

            // Skips the close if show() ran again before the delay ended, so a quick reopen is not
            // hidden by a stale close.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsSearchOpen) {
                        return;
                    }
                    setVisibility(GONE);
                    if (mSearchViewListener != null) {
                        mSearchViewListener.onSearchViewClosed();
                    }
                }
            }, ANIMATION_DURATION);
        } else {
            setVisibility(GONE);
            if (mSearchViewListener != null) {
                mSearchViewListener.onSearchViewClosed();
            }
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public interface ResultItemClickListener {

        /**
         * Called when HistorySearchView has been opened.
         */
        void onSearchViewShown();

        /**
         * Called when HistorySearchView is closed.
         */
        void onSearchViewClosed();

    }

    public interface OnSearchItemClickListener {
        void onSearchItemClick(BizMessageArchive biz);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener onSearchItemClickListener) {
        this.onSearchItemClickListener = onSearchItemClickListener;
    }

    /**
     * Runs one keyword query: setup on the UI thread, the network round trip in doInBackground,
     * and the list update back on the UI thread.
     */
    private class GetChatHistory extends AsyncTask<Void, List<BizMessageArchive>, List<BizMessageArchive>> {
        ChatClient chatClient;
        Gson gson = new Gson();

        @Override
        protected void onPreExecute() {
            // Fetched on the UI thread before the background work starts, and isSearching is
            // raised here so a second confirm press is ignored.
            chatClient = WeweAppData.getWeweAppData().getChatClient();
            isSearching = true;
        }

        @Override
        protected List<BizMessageArchive> doInBackground(Void... voids) {
            try {
                // The address is the id, then "@conference." for groups or "@" for one-to-one
                // chats, then a fixed host. For example, withId "u1" in a group gives
                // "u1@conference." followed by the host.
                MAMessageListIQ iq = new MAMessageListIQ(withId + (isGroup ? "@conference." : "@")
                        + "203.0.113.10");
                iq.setKeyword(lastKeyword);
                // Requests up to 100 items; only this first page is fetched.
                iq.setPageSize(100);
                // Blocks the worker thread until a reply arrives; an error reply or a missing
                // reply throws, and every exception here returns null.
                MAMessageListIQ result = (MAMessageListIQ) chatClient.getXmppConnection()
                        .createStanzaCollectorAndSend(iq).nextResultOrThrow();
                return transformer(result.getItems());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<BizMessageArchive> result) {
            isSearching = false;
            // Null (failure) leaves the list as it was and lets the same keyword be sent again,
            // while an empty list clears it and hides the results.
            if (result != null){
                popResultAdapter.updateDatas(result);
                if (result.size() > 0){
                    showSuggestions();
                } else {
                    hideSuggestions();
                }
            } else {
                lastKeyword = "";
            }
        }

        /**
         * Keeps only items whose body parses to a non-empty JSON array whose first element has
         * type "text", and rebuilds each one as a BizMessageArchive.
         */
        private List<BizMessageArchive> transformer(List<MAMessageListItem> result) {
            List<BizMessageArchive> textMsg = new ArrayList<>();
            for (MAMessageListItem item : result) {
                try {
                    List<BizMessageContent> messageContents = gson.fromJson(item.getBody(), new TypeToken<List<BizMessageContent>>( ) {
                    }.getType());
                    if (messageContents != null && messageContents.size() > 0){
                        BizMessageContent messageContent = messageContents.get(0);
                        if (messageContent.getType().equals("text")){
                            // The other party's name is the part of the JID before the first "@".
                            String withName = item.getWithJID().split("@")[0];
                            String toName = UserAccountSPUtils.getInstance(getContext()).getLastLoginUserAccount().getUserId();
                            BizMessageArchive biz = new BizMessageArchive();
                            // "from" means the other party sent the message and "to" means the
                            // logged-in user did; any other direction leaves both JIDs unset.
                            if (item.getDirection().equals("from")){
                                biz.setFromJID(withName);
                                biz.setToJID(toName);
                            }else if (item.getDirection().equals("to")){
                                biz.setFromJID(toName);
                                biz.setToJID(withName);
                            }
                            biz.setMsgState(0);
                            biz.setMessageId(item.getMessageID());
                            biz.setSentDate(item.getSentDate());
                            biz.setType(isGroup ? "groupchat" : "chat");
                            // Only the first content element is kept, written back as a single
                            // JSON object rather than a list.
                            biz.setBody(gson.toJson(messageContent));

                            textMsg.add(biz);
                        }
                    }
                } catch (Exception e) {
                    // An exception skips only the item that caused it; the loop goes on.
                    ThrowableExtension.printStackTrace(e);
                }
            }

            return textMsg;
        }
    }
}
