package com.dradetor.mobile.register.common.libary.data;

/**
 * What NetworkHelper got back: the HTTP response code (-1 when the request failed) and the body
 * (or the failure's message).
 */
public class TaskReturn {

    private final int responseCode;

    private final String responseMessage;

    public TaskReturn(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
