package com.brivatia.sunlogin.pojo;

/**
 * One remote help session: the helper's chat id and name, and its start and end (epoch ms).
 */
public class VisitInfo {
    private String targetId;
    private String visitName;
    private long visitTime;
    private long endTime;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
