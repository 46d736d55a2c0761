/*
 * Lets the user pick one contact and returns it to the caller as Gson JSON under
 * KEY_SELECTED_CONTACT with result code 1. Recent chat contacts load off the main thread through
 * an AsyncTask. A search overlay filters the whole enterprise directory and all groups again on
 * every text change. Tapping a recent contact or a search result opens a confirmation dialog, and
 * confirming sets the result and finishes. Back and the overlay's arrow close the overlay and
 * keyboard before the activity itself can close.
 */
package com.nortalin.isz.view.office;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.adapter.ForwardingAdapter;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;

public class Activity_SelectContacts extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView rvRecent;
    private CardView cvSearch;

    private ForwardingAdapter recentAdapter;
    /**
     * The singleton is fetched once when the activity is built and later used from the background
     * task in getRecentList.
     */
    private RecentContactDaoHelper recentContactEx = RecentContactDaoHelper.getInstance();

    private CardView cvSearchResult;
    private ImageView ivSearchBack, ivSearchClear;
    private EditText popSearchEt;
    private RecyclerView popResultList;
    private InputMethodManager imm;
    private ColleagueDialogAdapter popResultAdapter;
    private StickyHeadersItemDecoration popItemDecoration;
    private ColleagueHeaderAdapter popItemDecorationAdapter;

    private MaterialDialog dialog;

    /**
     * The caller reads the chosen contact's JSON from the result intent under this key.
     */
    public static final String KEY_SELECTED_CONTACT = "key_selected_contact";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwarding);

        // addActions needs the adapters created in initView. getChatRecent needs recentAdapter to
        // exist before its result is delivered.
        initToolBar();
        initView();
        addActions();
        getChatRecent();
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_forwarding);
        toolbar.setTitle("添加联系人");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initView() {
        rvRecent = (RecyclerView) findViewById(R.id.rv_colleague);
        // The list starts empty and is filled by GetRecentList.onPostExecute.
        recentAdapter = new ForwardingAdapter(this, null);
        rvRecent.setAdapter(recentAdapter);
        rvRecent.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvRecent.setLayoutManager(layoutManager);
        rvRecent.setItemAnimator(new DefaultItemAnimator());

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        cvSearch = (CardView) findViewById(R.id.card_search);
        popSearchEt = (EditText) findViewById(R.id.et_contacts_search);
        ivSearchBack = (ImageView) findViewById(R.id.iv_contacts_search_back);
        ivSearchClear = (ImageView) findViewById(R.id.iv_contacts_search_clear);

        cvSearchResult = (CardView) findViewById(R.id.cv_contacts_search);
        popResultList = (RecyclerView) findViewById(R.id.rv_contacts_search);

        popResultList.setAdapter(popResultAdapter);
        popResultAdapter = new ColleagueDialogAdapter(this, null, null, null);
        popItemDecorationAdapter = new ColleagueHeaderAdapter(null);


        // The sticky headers pair the result adapter with a header adapter. getSearchSource keeps
        // the header adapter's letter list in step with the result rows.
        popItemDecoration = new StickyHeadersBuilder()
                .setAdapter(popResultAdapter)
                .setRecyclerView(popResultList)
                .setStickyHeadersAdapter(popItemDecorationAdapter)
                .build();

        // Not a fixed size, because the result list grows and shrinks with every keystroke.
        popResultList.setHasFixedSize(false);
        popResultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        popResultList.setItemAnimator(new DefaultItemAnimator());
        popResultList.addItemDecoration(popItemDecoration);
        popResultList.setAdapter(popResultAdapter);
    }

    private void addActions() {
        // Shows the overlay and focuses the field. It hides the keyboard and then force-shows it
        // so the keyboard opens for the search field.
        cvSearch.setOnClickListener(v -> {
            cvSearchResult.setVisibility(View.VISIBLE);
            popSearchEt.requestFocus();
            imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
            imm.showSoftInput(popSearchEt, InputMethodManager.SHOW_FORCED);
        });
        ivSearchBack.setOnClickListener(v -> {
            cvSearchResult.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
        });
        // Clearing the text fires afterTextChanged, which searches with an empty key and so
        // empties the results.
        ivSearchClear.setOnClickListener(v -> {
            popSearchEt.setText("");
            ivSearchClear.setVisibility(View.INVISIBLE);
        });
        popSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text. The search runs on every change,
                // deletions included.
                if (!TextUtils.isEmpty(popSearchEt.getText())) {
                    ivSearchClear.setVisibility(View.VISIBLE);
                } else {
                    ivSearchClear.setVisibility(View.INVISIBLE);
                }
                getSearchSource(String.valueOf(popSearchEt.getText()));
            }
        });
        // Only the person argument is used; isGroup and group are ignored.
        recentAdapter.setOnItemClickListener((view, isGroup, person, group) -> {
            buildSelectDialog(person);
        });
        popResultAdapter.setOnColleagueItemClickListener((view, entity) -> {
            // The entity is cast to BizEnterpriseDirectory, so this listener must only deliver
            // colleague entries.
            buildSelectDialog((BizEnterpriseDirectory) entity);
        });
    }

    private void buildSelectDialog(BizEnterpriseDirectory person) {
        // Because autoDismiss is false, the buttons do not close the dialog themselves, so each
        // callback calls dismiss.
        dialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .title("确定添加该联系人？")
                .positiveText("确定")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra(KEY_SELECTED_CONTACT, new Gson().toJson(person));
                        // The result code is 1, not RESULT_OK (which is -1), so the caller must
                        // test for 1.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Each call reads every colleague and group from the database on the main thread. An empty key
     * leaves both result lists empty, which clears the display. Username, email and mobile are
     * case-sensitive substring matches, while the full pinyin is compared in lower case. For
     * example, key "Zh" matches pinyin "zhangsan" but matches a username only if it contains "Zh".
     * Groups match on name or member names. Any exception is printed and leaves the previous
     * results on screen.
     */
    private void getSearchSource(String key) {
        try {
            List<BizEnterpriseDirectory> colleagueSource = EnterpriseDirectoryDaoHelper.getInstance().findAll();
            List<BizGroup> groupSource = GroupDaoHelper.getInstance().findAllGroup();

            List<BizEnterpriseDirectory> colleagueResult = new ArrayList<>();
            List<BizGroup> groupResult = new ArrayList<>();

            if (!TextUtils.isEmpty(key)) {
                for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueSource) {
                    if (bizEnterpriseDirectory.getUsername().contains(key)
                            || bizEnterpriseDirectory.getEmail().contains(key)
                            || bizEnterpriseDirectory.getFullpingyin().toLowerCase().contains(key.toLowerCase())
                            || bizEnterpriseDirectory.getMobile().contains(key)) {
                        colleagueResult.add(bizEnterpriseDirectory);
                    }
                }
                for (BizGroup bizSelfGroup : groupSource) {
                    if (bizSelfGroup.getName().contains(key)
                            || bizSelfGroup.getMemberNames().contains(key)) {
                        groupResult.add(bizSelfGroup);
                    }
                }
            }
            // One header letter per result, colleagues first and then groups, in the same order as
            // the result lists.
            List<String> cardLetters = new ArrayList<>();
            for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueResult) {
                cardLetters.add(bizEnterpriseDirectory.getHeadName());
            }
            for (BizGroup bizSelfGroup : groupResult) {
                cardLetters.add(bizSelfGroup.getHeadName());
            }
            popItemDecorationAdapter.updateSource(cardLetters);
            popResultAdapter.loadData(colleagueResult, null, groupResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getChatRecent() {
        new GetRecentList().execute();
    }

    /**
     * Reads the recent list in the background and applies it on the main thread. A null list,
     * returned after a failed read, leaves the adapter as it was.
     */
    private class GetRecentList extends AsyncTask<Void, Void, List<BizRecentContacts>> {

        @Override
        protected List<BizRecentContacts> doInBackground(Void... voids) {
            return getRecentList();
        }

        @Override
        protected void onPostExecute(List<BizRecentContacts> contactsList) {
            if (contactsList != null) {
                if (contactsList.size() >= 0) {
                    recentAdapter.updateSource(contactsList);
                }
            }
        }
    }

    private List<BizRecentContacts> getRecentList() {
        List<BizRecentContacts> list = null;
        try {
            // Restricts the recent contacts to the "chat" type.
            list = recentContactEx.getRecentContactListWithType("chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The keyboard is always hidden first. An open overlay is closed alone; only when it is hidden
     * does Back finish the activity.
     */
    @Override
    public void onBackPressed() {
        imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
        if (cvSearchResult.getVisibility() == View.VISIBLE) {
            cvSearchResult.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
