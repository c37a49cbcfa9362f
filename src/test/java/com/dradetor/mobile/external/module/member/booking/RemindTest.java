/*
 * Robolectric test of the reminder screens: the list, adding a reminder with its alarm and the
 * stub server's copy, the notification the alarm raises, and removing the reminder. Each stage is
 * reached through the app's own flow (the menu, the list, the setup screen, the alarm's broadcast)
 * rather than by calling the reminder code directly. The server's reminders.json is polled through
 * remoteHas, since the app writes to it from background tasks.
 */
package com.dradetor.mobile.external.module.member.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradetor.mobile.external.module.member.booking.remind.RemindDataList;
import com.dradetor.mobile.external.module.member.booking.remind.RemindDataSetup;
import com.dradetor.mobile.external.module.member.library.fhc.FHCRemindHelper;
import com.dradetor.mobile.register.tgive.AppFlow;
import com.dradetor.mobile.register.tgive.R;
import com.dradetor.mobile.register.tgive.remind.RemindNotification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Reminders: list, add (alarm and the stub server's copy), the alarm's notification, remove. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    @Test
    public void remindersAddFireAndRemove() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = openList();
        // An empty list still shows one row, the one carrying the add button.
        assertEquals(1, list.getAdapter().getCount()); // nothing stored: only the add row
        // The add button lives inside the row's view, so the row is inflated through getView and
        // the button clicked there.
        list.getAdapter().getView(0, null, list).findViewById(R.id.addNewRemind).performClick();

        RemindDataSetup setup = AppFlow.open(RemindDataSetup.class);
        LocalDate day = LocalDate.now().plusDays(2); // in the future in any time zone
        ((TextView) setup.findViewById(R.id.remindDate)).setText(day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        ((Spinner) setup.findViewById(R.id.remindTime)).setSelection(1);
        ((TextView) setup.findViewById(R.id.remindDeptName)).setText("小兒科");
        ((TextView) setup.findViewById(R.id.remindDocName)).setText("吳淑芬");
        ((TextView) setup.findViewById(R.id.remindRegisterNo)).setText("12");
        setup.findViewById(R.id.saveRemind).performClick();

        // The alarm is set for that day's afternoon slot, 12:00 in Taipei; the server keeps the reminder.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // getTriggerAtMs is in milliseconds, so it is divided by 1000 to compare with epoch
        // seconds in the Taipei zone.
        assertEquals(day.atTime(12, 0).atZone(ZoneId.of("Asia/Taipei")).toEpochSecond(), alarm.getTriggerAtMs() / 1000);
        // The server keys the reminder by yyyyMMdd followed by the slot index, 1 for the spinner
        // choice made above.
        String key = day.format(DateTimeFormatter.BASIC_ISO_DATE) + "1";
        // Polled because the app sends the reminder to the server in the background.
        AppFlow.await(() -> remoteHas(key));

        // At its time the alarm's broadcast reaches AlarmReceiver, which starts RemindNotification.
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        // Firing the pending intent delivers the broadcast as the alarm would at its time.
        alarm.operation.send();
        AppFlow.open(RemindNotification.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // %d prints month and day without zero padding, matching the app's text.
        assertEquals(String.format("提醒您今日(%d/%d)預約掛號的資訊為小兒科吳淑芬醫生，就診號為12", day.getMonthValue(),
                day.getDayOfMonth()), posted.tickerText.toString());
        assertNotNull(posted.getChannelId()); // Android 8+ drops a notification without its channel
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));

        // From the launcher again: the list re-reads the stored reminder, remind number 12 - 5.
        list = openList();
        ListAdapter adapter = list.getAdapter();
        // The stored reminder plus the add row.
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("看診號碼: 12", ((TextView) row.findViewById(R.id.registerNo)).getText().toString());
        // The remind number is shown as the register number minus 5.
        assertEquals("提醒號: 7", ((TextView) row.findViewById(R.id.remindNo)).getText().toString());

        // Tap -> confirm with "確定": removed here, its alarm cancelled, and dropped by the server.
        list.performItemClick(row, 0, 0);
        ((AlertDialog) AppFlow.latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Copied to an effectively final local so the lambda below can use it, since list was
        // reassigned above.
        ListView shown = list;
        AppFlow.await(() -> shown.getAdapter().getCount() == 1);
        // Removal clears the helper's stored reminders, not only the screen's list.
        assertTrue(FHCRemindHelper.getInstance().getAllRemindData().isEmpty());
        // The reminder's alarm is cancelled with it, leaving no scheduled alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Polled until the app's background removal reaches the server.
        AppFlow.await(() -> !remoteHas(key));
    }

    private static ListView openList() {
        AppFlow.startToMenu().findViewById(R.id.function7).performClick();
        // The reminder list's ListView has the id base.
        return (ListView) AppFlow.open(RemindDataList.class).findViewById(R.id.base);
    }

    /** Whether the stub server keeps this test's reminder (key yyyyMMdd + slot, register number 12). */
    private static boolean remoteHas(String key) {
        try {
            JSONArray entries = new JSONArray(AppFlow.readStub("reminders.json"));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Matches on both the key and the end of the token, so another reminder on the
                // same day and slot does not count.
                if (entry.getString("key").equals(key) && entry.getString("token").endsWith("#吳淑芬#12")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not written yet
        }
        // Also reached when the file cannot be read or parsed yet, so await simply polls again.
        return false;
    }
}
