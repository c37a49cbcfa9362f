/*
 * Gates entry to the main menu on the memo list and, when that list requires it, on member
 * verification. It shows a loading cover and fetches the memo list into share. After a successful
 * fetch it opens MainMenu at once, unless the memo item sets a member-login lock. In that case it
 * configures the member manager and either re-verifies an existing login or starts the member
 * flow. Verification success opens MainMenu in a fresh task, and failure restarts the member flow.
 */
package com.dradetor.mobile.register.tgive;

import android.content.Intent;
import android.os.Bundle;

import com.dradetor.mobile.external.module.member.library.fhc.FHCTool;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.FMConst;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemoList;

public class CheckLoginStatus extends CommonFunctionCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);

        showCover("","加載中");
        // MainMenu reads share.getMemoList without fetching it, so the menu depends on this list
        // having been stored and fetched here first.
        share.getMemoList = new GetMemoList();
        share.getMemoList.getData(getMemoListCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemberManager.getInstance().removeCallback(memberManagerCallback);
        // The cover stays up from onCreate until the activity goes away, because no callback in
        // this class hides it.
        hideCover();
    }

    private final GetMemoList.Callback getMemoListCallback = new GetMemoList.Callback() {
        @Override
        public void getMemoListDidFinish(boolean is_success) {
            // Only a successful fetch moves on. On failure the network alert shows over the cover
            // and no screen opens.
            if(is_success == true){
                if(share.getMemoList.getMemoItem().isMemberLoginLock() == true){
                    // memberManagerCallback is passed in before verification() or start() runs, so
                    // the results of those calls come back to this activity.
                    FHCTool.memberConfig(
                            context,
                            FMConst.getInstance().getFhcUrl(),
                            FMConst.getInstance().getZoneIndex(),
                            share.fcmHelper.getDeviceToken(),
                            true,
                            memberManagerCallback
                    );
                    // A session that is already logged in is only verified again; with no login
                    // the member flow starts from the beginning.
                    if(MemberManager.getInstance().isLogin() == true){
                        MemberManager.getInstance().verification();
                    }
                    else{
                        MemberManager.getInstance().start();
                    }
                }
                else{
                    gotoMainPage();
                }
            }
            else{
                CommonFunction.showAlertMessage(
                        context,
                        getString(R.string.alert_network_error_title),
                        getString(R.string.alert_network_error_message)
                );
            }
        }
    };

    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() { gotoMainPage(); }

        @Override
        public void verificationFail() {
            // A failed verification sends the user back into the member flow rather than to the
            // menu, so the login lock cannot be bypassed here.
            MemberManager.getInstance().start();
        }
    };

    private void gotoMainPage(){
        Intent intent = new Intent();
        intent.setClass(context, MainMenu.class);
        // These flags clear the whole task, so MainMenu becomes the only activity and Back cannot
        // return to this check.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
