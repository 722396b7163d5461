/*
 * Records policy agreement state: whether the agreement was accepted, whether the agreement and
 * the private text were updated, and a long update time for each. Every setter returns this so
 * several can be chained. Unset flags read false and unset times read 0.
 */
package com.brivatia.sunlogin.pojo;

public class UserPolicy {

    private boolean isAgreement;
    private boolean isUpdateAgreement;
    private long agreeUpdateTime;
    private boolean isUpdatePrivate;
    private long privateUpdateTime;

    public boolean isAgreement() {
        return isAgreement;
    }

    public UserPolicy setAgreement(boolean agreement) {
        isAgreement = agreement;
        return this;
    }

    public boolean isUpdateAgreement() {
        return isUpdateAgreement;
    }

    public UserPolicy setUpdateAgreement(boolean updateAgreement) {
        isUpdateAgreement = updateAgreement;
        return this;
    }

    public long getAgreeUpdateTime() {
        return agreeUpdateTime;
    }

    /**
     * The time is stored as given; no unit or range is checked here, and the same holds for
     * privateUpdateTime.
     */
    public UserPolicy setAgreeUpdateTime(long agreeUpdateTime) {
        this.agreeUpdateTime = agreeUpdateTime;
        return this;
    }

    public boolean isUpdatePrivate() {
        return isUpdatePrivate;
    }

    public UserPolicy setUpdatePrivate(boolean updatePrivate) {
        isUpdatePrivate = updatePrivate;
        return this;
    }

    public long getPrivateUpdateTime() {
        return privateUpdateTime;
    }

    public UserPolicy setPrivateUpdateTime(long privateUpdateTime) {
        this.privateUpdateTime = privateUpdateTime;
        return this;
    }

    @Override
    public String toString() {
        return "UserPolicy{" +
                "isAgreement=" + isAgreement +
                ", isUpdateAgreement=" + isUpdateAgreement +
                ", agreeUpdateTime=" + agreeUpdateTime +
                ", isUpdatePrivate=" + isUpdatePrivate +
                ", privateUpdateTime=" + privateUpdateTime +
                '}';
    }
}
