package com.brivatia.sunlogin.pojo;

/**
 * A local notification: its event, texts, and the link a click opens (none is set yet).
 */
public class NoticeBean {
    private String event;
    private String title;
    private String message;
    private String target;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTarget() {
        return target;
    }
}
