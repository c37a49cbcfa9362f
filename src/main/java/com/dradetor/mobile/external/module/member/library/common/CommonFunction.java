package com.dradetor.mobile.external.module.member.library.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Stateless helpers for dialogs, input checks, today's date and resource lookup by name.
 */
public class CommonFunction {
    /**
     * 彈出提示
     *
     * @param context app的context
     * @param title   標題
     * @param message 內容
     */
    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        // The neutral button has no listener, so tapping it only dismisses the dialog.
        builder.setNeutralButton("確定", null);
        builder.show();
    }

    /**
     * 驗證格式。
     *
     * @param number 輸入值
     * @return true: 合法; false: 非法;
     */
    public static boolean isValidMSISDN(String number) {
        // Every '-' is stripped before matching, so "09-1234-5678" matches as ten digits, and only
        // a leading '+' can reach the optional sign. Spaces or brackets still fail, and a null
        // number throws.
        String ptnMsisdn = "[+-]?\\d{10,12}";

        String temp = number.replaceAll("-", "");

        return Pattern.compile(ptnMsisdn).matcher(temp).matches();
    }

    /**
     * <h1>台灣身分證號與舊式居留證</h1>
     * 1. 第一碼為大寫字母，為地區碼 <br/>
     * 2. 第二碼為阿拉伯數字，代表「性別」:男性為「1」，女性為「2」 <br/>
     * 3. 第三碼至第九碼為流水號 <br/>
     * 4. 第十碼為檢查碼 <br/>
     * <br/>
     * 認證方式：<br/>
     * 字母依對照表換算為10起的兩位數，十位數權數為1、個位數權數為9，<br/>
     * 第二碼至第九碼權數依序為8至1，檢查碼權數為1，<br/>
     * 乘積總和可被10整除即為合格之身份證號。<br/>
     *
     * @param twPID 	身份證號
     * @return true: 合法; false: 非法;
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static boolean isValidTWPID(String twPID) {
        // Exactly ten characters: one listed letter, then 1 or 2, then eight digits. Upper-casing
        // first lets a lower-case letter pass. A null argument throws.
        final String ID_REG = "[ABCDEFGHJKLMNPQRSTUVXYWZIO][12]\\d{8}";
        boolean result = Pattern.compile(ID_REG).matcher(
                twPID.toUpperCase()).matches();
        if (!result) {
            return false;
        } else {
            // A letter's value is its index here plus 10, so 'A' gives 10 and 'B' gives 11. Keep
            // this order identical to the character class in ID_REG.
            final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

            int sum = ALPHABET
                    .indexOf(twPID.toUpperCase().charAt(0)) + 10;
            // Splits the two-digit value into its digits. For 10, tempB is 1 and tempA is 0, and
            // they are weighted 1 and 9.
            int tempA = sum % 10;
            int tempB = sum / 10;
            // Reading the original string is fine here, since only index 0 could differ in case.
            // Positions 1 to 8 weigh 8 down to 1, and the check digit weighs 1.
            int last = tempB + 9 * tempA + 8
                    * (twPID.charAt(1) - '0') + 7
                    * (twPID.charAt(2) - '0') + 6
                    * (twPID.charAt(3) - '0') + 5
                    * (twPID.charAt(4) - '0') + 4
                    * (twPID.charAt(5) - '0') + 3
                    * (twPID.charAt(6) - '0') + 2
                    * (twPID.charAt(7) - '0')
                    + (twPID.charAt(8) - '0') + (twPID.charAt(9) - '0');
            return last % 10 == 0;
        }
    }

    /**
     * 驗證身分證或居留證/統一證號
     *
     * @param idNumber 身分證號或居留證號
     * @return 格式有錯誤或空白回傳false
     */
    public static boolean isValidIDorRCNumber(String idNumber) {
        boolean result = false;
        // Null and empty return false here, before toUpperCase could throw.
        if (idNumber == null || "".equals(idNumber)) {
            return false;
        }
        int check;
        int total;
        // Must stay sorted for Arrays.binarySearch. first, second and special are parallel
        // 26-entry tables indexed by the same position.
        final char[] letter = {
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
                'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        final int[] first = {
                1, 10, 19, 28, 37, 46, 55, 64, 39, 73,
                82, 2, 11, 20, 48, 29, 38, 47, 56, 65,
                74, 83, 21, 3, 12, 30};
        final int[] second = {
                1, 10, 9, 8, 7, 6, 5, 4, 9, 3,
                2, 2, 11, 10, 8, 9, 8, 7, 6, 5,
                4, 3, 11, 3, 12, 10};
        final int[] special = {0, 8, 6, 4, 2, 0, 8, 6, 2, 4,
                2, 0, 8, 6, 0, 4, 2, 0, 8, 6, 4, 2, 6, 0, 8, 4};
        int index1, index2, index;
        idNumber = idNumber.toUpperCase();
        char[] number = idNumber.toCharArray();
        // The regex guarantees number[0] is A–Z, so binarySearch never returns a negative index in
        // this branch.
        if (idNumber.matches("[A-Z]{1}[1-2]{1}[0-9]{8}")) {
            index = Arrays.binarySearch(letter, number[0]);
            total = first[index]; //首碼判斷
            for (int i = 1, j = 8; i < 9; ++i, --j) {
                total += Character.digit(number[i], 10) * j;
            }
            // The check digit is the distance to the next multiple of ten. A total of 123 keeps 3
            // and expects 7; a total of 120 expects 0.
            total %= 10;
            check = (total == 0) ? 0 : (10 - total);
            if (check == Character.digit(number[9], 10)) {
                result = true; //檢查碼判斷
            }
        } else if (idNumber.matches("[A-Z]{1}[A-D]{1}[0-9]{8}")) {
            index1 = Arrays.binarySearch(letter, number[0]);
            index2 = Arrays.binarySearch(letter, number[1]);
            total = second[index1] + special[index2]; //兩個首碼判斷
            for (int i = 2, j = 7; i < 9; ++i, --j) {
                total += Character.digit(number[i], 10) * j;
            }
            total %= 10;
            check = (total == 0) ? 0 : (10 - total);
            if (check == Character.digit(number[9], 10)) {
                result = true; //檢查碼判斷
            }
        }

        return result;
    }


    /**
     * 確認email格式
     *
     * @param target email
     * @return false 格式有誤
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty is rejected before matching against Android's built-in email pattern.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * 取得現在日期(yyyyMMdd) 整數
     *
     * @return 西元年月日
     */
    public static int getTodayDay() {
        // Encodes year*10000 + month*100 + day, with Calendar's 0-based month shifted to 1–12.
        Calendar calendar = Calendar.getInstance(Locale.TAIWAN);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
    }

    /**
     * 判斷今天
     *
     * @param year  年
     * @param month 月
     * @param time  日
     * @return 時間一致true
     */
    public static boolean isToday(int year, int month, int time) {
        int fYear = year;
        // Years below 1000 get 1911 added, so 113 compares as 2024. month is taken as 1–12.
        if (fYear < 1000) {
            fYear = year + 1911;
        }

        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) == fYear &&
                cal.get(Calendar.MONTH) == month - 1 &&
                cal.get(Calendar.DATE) == time;
    }

    /**
     * 取得今日目前所在的時段
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return -1非今天 0上午 1下午 2晚上 3已過晚上時段
     */
    public static int getRemindNowDayTime(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

        if (isToday(year, month, day)) {
            // The current time is encoded as HHMM, so 13:05 becomes 1305. 0600–1159 gives 0,
            // 1200–1659 gives 1, and anything after 2200 gives 3. Before 0600, and 1700 through
            // 2200 inclusive, give 2.
            int[] hhMMTable = {600, 1200, 1700, 2200};
            int nowHHMM = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);

            int todayTime;
            if (nowHHMM > hhMMTable[3]) {
                todayTime = 3;
            } else if (nowHHMM >= hhMMTable[0] && nowHHMM < hhMMTable[1]) {
                todayTime = 0;
            } else if (nowHHMM >= hhMMTable[1] && nowHHMM < hhMMTable[2]) {
                todayTime = 1;
            } else {
                todayTime = 2;
            }

            return todayTime;
        } else {
            return -1;
        }
    }

    /**
     * 縮放圖片
     *
     * @param bitmap    原圖
     * @param newHeight 高度
     * @param newWidth  寬度
     * @return 新圖片
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis scales independently, so the aspect ratio is not kept. Height comes before
        // width in the parameters. Passing filter false turns off bilinear smoothing.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
// CREATE A MATRIX FOR THE MANIPULATION  
        Matrix matrix = new Matrix();
// RESIZE THE BIT MAP  
        matrix.postScale(scaleWidth, scaleHeight);
// "RECREATE" THE NEW BITMAP  
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * 取得資源
     *
     * @param context  上下文
     * @param resName  資源名稱
     * @param resource R物件名稱
     * @return id
     */
    public static int getResId(Context context, String resName, String resource) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(resName, resource, context.getPackageName());
    }

    /**
     * 取得設定的佈景字串的資源id
     *
     * @param context        上下文
     * @param indexStringKey 字串形式的index key
     * @param resource       R物件名稱
     * @return id
     */
    public static int getThemeResId(Context context, String indexStringKey, String resource) {
        //先取得key的資源id
        int id = getResId(context, indexStringKey, "string");

        //用資源id取得資源的字串
        String indexValue = context.getString(id);

        //用資源的字串取得id
        return getResId(context, indexValue, resource);
    }

    /**
     * 取得設定的佈景字串的資源id
     *
     * @param context        上下文
     * @param indexStringKey 字串形式的index key
     * @param resource       R物件名稱
     * @param index          字串陣列
     * @return id
     */
    public static int getThemeResId(Context context, String indexStringKey, String resource, int index) {
        //取得key的字串陣列資源id
        int id = getResId(context, indexStringKey, "array");

        //取得字串陣列
        String[] indexArray = context.getResources().getStringArray(id);

        // index must lie inside the string array or this throws. The chosen entry is then used as
        // a resource name of type resource.
        return getResId(context, indexArray[index], resource);
    }
}
