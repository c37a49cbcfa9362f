package com.dradetor.mobile.register.common.libary.data;

/**
 * One news entry of the list page: its title, its date and the link of its detail page.
 */
public class NewsItem {

    private String title;

    private String dateString;

    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
