package com.dalan.union.dl_base.channelapi.bean;

/**
 * Stand-in for the union framework's signed-in user.
 */
public class DLUserInfo {
    public String sessionID;
    public String uid;
    public String name;
}
