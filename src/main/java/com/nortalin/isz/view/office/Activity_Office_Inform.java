/*
 * Shows one notice in full. The task passed as JSON in the intent gives the id for a detail
 * request, and the answer fills the title, HTML body and update time. Its attachments go into a
 * side drawer that opens and closes only from the menu. Tapping an attachment opens a VIEW intent
 * for a URL built from its id.
 */
package com.nortalin.isz.view.office;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.OfficeAttachAdapter;
import com.nortalin.isz.tools.divider.SpaceItemDecoration;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.AttachListBean;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.entity.NoticeDetail;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.Utils;

public class Activity_Office_Inform extends AppCompatActivity {

	private Toolbar mToolbar;
	private DrawerLayout mDrawerLayout;
	private RecyclerView mRecyclerView;
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvTime;
	private OfficeMgr mOfficeMgr;
	private OfficeAttachAdapter mAttachAdapter;
	/**
	 * Intent extra holding the task as Gson JSON; Activity_Office_History writes it and initData
	 * reads it back as BizOfficeTaskInfo.
	 */
	public static final String KEY_OFFICE_TASK = "key_office_task";

	private Gson gson = new Gson();
	/**
	 * Minute-precision format applied to the update time before Utils.formatDateTime reshapes it
	 * for display.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_inform);
		mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
		mOfficeMgr.init(this);
		initViews();
		initViewAction();
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_office_inform, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action_attach:
			// The drawer is locked closed, so this menu action is the only way to open or close
			// the attachment list.
			if (!mDrawerLayout.isDrawerOpen(mRecyclerView)) {
				mDrawerLayout.openDrawer(mRecyclerView);
			} else {
				mDrawerLayout.closeDrawer(mRecyclerView);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_office_inform);
		mToolbar.setTitle("通知详情");
		setSupportActionBar(mToolbar);
		// Sends a back key event so the toolbar arrow acts like the system back button.
		mToolbar.setNavigationOnClickListener(v -> {
            Utils.sendKey(KeyEvent.KEYCODE_BACK);
        });
	}

	private void initData() {
		// Only the id of the decoded task is used; the rest of the screen comes from the server's
		// NoticeDetail.
		String officeTask = getIntent().getStringExtra(KEY_OFFICE_TASK);
		BizOfficeTaskInfo bizOfficeTaskInfo = gson.fromJson(officeTask,
				BizOfficeTaskInfo.class);
		mOfficeMgr.getNoticeDetail(bizOfficeTaskInfo.getId(),
				new OfficeDataUtils.OnUpdateListener() {

					@Override
					public void onBegin() {

					}

					@Override
					public void onError(Object e) {
						Log.e("Activity_Office_Inform", "getNoticeDetail failed: " + e);
						Toast.makeText(Activity_Office_Inform.this, "获取通知详情失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object dataList) {
						NoticeDetail detail = (NoticeDetail) dataList;
						mTvTitle.setText(detail.getNotice_title());
						// The notice body is HTML, so Html.fromHtml renders its markup as styled
						// text instead of showing the tags.
						mTvContent.setText(Html.fromHtml(detail
								.getNotice_content()));
						// getUpdate_time is treated as epoch milliseconds: it goes into a Date,
						// then the pattern above, then Utils.formatDateTime.
						mTvTime.setText(Utils.formatDateTime(simpleDateFormat
								.format(new Date(detail.getUpdate_time()))));
						List<AttachListBean> attachList = detail
								.getAttach_list();
						mAttachAdapter.updateSource(attachList);
					}
				});
	}

	private void initViewAction() {

	}

	private void initViews() {
		initToolbar();
		mTvTitle = (TextView) findViewById(R.id.tv_inform_title);
		mTvContent = (TextView) findViewById(R.id.tv_inform_content);
		mTvTime = (TextView) findViewById(R.id.tv_inform_time);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_view);
		// Locking closed stops swipe gestures from opening the drawer, while openDrawer calls from
		// the menu still work.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mAttachAdapter = new OfficeAttachAdapter(this, null);
		mRecyclerView.setAdapter(mAttachAdapter);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(
				getResources().getDimensionPixelOffset(R.dimen.margin_s)));
        mAttachAdapter.setOnItemClickListener((view, bizAttach) -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Each attachment URL is the fixed server base plus the attachment id, handed to
            // whichever app handles VIEW for it.
            Uri content_url = Uri.parse("http://203.0.113.10:7005/" + bizAttach.getAttachment_id());
            intent.setData(content_url);
            startActivity(intent);
        });
	}
}
