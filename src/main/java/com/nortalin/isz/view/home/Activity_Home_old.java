/*
 * Hosts a home fragment and a chat fragment in one container and switches between them with hide
 * and show, so each keeps its state. It also drives reconnection of the business login and the
 * chat connection. On creation it clears any leftover fragments and shows home. If the launching
 * intent carries the home-to-chat flag, it opens chat straight away with arguments built from the
 * intent. Later chats arrive through startChat, which fills the same shared fields (chat type,
 * peer or group, member map) before calling switchFragment. Network changes mark the toolbar title
 * and either log in from scratch or ask the chat client to reconnect, and failed logins retry
 * through xmppLoginHandler.
 */
package com.nortalin.isz.view.home;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.view.Activity_Splash;
import com.nortalin.isz.view.communication.Activity_ChatGroup_Information;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.communication.Fragment_Chat;
import com.nortalin.isz.view.communication.Fragment_Communication;
import com.nortalin.isz.view.search.SearchView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.Async;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.entity.BizLoginResult;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.tools.LoginAccountList;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.NetStatusUtils;
import pj.mobile.base.net.utils.RequestUtils;

/**
 * Implements Fragment_Communication.OnStartChat so the communication fragment can ask this
 * activity to open a chat or fetch offline messages.
 */
public class Activity_Home_old extends AppCompatActivity implements Fragment_Communication.OnStartChat {
	/**
	 * Static so other code can read it without an instance; onStart sets it true and onStop sets
	 * it false, and it starts as true before the first onStart.
	 */
	public static boolean isForeground = true;  //当前Activity是否在前台显示
	private Toolbar toolbar;

	public static final String LoginCompleteKey = "LoginCompleteKey";
	/**
	 * Only the presence of this extra is checked by showFragmentChat; its value is never read, and
	 * startChat stores the key as its own value.
	 */
	public static final String Flag_HomeToChat = "Flag_HomeToChat";
	/**
	 * Used both for business-login retries (reLoginXmpp) and chat-login retries, so a failing
	 * login is tried again every 5 seconds until it succeeds or onDestroy removes the pending
	 * callbacks.
	 */
	private static final long RELOGIN_DELAY_MS = 5000;  //登录失败后等待多久再重连

	private AudioManager am;
	/**
	 * Set once in onCreate from the intent; onNetConnected uses it to choose between a full login
	 * and a chat-only reconnect.
	 */
	private boolean isPreLogged = false;
	private Gson gson = new Gson();

	private BizEnterpriseDirectory singleChatUser;  //个人聊天的联系人
	private BizGroup multChatGroupInfo;             //群聊的联系人
	/**
	 * Shared by showFragmentChat, startChat and onCreateOptionsMenu, which inflates the group or
	 * single-chat menu from it.
	 */
	private boolean isGroupChat;                    //当前用户是否在群聊
	/**
	 * Keyed by user uid, so a member id listed twice collapses into one entry; startChat clears it
	 * before every new chat.
	 */
	private HashMap<String, BizEnterpriseDirectory> chatUsers = new HashMap<String, BizEnterpriseDirectory>();

	/**
	 * switchFragment compares against this to decide whether a transaction is needed, and
	 * getOfflineMsg uses it to tell whether chat is on screen.
	 */
	private Fragment mCurrentFragment;  	        //当前Fragment
	private Fragment_Home_New fragmentHome;         //Home Fragment
	private Fragment_Chat fragmentChat;             //聊天Fragment

	private NetStatusUtils netStatusUtils;
	private ChatClient chatClient;
	private LoginAccountList loginAccountList;
	private BizLoginAccountInfo accountInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The wake lock taken here is released in onDestroy, so its lifetime matches this
		// activity.
		acquireWakeLock();
		initAudioMgr();//初始化音量管理器

		//加载登陆账户列表
		netStatusUtils = new NetStatusUtils(this);
		loginAccountList = WeweAppData.getWeweAppData().getLoginAccountList();
		// Captured once; later it supplies the chat user id and password and the account details
		// saved after a successful chat login.
		accountInfo = loginAccountList.getLastLoginAccountInfo();
		chatClient = WeweAppData.getWeweAppData().getChatClient();

