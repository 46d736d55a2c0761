/*
 * Shows the organisation tree one level at a time by swapping Fragment_Org pages into
 * R.id.frame_org, starting from the stored default unit or from "01". A unit click in the fragment
 * drills down through onOrgClick, the "top" menu item climbs to the parent page, and a person
 * click opens Activity_Personal_Information with the entry sent as JSON. orgInstance is reassigned
 * on every switch, and its getCurrentPid drives both menu actions, while changeDisplayMenuItem
 * keeps the back item and the default-display title in step with the page. initToolBar must run
 * before getDataSource because it assigns settingHelper, and getDataSource sets mBizOrg before the
 * options menu reads it.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.widget.sticky.OnHeaderClickListener;
import com.nortalin.isz.view.ActivityBase;

import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.base.common.DialogUtils;

/**
 * 功能描述：显示公司组织架构
 */

public class Activity_Contacts_Org extends ActivityBase implements OnHeaderClickListener, Fragment_Org.OnOrgClickListener, Fragment_Org.OnPersonClickListener
{
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private OrgDaoHelper orgDaoHelper = OrgDaoHelper.getInstance();
    /**
     * Page now in frame_org; replaced on every navigation so getCurrentPid reflects what the user
     * sees.
     */
    private Fragment_Org orgInstance;
    private MaterialDialog mMaterialDialog;
    private Menu mMenu;
    /**
     * Assigned in initToolBar; every later read depends on that having run first.
     */
    private SettingDaoHelper settingHelper;
    private RelativeLayout mRlIvIntro;
    /**
     * Unit loaded at start-up; only its uid is used afterwards, to set up the menu.
     */
    private BizOrg mBizOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_org);
        // Order matters: initToolBar assigns settingHelper, which getDataSource reads right after.
        initToolBar();
        getDataSource();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_org, mMenu);
        // The menu must be inflated before changeDisplayMenuItem, which reads items 0 and 1 of
        // mMenu.
        changeDisplayMenuItem(mBizOrg.getUid());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_action_default_display:
                // An empty id clears the stored default, so the item toggles: with default "01"
                // and current page "01" the stored value becomes "" and the title reverts.
                String orgId = "";
                if (settingHelper.getOrgDefaultDisplayUid().equals(orgInstance.getCurrentPid()))
                    item.setTitle("默认显示");
                else
                {
                    orgId = orgInstance.getCurrentPid();
                    item.setTitle("已默认");
                }
                /**设置默认显示的组织机构*/
                settingHelper.setOrgDefaultDispaly(orgId);
                break;
            case R.id.menu_action_top:
                // Climbs one level: looks up the unit shown now and opens its parent's page with
                // backward animations; with no record, or when the parent is "OrgTopLevel", the
                // activity closes.
                BizOrg currentOrg = orgDaoHelper.findById(orgInstance.getCurrentPid());
                if (currentOrg != null && !currentOrg.getPid().equals("OrgTopLevel"))
                {
                    if (currentOrg.getPid().equals("OrgTopLevel"))
                        orgInstance = Fragment_Org.getInstance("OrgTopLevel", currentOrg.getName(), currentOrg.getDescription());
                    else
                        orgInstance = Fragment_Org.getInstance(currentOrg.getPid(),
                                orgDaoHelper.findById(currentOrg.getPid()).getName(),
                                orgDaoHelper.findById(currentOrg.getPid()).getDescription());

                    switchPages(orgInstance, R.anim.back_enter, R.anim.back_exit);
                    // Menu state follows the parent id that is now displayed.
                    changeDisplayMenuItem(currentOrg.getPid());
                } else
                    finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_org);
        mRlIvIntro = (RelativeLayout) findViewById(R.id.rl_iv_intro);
        settingHelper = SettingDaoHelper.getInstance();
        // The intro overlay shows only while the setting reports a first display.
        if (settingHelper.isOrgIntroFirstDisplay())
            mRlIvIntro.setVisibility(View.VISIBLE);
        else
            mRlIvIntro.setVisibility(View.GONE);

        mRlIvIntro.setOnClickListener(view -> {
            // Persisting false keeps the overlay hidden on later launches.
            settingHelper.setOrgIntrorFirstDisplay(false, "");
            mRlIvIntro.setVisibility(View.GONE);
        });
        toolbar.setTitle("组织架构");
        setSupportActionBar(toolbar);
        // Navigation asks for confirmation instead of closing at once.
        toolbar.setNavigationOnClickListener(v -> showUpdateDialog());
    }

    private void showUpdateDialog()
    {
        // autoDismiss(false) leaves dismissal to the callbacks, so each button calls dismiss
        // itself.
        mMaterialDialog = new MaterialDialog.Builder(this).title("确定退出组织机构吗？").
                contentColor(getResources().getColor(R.color.bg_black)).
                positiveText("确定").
                negativeText("取消").
                autoDismiss(false).
                callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        mMaterialDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        mMaterialDialog.dismiss();
                    }
                }).build();
        mMaterialDialog.show();
    }

    @Override
    public void onHeaderClick(View header, long headerId)
    {

    }

    @Override
    public void onBackPressed()
    {
        // A back press closes the intro and still offers the exit dialog.
        if (mRlIvIntro.getVisibility() == View.VISIBLE)
        {
            mRlIvIntro.setVisibility(View.GONE);
            settingHelper.setOrgIntrorFirstDisplay(false, "");
        }
        showUpdateDialog();
    }

    private void getDataSource()
    {
        String orgPid;
        // With nothing stored the root "01" is used; that id also hides the back item in
        // changeDisplayMenuItem.
        if (TextUtils.isEmpty(settingHelper.getOrgDefaultDisplayUid()))
            orgPid = "01";
        else
            orgPid = settingHelper.getOrgDefaultDisplayUid();
        // The result is dereferenced directly, so a unit with uid orgPid is expected to exist.
        mBizOrg = orgDaoHelper.findByUid(orgPid);
        orgInstance = Fragment_Org.getInstance(orgPid, mBizOrg.getName(), mBizOrg.getDescription());
        switchPages(orgInstance, R.anim.anim_enter, R.anim.anim_exit);
    }


    @Override
    public void onOrgClick(BizOrg bizOrgNew)
    {
        // Drills down only when the unit has child units or, failing that, people; otherwise a
        // toast shows and the page stays. Lookup exceptions are printed and ignored.
        if (bizOrgNew != null)
        {
            try
            {
                List<BizOrg> children = orgDaoHelper.findByPid(bizOrgNew.getUid());
                if (children != null && children.size() > 0)
                {
                    orgInstance = Fragment_Org.getInstance(bizOrgNew.getUid(), bizOrgNew.getName(), bizOrgNew.getDescription());
                    switchPages(orgInstance, R.anim.anim_enter, R.anim.anim_exit);
                    changeDisplayMenuItem(bizOrgNew.getUid());
                } else
                {
                    List<BizEnterpriseDirectory> persons = personHelper.findByOrgId(bizOrgNew.getUid());
                    if (persons != null && persons.size() > 0)
                    {
                        orgInstance = Fragment_Org.getInstance(bizOrgNew.getUid(), bizOrgNew.getName(), bizOrgNew.getDescription());
                        switchPages(orgInstance, R.anim.anim_enter, R.anim.anim_exit);
                        changeDisplayMenuItem(bizOrgNew.getUid());
                    } else
                        DialogUtils.showToast(Activity_Contacts_Org.this, "该组下没有人员。");
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void changeDisplayMenuItem(String pid)
    {
        // Relies on menu_org order: index 0 is the back/top item, index 1 the default-display
        // item.
        MenuItem item = mMenu.getItem(1);
        MenuItem backItem = mMenu.getItem(0);

        // The back item is hidden only at the root "01".
        if (pid.equals("01"))
            backItem.setVisible(false);
        else
            backItem.setVisible(true);

        if (settingHelper.isOrgDefaultDisplay(pid))
            item.setTitle("已默认");
        else
            item.setTitle("默认显示");
    }

    @Override
    public void onPersonClick(BizEnterpriseDirectory person)
    {
        Intent intent = new Intent();
        intent.setClass(this, Activity_Personal_Information.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The entry travels as a JSON string under "BizEnterpriseDirectory", so the receiver must
        // parse the same type.
        intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(person));
        intent.putExtra("ActionKey", "Key_Contact_From_View");
        startActivity(intent);
    }

    private void switchPages(Fragment fragment, int enterAnim, int exitAnim)
    {
        // replace keeps one page in the frame and adds nothing to the back stack; going up is
        // handled by the top item.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim).replace(R.id.frame_org, fragment).commit();
    }
}
