package com.dalan.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the union framework's JSON helper: the login answer that it hands to the game.
 */
public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channelId,
                                               boolean guest, String extension) {
        JSONObject result = new JSONObject();
        try {
            result.put("uid", uid);
            result.put("name", name);
            result.put("session_id", sessionId);
            result.put("channel_id", channelId);
            result.put("guest", guest);
            result.put("extension", extension);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }
}
