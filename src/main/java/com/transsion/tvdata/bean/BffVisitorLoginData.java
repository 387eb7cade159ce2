package com.transsion.tvdata.bean;

/**
 * Visitor login result; callers read it through getUid().
 */
public class BffVisitorLoginData {
    /**
     * Stays null when the response has no uid.
     */
    private String uid;

    public String getUid() {
        return uid;
    }
}
