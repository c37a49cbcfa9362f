/*
 * Runs the main menu, where one click listener serves seventeen buttons and dispatches on each
 * view's numeric tag. A tag opens a screen, a filtered booking timetable or the reminder list,
 * dials the hospital, or moves the scrolling pages. On create it sets up and verifies membership
 * and configures booking from the memo item already held in share. It then shows the popup memo
 * and checks permissions only after that popup is done. Member callbacks refresh the member
 * button's badge, or restart from MainActivity in a cleared task when the memo item locks the app
 * behind login.
 */
package com.dradetor.mobile.register.tgive;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.fhc.FHCTool;
import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.FMConst;
import com.dradetor.mobile.register.common.libary.SharedPerferenceHelper;
import com.dradetor.mobile.register.common.libary.subfunction.GetMemoList;
import com.dradetor.mobile.register.tgive.function.About;
import com.dradetor.mobile.register.tgive.function.Classroom;
import com.dradetor.mobile.register.tgive.function.Map;
import com.dradetor.mobile.register.tgive.function.NursingHome;
import com.dradetor.mobile.register.tgive.function.Team;
import com.dradetor.mobile.register.tgive.function.WebBooking;
import com.dradetor.mobile.register.tgive.function.WebNews;
import com.dradetor.mobile.register.tgive.function.info;
import com.dradetor.mobile.register.tgive.register.DepartmentRegisterReader;
import com.dradetor.mobile.register.tgive.remind.AlarmReceiver;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainMenu extends CommonFunctionCallBackActivity {

    /**
     * Paged container whose current screen index is read and changed by the left and right buttons
     * (tags 2001 and 2002).
     */
    private ScrollLayout mainScroll;

    /**
     * Member-centre button whose background is swapped by updateMemberIcon to show the unread push
     * count.
     */
    private ImageButton functionMember;

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   OnCreate
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in MainActivity, the no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mainScroll = findViewById(R.id.mainScrollLayout);

        // Each id is only used to attach nextFunction; the action is chosen by the view's tag, not
        // by this id.
        int functionId[] = {
                R.id.function1,
                R.id.function2,
                R.id.function3,
                R.id.function4,
                R.id.function5,
                R.id.function6,
                R.id.function7,
                R.id.function8,
                R.id.function9,
                R.id.function10,
                R.id.function11,
                R.id.function12,
                R.id.function13,
                R.id.functionLeft,
                R.id.functionRight,
                R.id.functionMember,
                R.id.functionNews,
        };
        for (int aFunctionId : functionId) {
            // Every id listed must exist in activity_main, because findViewById returns null for a
            // missing view and this call would then throw.
            findViewById(aFunctionId).setOnClickListener(nextFunction);
        }

        functionMember = findViewById(R.id.functionMember);

        // Member setup runs on every create and reports to memberManagerCallback. The
        // verification() that follows therefore ends either in updateMemberIcon or in the
        // login-lock restart below.
        FHCTool.memberConfig(
                context,
                FMConst.getInstance().getFhcUrl(),
                FMConst.getInstance().getZoneIndex(),
                share.fcmHelper.getDeviceToken(),
                false,
                memberManagerCallback
        );
        MemberManager.getInstance().verification();

        // The booking memo, booking message and whether booking is allowed all come from the memo
        // item fetched before this screen opened. bookingManagerCallback shows and hides the
        // loading cover around booking loads.
        FHCTool.bookingConfig(
                context,
                FMConst.getInstance().getFhcUrl(),
                FMConst.getInstance().getClinicHourListHostUrl(),
                FMConst.getInstance().getRemindHostUrl(),
                AlarmReceiver.class,
                "notification content",
                FMConst.getInstance().getZoneIndex(),
                share.fcmHelper.getDeviceToken(),
                share.getMemoList.getMemoItem().getBookingmemo(),
                share.getMemoList.getMemoItem().getBookingMessage(),
                share.getMemoList.getMemoItem().isCanBooking(),
                bookingManagerCallback
        );

        // 確認權限與顯示公告
        share.getMemoList.showPopupMessage(context,0,new GetMemoList.AfterShowMemoCallback(){
            @Override
            public void afterShowMemo() {
                // Permissions are checked only once the memo popup has finished, so the permission
                // dialog does not appear on top of it.
                checkPermission();
            }
        });

    }

    ///------------------------------------------------------------------------------------------------------------------------------------------
    ///|
    ///|    CheckPermission, detect if user allow the authorization to push notification and let App call phone.
    ///|
    ///------------------------------------------------------------------------------------------------------------------------------------------

    private void checkPermission() {
        // Both start empty; only the Android 13 and later branch fills them before requesting.
        String rationale = "";
        String [] perms = {};

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions take the else branch and ask only for CALL_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            perms = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.POST_NOTIFICATIONS
            };

            // Already have permission, do the thing
            if (EasyPermissions.hasPermissions(this, perms)) {
                // With both permissions granted, nothing is requested.
                return;
            } else {
                // Ask

                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE) && !EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // When both permissions are missing, perms keeps both of them. The next
                    // branches narrow it to the one still missing, with a matching rationale; for
                    // example, if CALL_PHONE is granted but notifications are not, perms becomes
                    // POST_NOTIFICATIONS alone.
                    rationale = "請授權App使用電話的權限以提供撥打電話功能使用與授權推播權限提供院內傳送最新訊息，若您選擇不予授權，撥打電話功能與訊息功能將會失效。";
                } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    perms = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                    rationale = "請授權推播權限提供院內最新訊息使用，若您選擇不予授權，將收不到院內的通知訊息。";
                } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
                    perms = new String[]{Manifest.permission.CALL_PHONE};
                    rationale = "請授權App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。";
                }
            }

            // Request the missing permissions
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 123, perms)
                            .setRationale(rationale)
                            .setTheme(R.style.ThemePermission)
                            .setNegativeButtonText("現在不授權使用，下次再決定")
                            .setPositiveButtonText("我再選擇一次")
                            .build());
        }
        else if(!EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)){
            // Below Android 13 only the phone permission is requested, using the same request code
            // 123 and dialog texts as the other branch.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 123, Manifest.permission.CALL_PHONE)
                            .setRationale("App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。")
                            .setTheme(R.style.ThemePermission)
                            .setNegativeButtonText("現在不授權使用，下次再決定")
                            .setPositiveButtonText("我再選擇一次")
                            .build()
            );
        }
    }

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   View.OnClickListener
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    private final View.OnClickListener nextFunction = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Intent intent = new Intent();
            // The tag is read as text and parsed, so every bound button needs a numeric tag. A
            // view without a tag yields the text "null", and parseInt throws
            // NumberFormatException.
            int tag = Integer.parseInt(String.valueOf(view.getTag()));
            // Cases that end in return act directly and skip startActivity. Only cases that break
            // set a class on the intent.
            switch (tag) {
                case 1001 : intent.setClass(context, DepartmentRegisterReader.class);    break; //科別取號
                case 1002 : intent.setClass(context, WebBooking.class);                  break; //線上預約
                case 1003 : {// 小兒查詢表
                    List<String> departmentFilterList = new ArrayList<>();
                    departmentFilterList.add("小兒科");
                    departmentFilterList.add("家醫科");
                    // The timetable is limited to the listed departments; tag 1003 passes two
                    // names and tag 1004 passes one.
                    BookingManager.getInstance().startTimetable(departmentFilterList);
                    return;
                }
                case 1004 : {// 婦產科查詢表
                    List<String> departmentFilterList = new ArrayList<>();
                    departmentFilterList.add("婦產科");
                    BookingManager.getInstance().startTimetable(departmentFilterList);
                    return;
                }
                case 1005 : intent.setClass(context, Classroom.class);                   break; //衛教資訊
                case 1006 : intent.setClass(context, Team.class);                        break; //團隊風采
                case 1007 : {// 看診提醒
                    BookingManager.getInstance().startRemindDataList();
                    return;
                }
                case 1008 :
                // Tags 1008 and 2004 share the same news screen through fall-through.
                case 2004 : intent.setClass(context, WebNews.class);                     break; //新聞動態
                case 1009 : intent.setClass(context, NursingHome.class);                 break; //護理之家
                case 1010 : intent.setClass(context, About.class);                       break; //關於
                case 1011 : {// 直接打電話
                    CommonFunction.callThePhone(
                            context,
                            FMConst.getInstance().getTelephone(),
                            FMConst.getInstance().getHospitalName()
                    );
                    return;
                }
                case 1012 : intent.setClass(context, Map.class);                         break; //地圖導航
                case 2001 : {//向左滑動
                    int number = mainScroll.getCurScreen();
                    // Screens are indexed from 0, so on the first screen the left button does
                    // nothing.
                    if(number <= 0){
                        return;
                    }
                    number = number - 1;
                    mainScroll.snapToScreen(number);
                    return;
                }
                case 2002 : {//向右滑動
                    int number = mainScroll.getCurScreen();
                    // The right button stops at index 2, which treats the pager as three screens.
                    // From screen 1 it snaps to 2; on screen 2 it does nothing.
                    if(number >= 2){
                        return;
                    }
                    number = number + 1;
                    mainScroll.snapToScreen(number);
                    return;
                }
                case 2003 :{//會員中心
                    // The member flow starts when the member is verified or when nobody is logged
                    // in, so a login can begin. A logged-in member who is not yet verified gets an
                    // alert asking them to retry later.
                    if(MemberManager.getInstance().isMemberVerification() == true || MemberManager.getInstance().isLogin() == false){
                        MemberManager.getInstance().start();
                        return;
                    }
                    CommonFunction.showAlertMessage(context,"會員中心","尚未取得會員資訊，請稍後再試。");
                    return;
                }
                // Any tag not matched above, including unexpected ones, opens info.
                default :                           intent.setClass(context, info.class);break; //更多服務
            }
            // Only the break cases reach this line, each with a target class set.
            startActivity(intent);
        }
    };

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   MemberManagerCallback
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/

    private final MemberManager.MemberManagerCallback memberManagerCallback = new MemberManager.MemberManagerCallback() {
        @Override
        public void verificationSuccess() { updateMemberIcon(); }

        @Override
        public void verificationFail() {
            // Under a login lock, a failed verification restarts from MainActivity in a cleared
            // task, which runs CheckLoginStatus again. Without the lock the menu stays open
            // unchanged.
            if(share.getMemoList.getMemoItem().isMemberLoginLock() == true){
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void updatePushCountSuccess() { updateMemberIcon();  }

        @Override
        public void logoutSuccess() {
            // Logging out under a login lock restarts the entry flow the same way. Otherwise only
            // the member icon is refreshed.
            if(share.getMemoList.getMemoItem().isMemberLoginLock() == true){
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else{
                updateMemberIcon();
            }
        }
    };

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   BookingManagerCallback
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    private final BookingManager.BookingManagerCallback bookingManagerCallback = new BookingManager.BookingManagerCallback() {
        @Override
        public void prepareBookingData() {
            // The cover stays up until didLoadBookingData hides it.
            showCover("","資料加載中");
        }

        @Override
        public void didLoadBookingData(boolean isSuccess) {
            if(isSuccess == false){
                CommonFunction.showAlertMessage(
                        context,
                        getString(R.string.alert_network_error_title),
                        getString(R.string.alert_network_error_message)
                );
            }
            // hideCover runs on success and after the failure alert alike, so a failed load does
            // not leave the cover up.
            hideCover();
        }
    };

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   OnDestroy
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemberManager.getInstance().removeCallback(memberManagerCallback);
        // The booking manager's callback is cleared so later booking events are not delivered to
        // this destroyed screen.
        BookingManager.getInstance().setCallback(null);
    }

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   OnStart
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected  void onStart(){
        super.onStart();

        // The notification is stored under the key "notification" as three parts joined by '#':
        // date, memo and title.
        final SharedPerferenceHelper userList = new SharedPerferenceHelper(this,"UserInfo.ini");
        String notification = userList.getData("notification");
        // The literal text "null" is the marker written after dismissal, so it counts the same as
        // a missing value.
        if(notification == null || notification.equals("null") == true){
            return;
        }
        String [] info = notification.split("#");
        // Exactly three parts are needed. "a#b#c" is shown, while "a#b" and "a#b#c#d" are skipped.
        // Because split drops trailing empty strings, "a#b#" gives two parts and is skipped too.
        if(info.length != 3){
            return;
        }
        info[0] = "發佈日期:" + info[0];
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.notification_view);
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The order of these views matches the order of the parts in info: date, memo, title.
        int idx[] = {
                R.id.date,
                R.id.memo,
                R.id.title,
        };
        for(int i = 0; i < 3; i ++){
            ((TextView)dialog.findViewById(idx[i])).setText(info[i]);
        }
        dialog.findViewById(R.id.dissmiss).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Writing "null" makes the notification show only once. The dismiss listener below
                // writes it as well, so closing by Back also clears it.
                userList.saveItTo("notification","null");
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                userList.saveItTo("notification","null");
            }
        });
        dialog.show();
    }

    /*------------------------------------------------------------------------------------------------------------------------------------
    |
    |   Update UI
    |
    -------------------------------------------------------------------------------------------------------------------------------------*/
    private void updateMemberIcon(){
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the background change happens on the UI thread whatever thread calls this.
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                int icon[] = {
                    R.drawable.join000000,
                    R.drawable.join000100,
                    R.drawable.join000200,
                    R.drawable.join000300,
                    R.drawable.join000400,
                    R.drawable.join000500,
                    R.drawable.join000600,
                    R.drawable.join000700,
                    R.drawable.join000800,
                    R.drawable.join000900,
                    R.drawable.join001000,
                };
                int number = MemberManager.getInstance().getPushNewsCount();
                // Counts above 10 share the last of the eleven icons. A count of 3 picks
                // join000300, and 15 is capped to 10, which picks join001000.
                if(number > 10){
                    number = 10;
                }
                functionMember.setBackgroundResource(icon[number]);
            }
        });
    }
}
