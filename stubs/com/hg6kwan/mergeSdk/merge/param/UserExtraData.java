/*
 * Keeps each set role field in first-set order, so toString prints only the fields that were set.
 */
package com.hg6kwan.mergeSdk.merge.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 6kw channel SDK's role data: it keeps what is set and prints it.
 */
public class UserExtraData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setDataType(String dataType) {
        values.put("dataType", dataType);
    }

    public void setUserID(String userID) {
        values.put("userID", userID);
    }

    public void setRoleID(String roleID) {
        values.put("roleID", roleID);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setPayLevel(String payLevel) {
        values.put("payLevel", payLevel);
    }

    public void setServerID(String serverID) {
        values.put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleCTime(String roleCTime) {
        values.put("roleCTime", roleCTime);
    }

    public void setExtension(String extension) {
        values.put("extension", extension);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
