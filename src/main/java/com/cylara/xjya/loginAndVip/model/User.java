/*
 * Account data kept by UserManager; its fields can be set only by the constructor or by Gson.
 */
package com.cylara.xjya.loginAndVip.model;

/** Signed-in account, stored as JSON. Login type "1" is an account sign-in. */
public class User {
    /**
     * loginType decides which name UserActivity shows: the username for "1", the nickname for
     * anything else.
     */
    private String loginType;
    private String username;
    private String nickName;

    public User(String loginType, String username, String nickName) {
        this.loginType = loginType;
        this.username = username;
        this.nickName = nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }
}
