/*
 * Shows the stored member's login state and lets the user log in or out. onCreate reads a fresh
 * MemberItem from storage and, when it is logged in, swaps the login area for the info area with
 * ID number, birthday and the unread push count from MemberManager. login() checks the two fields,
 * covers the screen and hands them to MemberManager.login, whose callback either closes the screen
 * or shows the server's message. The config's isHiddenRetBtn flag is read at creation and again on
 * logout, and decides both whether the return button exists and what logout does.
 */
package com.dradetor.mobile.external.module.member;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.mobile.external.module.member.library.common.CommonFunction;
import com.dradetor.mobile.external.module.member.library.common.CommonFunctionCallBackActivity;
import com.dradetor.mobile.external.module.member.tool.MemberManager;

import java.util.Locale;

/**
 * 會員中心. Logged out it shows the login form; logged in it shows the member, the unread push
 * count and logout. The return button is hidden under login lock.
 */
public class MemberCenter extends CommonFunctionCallBackActivity {

    /**
     * The login form's inputs, read only by login() when the login button is tapped.
     */
    private EditText idNoField;
    private EditText birthdayField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_center);

        // The config is read once here, so the return button stays removed for the life of this
        // screen and the user can leave only by logging in.
        if (MemberManager.getInstance().getConfigItem().isHiddenRetBtn()) {
            findViewById(R.id.member_ret).setVisibility(View.GONE);
        }

        idNoField = findViewById(R.id.member_id_no);
        birthdayField = findViewById(R.id.member_birthday);
        findViewById(R.id.member_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.member_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberManager.getInstance().logout();
                // Under login lock the entry check is still waiting behind this screen, so the
                // login form comes back; otherwise the screen closes.
                if (MemberManager.getInstance().getConfigItem().isHiddenRetBtn()) {
                    findViewById(R.id.member_info_area).setVisibility(View.GONE);
                    findViewById(R.id.member_login_area).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        // A new item read from SharedPreferences, so the screen reflects what was last saved; an
        // item never saved reads as logged out and the layout's own visibility is kept.
        MemberItem memberItem = new MemberItem();
        memberItem.readFile(context);
        // Both areas are set explicitly so the info area replaces the login form rather than
        // showing beside it.
        if (memberItem.isLogin()) {
            findViewById(R.id.member_login_area).setVisibility(View.GONE);
            findViewById(R.id.member_info_area).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.member_info_id_no)).setText("身分證字號: " + memberItem.getIdNo());
            ((TextView) findViewById(R.id.member_info_birthday)).setText("生日: " + memberItem.getBirthday());
            ((TextView) findViewById(R.id.member_info_push_count)).setText(
                    String.format(Locale.TAIWAN, "未讀推播: %d", MemberManager.getInstance().getPushNewsCount()));
        }
    }

    private void login() {
        // Locale.ROOT keeps upper-casing independent of the device language, so "a123456789"
        // becomes "A123456789" before the check and is sent in that form.
        String idNo = idNoField.getText().toString().trim().toUpperCase(Locale.ROOT);
        String birthday = birthdayField.getText().toString().trim();
        // The ID is checked before the birthday, so a tap with both fields wrong shows only the ID
        // alert.
        if (!CommonFunction.isValidIDorRCNumber(idNo)) {
            CommonFunction.showAlertDialog(this, "會員登入", "請檢查身分證字號或居留證號是否正確");
            return;
        }
        // Only emptiness is checked here; the birthday's format is left to the server.
        if (birthday.isEmpty()) {
            CommonFunction.showAlertDialog(this, "會員登入", "請輸入生日");
            return;
        }
        // The cover stays up until the callback, which hides it on both outcomes before anything
        // else.
        showCover("", "登入中");
        MemberManager.getInstance().login(idNo, birthday, new MemberManager.LoginCallback() {
            @Override
            public void loginDidFinish(boolean isSuccess, String message) {
                hideCover();
                // The result can arrive after the user has left; returning here avoids finishing
                // twice or showing a dialog on a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (isSuccess) {
                    // Success closes the screen; a failure keeps the form filled so the user can
                    // correct it and retry.
                    finish();
                } else {
                    CommonFunction.showAlertDialog(MemberCenter.this, "會員登入", message);
                }
            }
        });
    }
}
