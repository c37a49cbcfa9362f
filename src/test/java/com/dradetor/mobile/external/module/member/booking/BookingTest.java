/*
 * Robolectric tests of the timetable screens and online booking, run against the stub server's
 * schedule.json and its booking counters in bookings.json. The counters are saved before each test
 * and written back after it, because the tests overwrite them and each booking adds to them.
 * Expected timetable rows are rebuilt from schedule.json through ClinicItem's own parsing. Each
 * booking is checked three ways: against the row chosen on screen, the reminder FHCRemindHelper
 * stores, and the number the server recorded.
 */
package com.dradetor.mobile.external.module.member.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.external.module.member.MemberCenter;
import com.dradetor.mobile.external.module.member.booking.data.ClinicItem;
import com.dradetor.mobile.external.module.member.booking.onlineBooking.OnlineBookingSetup;
import com.dradetor.mobile.external.module.member.booking.timetable.GetClinicHourList;
import com.dradetor.mobile.external.module.member.booking.timetable.Timetable;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.library.fhc.FHCRemindHelper;
import com.dradetor.mobile.register.tgive.AppFlow;
import com.dradetor.mobile.register.tgive.MainMenu;
import com.dradetor.mobile.register.tgive.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Timetables and online booking, against the stub server's schedule and booking counters. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private static final Path BOOKINGS = AppFlow.STUB_DATA.resolve("bookings.json");
    /**
     * Contents of bookings.json at the start of each test, written back when it ends.
     */
    private byte[] savedBookings;

    @Before
    public void saveBookings() throws Exception {
        // When the file is absent, "{}" is saved, so after the test the server finds an empty
        // counter object instead of no file.
        savedBookings = Files.exists(BOOKINGS) ? Files.readAllBytes(BOOKINGS) : "{}".getBytes();
    }

    @After
    public void restoreBookings() throws Exception {
        Files.write(BOOKINGS, savedBookings);
    }

    @Test
    public void timetablesLoadOnceAndShowTheirDepartments() throws Exception {
        MainMenu menu = AppFlow.startToMenu();
        // A fresh, unloaded list forces the next tap to fetch the hours from the server instead of
        // reusing ones loaded at startup.
        BookingManager.getInstance().getClinicHourList = new GetClinicHourList(); // not loaded, as after a return from the background
        Path schedule = AppFlow.STUB_DATA.resolve("schedule.json");
        byte[] good = Files.readAllBytes(schedule);
        // "{" is not valid JSON, so the fetch that follows fails to parse.
        Files.write(schedule, "{".getBytes());
        try {
            Dialog cover = tapAndGetCover(menu, R.id.function3);
            // The progress cover closes when the failed load ends. Then the network error message
            // shows and no timetable is started.
            AppFlow.await(() -> !cover.isShowing());
            assertEquals(menu.getString(R.string.alert_network_error_message), message());
            assertNull(shadowOf(menu.getApplication()).getNextStartedActivity());
        } finally {
            // The good schedule is restored before the second tap, which must load successfully.
            Files.write(schedule, good);
        }
        Dialog cover = tapAndGetCover(menu, R.id.function3);
        Timetable kids = AppFlow.open(Timetable.class);
        // By the time the timetable has opened, the load has finished and the cover is gone.
        assertFalse(cover.isShowing());
        assertEquals(expectedRows("小兒科", "家醫科"), rows(kids));

        // Loaded once: 婦產科 opens at once from the loaded hours.
        menu.findViewById(R.id.function4).performClick();
        // Read without waiting: the hours are already loaded, so the tap starts the timetable
        // straight away.
        Intent women = shadowOf(menu.getApplication()).getNextStartedActivity();
        assertEquals(expectedRows("婦產科"), rows(Robolectric.buildActivity(Timetable.class, women).setup().get()));
    }

    @Test
    public void onlineBookingByDateAndByDoctor() throws Exception {
        // The timetable reached from function4 offers online booking; the setup screen opens from
        // there.
        OnlineBookingSetup setup = openOnlineBooking();
        // Every hour's counter at 4: the next number is 5, its remind number 1 (5 - 5, but at least 1).
        presetCounters(4);
        ((TextView) setup.findViewById(R.id.bookingDate)).setText(LocalDate.now().plusDays(1)
                .format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        // Searches for tomorrow's hours, which ClinicItem rows then list for booking.
        setup.findViewById(R.id.searchByDate).performClick();
        ClinicItem byDate = book(setup);
        assertEquals(5, byDate.getRegisterNo());
        assertEquals(1, byDate.getRemindNo());

        presetCounters(6); // number 7, remind number 2
        // The same screen can search by doctor; the counters were raised just before, so this
        // booking gets the next number.
        setup.findViewById(R.id.searchByDoctor).performClick();
        ClinicItem byDoctor = book(setup);
        assertEquals(7, byDoctor.getRegisterNo());
        assertEquals(2, byDoctor.getRemindNo());

        // The stored reminders survive FHCRemindHelper.setup re-reading them on the next start.
        List<String> stored = remindStrings();
        // One reminder per booking above.
        assertEquals(2, stored.size());
        AppFlow.startToMenu();
        // Comparing reminder strings checks that storing and re-reading on the next start keep
        // every field and the order.
        assertEquals(stored, remindStrings());
    }

    @Test
    public void bookingRefusals() throws Exception {
        OnlineBookingSetup setup = openOnlineBooking();
        // The first clinic hour is chosen once; every attempt below books that same hour.
        setup.findViewById(R.id.searchByDoctor).performClick();
        ((ListView) setup.findViewById(R.id.clinicHourList)).performItemClick(null, 0, 0);

        // This ID number is refused with the message MemberTest also expects.
        setIdAndBook(setup, "A123456788");
        // Waits until a dialog is showing before reading its message.
        AppFlow.latestDialog();
        assertEquals("請檢查身分證字號或居留證號是否正確", message());

        // A valid ID number of no member: the server's "3" asks to join, which opens the member centre.
        setIdAndBook(setup, "C123456781");
        AppFlow.await(() -> message().contains("加入會員"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens the member centre, checked by the class of the next started screen.
        assertEquals(MemberCenter.class.getName(), AppFlow.nextIntent().getComponent().getClassName());

        // Full since the hours were loaded: the server's message, no reminder.
        presetCounters(30);
        // Counted before the attempt, so the check below shows a refused booking stores no
        // reminder.
        int reminders = remindStrings().size();
        setIdAndBook(setup, "A123456789");
        AppFlow.await(() -> message().equals("此門診已額滿"));
        assertEquals(reminders, remindStrings().size());
    }

    private static Dialog tapAndGetCover(MainMenu menu, int button) {
        menu.findViewById(button).performClick();
        Dialog cover = ShadowDialog.getLatestDialog();
        // Checked right after the click: the cover must already show before the looper runs the
        // load.
        assertTrue(cover instanceof ProgressDialog && cover.isShowing());
        return cover;
    }

    private static OnlineBookingSetup openOnlineBooking() {
        AppFlow.startToMenu().findViewById(R.id.function4).performClick();
        View onlineBooking = AppFlow.open(Timetable.class).findViewById(R.id.onlineBooking);
        // Fails with a clear visibility error if the memo has canBooking off.
        assertEquals(View.VISIBLE, onlineBooking.getVisibility()); // the memo's canBooking is on
        onlineBooking.performClick();
        return AppFlow.open(OnlineBookingSetup.class);
    }

    /** Books the first clinic hour shown; it must be the one the server counted and the stored reminder. */
    private static ClinicItem book(OnlineBookingSetup setup) throws Exception {
        ((ListView) setup.findViewById(R.id.clinicHourList)).performItemClick(null, 0, 0);
        // The text of the chosen hour, which the stored reminder must match.
        String chosen = ((TextView) setup.findViewById(R.id.nowClinicItem)).getText().toString();
        // Fetched once and read again in the await below, so the wait ends only when this returned
        // list itself grows.
        List<ClinicItem> reminders = FHCRemindHelper.getInstance().getAllRemindData();
        int before = reminders.size();
        setIdAndBook(setup, "A123456789");
        AppFlow.await(() -> reminders.size() == before + 1);
        // The new reminder is the one added after the old ones, at index before.
        ClinicItem booked = reminders.get(before);
        assertEquals(chosen, booked.getDisplayString());
        assertTrue(message().contains("看診號碼: " + booked.getRegisterNo()));
        // The server's counter for this hour must equal the number the app received and stored.
        assertEquals(booked.getRegisterNo(), new JSONObject(AppFlow.readStub("bookings.json")).getInt(key(booked)));
        return booked;
    }

    private static void setIdAndBook(OnlineBookingSetup setup, String idNo) {
        ((TextView) setup.findViewById(R.id.idNo)).setText(idNo);
        ((TextView) setup.findViewById(R.id.birthday)).setText("1980/05/17");
        // Only the ID number varies between calls; the birthday is fixed.
        setup.findViewById(R.id.book).performClick();
    }

    private static String key(ClinicItem item) {
        // Builds the same dayIndex;time;docID key as the server's bookings.json, so counters can
        // be preset and read back.
        return item.getDayIndex() + ";" + item.getTime() + ";" + item.getDocID();
    }

    /**
     * Overwrites the whole file, so keys for hours not in the loaded list are dropped.
     */
    private static void presetCounters(int value) throws Exception {
        JSONObject counters = new JSONObject();
        // Only hours in the currently loaded booking list get a counter, all with the same value.
        for (ClinicItem item : BookingManager.getInstance().getClinicHourList.getBookingList()) {
            counters.put(key(item), value);
        }
        Files.write(BOOKINGS, counters.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> remindStrings() {
        List<String> strings = new ArrayList<>();
        for (ClinicItem item : FHCRemindHelper.getInstance().getAllRemindData()) {
            strings.add(item.toRemindString());
        }
        return strings;
    }

    /** The message of the dialog shown last. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        // Returns "" when there is no dialog or no message view, so awaits that compare strings
        // never meet null.
        return message == null ? "" : message.getText().toString();
    }

    private static List<String> rows(Timetable timetable) {
        // The timetable's adapter items are its display strings, cast as such.
        ListAdapter adapter = ((ListView) timetable.findViewById(R.id.clinicHourList)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /** The open hours of those departments in the stub's schedule ([slot, dept, docID, docName]), 14 days. */
    private static List<String> expectedRows(String... departments) throws Exception {
        // weekdays is keyed by ISO day-of-week, "1" for Monday to "7" for Sunday, each holding
        // that day's hour entries.
        JSONObject weekdays = new JSONObject(AppFlow.readStub("schedule.json")).getJSONObject("weekdays");
        List<String> rows = new ArrayList<>();
        // Covers 14 days starting today, today included.
        for (LocalDate day = LocalDate.now(); day.isBefore(LocalDate.now().plusDays(14)); day = day.plusDays(1)) {
            // optJSONArray gives null for a weekday with no hours; the loop condition skips such
            // days.
            JSONArray hours = weekdays.optJSONArray(String.valueOf(day.getDayOfWeek().getValue()));
            for (int j = 0; hours != null && j < hours.length(); j++) {
                if (Arrays.asList(departments).contains(hours.getJSONArray(j).getString(1))) {
                    // Builds "yyyyMMdd;slot;dept;docID;docName;0": join quotes strings, and those
                    // quotes are removed. The app's parser then produces the display string the
                    // screen should show.
                    rows.add(ClinicItem.parseClinicHourString(day.format(DateTimeFormatter.BASIC_ISO_DATE) + ";"
                            + hours.getJSONArray(j).join(";").replace("\"", "") + ";0").getDisplayString());
                }
            }
        }
        return rows;
    }
}
