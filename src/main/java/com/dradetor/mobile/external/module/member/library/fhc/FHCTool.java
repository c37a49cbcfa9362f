/*
 * Sets up the member and booking features from values the host app passes in. memberConfig packs
 * its arguments into a MemberConfigItem and hands it, with a callback, to the MemberManager
 * singleton. bookingConfig does the same for BookingManager and then also configures the shared
 * FHCRemindHelper, which reloads saved reminders from storage.
 */
package com.dradetor.mobile.external.module.member.library.fhc;

import android.content.Context;

import com.dradetor.mobile.external.module.member.booking.tool.BookingConfigItem;
import com.dradetor.mobile.external.module.member.booking.tool.BookingManager;
import com.dradetor.mobile.external.module.member.tool.MemberConfigItem;
import com.dradetor.mobile.external.module.member.tool.MemberManager;

/**
 * 工具, 初始化。
 */
public class FHCTool {

    /**
     * 會員基本設定。
     *
     * @param context context
     * @param fhcUrl  fhcUrl
     * @param themeIndex themeIndex
     * @param token  	token
     * @param hiddenRetBtn  hiddenRetBtn
     * @param callback     callback
     */
    public static void memberConfig(Context context, String fhcUrl, int themeIndex, String token, boolean hiddenRetBtn, MemberManager.MemberManagerCallback callback) {

        // Each call builds a new config item from the arguments instead of changing an existing
        // one.
        MemberConfigItem memberConfigItem = new MemberConfigItem();
        memberConfigItem.setContext(context);
        memberConfigItem.setToken(token);
        memberConfigItem.setFhcUrl(fhcUrl);
        memberConfigItem.setThemeIndex(themeIndex);
        memberConfigItem.setHiddenRetBtn(hiddenRetBtn);

        // setup is called before the callback is registered.
        MemberManager.getInstance().setup(memberConfigItem);
        MemberManager.getInstance().addCallback(callback);
    }

    /**
     * 預約掛號基本設定。
     *
     * @param context                  context
     * @param fhcUrl                   fhcUrl
     * @param clinicHourListHostUrl    查詢url
     * @param bookingMemo              備註
     * @param bookingMessage           預約訊息
     * @param canBooking               是否可掛號
     * @param remindHostUrl            url
     * @param broadcastReceiverClass   broadcast接收器
     * @param broadcastReceiverDataKey broadcast資料key
     * @param themeIndex               當前佈景編號
     * @param token                    token
     * @param callback                 callback
     */
    public static void bookingConfig(Context context,
                                     String fhcUrl,
                                     String clinicHourListHostUrl,
                                     String remindHostUrl,
                                     Class<?> broadcastReceiverClass,
                                     String broadcastReceiverDataKey,
                                     int themeIndex,
                                     String token,
                                     String bookingMemo,
                                     String bookingMessage,
                                     boolean canBooking,
                                     BookingManager.BookingManagerCallback callback) {
        //預約
        BookingConfigItem bookingConfigItem = new BookingConfigItem();
        // Only some arguments go into the booking item; remindHostUrl, the receiver class and its
        // data key go to the reminder helper instead.
        bookingConfigItem.setContext(context);
        bookingConfigItem.setToken(token);
        bookingConfigItem.setFhcUrl(fhcUrl);
        bookingConfigItem.setClinicHourListHostUrl(clinicHourListHostUrl);
        bookingConfigItem.setThemeIndex(themeIndex);
        bookingConfigItem.setBookingMemo(bookingMemo);
        bookingConfigItem.setBookingMessage(bookingMessage);
        bookingConfigItem.setCanBooking(canBooking);

        // After BookingManager is configured, FHCRemindHelper.setup receives token as its push
        // token, so reminders are stamped with the same token used for booking, and it reloads the
        // saved reminder list.
        BookingManager.getInstance().setup(bookingConfigItem);
        BookingManager.getInstance().setCallback(callback);

        //提醒設定
        FHCRemindHelper.getInstance().setup(context, remindHostUrl, token, broadcastReceiverClass, broadcastReceiverDataKey);
    }

}
