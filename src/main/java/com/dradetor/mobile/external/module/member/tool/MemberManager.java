/*
 * Keeps the member's login state and talks to the clinic server. Each request follows the same
 * path: the config and the stored member are read on the calling thread, FHCReturnItem.post runs
 * in the background, and the result is handled in onPostExecute. That step updates
 * memberVerification and pushNewsCount and notifies the registered callbacks. login notifies its
 * own LoginCallback, then starts verification. The stored member file is the shared state: login
 * writes it, logout overwrites it, and isLogin, verification and logout read it.
 */
package com.dradetor.mobile.external.module.member.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradetor.mobile.external.module.member.MemberCenter;
import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.external.module.member.library.fhc.FHCConst;
import com.dradetor.mobile.external.module.member.library.fhc.FHCReturnItem;
import com.dradetor.mobile.utils.task.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton for the member stored on the device: login, logout and verification against the
 * clinic server at the config's fhcUrl. setup must run first. Every callback runs on the main
 * thread.
 */
public class MemberManager {

    //region Singleton Method
    private static final MemberManager INSTANCE = new MemberManager();

    /**
     * 獲取 singleton 實體
     *
     * @return singleton實體
     */
    public static MemberManager getInstance() {
        return INSTANCE;
    }

    private MemberManager() {
    }
    //endregion

    private MemberConfigItem configItem;
    /**
     * Listeners for verification and logout results; null and an instance already added are
     * ignored, so each listener is told once per event.
     */
    private final List<MemberManagerCallback> callbacks = new ArrayList<>();

    /**
     * 本次執行是否已通過伺服器驗證
     */
    private boolean memberVerification = false;

    /**
     * 未讀推播數
     */
    private int pushNewsCount = 0;

    public void setup(MemberConfigItem configItem) {
        this.configItem = configItem;
    }

    public MemberConfigItem getConfigItem() {
        return configItem;
    }

