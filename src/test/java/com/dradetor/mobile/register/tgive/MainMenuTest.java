/*
 * Checks the main menu reached through AppFlow.startToMenu: the stored notice and the startup
 * popup, the permission request that waits for the popup, the member button's picture driven by
 * the stub members' unread counts, the three-screen scroll strip, and how screens react when they
 * come back from the background. Notice text is written to the UserInfo.ini preferences before the
 * menu starts, so the menu finds it there. Tests that change memo.json keep its text and write it
 * back in a finally block.
 */
package com.dradetor.mobile.register.tgive;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.mobile.external.module.member.MemberCenter;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.SharedPerferenceHelper;
import com.dradetor.mobile.register.common.libary.subfunction.GetNewsList;
import com.dradetor.mobile.register.tgive.function.Classroom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main menu, and the return from the background. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The message differs from the stub's own, so the background test's wait can succeed only
     * after a real reload.
     */
    private static final String NEW_MESSAGE = "回到前景後重新載入的公告";

    /** Stored notice shown and cleared, startup popup then permissions, member picture, screen scrolling. */
    @Test
    public void menuShowsNoticePopupPermissionsMemberCountAndScrolls() throws Exception {
        SharedPerferenceHelper userInfo = new SharedPerferenceHelper(RuntimeEnvironment.getApplication(), "UserInfo.ini");
        // The notice is stored as date, memo and title separated by '#', and the dialog shows them
        // in that order with the date prefixed.
        userInfo.saveItTo("notification", "2026/01/02#門診時間異動#院內公告");
        MainMenu menu = AppFlow.startToMenu();
        Dialog notice = AppFlow.latestDialog();
        assertEquals("發佈日期:2026/01/02 門診時間異動 院內公告",
                text(notice, R.id.date) + " " + text(notice, R.id.memo) + " " + text(notice, R.id.title));
        notice.findViewById(R.id.dissmiss).performClick();
        assertFalse(notice.isShowing());
        // Dismissing the notice overwrites it with the literal string "null".
        assertEquals("null", userInfo.getData("notification"));

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(new JSONObject(AppFlow.readStub("memo.json")).getString("startupMessage"),
                shadowOf(popup).getMessage().toString());
        // No permission may be requested while the startup popup is still open.
        assertNull(shadowOf(menu).getLastRequestedPermission());
        popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFlow.await(() -> shadowOf(menu).getLastRequestedPermission() != null);
        // Both permissions are requested together and in this order.
        assertArrayEquals(new String[]{CALL_PHONE, POST_NOTIFICATIONS},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        JSONObject member = members().getJSONObject(0);
        login(menu, member);
        // The picture shows the unread count capped at 10.
        awaitMemberPicture(menu, Math.min(member.getInt("unreadPush"), 10));

        ScrollLayout scroll = menu.findViewById(R.id.mainScrollLayout);
        assertEquals(3, scroll.getChildCount());
        // Clicks stop at the ends of the strip: left at screen 0 stays at 0, and the third right
        // click stays at screen 2 before left goes back to 1.
        int[] taps = {R.id.functionLeft, R.id.functionRight, R.id.functionRight, R.id.functionRight, R.id.functionLeft};
        int[] screens = {0, 1, 2, 2, 1};
        for (int i = 0; i < taps.length; i++) {
            menu.findViewById(taps[i]).performClick();
            assertEquals(screens[i], scroll.getCurScreen());
        }
    }

    /** A 4-character startup message shows no popup; only missing permissions are asked; a notice of 2 parts is not shown. */
    @Test
    public void shortMessageMissingPermissionsAndBadNotice() throws Exception {
        String memo = AppFlow.readStub("memo.json");
        // A four-character startup message is expected to give no popup, so the latest alert is
        // the loading cover.
        AppFlow.writeStub("memo.json", new JSONObject(memo).put("startupMessage", "春節公告").toString());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // CALL_PHONE is already granted, so only POST_NOTIFICATIONS should be requested.
            shadowOf(app).grantPermissions(CALL_PHONE);
            MainMenu menu = AppFlow.startToMenu();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            assertArrayEquals(new String[]{POST_NOTIFICATIONS},
                    shadowOf(menu).getLastRequestedPermission().requestedPermissions);

            shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
            // The trailing '#' leaves the third part empty, which gives a notice of two parts that
            // must not be shown.
            new SharedPerferenceHelper(app, "UserInfo.ini").saveItTo("notification", "2026/01/02#門診時間異動#");
            menu = AppFlow.startToMenu();
            assertNull(shadowOf(menu).getLastRequestedPermission());
            // With both permissions granted nothing is requested, and the latest dialog has no
            // dismiss button, so it is not the notice dialog.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.dissmiss));
        } finally {
            AppFlow.writeStub("memo.json", memo);
        }
    }

    /** An unread count over 10 shows join001000; logout brings join000000 back. */
    @Test
    public void memberPictureCapsAtTenAndResetsOnLogout() throws Exception {
        MainMenu menu = AppFlow.startToMenu();
        JSONArray members = members();
        int i = 0;
        // This finds the first member with more than 10 unread; it throws a JSONException if no
        // such member exists.
        while (members.getJSONObject(i).getInt("unreadPush") <= 10) {
            i++;
        }
        login(menu, members.getJSONObject(i));
        awaitMemberPicture(menu, 10);
        menu.findViewById(R.id.functionMember).performClick();
        // Logging out in the member centre must reset the menu's picture to a count of 0.
        AppFlow.open(MemberCenter.class).findViewById(R.id.member_logout).performClick();
        awaitMemberPicture(menu, 0);
    }

    /** After all screens stopped, a screen other than the menu closes; the menu reloads the memo and drops caches. */
    @Test
    public void backFromBackgroundClosesScreensAndReloadsMenu() throws Exception {
        // startToMenu's path, but stopping the finished launcher and cover as Android does.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<CheckLoginStatus> check =
                Robolectric.buildActivity(CheckLoginStatus.class, AppFlow.nextIntent()).setup();
        // The launcher is destroyed only after CheckLoginStatus has started, the same order
        // Android follows when a finished screen hands over.
        launcher.pause().stop().destroy();
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, AppFlow.nextIntent()).setup();
        check.pause().stop().destroy();
        ApplicationShare share = (ApplicationShare) RuntimeEnvironment.getApplication();
        menu.get().findViewById(R.id.function5).performClick();
        ActivityController<Classroom> classroom =
                Robolectric.buildActivity(Classroom.class, AppFlow.nextIntent()).setup();
        // The test waits until the classroom list has loaded, so there is a cache for the return
        // to drop.
        AppFlow.await(() -> share.getClassroomList.isReady());
        // A news list is set here so the later null check proves that the return cleared it.
        share.getNewsList = new GetNewsList();
        // The booking manager's list is kept so the return can be shown to replace it with another
        // object.
        Object clinicHours = BookingManager.getInstance().getClinicHourList;
        // Stopping both open screens puts the whole app in the background.
        menu.pause().stop();
        classroom.pause().stop();

        String memo = AppFlow.readStub("memo.json");
        // memo.json is changed before the screens restart, so the reloaded memo can be told apart
        // from the first one.
        AppFlow.writeStub("memo.json", new JSONObject(memo).put("startupMessage", NEW_MESSAGE).toString());
        try {
            classroom.restart();
            // A screen other than the menu must finish when it restarts from the background.
            assertTrue(classroom.get().isFinishing());
            menu.restart();
            assertFalse(menu.get().isFinishing());
            // The menu stays open and reloads the memo from the stub server.
            AppFlow.await(() -> NEW_MESSAGE.equals(share.getMemoList.getMemoItem().getStartupMessage()));
        } finally {
            AppFlow.writeStub("memo.json", memo);
        }
        assertNull(share.getClassroomList);
        assertNull(share.getNewsList);
        assertNotSame(clinicHours, BookingManager.getInstance().getClinicHourList);
    }

    /** The member button, then the member centre's login form. */
    private static void login(MainMenu menu, JSONObject member) throws Exception {
        menu.findViewById(R.id.functionMember).performClick();
        MemberCenter center = AppFlow.open(MemberCenter.class);
        ((EditText) center.findViewById(R.id.member_id_no)).setText(member.getString("idNo"));
        ((EditText) center.findViewById(R.id.member_birthday)).setText(member.getString("birthday"));
        center.findViewById(R.id.member_login).performClick();
    }

    private static void awaitMemberPicture(MainMenu menu, int count) {
        // The drawable name is join, the count zero-padded to four digits, then 00: 3 gives
        // join000300, 10 gives join001000, and 0 gives join000000; getIdentifier returns 0 if
        // there is no such drawable.
        int expected = menu.getResources().getIdentifier(
                String.format("join%04d00", count), "drawable", menu.getPackageName());
        View button = menu.findViewById(R.id.functionMember);
        // The test polls because the picture changes only after the member data has loaded.
        AppFlow.await(() -> shadowOf(button.getBackground()).getCreatedFromResId() == expected);
    }

    private static JSONArray members() throws Exception {
        // Members are read from the "members" array of the stub's members.json.
        return new JSONObject(AppFlow.readStub("members.json")).getJSONArray("members");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

}
