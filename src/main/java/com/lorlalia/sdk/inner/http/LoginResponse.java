/*
 * Parses the whole reply in the constructor, so text that isn't a JSON object throws JSONException
 * there.
 */
package com.lorlalia.sdk.inner.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply of the login server: {"code":1|0,"msg":...,"data":{...}}.
 */
public class LoginResponse {
    public final JSONObject root;
    // An empty object when the reply has no data.
    public final JSONObject data;

    public LoginResponse(String reply) throws JSONException {
        root = new JSONObject(reply);
        JSONObject replyData = root.optJSONObject("data");
        // optJSONObject gives null when data is missing or isn't an object, so data is never null.
        data = replyData == null ? new JSONObject() : replyData;
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
