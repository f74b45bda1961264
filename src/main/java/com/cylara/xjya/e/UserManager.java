/*
 * Keeps the signed-in user as one Gson JSON string in the default SPUtils store under a single
 * key. login writes it, logout removes it, and every read parses it again, so every screen sees
 * the latest state without caching.
 */
package com.cylara.xjya.e;

import com.blankj.utilcode.util.SPUtils;
import com.cylara.xjya.loginAndVip.model.User;
import com.google.gson.Gson;

/** Holds the signed-in user, kept as JSON in SPUtils so it survives a restart. */
public final class UserManager {
    private static final String KEY = "user";
    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        // Each call parses the stored JSON again.
        return getUser() != null;
    }

    /** The stored user, or null when signed out. */
    public User getUser() {
        String json = SPUtils.getInstance().getString(KEY, "");
        // A missing key gives the empty default, read as signed out; otherwise a new User is built
        // from the JSON on every call.
        return json.isEmpty() ? null : new Gson().fromJson(json, User.class);
    }

    public void login(User user) {
        SPUtils.getInstance().put(KEY, new Gson().toJson(user));
    }

    public void logout() {
        // Removing the key makes getUser return null on the next call.
        SPUtils.getInstance().remove(KEY);
    }
}
