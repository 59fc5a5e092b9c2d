package com.bradano.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in user's session (Google email, Firebase uid and Google ID token) in
 * SharedPreferences, so the screens that talk to the backend can read it.
 */
public class SessionManager {
    private static final String PREF_NAME = "Session";
    private static final String KEY_LOGIN_EMAIL = "loginEmail";
    private static final String KEY_LOGIN_ID = "loginId";
    private static final String KEY_LOGIN_TOKEN = "loginToken";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String email, String id, String token) {
        pref.edit()
                .putString(KEY_LOGIN_EMAIL, email)
                .putString(KEY_LOGIN_ID, id)
                .putString(KEY_LOGIN_TOKEN, token)
                .apply();
    }

    public String getKeyLoginEmail() {
        return pref.getString(KEY_LOGIN_EMAIL, null);
    }

    public String getKeyLoginId() {
        return pref.getString(KEY_LOGIN_ID, null);
    }

    public String getLoginToken() {
        return pref.getString(KEY_LOGIN_TOKEN, null);
    }

    public boolean isUserSignedIn() {
        return getKeyLoginId() != null;
    }
}
