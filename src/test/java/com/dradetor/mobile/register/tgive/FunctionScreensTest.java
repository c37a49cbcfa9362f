/*
 * Opens each main-menu button's screen under Robolectric and checks what it shows against the stub
 * server's JSON files, read and rewritten through AppFlow. Small helpers read list rows, view
 * text, dialog messages and the map fragment's map, and most tests reach their screen through tap,
 * which starts a fresh menu each time. Tests that change a stub file keep its saved text and write
 * it back in a finally block, so later tests see the original data. Checks on loaded data poll
 * with AppFlow.await, because some loads run off the main thread, and the board test advances the
 * main looper's clock to fire a timed refresh.
 */
package com.dradetor.mobile.register.tgive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradetor.mobile.register.common.libary.AboutTimeClass;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.subfunction.GetRegisterTable;
import com.dradetor.mobile.register.tgive.function.*;
import com.dradetor.mobile.register.tgive.register.DepartmentRegisterReader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The main menu's screens from the launcher, against the stub server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionScreensTest {

    /**
     * Every call starts from a new menu, so no screen opened earlier in the test is reused; the
     * returned screen is the one AppFlow.open finds for the requested class.
     */
    private static <T extends Activity> T tap(int button, Class<T> screen) {
        AppFlow.startToMenu().findViewById(button).performClick();
        return AppFlow.open(screen);
    }

    private static View row(ListView list, int position) {
        // No view is passed for reuse, so the adapter builds the row afresh from its current
        // state; this is why tests call row again after a click instead of keeping the old view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // Platform alert layouts put their text in android.R.id.message, so the message is looked
        // up in the dialog window's decor view.
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /** The screen's load failed: the network alert shows. */
    private static void awaitNetworkAlert() {
        String alert = RuntimeEnvironment.getApplication().getString(R.string.alert_network_error_message);
        // The null check comes first because no dialog may have been shown yet when polling
        // starts.
        AppFlow.await(() -> ShadowDialog.getLatestDialog() != null && alert.equals(message(ShadowDialog.getLatestDialog())));
    }

    private static GoogleMap mapOf(FragmentActivity screen) {
        // The one-element array lets the callback store the map; if getMapAsync has not called
        // back by the time it returns, the result is null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** The board's rows: "name number" each, then the hint; or the Sunday row. */
    private static List<String> boardRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty
        // result rather than an exception, and callers can poll before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            // Plain TextView rows give their own text; rows whose part2 is visible give part2Text;
            // all other rows give the name and register number joined by one space.
            rows.add(r instanceof TextView ? ((TextView) r).getText().toString()
                    : r.findViewById(R.id.part2).getVisibility() == View.VISIBLE ? text(r, R.id.part2Text)
                    : text(r, R.id.name) + " " + text(r, R.id.registerNo));
        }
        return rows;
    }

    /** The rows the board must show for the server's register.json. */
    private static List<String> expectedBoard(String json) throws Exception {
        List<String> rows = new ArrayList<>();
        JSONArray table = new JSONArray(json);
        for (int i = 0; i < table.length(); i++) {
            // Each entry becomes docName, the title word and no; for example
            // {"docName":"A","no":12} gives "A 醫師 12".
            rows.add(table.getJSONObject(i).getString("docName") + " 醫師 " + table.getJSONObject(i).getInt("no"));
        }
        // The closing hint depends only on whether the table has entries, so "[]" expects the
        // second text alone.
        rows.add(table.length() > 0 ? "提醒：診號久久未跳動，請來電查詢，就診號以實際醫師看診為準，不便之處，敬請見諒。"
                : "目前沒有就診號碼，請來電查詢就診號，不便之處，敬請見諒。");
        // When getNowWeekDay returns 7, the whole board is expected to be the single
        // register_sunday row, so the expectation follows the day the test runs.
        return AboutTimeClass.getNowWeekDay() != 7 ? rows
                : Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.register_sunday));
    }

    /** The live table; the 60 s refresh redraws the open board (here to an empty table's hint). */
    @Test
    public void registerBoardShowsTableAndRedrawsEveryMinute() throws Exception {
        // The served table is kept so the finally block can put it back after the test empties it.
        String saved = AppFlow.readStub("register.json");
        try {
            DepartmentRegisterReader board = tap(R.id.function1, DepartmentRegisterReader.class);
            ListView list = board.findViewById(R.id.base);
            List<String> before = expectedBoard(saved);
            AppFlow.await(() -> boardRows(list).equals(before));
            // Let the fetches the screens started finish, so only the 60 s timer can read the changed table.
            AppFlow.await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(f -> f.getClassName().startsWith(GetRegisterTable.class.getName())));
            // The adapter object is kept because on day 7 the rows before and after the change are
            // the same Sunday row, so only a new adapter proves that a redraw happened.
            Object shown = list.getAdapter();
            // An empty table changes both the doctor rows and the hint, so the redraw can be seen
            // on any other day.
            AppFlow.writeStub("register.json", "[]");
            List<String> after = expectedBoard("[]");
            // Advancing the main looper's clock by 60 seconds runs the screen's refresh timer
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            AppFlow.await(() -> list.getAdapter() != shown && boardRows(list).equals(after));
        } finally {
            AppFlow.writeStub("register.json", saved);
        }
    }

    /** Loads book_url; an SSL error is told and cancels the load; back goes back in the page history first. */
    @Test
    public void webBookingLoadsBookUrlWarnsOnSslAndGoesBackFirst() throws Exception {
        // The URL the screen must load is taken from the same memo.json that the stub server
        // serves.
        String url = new JSONObject(AppFlow.readStub("memo.json")).getString("book_url");
        WebBooking web = tap(R.id.function2, WebBooking.class);
        WebView view = web.findViewById(R.id.base);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        StringBuilder answers = new StringBuilder();
        // The screen's own WebViewClient is called directly with a handler that only records which
        // answer it received.
        page.getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        }, new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", new Date(), new Date()), url));
        AlertDialog ssl = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(ssl).contains("SSL_EXPIRED"));
        // The positive (proceed) button is hidden, so cancelling is the only answer the user can
        // give.
        assertEquals(View.GONE, ssl.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        ssl.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Comparing the whole record checks that cancel was called once and proceed never.
        AppFlow.await(() -> answers.toString().equals("cancel "));
        // The page follows a link, then back returns to it before closing the screen.
        page.pushEntryToHistory(url);
        // Two history entries let the WebView go back one step.
        page.pushEntryToHistory(url + "#clinic-hours");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press must go back in the page history once and leave the screen open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // After that step the first entry has nothing before it, so the second press closes the
        // screen.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }

    /** Both news buttons load the memo's news_url. */
    @Test
    public void newsButtonsLoadNewsUrl() throws Exception {
        String url = new JSONObject(AppFlow.readStub("memo.json")).getString("news_url");
        MainMenu menu = AppFlow.startToMenu();
        // Both buttons are clicked on the same menu, and each click opens its own WebNews screen.
        for (int button : new int[] {R.id.function8, R.id.functionNews}) {
            menu.findViewById(button).performClick();
            WebNews web = AppFlow.open(WebNews.class);
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.base)).getLastLoadedUrl());
        }
    }

    /**
     * A failed load shows the network alert; each tab's sessions as date buttons, where a session with no time
     * yet gets none; a date shows its details (tab 2: "##" as line break); call.
     */
    @Test
    public void classroomShowsBothTabsOfSessions() throws Exception {
        // The saved text is parsed twice: tables stays as served for expectations, and served is
        // edited before it is written to the stub.
        String saved = AppFlow.readStub("classroom.json");
        JSONArray tables = new JSONArray(saved);
        JSONArray served = new JSONArray(saved);
        JSONArray second = served.getJSONObject(1).getJSONArray("entries");
        // This is a copy of tab 2's first session with an empty time; it needs tab 2 to have at
        // least one session.
        JSONObject untimed = new JSONObject(second.getJSONObject(0).toString()).put("time", "");
        // The copy is spliced in front of the existing entries by cutting the array text's opening
        // bracket, so entries [a, b] become [a', a, b].
        served.getJSONObject(1).put("entries", new JSONArray("[" + untimed + "," + second.toString().substring(1)));
        Classroom room;
        try {
            // An empty body makes the first visit's load fail, which must show the network alert.
            AppFlow.writeStub("classroom.json", "");
            tap(R.id.function5, Classroom.class);
            awaitNetworkAlert();
            AppFlow.writeStub("classroom.json", served.toString());
            room = tap(R.id.function5, Classroom.class);
        } finally {
            AppFlow.writeStub("classroom.json", saved);
        }
        View page = room.getWindow().getDecorView();
        LinearLayout strip = room.findViewById(R.id.functionLayout);
        // Buttons are built after the load finishes, so the test waits for the strip to be filled.
        AppFlow.await(() -> strip.getChildCount() > 0);
        for (int tab = 0; tab < 2; tab++) {
            room.findViewById(tab == 0 ? R.id.dept1 : R.id.dept2).performClick();
            JSONArray sessions = tables.getJSONObject(tab).getJSONArray("entries");
            // Sessions are counted from the unmodified tables, so the untimed session added to tab
            // 2 must add no children; for example, 3 sessions give 6 children.
            assertEquals(2 * sessions.length(), strip.getChildCount()); // a button and a spacer each
            int last = sessions.length() - 1;
            // Date buttons are tagged 1000 plus the session's index, so the last session's button
            // is tagged 1000 + last.
            strip.findViewWithTag(1000 + last).performClick();
            JSONObject session = sessions.getJSONObject(last);
            assertEquals(session.getString("name"), text(page, R.id.nameString));
            // Tab 0's location is expected on both tabs.
            assertEquals(tables.getJSONObject(0).getString("location"), text(page, R.id.location)); // both tabs
        }
        room.findViewById(R.id.callThePhone).performClick();
        assertTrue(message(AppFlow.latestDialog()).contains("撥打電話"));
    }

    /** A row per doctor of CommandPool.DocListString, pictures named by doctor id and title. */
    @Test
    public void teamShowsDoctorsWithTheirPictures() {
        Team team = tap(R.id.function6, Team.class);
        ListView list = team.findViewById(R.id.base);
        // DocListString is a flat array with five fields per doctor: field 2 names the name
        // picture and field 4 is a number for the title picture.
        String[] docs = CommandPool.DocListString;
        assertEquals(docs.length / 5, list.getAdapter().getCount());
        for (int i = 0; i < docs.length / 5; i++) {
            View row = row(list, i);
            assertEquals("team03" + docs[i * 5 + 2], picture(row, R.id.nameImage));
            // The title picture is team020 followed by field 4 plus one, so "0" expects team0201
            // and "2" expects team0203.
            assertEquals("team020" + (Integer.parseInt(docs[i * 5 + 4]) + 1), picture(row, R.id.titleImage));
        }
    }

    private static String picture(View row, int id) {
        // The drawable's shadow gives the resource id it was created from, and that id is turned
        // back into its entry name for comparison.
        return row.getResources().getResourceEntryName(
                shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    /** Pictures, the visit list whose rows expand and whose row 9 calls, and the map's marker. */
    @Test
    public void nursingHomeShowsThreeTabs() {
        // The phone permission is granted before the screen opens, so the tap on row 9 follows the
        // permitted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        NursingHome home = tap(R.id.function9, NursingHome.class);
        ListView list = home.findViewById(R.id.base);
        assertEquals(4, list.getAdapter().getCount());
        home.findViewById(R.id.about02).performClick();
        assertEquals(10, list.getAdapter().getCount());
        // Tapping a row's title expands it: row 0 must show picture2 and must keep picture3
        // hidden.
        row(list, 0).findViewById(R.id.titleImage).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.picture2).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.picture3).getVisibility());
        row(list, 9).findViewById(R.id.titleImage).performClick();
        assertTrue(message(AppFlow.latestDialog()).contains("範例機構"));
        home.findViewById(R.id.about03).performClick();
        // The third tab shows the map view, and its first marker carries the place's title.
        assertEquals(View.VISIBLE, home.findViewById(R.id.map_view).getVisibility());
        assertEquals("範例診所", mapOf(home).getMarkers().get(0).getTitle());
    }

    /** Two picture tabs, then rows that expand to their pictures. */
    @Test
    public void aboutShowsThreeTabs() {
        About about = tap(R.id.function10, About.class);
        ListView list = about.findViewById(R.id.base);
        assertEquals(5, list.getAdapter().getCount());
        about.findViewById(R.id.about02).performClick();
        assertEquals(4, list.getAdapter().getCount());
        about.findViewById(R.id.about03).performClick();
        assertEquals(9, list.getAdapter().getCount());
        // Row 7 of the third tab expands to show picture5.
        row(list, 7).findViewById(R.id.titleImage).performClick();
        assertEquals(View.VISIBLE, row(list, 7).findViewById(R.id.picture5).getVisibility());
    }

    /** Without the phone permission the alert; with it a confirm dialog, then ACTION_CALL tel:. */
    @Test
    public void callTheClinicNeedsPermissionThenConfirms() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        MainMenu menu = AppFlow.startToMenu();
        menu.findViewById(R.id.function11).performClick();
        // With the permission denied, the button shows the missing-permission alert instead of a
        // confirm dialog.
        assertTrue(message(AppFlow.latestDialog()).contains("尚未賦予本App撥打電話的權限"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menu.findViewById(R.id.function11).performClick();
        Dialog confirm = AppFlow.latestDialog();
        assertEquals("是否要撥打電話到範例診所?", message(confirm));
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A confirmed call must start an ACTION_CALL intent with the clinic's tel: number.
        Intent call = AppFlow.nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0200000000", call.getDataString());
    }

    /** The clinic's marker and the camera on it. */
    @Test
    public void mapShowsClinicMarker() {
        GoogleMap map = mapOf(tap(R.id.function12, Map.class));
        assertEquals("示範醫院", map.getMarkers().get(0).getTitle());
        // The camera update is expected to zoom to exactly 15.
        assertEquals(15f, map.getCameraUpdate().getZoom(), 0f);
    }

    /** Any other tag opens the plain info screen, whose back button closes it. */
    @Test
    public void moreServicesOpensInfo() {
        info screen = tap(R.id.function13, info.class);
        // The screen's own back button must finish it.
        screen.findViewById(R.id.infoBack).performClick();
        assertTrue(screen.isFinishing());
    }

    /** A failed load shows the network alert; the scraped titles; a tap loads that item's detail and opens NewsDetail. */
    @Test
    public void newsListShowsTitlesAndOpensDetail() throws Exception {
        String saved = AppFlow.readStub("news.json");
        JSONArray news = new JSONArray(saved);
        AppFlow.startToMenu();
        AppFlow.writeStub("news.json", "");
        try {
            // NewsList is built directly, not from a menu button, while news.json is empty so the
            // load fails.
            Robolectric.buildActivity(NewsList.class).setup();
            awaitNetworkAlert();
            // reduce keeps the last ProgressDialog shown, which is the loading cover; get throws
            // if none was shown.
            Dialog cover = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
                    .reduce((older, newer) -> newer).get();
            // A failed load must dismiss the cover under the network alert.
            assertFalse(cover.isShowing());
        } finally {
            AppFlow.writeStub("news.json", saved);
        }
        // A second NewsList is built after the stub is restored, so it loads the real list.
        ListView list = Robolectric.buildActivity(NewsList.class).setup().get().findViewById(R.id.base);
        AppFlow.await(() -> list.getAdapter() != null);
        assertEquals(news.length(), list.getAdapter().getCount());
        for (int i = 0; i < news.length(); i++) {
            assertEquals(news.getJSONObject(i).getString("title"), text(row(list, i), R.id.newString));
        }
        // Position 1 and id 1 are passed with row 1's view, so the second item is the one opened.
        list.performItemClick(row(list, 1), 1, 1);
        NewsDetail detail = AppFlow.open(NewsDetail.class);
        // The detail screen receives its HTML in the intent extra keyed by
        // CommandPool.newStringForDetail, and that HTML must contain item 1's body.
        String html = detail.getIntent().getStringExtra(CommandPool.newStringForDetail);
        assertTrue(html.contains(news.getJSONObject(1).getString("body")));
    }
}