    public void addCallback(MemberManagerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(MemberManagerCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 開啟會員中心
     */
    public void start() {
        Context context = configItem.getContext();
        Intent intent = new Intent(context, MemberCenter.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @return 裝置上存有已登入的會員
     */
    public boolean isLogin() {
        // Reads the stored member from the file on every call, so a login or logout is seen at
        // once; false before setup.
        return configItem != null && readMember().isLogin();
    }

    public boolean isMemberVerification() {
        return memberVerification;
    }

    public int getPushNewsCount() {
        return pushNewsCount;
    }

    /**
     * Asks the clinic server whether the stored member is valid and how many pushes are unread.
     * Calls back verificationSuccess and updatePushCountSuccess, or verificationFail when no
     * member is logged in, the server refuses or the network fails. Does nothing before setup,
     * which a push may arrive ahead of.
     */
    public void verification() {
        if (configItem == null) {
            return;
        }
        // The config and member are taken here, so a later setup or login cannot change the
        // request already under way.
        final MemberConfigItem config = configItem;
        final MemberItem memberItem = readMember();
        new AsyncTask<Void, Void, FHCReturnItem>() {
            @Override
            protected FHCReturnItem doInBackground(Void... params) {
                // With no member logged in nothing is posted, and the null result is reported as
                // verificationFail.
                if (!memberItem.isLogin()) {
                    return null;
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("method", "verification");
                param.put("idNo", memberItem.getIdNo());
                param.put("birthday", memberItem.getBirthday());
                param.put("token", config.getToken());
                return FHCReturnItem.post(config.getFhcUrl(), param);
            }

            @Override
            protected void onPostExecute(FHCReturnItem returnItem) {
                if (returnItem != null && returnItem.getData().getIsValid().equals("0")) {
                    memberVerification = true;
                    try {
                        // A pushCount of "3" gives 3. A missing key reads as "", so parseInt
                        // throws and the count is 0.
                        pushNewsCount = Integer.parseInt(returnItem.getData().getPushCount());
                    } catch (NumberFormatException e) {
                        pushNewsCount = 0;
                    }
                    // A copy is iterated, so a callback may remove itself while being notified
                    // without breaking the loop.
                    for (MemberManagerCallback callback : new ArrayList<>(callbacks)) {
                        callback.verificationSuccess();
                        callback.updatePushCountSuccess();
                    }
                } else {
                    memberVerification = false;
                    pushNewsCount = 0;
                    for (MemberManagerCallback callback : new ArrayList<>(callbacks)) {
                        callback.verificationFail();
                    }
                }
            }
        }.execute();
    }

    /**
     * 登入。On success the member is stored as logged in and verification runs, so the callbacks
     * get verificationSuccess.
     *
     * @param idNo     身分證字號或居留證號
     * @param birthday 生日 yyyy/MM/dd
     * @param callback 結果, 失敗時帶伺服器的訊息
     */
    public void login(final String idNo, final String birthday, final LoginCallback callback) {
        // Uses the config as it is now; setup must have run, or getToken fails in the background.
        final MemberConfigItem config = configItem;
        new AsyncTask<Void, Void, FHCReturnItem>() {
            @Override
            protected FHCReturnItem doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<>();
                param.put("method", "login");
                param.put("idNo", idNo);
                param.put("birthday", birthday);
                param.put("token", config.getToken());
                return FHCReturnItem.post(config.getFhcUrl(), param);
            }

            @Override
            protected void onPostExecute(FHCReturnItem returnItem) {
                // null means the network failed or the reply was not the server's JSON, so the
                // generic network message is shown instead of a server desc.
                if (returnItem == null) {
                    callback.loginDidFinish(false, FHCConst.getInstance().getNetworkErrMsg());
                    return;
                }
                if (!returnItem.getData().getIsValid().equals("0")) {
                    callback.loginDidFinish(false, returnItem.getData().getDesc());
                    return;
                }
                // The member is written before the callback runs, so isLogin is already true
                // inside loginDidFinish.
                MemberItem memberItem = new MemberItem();
                memberItem.setIdNo(idNo);
                memberItem.setBirthday(birthday);
                memberItem.setLogin(true);
                memberItem.writeFile(config.getContext());
                callback.loginDidFinish(true, returnItem.getData().getDesc());
                // Verification re-reads the file just written and posts it, updating the push
                // count and the shared callbacks.
                verification();
            }
        }.execute();
    }

    /**
     * 登出。The stored member is cleared whatever the server answers, then the callbacks get
     * logoutSuccess.
     */
    public void logout() {
        final MemberConfigItem config = configItem;
        // The member is read before clearing so the server is told which idNo logs out.
        final MemberItem memberItem = readMember();
        new AsyncTask<Void, Void, FHCReturnItem>() {
            @Override
            protected FHCReturnItem doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<>();
                param.put("method", "logout");
                param.put("idNo", memberItem.getIdNo());
                param.put("token", config.getToken());
                return FHCReturnItem.post(config.getFhcUrl(), param);
            }

            @Override
            protected void onPostExecute(FHCReturnItem returnItem) {
                // Runs even when returnItem is null, so a failed network call still logs the
                // member out locally, overwriting the file with a new, unfilled MemberItem.
                new MemberItem().writeFile(config.getContext());
                memberVerification = false;
                pushNewsCount = 0;
                for (MemberManagerCallback callback : new ArrayList<>(callbacks)) {
                    callback.logoutSuccess();
                }
            }
        }.execute();
    }

    /**
     * Needs configItem set; each call builds a fresh MemberItem from the file rather than caching
     * one.
     */
    private MemberItem readMember() {
        MemberItem memberItem = new MemberItem();
        memberItem.readFile(configItem.getContext());
        return memberItem;
    }

    public interface MemberManagerCallback {
        void verificationSuccess();

        void verificationFail();

        default void updatePushCountSuccess() {
        }

        default void logoutSuccess() {
        }
    }

    public interface LoginCallback {
        void loginDidFinish(boolean isSuccess, String message);
    }
}
