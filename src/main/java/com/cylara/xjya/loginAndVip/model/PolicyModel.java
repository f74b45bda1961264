/*
 * Gson target for the server's JSON reply.
 */
package com.cylara.xjya.loginAndVip.model;

/**
 * The app server's answer: code 200 is success; obj carries the privacy policy, if any.
 */
public final class PolicyModel {
    public int code;
    public String msg;
    public Obj obj;

    public static final class Obj {
        public String privContent;
    }
}
