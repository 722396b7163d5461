/*
 * A serializable holder for one splash ad, filled through its setters and read back through its
 * getters; code and type have setters but no getters here, so they are kept only as part of the
 * serialized object.
 */
package com.brivatia.sunlogin.pojo;

import java.io.Serializable;

/**
 * The splash ad. Serializable because it is cached through SPUtils.putObject.
 */
public class AdverInfo implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes copies cached under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String contentType;
    private int delay;
    private long expiredate;
    private String pic;
    private String url;
    private String type;

    public void setCode(int code) {
        this.code = code;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public long getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(long expiredate) {
        this.expiredate = expiredate;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
