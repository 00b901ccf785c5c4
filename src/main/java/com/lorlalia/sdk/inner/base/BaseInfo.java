/*
 * Holds the signed-in player's session, name, binding state and login result in one mutable
 * object, along with the device's saved account list. PlatformManager owns one instance and
 * replaces it on init.
 */
package com.lorlalia.sdk.inner.base;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK knows of the signed-in player.
 */
public class BaseInfo {
    /**
     * Sent as the sid of the bind request by PhoneBindDialog.
     */
    public String gSessionId;
    public String gUid;
    public String nickName;
    public String isPhoneReg;
    // 最后输入的验证码
    public String auth;
    // 是否绑定手机
    public boolean isBinding;
    /**
     * The result that the tip screen's button hands to the game.
     */
    public LoginResult loginResult;
    // 本机登录过的账号
    public final List<Account> loginList = new ArrayList<>();
    public Account login;

    /**
     * An account that has logged in on this device.
     */
    public static class Account {
        public final String uid;
        public final String name;
        // Whether the tip screen is shown when this account logs in: set while it has no bound phone.
        private final boolean tip;

        public Account(String uid, String name, boolean tip) {
            this.uid = uid;
            this.name = name;
            this.tip = tip;
        }

        public boolean isTip() {
            return tip;
        }
    }
}
