/*
 * A plain data holder for one login. The code that logs in fills it through the setters,
 * PlatformManager reads its uuid and username to record the account on the device, and the whole
 * object goes unchanged to the game's callback.
 */
package com.lorlalia.sdk.inner.base;

/**
 * The result of a login, handed to the game.
 */
public class LoginResult {
    /**
     * Compared with each saved account's uid in PlatformManager.onLoginResult, so logging in again
     * with the same uuid replaces the entry instead of duplicating it.
     */
    private String uuid;
    private String nickname;
    /**
     * Stored as the account name in the device's login list.
     */
    private String username;
    private String sessionId;
    private String trueNameType;
    private boolean trueName;
    private boolean trueNameSwitch;
    private boolean oldUser;
    private boolean adult;
    private String extension;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTrueNameType(String trueNameType) {
        this.trueNameType = trueNameType;
    }

    public void setTrueName(boolean trueName) {
        this.trueName = trueName;
    }

    public void setTrueNameSwitch(boolean trueNameSwitch) {
        this.trueNameSwitch = trueNameSwitch;
    }

    public boolean isOldUser() {
        return oldUser;
    }

    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The fields that have no getter (trueNameType, trueName, trueNameSwitch, adult, extension)
     * are read inside this class only here; null strings print as "null".
     */
    @Override
    public String toString() {
        return "LoginResult{uuid=" + uuid + ", nickname=" + nickname + ", username=" + username
                + ", sessionId=" + sessionId + ", trueNameType=" + trueNameType + ", trueName=" + trueName
                + ", trueNameSwitch=" + trueNameSwitch + ", oldUser=" + oldUser + ", adult=" + adult
                + ", extension=" + extension + "}";
    }
}
