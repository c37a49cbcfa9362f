/*
 * Robolectric tests that drive the real app through AppFlow against a stub server whose JSON files
 * they read and rewrite, checking member login and logout, login errors, the login-lock start path
 * and push handling. Expected values come from the first member in members.json, so the assertions
 * follow whatever the stub data holds. Screens opened with start() are kept in screens and
 * destroyed after each test, so callbacks they registered on the MemberManager singleton cannot
 * act in later tests. Any test that edits a stub file restores it in a finally block, because the
 * files persist between tests and the server reads them on every request.
 */
package com.dradetor.mobile.external.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetor.mobile.external.module.member.tool.MemberManager;
import com.dradetor.mobile.register.common.libary.ApplicationShare;
import com.dradetor.mobile.register.common.libary.FCMHelper;
import com.dradetor.mobile.register.common.libary.SharedPerferenceHelper;
import com.dradetor.mobile.register.tgive.AppFlow;
import com.dradetor.mobile.register.tgive.CheckLoginStatus;
import com.dradetor.mobile.register.tgive.MainActivity;
import com.dradetor.mobile.register.tgive.MainMenu;
import com.dradetor.mobile.register.tgive.R;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The member centre, the start under the login lock and push, against the stub server's members.json. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Holds screens opened by start() and the menu built directly in loginLock. Screens opened
     * through AppFlow.open are not tracked here and are not destroyed by close().
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens a test opened, so their callbacks leave the MemberManager singleton. */
    @After
    public void close() {
        screens.forEach(ActivityController::destroy);
        // Emptying the list lets loginLock call close() partway through without the @After call
        // destroying the same controllers a second time.
        screens.clear();
    }

    @Test
    public void memberCentre() throws Exception {
        // Read from the stub data rather than hard-coded, so the test keeps working if
        // members.json changes.
        JSONObject m = member();
        MainMenu menu = AppFlow.startToMenu();
        menu.findViewById(R.id.functionMember).performClick();
        MemberCenter centre = AppFlow.open(MemberCenter.class);
        // Outside the login lock the centre shows its return button; loginLock checks that it is
        // GONE once the memo turns the lock on.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.member_ret).getVisibility());
        // This ID number makes the app show the message awaited below, before the real member's ID
        // is tried.
        login(centre, "A123456788", m.getString("birthday"));
        awaitMessage("請檢查身分證字號或居留證號是否正確");
        login(centre, m.getString("idNo"), m.getString("birthday"));
        // A successful login finishes the centre. The wait covers the background verification,
        // which runs before the centre closes.
        AppFlow.await(centre::isFinishing);
        // optInt gives 0 when unreadPush is absent, so a member without the field expects the
        // zero-count picture.
        AppFlow.await(() -> shows(menu, m.optInt("unreadPush")));

        menu.findViewById(R.id.functionMember).performClick();
        // Once logged in, the same button opens the centre in its info mode, with the stored ID,
        // birthday and unread count under fixed labels.
        centre = AppFlow.open(MemberCenter.class);
        assertEquals("身分證字號: " + m.getString("idNo"), text(centre, R.id.member_info_id_no));
        assertEquals("生日: " + m.getString("birthday"), text(centre, R.id.member_info_birthday));
        assertEquals("未讀推播: " + m.getInt("unreadPush"), text(centre, R.id.member_info_push_count));
        centre.findViewById(R.id.member_logout).performClick();
        // Checked without waiting: logout finishes the centre synchronously within the click.
        assertTrue(centre.isFinishing());
        AppFlow.await(() -> shows(menu, 0)); // MainMenu's logoutSuccess redraws the picture
        assertFalse(MemberManager.getInstance().isLogin());
    }

    /** Wrong birthday: the server's message; a member the server forgot: verificationFail, then the wait message. */
    @Test
    public void memberErrors() throws Exception {
        // Valid birthdays come from here; the login below uses an impossible birthday with the
        // member's real ID.
        JSONObject m = member();
        String members = AppFlow.readStub("members.json");
        AppFlow.startToMenu().findViewById(R.id.functionMember).performClick();
        MemberCenter centre = AppFlow.open(MemberCenter.class);
        login(centre, m.getString("idNo"), "1900/01/01");
        awaitMessage("查無會員資料，請確認身分證字號與生日");
        assertFalse(MemberManager.getInstance().isLogin());

        // A StringBuilder is used because the anonymous callback can only capture effectively
        // final locals, but it still needs to record each event.
        StringBuilder heard = new StringBuilder();
        MemberManager.MemberManagerCallback watch = new MemberManager.MemberManagerCallback() {
            @Override public void verificationSuccess() { heard.append("success "); }
            @Override public void verificationFail() { heard.append("fail "); }
        };
        MemberManager.getInstance().addCallback(watch);
        try {
            login(centre, m.getString("idNo"), m.getString("birthday"));
            // The wait confirms a real login first, so the later failure comes from the server
            // losing the member and not from bad input.
            AppFlow.await(() -> heard.indexOf("success") >= 0);
            // Cleared so that the wait for "fail" below cannot be satisfied by text recorded
            // earlier.
            heard.setLength(0);
            // Swaps the member's ID for another in the server's data, so the verification run at
            // the next menu start finds no such member.
            AppFlow.writeStub("members.json", members.replace(m.getString("idNo"), "Z100000000"));
            MainMenu menu = AppFlow.startToMenu();
            // A fresh menu start verifies the stored member again, and that verification fails.
            AppFlow.await(() -> heard.indexOf("fail") >= 0);
            // A failed verification leaves the local login in place. The member button then
            // refuses with a wait message instead of opening the centre, which is checked below.
            assertTrue(MemberManager.getInstance().isLogin());
            menu.findViewById(R.id.functionMember).performClick();
            awaitMessage("尚未取得會員資訊，請稍後再試。");
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Removed even when an assertion fails, so the singleton does not keep a callback that
            // points into this finished test.
            MemberManager.getInstance().removeCallback(watch);
            AppFlow.writeStub("members.json", members);
        }
    }

    /** Under the lock: login first; logout, or a member the server forgot, restarts the entry check in a new task. */
    @Test
    public void loginLock() throws Exception {
        JSONObject m = member();
        String memo = AppFlow.readStub("memo.json");
        String members = AppFlow.readStub("members.json");
        try {
            // Turns memberLoginLock on in the memo. With the lock on, the entry check sends a
            // logged-out user to the member centre instead of the menu.
            AppFlow.writeStub("memo.json", new JSONObject(memo).put("memberLoginLock", 1).toString());
            Robolectric.buildActivity(MainActivity.class).setup();
            start(CheckLoginStatus.class);
            MemberCenter centre = start(MemberCenter.class);
            assertEquals(View.GONE, centre.findViewById(R.id.member_ret).getVisibility());
            login(centre, m.getString("idNo"), m.getString("birthday"));
            // After login under the lock, the next screen must be the menu. start() asserts that
            // class.
            start(MainMenu.class);
            close(); // the first start's screens have finished

            // Second launch: the member is now stored as logged in, so the entry check goes
            // straight to the menu.
            Robolectric.buildActivity(MainActivity.class).setup();
            start(CheckLoginStatus.class);
            start(MainMenu.class).findViewById(R.id.functionMember).performClick();
            // Logging out under the lock must not leave the user on the menu; the app has to go
            // back through the entry check.
            start(MemberCenter.class).findViewById(R.id.member_logout).performClick();
            restartsInNewTask();

            // The MainActivity started in the new task leads to the entry check again, and then to
            // the centre because nobody is logged in.
            start(CheckLoginStatus.class);
            login(start(MemberCenter.class), m.getString("idNo"), m.getString("birthday"));
            // The intent is taken but not built yet, so the stub data can be changed before the
            // menu's verification runs.
            Intent toMenu = AppFlow.nextIntent();
            close(); // the entry check and the member centre have finished
            AppFlow.writeStub("members.json", members.replace(m.getString("idNo"), "Z100000000"));
            screens.add(Robolectric.buildActivity(MainMenu.class, toMenu).setup()); // its verification fails
            restartsInNewTask();
        } finally {
            AppFlow.writeStub("memo.json", memo);
            AppFlow.writeStub("members.json", members);
        }
    }

    /** The menu started MainActivity in a new task clearing the old one, so Back can't reach old screens. */
    private void restartsInNewTask() {
        // Masking with both flags checks only these two bits, so any other flags on the intent do
        // not matter. An intent with only NEW_TASK set masks to a different value and fails.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, start(MainActivity.class).getIntent().getFlags() & flags);
    }

    @Test
    public void push() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String token = ((ApplicationShare) app).fcmHelper.getDeviceToken();
        // Waits until the app's background registration has sent this device's token to the
        // server.
        AppFlow.await(() -> registered(token));

        JSONObject m = member();
        // Writes a logged-in member file directly, so the menu starts as logged in without going
        // through the member centre.
        MemberItem item = new MemberItem();
        item.setIdNo(m.getString("idNo"));
        item.setBirthday(m.getString("birthday"));
        item.setLogin(true);
        item.writeFile(app);
        MainMenu menu = AppFlow.startToMenu();
        int unread = m.getInt("unreadPush");
        AppFlow.await(() -> shows(menu, unread));

        String members = AppFlow.readStub("members.json");
        try {
            // m.put changes m and returns it, so the members array now holds only this member,
            // with an unread count raised by 2, as the server will report it.
            AppFlow.writeStub("members.json", new JSONObject(members).put("members",
                    new JSONArray().put(m.put("unreadPush", unread + 2))).toString());
            Map<String, String> data = new HashMap<>();
            data.put("message", "門診時間異動");
            data.put("title", "春節門診");
            // Delivers the push straight to the messaging service, as if it had arrived from
            // Firebase.
            Robolectric.setupService(FCMHelper.class).onMessageReceived(new RemoteMessage(data));
            // The service stores the last push under "notification" as "yyyy/MM/dd
            // HH:mm#message#title", which the next assertion checks.
            String notice = new SharedPerferenceHelper(app, "UserInfo.ini").getData("notification");
            assertTrue(notice, notice.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d#門診時間異動#春節門診"));
            // DateFormat.parse(String) reads only the leading date and time, and the "#..." text
            // after it is ignored.
            long stored = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).parse(notice).getTime();
            // An afternoon time written on a 12-hour clock would parse 12 hours off and fail this
            // two-minute bound.
            assertTrue(notice, Math.abs(System.currentTimeMillis() - stored) < 120_000); // 24-hour time
            Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().get(0);
            // The notification's text is the push's title, not its message.
            assertEquals("春節門診", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // After the push the menu picture follows the server's new count, unread + 2.
            AppFlow.await(() -> shows(menu, unread + 2));
        } finally {
            AppFlow.writeStub("members.json", members);
        }
    }

    /**
     * Opens the next screen the app started, which must be of the given class, and keeps it to close. The screens
     * that finished are destroyed first, as Android does, so their callbacks start nothing more.
     */
    private <T extends Activity> T start(Class<T> type) {
        // Waits for the app's next started intent and fails if it is for another screen, so each
        // call also checks the flow's order.
        Intent intent = AppFlow.nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Iterates over a copy, because removing from screens while looping over it would throw
        // ConcurrentModificationException.
        for (ActivityController<?> shown : new ArrayList<>(screens)) {
            if (shown.get().isFinishing()) {
                shown.destroy();
                screens.remove(shown);
            }
        }
        // Built from the app's own intent, so the screen sees the extras and flags the app passed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void login(MemberCenter centre, String idNo, String birthday) {
        ((EditText) centre.findViewById(R.id.member_id_no)).setText(idNo);
        ((EditText) centre.findViewById(R.id.member_birthday)).setText(birthday);
        // The app reads both fields when the login button is clicked, so they are filled in before
        // the click.
        centre.findViewById(R.id.member_login).performClick();
    }

    private static void awaitMessage(String message) {
        AppFlow.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and only while it shows, so a dismissed dialog
            // with the same text does not end the wait.
            TextView view = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            return view != null && message.equals(view.getText().toString());
        });
    }

    /** The main menu's member picture shows this unread count (join000000 to join001000). */
    private static boolean shows(MainMenu menu, int count) {
        // The count is capped at 10 and zero-padded. Count 3 gives "join000300", and 15 is capped
        // to 10 and gives "join001000". getIdentifier returns 0 for an unknown name.
        int icon = menu.getResources().getIdentifier(String.format(Locale.ROOT, "join%04d00", Math.min(count, 10)),
                "drawable", R.class.getPackage().getName());
        // Compares the resource id the button's background drawable was created from with the
        // expected picture.
        return shadowOf(menu.findViewById(R.id.functionMember).getBackground()).getCreatedFromResId() == icon;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean registered(String token) {
        try {
            // Until the app has written tokens.json, reading or parsing it throws. The catch below
            // then returns false and await keeps polling.
            JSONArray tokens = new JSONArray(AppFlow.readStub("tokens.json"));
            for (int i = 0; i < tokens.length(); i++) {
                JSONObject t = tokens.getJSONObject(i);
                // The first entry with this token decides the result. It must also carry the
                // expected app name and type.
                if (t.getString("token").equals(token)) {
                    return t.getString("name").equals("tgive") && t.getString("type").equals("3");
                }
            }
        } catch (Exception e) {
            // not written yet
        }
        return false;
    }

    /** The stub server's first member. */
    private static JSONObject member() throws Exception {
        // Re-read on every call, so it reflects any rewrite of members.json done earlier in the
        // test.
        return new JSONObject(AppFlow.readStub("members.json")).getJSONArray("members").getJSONObject(0);
    }

}
