/*
 * Stores everything in one private SharedPreferences file. The login list is kept as a JSON array
 * string under one key, with each entry holding "uid", "name" and "tip". loadLoginList and
 * saveLoginList are inverses, which PlatformManager uses to read, edit and rewrite the whole list
 * on each login.
 */
package com.lorlalia.sdk.inner.utils;

import android.content.Context;

import com.lorlalia.sdk.inner.base.BaseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's saved settings, and the accounts that have logged in on this device.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "lorlalia_sdk";
    private static final String LOGIN_LIST = "loginList";

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Fills the list with the saved accounts, oldest first.
     */
    public static void loadLoginList(Context context, List<BaseInfo.Account> list) {
        list.clear();
        // A missing key reads as "[]", which gives an empty list.
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LOGIN_LIST, "[]");
        // On malformed data the error is printed, and the list keeps the accounts read before the
        // failure.
        try {
            JSONArray accounts = new JSONArray(saved);
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                list.add(new BaseInfo.Account(account.getString("uid"), account.getString("name"), account.getBoolean("tip")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void saveLoginList(Context context, List<BaseInfo.Account> list) {
        JSONArray accounts = new JSONArray();
        try {
            for (BaseInfo.Account account : list) {
                accounts.put(new JSONObject().put("uid", account.uid).put("name", account.name).put("tip", account.isTip()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Written even if building the array failed, holding the entries put so far.
        putString(context, LOGIN_LIST, accounts.toString());
    }
}
