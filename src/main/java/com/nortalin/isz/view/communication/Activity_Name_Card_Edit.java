/*
 * Shows a six-field form for one business card and sends it to the server, either as a new contact
 * or as an update to an existing one. The intent extra "ActionKey" picks the mode: "Key_Card_Edit"
 * means edit, and any other value means add. In edit mode the card arrives as JSON, fills the
 * form, and supplies the uid for the update request; a successful update returns the rebuilt card
 * to the caller through setResult. In add mode a successful save takes the server's contactid as
 * the card's uid, then opens Activity_Personal_Information with the new card and closes this
 * screen.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.view.ActivityBase;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;

public class Activity_Name_Card_Edit extends ActivityBase {
    // 保存或者编辑名片返回码
    public static final int ResultCode_Edit = 0;

    private RelativeLayout btnSave;

    private MaterialEditText etName;
    private MaterialEditText etPhone;
    private MaterialEditText etEmail;
    private MaterialEditText etCompanyName;
    private MaterialEditText etDepartmen;
    private MaterialEditText etPost;

    /**
     * In edit mode this holds the card parsed from the intent, and its uid feeds the update
     * request. In add mode saveNameCard builds it from the form and then sets the server's
     * contactid as its uid.
     */
    private BizBusinessCard bizBusinessCard;

    /**
     * Gson target for the add response; a non-empty contactid is the only thing treated as
     * success.
     */
    private class SaveResult {
        private String contactid;

        public String getContactid() {
            return contactid;
        }

        public void setContactid(String contactid) {
            this.contactid = contactid;
        }
    }

    /**
     * Gson target for the update response; success needs isok to be true.
     */
    private class EditResult {
        private Boolean isok;

        public Boolean getIsok() {
            return isok;
        }

        public void setIsok(Boolean isok) {
            this.isok = isok;
        }
    }

    /**
     * Serialized by Gson into the "data" form field, so the field names become the JSON keys the
     * server receives; renaming a field changes the request.
     */
    private class SaveParams {
        public String username;
        public String post;
        public String company;
        public String dept;
        public String mobile;
        public String email;

    }

    /**
     * Same keys as SaveParams plus uid, which identifies the card being changed.
     */
    private class EditParams {
        public String uid;
        public String username;
        public String post;
        public String company;
        public String dept;
        public String mobile;
        public String email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_card_edit);
        initToolBar();
        initView();
    }

    /**
     * The title follows the same "ActionKey" test that initView and the save click handler repeat,
     * so all three must agree on the mode string.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_edit_card);
        //如果是更新名片
        if (getIntent().getStringExtra("ActionKey").equals("Key_Card_Edit")) {
            toolbar.setTitle("修改名片");
        } else {//新增名片
            toolbar.setTitle("新增名片");
        }

        setSupportActionBar(toolbar);
        // The back arrow closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void initView() {
        btnSave = findViewById(R.id.rl_action_bottom_save);
        etName = findViewById(R.id.et_card_name);
        etPhone = findViewById(R.id.et_card_phone);
        etEmail = findViewById(R.id.et_card_email);
        etCompanyName = findViewById(R.id.et_card_company_name);
        etDepartmen = findViewById(R.id.et_card_department);
        etPost = findViewById(R.id.et_card_post);

        btnSave.setVisibility(View.VISIBLE);

        // Checks the phone only when the field loses focus, and only if it is non-empty. A value
        // passes if either isMobile or isPhone accepts it. Setting the error only marks the field;
        // the save methods repeat the check before sending anything.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                //输入非空
                if (!TextUtils.isEmpty(String.valueOf(etPhone.getText()))) {
                    if (!RegularUtils.isMobile(String.valueOf(etPhone.getText())) &&
                            !RegularUtils.isPhone(String.valueOf(etPhone.getText()))) {
                        etPhone.setError("电话号码格式不正确");
                    }
                }
            }
        });
        // Same focus-loss check for email. Neither save method re-checks the email, so this error
        // does not stop a save.
        etEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                //输入非空
                if (!TextUtils.isEmpty(String.valueOf(etEmail.getText()))) {
                    if (!RegularUtils.isEmail(String.valueOf(etEmail.getText()))) {
                        etEmail.setError("电子邮件格式不正确");
                    }
                }
            }
        });


        // The mode is read again at click time, so a tap calls updateNameCard in edit mode and
        // saveNameCard otherwise.
        btnSave.setOnClickListener(v -> {
            if (getIntent().getStringExtra("ActionKey").equals("Key_Card_Edit")) {
                updateNameCard();
            } else {
                saveNameCard();
            }
        });

        // Edit mode expects the card as JSON under "BizBusinessCard". The uid parsed here is the
        // one updateNameCard later sends.
        if (getIntent().getStringExtra("ActionKey").equals("Key_Card_Edit")) {
            bizBusinessCard = new Gson().fromJson(getIntent().getStringExtra("BizBusinessCard"), BizBusinessCard.class);
            etName.setText(bizBusinessCard.getUsername());
            etPhone.setText(bizBusinessCard.getMobile());
            etEmail.setText(bizBusinessCard.getEmail());
            etCompanyName.setText(bizBusinessCard.getCompany());
            etDepartmen.setText(bizBusinessCard.getDept());
            etPost.setText(bizBusinessCard.getPost());
        }

    }

    /**
     * The checks stop at the first failure, and a failure sends no request. The name is trimmed,
     * so "   " is rejected; the phone is tested untrimmed for emptiness and then for format. Only
     * after all three pass is the request built.
     */
    private void saveNameCard() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setError("请输入姓名");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            etPhone.setError("请输入电话/手机号");
        } else if(!RegularUtils.isMobile(String.valueOf(etPhone.getText())) &&
                !RegularUtils.isPhone(String.valueOf(etPhone.getText()))){
            etPhone.setError("电话号码格式不正确");
        }else {
            SaveParams saveParams = new SaveParams();

            // Field values are sent exactly as typed, without trimming.
            saveParams.username = String.valueOf(etName.getText());
            saveParams.post = String.valueOf(etPost.getText());//职位
            saveParams.company = String.valueOf(etCompanyName.getText());//单位名称
            saveParams.dept = String.valueOf(etDepartmen.getText());
            saveParams.mobile = String.valueOf(etPhone.getText());
            saveParams.email = String.valueOf(etEmail.getText());

            // A local copy mirrors the request, so the card can be passed to the next screen once
            // the server assigns its id.
            bizBusinessCard = new BizBusinessCard();
            bizBusinessCard.setUsername(saveParams.username);
            bizBusinessCard.setMobile(saveParams.mobile);
            bizBusinessCard.setEmail(saveParams.email);
            bizBusinessCard.setCompany(saveParams.company);
            bizBusinessCard.setDept(saveParams.dept);
            bizBusinessCard.setPost(saveParams.post);

            String url = "http://203.0.113.10:7001/isz/open/addnewcontact";
            // The access token comes from the chat client, and the uid and organization come from
            // the last logged-in account stored by UserAccountSPUtils.
            url += "?AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
            url += "&uid=" + UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId();
            url += "&organization=" + UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId();

            HashMap<String, String> params = new HashMap<>();
            // The whole form travels as one JSON string under the single "data" key.
            params.put("data", new Gson().toJson(saveParams));

            // The timeout is set to 5000 ms only on this path; updateNameCard sends without
            // calling it.
            RequestUtils.setInitialTimeoutMs(5000);
            RequestUtils.sendRequest(this, "saveNameCard", 1, url, params, SaveResult.class,
                    new CustomGsonRequest.OnRequestListener<SaveResult>() {
                        @Override
                        public void onSuccess(SaveResult saveResult) {
                            // A null result or an empty contactid counts as failure even when the
                            // HTTP call succeeded.
                            if (saveResult != null && !TextUtils.isEmpty(saveResult.getContactid())) {
                                DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存成功！");
                                // The server's contactid becomes the card's uid before the card is
                                // serialized for the next screen.
                                bizBusinessCard.setUid(saveResult.getContactid());

                                Intent intent = new Intent(Activity_Name_Card_Edit.this, Activity_Personal_Information.class);
                                intent.putExtra("ActionKey", "Key_PersonalCard_From_View");
                                intent.putExtra("BizBusinessCard", new Gson().toJson(bizBusinessCard));

                                // When the caller supplied the "Activity_Contacts_Card.ActionType"
                                // extra, the next screen receives the value
                                // "Activity_Contacts_Card.Add", whatever the incoming value was.
                                if(getIntent().hasExtra("Activity_Contacts_Card.ActionType")){
                                    intent.putExtra("Activity_Contacts_Card.ActionType","Activity_Contacts_Card.Add");
                                }

                                startActivity(intent);
                                // Finishing after startActivity removes the form from the back
                                // stack, so Back goes to the screen before it.
                                finish();
                            } else {
                                DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                            }
                        }

                        // Data errors and request errors show the same failure toast and leave the
                        // form open, so the user can tap save again.
                        @Override
                        public void onDataError(BizDataError e) {
                            DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                        }

                        @Override
                        public void onError(BizRequestError e) {
                            DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                        }
                    });
        }
    }

    /**
     * Runs the same three-step validation as saveNameCard before sending an update.
     */
    private void updateNameCard() {
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setError("请输入姓名");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            etPhone.setError("请输入电话/手机号");
        } else if(!RegularUtils.isMobile(String.valueOf(etPhone.getText())) &&
                !RegularUtils.isPhone(String.valueOf(etPhone.getText()))){
            etPhone.setError("电话号码格式不正确");
        } else {
            EditParams editParams = new EditParams();

            // The uid comes from the card parsed in initView; the other fields come from the
            // current form text.
            editParams.uid = String.valueOf(bizBusinessCard.getUid());
            editParams.username = String.valueOf(etName.getText());
            editParams.post = String.valueOf(etPost.getText());//职位
            editParams.company = String.valueOf(etCompanyName.getText());//单位名称
            editParams.dept = String.valueOf(etDepartmen.getText());
            editParams.mobile = String.valueOf(etPhone.getText());
            editParams.email = String.valueOf(etEmail.getText());

            String url = "http://203.0.113.10:7001/isz/open/updatepersonalcontact";
            url += "?AccessToken=" + WeweAppData.getWeweAppData().getChatClient().getAccessToken();
            url += "&uid=" + UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId();
            url += "&organization=" + UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getOrgId();

            HashMap<String, String> params = new HashMap<>();
            params.put("data", new Gson().toJson(editParams));

            // Posts the EditParams JSON under "data" and parses the reply into EditResult.
            RequestUtils.sendRequest(this, "editNameCard", 1, url, params, EditResult.class,
                    new CustomGsonRequest.OnRequestListener<EditResult>() {
                        @Override
                        public void onSuccess(EditResult editResult) {
                            if (editResult != null && editResult.getIsok()) {
                                // The returned card is rebuilt from the form text plus the
                                // original uid, not from the server reply. For example, changing
                                // only the email sends back the old uid, the unchanged fields and
                                // the new email.
                                bizBusinessCard = new BizBusinessCard();
                                bizBusinessCard.setUid(editParams.uid);
                                bizBusinessCard.setUsername(String.valueOf(etName.getText()));
                                bizBusinessCard.setMobile(String.valueOf(etPhone.getText()));
                                bizBusinessCard.setEmail(String.valueOf(etEmail.getText()));
                                bizBusinessCard.setCompany(String.valueOf(etCompanyName.getText()));
                                bizBusinessCard.setDept(String.valueOf(etDepartmen.getText()));
                                bizBusinessCard.setPost(String.valueOf(etPost.getText()));

                                DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存成功！");
                                Intent intent = new Intent();
                                intent.putExtra("BizBusinessCard", new Gson().toJson(bizBusinessCard));
                                // The caller gets the card JSON under "BizBusinessCard" with
                                // ResultCode_Edit; unlike the add path, no other screen is
                                // started.
                                setResult(ResultCode_Edit, intent);
                                finish();
                            } else {
                                DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                            }
                        }

                        @Override
                        public void onDataError(BizDataError e) {
                            DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                        }

                        @Override
                        public void onError(BizRequestError e) {
                            DialogUtils.showToast(Activity_Name_Card_Edit.this, "保存失败！");
                        }
                    });
        }
    }
}
