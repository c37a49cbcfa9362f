/*
 * Plain holder for the member module's settings, set once and read by MemberManager. The context
 * starts the member center and reads and writes the stored member. The token and fhcUrl go into
 * every login, logout and verification request. The theme number and the back-button flag are only
 * stored here.
 */
package com.dradetor.mobile.external.module.member.tool;

import android.content.Context;

/**
 * 會員設定, filled by FHCTool.memberConfig.
 */
public class MemberConfigItem {

    private Context context;
    /**
     * Sent as the "token" parameter of every request MemberManager posts.
     */
    private String token;
    private String fhcUrl;
    private int themeIndex;
    private boolean hiddenRetBtn;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFhcUrl() {
        return fhcUrl;
    }

    public void setFhcUrl(String fhcUrl) {
        this.fhcUrl = fhcUrl;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    /**
     * @return true: 會員中心不顯示返回按鈕(登入鎖)
     */
    public boolean isHiddenRetBtn() {
        return hiddenRetBtn;
    }

    public void setHiddenRetBtn(boolean hiddenRetBtn) {
        this.hiddenRetBtn = hiddenRetBtn;
    }
}
