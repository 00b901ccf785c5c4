/*
 * A singleton that must be initialised with init before the screens use it, since the context, API
 * client and callback are null until then. onLoginResult reloads the saved account list, moves the
 * logged-in account to its end and saves the list before calling the game.
 */
package com.lorlalia.sdk.inner.platform;

import android.content.Context;

import com.lorlalia.sdk.inner.base.BaseInfo;
import com.lorlalia.sdk.inner.base.LoginResult;
import com.lorlalia.sdk.inner.http.ApiClient;
import com.lorlalia.sdk.inner.utils.PrefsUtils;

import java.util.Iterator;

/**
 * The SDK's entry point for the game: it holds the game's activity, the server client and the
 * player's data, and hands the login result to the game.
 */
public class PlatformManager {

    /**
     * The game's callback for a finished login.
     */
    public interface LoginCallback {
        void onLoginResult(LoginResult result);
    }

    private static final PlatformManager instance = new PlatformManager();

    private Context context;
    private ApiClient api;
    private BaseInfo baseInfo = new BaseInfo();
    private LoginCallback callback;

    public static PlatformManager getInstance() {
        return instance;
    }

    public void init(Context context, String serverUrl, LoginCallback callback) {
        this.context = context;
        this.api = new ApiClient(serverUrl);
        // Replacing the player data means each init starts from an empty login state.
        this.baseInfo = new BaseInfo();
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public ApiClient getApi() {
        return api;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Saves the account as the last one of the device's login list, then reports it to the game.
     */
    public void onLoginResult(LoginResult result) {
        PrefsUtils.loadLoginList(context, baseInfo.loginList);
        // Removes every saved entry with the same uid. For example, saved accounts [A, B] and a
        // login of A leave [B], and the add below makes it [B, A].
        for (Iterator<BaseInfo.Account> it = baseInfo.loginList.iterator(); it.hasNext(); ) {
            if (it.next().uid.equals(result.getUuid())) {
                it.remove();
            }
        }
        // In the shown code isBinding becomes true only through ControlUI.onBindSuccess, so an
        // account saved without that gets tip set to true.
        baseInfo.loginList.add(new BaseInfo.Account(result.getUuid(), result.getUsername(), !baseInfo.isBinding));
        PrefsUtils.saveLoginList(context, baseInfo.loginList);
        callback.onLoginResult(result);
    }
}
