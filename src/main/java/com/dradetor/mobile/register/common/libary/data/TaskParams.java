package com.dradetor.mobile.register.common.libary.data;

import java.util.HashMap;

/**
 * What NetworkHelper sends: the URL and the parameters (a query for get, a form for post).
 */
public class TaskParams {

    private String urlString;

    private HashMap<String, String> params;

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