		isPreLogged = getIntentBoolean(LoginCompleteKey, false);//LoginCompleteKey为true，代表应用已经登陆了业务和聊天
		// Must run before the findViewById calls below, which look up the toolbar and search view
		// in this layout.
		setContentView(R.layout.activity_home_new);


		toolbar = (Toolbar) findViewById(R.id.toolbar_home);
		Utils.addLog("Activity_Home.onCreate", "启动首页");
		// The receiver registered here is unregistered in onDestroy.
		monitorNetworkStatus();
		fragmentHome = Fragment_Home_New.getInstance();
		fragmentChat = Fragment_Chat.getInstance();
		//清除FragmentManager中残留的Fragment
		if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
			FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment staleFragment : getSupportFragmentManager().getFragments()) {
				if (staleFragment != null) removeTransaction.remove(staleFragment);
			}
			// Commits are queued in order, so these removals run before the add that
			// switchFragment commits next.
			removeTransaction.commit();
		}
		toolbarDisplayToggle(true, getResources().getString(R.string.app_name), "");
		// Home is always added first, so mCurrentFragment is already set when showFragmentChat
		// switches to chat, and that transaction hides home.
		switchFragment(fragmentHome, R.anim.home_anim_enter, R.anim.home_anim_exit, null);
		showFragmentChat();
		mSearchView = (SearchView) findViewById(R.id.searchView);
		// The three listeners handle, in order, a colleague result (personal info from a directory
		// entry), a group result (group info by uid) and a business card result (personal info
		// from a card); each cast assumes the item type matches its slot.
		mSearchView.setResultAction(
				new ColleagueDialogAdapter.OnItemClickListener() {
					@Override
					public void onClick(View v, Object o) {

						Intent tc = new Intent();
						tc.setClass(getApplicationContext(), Activity_Personal_Information.class);
						tc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						tc.putExtra("ActionKey", "Key_Contact_From_View");
						// The entity travels as a JSON string extra, and "ActionKey" tells the
						// target screen which of the two shapes to parse.
						tc.putExtra("BizEnterpriseDirectory", new Gson().toJson((BizEnterpriseDirectory) o));
						startActivity(tc);

					}
				},
				new ColleagueDialogAdapter.OnItemClickListener() {
					@Override
					public void onClick(View v, Object o) {
						Intent tc = new Intent(getApplicationContext(), Activity_ChatGroup_Information.class);
						tc.putExtra("GroupId", ((BizGroup) o).getUid());
						tc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(tc);
					}
				},
				new ColleagueDialogAdapter.OnItemClickListener() {
					@Override
					public void onClick(View v, Object o) {

						Intent tc = new Intent();
						tc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						tc.setClass(getApplicationContext(), Activity_Personal_Information.class);
						tc.putExtra("BizBusinessCard", new Gson().toJson((BizBusinessCard) o));
						tc.putExtra("ActionKey", "Key_PersonalCard_From_View");
						startActivity(tc);
					}
				}
		);
	}


	private void initAudioMgr() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Opens chat directly from the launching intent when it carries Flag_HomeToChat; otherwise the
	 * activity stays on home.
	 */
	private void showFragmentChat() {
		if (getIntent().hasExtra(Flag_HomeToChat)) {
			isGroupChat = getIntentBoolean("BundleKey_IsGroupChat", false);
			if (!isGroupChat) {//个人聊天
				//获取单聊人信息
				singleChatUser = gson.fromJson(getIntentString("BundleKey_SingleChat"), BizEnterpriseDirectory.class);
				chatUsers.put(singleChatUser.getUid(), singleChatUser);
			} else {//群聊
				multChatGroupInfo = gson.fromJson(getIntentString("BundleKey_GroupChat"), BizGroup.class);
				// Member ids come from the local group table rather than the JSON, so the list
				// reflects stored membership.
				List<String> chatIds = GroupDaoHelper.getInstance().getMemberIds(multChatGroupInfo.getUid());
				multChatGroupInfo.setUserids(chatIds);
				//为Fragment_Chat准备参数：聊天联系人
				for (String chatId : chatIds) {
					// Empty ids are skipped so chatUsers never gets a blank key.
					if (!TextUtils.isEmpty(chatId))
						chatUsers.put(chatId, EnterpriseDirectoryDaoHelper.getInstance().findById(chatId));
				}
			}
			//点击当前聊天项时，应该把其未读消息数清除掉
			Bundle bundle = new Bundle();
			if (isGroupChat) {
				bundle.putString("BundleKey_GroupChat", gson.toJson(multChatGroupInfo));
				clearUnReadMessage(true, multChatGroupInfo.getUid());
			} else {
				bundle.putString("BundleKey_SingleChat", gson.toJson(singleChatUser));
				clearUnReadMessage(false, singleChatUser.getUid());
			}
			bundle.putBoolean("BundleKey_IsGroupChat", isGroupChat);
			// Passed through unchanged, defaulting to 0 when the intent has no count.
			bundle.putInt("BundleKey_UnReadCount", getIntent().getIntExtra("BundleKey_UnReadCount", 0));

			//转发聊天消息
			if (getIntent().hasExtra("BundleKey_ForwardMsg") && getIntent().hasExtra("BundleKey_ForwardType")) {
				bundle.putString("BundleKey_ForwardMsg", getIntentString("BundleKey_ForwardMsg"));
				bundle.putString("BundleKey_ForwardType", getIntentString("BundleKey_ForwardType"));
				getIntent().removeExtra("BundleKey_ForwardMsg");
				getIntent().removeExtra("BundleKey_ForwardType");
			}
			// The subtitle shows a fixed discussion-group label for groups and the peer's
			// department for single chats.
			toolbarDisplayToggle(false,
					isGroupChat ? multChatGroupInfo.getName() : singleChatUser.getUsername(),
					isGroupChat ? "讨论组" : singleChatUser.getDefaultDeptName());
			switchFragment(fragmentChat, R.anim.home_anim_enter, R.anim.home_anim_exit, bundle);
		}
	}

	/**
	 * Resets the unread count both in the recent-contact table and in the chat client. Any
	 * exception is printed and swallowed, so opening the chat goes on even if the reset fails.
	 */
	private void clearUnReadMessage(boolean isGroupChat, String withId) {
		try {
			RecentContactDaoHelper.getInstance().cleanUnReadCountById(withId);
			chatClient.clearUnReadMessageCount(isGroupChat, withId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before switching back to home, while fragmentChat still holds the draft text, and
	 * passes the current chat id and that text to the home fragment.
	 */
	private void checkAndUpdateStatus() {
		if (fragmentHome != null && fragmentHome.isAdded()) {
			fragmentHome.checkAndUpdateStatus(Fragment_Chat.chatId, fragmentChat.getEditingText());
		}
	}

	private String getIntentString(String tag) {
		return getIntent().getStringExtra(tag);
	}

	private boolean getIntentBoolean(String tag, boolean defValue) {
		return getIntent().getBooleanExtra(tag, defValue);
	}

	/**
	 * Arguments are cleared and refilled in place when a Bundle already exists, because
	 * setArguments throws once a fragment is active. A null bundle empties the old arguments, so
	 * home never sees stale chat keys.
	 */
	private void switchFragment(Fragment targetFragment, int enterAnim, int exitAnim, Bundle bundle) {
		if (bundle != null) {
			if (targetFragment.getArguments() != null) {
				targetFragment.getArguments().clear();
				targetFragment.getArguments().putAll(bundle);
			} else {
				targetFragment.setArguments(bundle);
			}
		} else {
			if (targetFragment.getArguments() != null) {
				targetFragment.getArguments().clear();
			}
		}
		// Example: the first call with home has no current fragment, so it does a plain add. The
		// switch to chat hides home and adds chat. Going back finds home added, so it hides chat
		// and shows home. Calling again with the current fragment skips the transaction but still
		// runs the steps below.
		if (mCurrentFragment != targetFragment) {
			//1.Fragment没有被添加，则需要添加；2.Fragment已经被添加，则只需要显示(show)，没有必要在添加(add)了
			if (!targetFragment.isAdded()) {
				if (mCurrentFragment == null) {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).add(R.id.home_main, targetFragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).hide(mCurrentFragment).add(R.id.home_main, targetFragment).commit();
				}
			} else {
				if (mCurrentFragment == null) {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).show(targetFragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).hide(mCurrentFragment).show(targetFragment).commit();
				}
			}
			mCurrentFragment = targetFragment;
		}
		// While chat is shown, notifications are enabled. On return to home they are disabled and
		// notification id 1 is cancelled. The chat fragment re-reads its users only if its view
		// already exists.
		if (targetFragment instanceof Fragment_Chat) {
			fabDisplayToggle(false);
			WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(true);
			if (fragmentChat.isViewCreated()) fragmentChat.switchChatUsers();
			if(fragmentHome != null) fragmentHome.closeAfterSwitch();
		} else if (targetFragment instanceof Fragment_Home) {
			fabDisplayToggle(true);
			WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(false);
			WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);
			if(fragmentChat != null) fragmentChat.closeAfterSwitch();
		}
	}

	@Override
	public void startChat(boolean chatIsGroup, BizEnterpriseDirectory singleChat, BizGroup groupChat, int unReadCount) {
		isGroupChat = chatIsGroup;
		chatUsers.clear();
		if (singleChat == null && groupChat == null) return;
		Bundle bundle = new Bundle();
		bundle.putString(Flag_HomeToChat, Flag_HomeToChat);
		bundle.putInt("BundleKey_UnReadCount", unReadCount);
		if (chatIsGroup) {
			if (groupChat == null) return;
			multChatGroupInfo = groupChat;
			List<String> chatIds = GroupDaoHelper.getInstance().getMemberIds(groupChat.getUid());
			// Group members and their ids are loaded from the local database before serializing,
			// so the chat fragment receives the full member list inside the JSON.
			multChatGroupInfo.setMembers(GroupDaoHelper.getInstance().findGroupMembers(chatIds));
			multChatGroupInfo.setUserids(chatIds);

			//为Fragment_Chat准备参数：聊天联系人
			for (String chatId : chatIds) {
				if (!TextUtils.isEmpty(chatId))
					chatUsers.put(chatId, EnterpriseDirectoryDaoHelper.getInstance().findById(chatId));
			}
			bundle.putString("BundleKey_GroupChat", gson.toJson(multChatGroupInfo));
			bundle.putBoolean("BundleKey_IsGroupChat", true);
		} else {
			if (singleChat == null) return;
			singleChatUser = singleChat;
			chatUsers.put(singleChatUser.getUid(), singleChatUser);
			bundle.putString("BundleKey_SingleChat", gson.toJson(singleChatUser));
			bundle.putBoolean("BundleKey_IsGroupChat", false);
		}

		// The same title and subtitle rule as showFragmentChat: group name and a fixed group
		// label, or user name and department.
		toolbarDisplayToggle(false, chatIsGroup ? multChatGroupInfo.getName() : singleChatUser.getUsername(), chatIsGroup ? "讨论组" : singleChatUser.getDefaultDeptName());
		switchFragment(fragmentChat, R.anim.home_anim_enter, R.anim.home_anim_exit, bundle);
	}

	@Override
	public void getOfflineMsg() {
		// Offline messages are fetched only while the chat fragment is the one currently shown.
		if (mCurrentFragment == fragmentChat) fragmentChat.getOfflineChatMsg();
	}

	private void fabDisplayToggle(boolean isVisiable) {
	}

	/**
	 * 切换Toolbar状态
	 *
	 * @param isHome   真-主界面(无ActionBar返回键),假-聊天界面
	 * @param title    标题文字
	 * @param subtitle 子标题
	 */
	private void toolbarDisplayToggle(boolean isHome, String title, String subtitle) {
		toolbar.setTitle(title);
		toolbar.setTitleTextColor(getResources().getColor(R.color.bg_white));
		toolbar.setSubtitleTextColor(getResources().getColor(R.color.bg_white));
		if (isHome) {
			// setSupportActionBar is called again after the toolbar changes in both branches so
			// the action bar picks up the new title, subtitle and navigation icon.
			setSupportActionBar(toolbar);
			toolbar.setSubtitle(null);
			toolbar.setNavigationIcon(null);
		} else {
			toolbar.setNavigationIcon(R.mipmap.common_back);
			toolbar.setSubtitle(subtitle);
			setSupportActionBar(toolbar);

			// Hiding the input first matters: otherwise onBackPressed would only close the input
			// view, and the user would need a second tap to leave chat.
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//返回由Back键处理
					fragmentChat.hideInputView();
					Utils.sendKey(KeyEvent.KEYCODE_BACK);
				}
			});
		}
	}


	/**
	 * Forwards receiver callbacks to onNetDisconnect and onNetConnected; the networkType argument
	 * is not used.
	 */
	private void monitorNetworkStatus() {
		Utils.addLog("Activity_Home.monitorNetworkStatus", "添加网络监听");
		netStatusUtils.registerNetworkStatusReceiver(new NetStatusUtils.OnNetworkStatusChangeListener() {
			@Override
			public void onDisconnect() {
				onNetDisconnect();
			}

			@Override
			public void onConnected(int networkType) {
				onNetConnected();
			}
		});
	}

	private void onNetConnected() {
		Utils.addLog("Activity_Home.onNetConnected"
				+ ",  RequestUtils.isConnected = " + RequestUtils.isConnected(this), "网络变化-联网");
		String title = getSupportActionBar().getTitle().toString();
		// Strips the offline suffix that onNetDisconnect appended.
		getSupportActionBar().setTitle(title.replace("(未连接…)", ""));
		if (!isPreLogged) {//未登录，需要登录业务和聊天
			Utils.addLog("Activity_Home.onNetConnected"
					+ " isPreLogged = " + isPreLogged, "应用离线状态进入，需要登录业务和聊天");
			loginXmpp();
		} else {//已登录，仅在需要时重连聊天服务器
			// Reconnects only when the client reports it needs a connection and already has one.
			// Async.go runs doReconnection off the main thread.
			if (chatClient.isNeedConnect() && chatClient.getXmppConnection() != null) {
				Utils.addLog("Activity_Home", "网络变化-联网，将执行手动重连");
				Async.go(chatClient.doReconnection, "doReconnection");
			}
		}
	}

	private void onNetDisconnect() {
		Utils.addLog("Activity_Home.onNetDisconnect", "网络变化-断网");
		String title = getSupportActionBar().getTitle().toString();
		// The contains check stops repeated disconnect events from stacking the suffix.
		if (!title.contains("(未连接…)")) {
			getSupportActionBar().setTitle(title + "(未连接…)");
		}
		//开启广播通知其他Activity网络连接状态
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsConnected", false);
		// Other screens learn of the loss through this broadcast; xmppLoginHandler sends the
		// matching true value after chat login succeeds.
		BroadCastUtils.sendBroadCast(this, "wewe.net.monitor", bundle);
	}

	/**
	 * Logs in to the business server and then to chat. Without a saved user name and password, or
	 * with auto-login off, it goes straight to the splash screen. The password is sent as a
	 * lower-case MD5 hex digest.
	 */
	private void loginXmpp() {
		BizLoginAccountInfo bizLoginAccountInfo = loginAccountList.getLastLoginAccountInfo();
		if (bizLoginAccountInfo == null
				|| TextUtils.isEmpty(bizLoginAccountInfo.getUserName())
				|| TextUtils.isEmpty(bizLoginAccountInfo.getPassword())
				|| !bizLoginAccountInfo.isAutoLogin()) {
			showSplashActivity();
			return;
		}

		String url = "http://203.0.113.10:18080/cooa/open/login";
		HashMap<String, String> map = new HashMap<>();
		map.put("mobile", bizLoginAccountInfo.getUserName());
		map.put("password", Md5Utils.GetMD5Code(bizLoginAccountInfo.getPassword()).toLowerCase(Locale.getDefault()));
		map.put("organization", WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getOrgId());
		map.put("appkey", "");

		RequestUtils.sendRequest(Activity_Home_old.this, "Login", 0, url, map, BizLoginResult.class,
				new CustomGsonRequest.OnRequestListener<BizLoginResult>() {
					@Override
					public void onSuccess(BizLoginResult loginResult) {
						// Stores the token and its expiry, then sets the callback before login so
						// the chat login result reaches xmppLoginHandler.
						chatClient.setIsBusinessVerified(true);
						chatClient.setAccessToken(loginResult.getAccessToken());
						int expiresin = Integer.parseInt(loginResult.getExpires_in());
						chatClient.setTokenExpiresInterval(expiresin);

						Utils.addLog("Activity_Home.loginXmpp", "业务服务器重连成功，准备登录聊天服务器");
						chatClient.setMsgCallback(xmppLoginHandler); //XMPP登陆状态回调
						chatClient.setUser(accountInfo.getUserId(), accountInfo.getPassword());
						chatClient.getRecentHelper(); //先拿到会话列表
						chatClient.login();
					}

					@Override
					public void onDataError(BizDataError dataerror) {
						chatClient.setIsNeedConnect(true);
						Utils.addLog("Activity_Home.loginXmpp"
								+ ", cause : " + dataerror.toString(), "业务服务器登录失败");
						// Error code "3" sends the user to the splash screen and ends the retries;
						// any other data error retries after RELOGIN_DELAY_MS.
						if (dataerror.getCode().equals("3")) {
							showSplashActivity();
						} else {
							xmppLoginHandler.postDelayed(reLoginXmpp, RELOGIN_DELAY_MS);
						}
					}

					@Override
					public void onError(BizRequestError requesterror) {
						// Request failures always retry, logging the exception when there is one
						// or else the error message.
						chatClient.setIsNeedConnect(true);
						if (requesterror.getException() != null) {
							Utils.addLog("Activity_Home.loginXmpp"
									+ ", cause : " + requesterror.getException().toString(), "业务服务器登录失败");
						} else {
							Utils.addLog("Activity_Home.loginXmpp"
									+ ", cause : " + requesterror.getErrorMsg(), "业务服务器登录失败");
						}
						xmppLoginHandler.postDelayed(reLoginXmpp, RELOGIN_DELAY_MS);
					}
				});
	}

	/**
	 * Posted on xmppLoginHandler so that onDestroy's removeCallbacksAndMessages also cancels a
	 * pending retry.
	 */
	private Runnable reLoginXmpp = new Runnable() {
		@Override
		public void run() {
			loginXmpp();
		}
	};

	/**
	 * CLEAR_TOP plus finish removes this activity so the splash screen can start the login again.
	 */
	private void showSplashActivity() {
		Intent intent = new Intent(Activity_Home_old.this, Activity_Splash.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity, the
	 * main thread, and its callbacks can touch the UI.
	 */
	private Handler xmppLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//what 10：聊天登录结果，arg1 100：成功，101：失败
			if (msg.what == 10) {
				if (msg.arg1 == 100) {
					// On success the account is saved with its organization details and made the
					// last login user, so later automatic logins use it.
					int accountNo = loginAccountList.add(accountInfo.getUserName(), accountInfo.getPassword(), 10, true, true,
							accountInfo.getUserId(), accountInfo.getCompanyName(), accountInfo.getOrgId(), accountInfo.getOrgName());
					loginAccountList.setLastLoginUser(accountNo);
					chatClient.setNullMsgCallBackHandler(xmppLoginHandler);
					chatClient.initAfterLogin();
					//开启广播通知其他Activity网络连接状态
					Bundle bundle = new Bundle();
					bundle.putBoolean("IsConnected", true);
					BroadCastUtils.sendBroadCast(Activity_Home_old.this, "wewe.net.monitor", bundle);
				} else if (msg.arg1 == 101) {
					DialogUtils.showToast(Activity_Home_old.this, "服务器登录失败，正在重连…");
					// Retries only the chat login; the business login and its token from onSuccess
					// are kept.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							chatClient.login();
						}
					}, RELOGIN_DELAY_MS);
				}
			}
		}
	};

	SearchView mSearchView = null;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (fragmentChat.isVisible()) {
			if (isGroupChat) {
				getMenuInflater().inflate(R.menu.menu_chat_group, menu);
			} else {
				getMenuInflater().inflate(R.menu.menu_chat, menu);
			}
		} else {
			getMenuInflater().inflate(R.menu.menu_home, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both history items open the same chatHistory screen. Every item returns true, so
		// unmatched ids are also reported as handled.
		int id = item.getItemId();

		switch (id) {
			case R.id.menu_phone://单聊
				fragmentChat.call();
				break;
			case R.id.menu_more_chat_message:
				fragmentChat.sendmessage();
				break;
			case R.id.menu_more_chat_card:
				fragmentChat.displayContactInformation();
				break;
			case R.id.menu_more_chat_creategroup:
				fragmentChat.createDiscussionGroup();
				break;
			case R.id.menu_more_chat_history:
				fragmentChat.chatHistory();
				break;
			case R.id.menu_more_group_info:
				fragmentChat.displayGroupInformation();
				break;
			case R.id.menu_more_group_invite:
				fragmentChat.inviterMemberToGroup();
				break;
			case R.id.menu_more_group_history:
				fragmentChat.chatHistory();
				break;
			case R.id.menu_search:
				mSearchView.show(true);
				break;

		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back is handled in priority order: close search, then close the chat input, then leave
		// chat for home. From home it sends the task to the background instead of finishing.
		if (mSearchView.isSearchOpen()) {
			mSearchView.hide(true);
		} else if (fragmentChat.isVisible() && !fragmentHome.isVisible()) {
			if (fragmentChat.isInputViewShow()) {
				fragmentChat.hideInputView();
			} else {
				// The title is rebuilt with the offline suffix when there is no connection,
				// because toolbarDisplayToggle replaces the whole title.
				if (RequestUtils.isConnected(this))
					toolbarDisplayToggle(true, getResources().getString(R.string.app_name), "");
				else
					toolbarDisplayToggle(true, getResources().getString(R.string.app_name) + "(未连接…)", "");

				// Must run before switchFragment, while the chat fragment still holds the current
				// chat id and draft text.
				checkAndUpdateStatus();
				switchFragment(fragmentHome, R.anim.home_back_enter, R.anim.home_back_exit, null);
			}
		} else if (!fragmentChat.isVisible() || fragmentHome.isVisible()) {
			moveTaskToBack(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.addLog("Activity_Home.onResume", "onResume");
		// Chat notifications are off while this activity is resumed; onStop turns them back on.
		WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(false);
		WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);
	}

	@Override
	protected void onStop() {
		Utils.addLog("Activity_Home.onStop", "onStop");
		isForeground = false;
		WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(true);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		releaseWakeLock();
		Utils.addLog("Activity_Home.onDestroy", "onDestroy");
		netStatusUtils.unRegisterNetworkStatusReceiver();
		// Cancels the "ChatMessage" task and any pending login retries so nothing runs against
		// this destroyed activity.
		WeweAppData.getWeweAppData().getChatClient().cancelTask("ChatMessage");
		chatClient.setNullMsgCallBackHandler(xmppLoginHandler);
		xmppLoginHandler.removeCallbacksAndMessages(null);
		// Clearing these references together with chatUsers drops this activity's hold on the
		// fragments and chat data.
		mCurrentFragment = null;
		if (fragmentChat != null) {
			fragmentChat = null;
		}
		if (fragmentHome != null) {
			fragmentHome = null;
		}
		singleChatUser = null;
		multChatGroupInfo = null;
		chatUsers.clear();
		super.onDestroy();

	}

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Acquires only once; the null check keeps a second call from taking a second lock that would
	 * never be released.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}


	/**
	 * Volume keys change the notification stream and show the system volume UI. Mute is consumed
	 * with no action, and every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				am.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				break;
			default:
				intercept = super.onKeyDown(keyCode, event);
				break;
		}
		return intercept;
	}
}
