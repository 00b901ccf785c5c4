/*
 * Holds one scheduled notification and converts it to and from the JSON objects kept in the
 * notification cache, using snake_case keys such as ticker_text and call_type. Parsing stops at
 * the first missing or mistyped key, leaving that field and every later one at its default.
 */
package com.solralor.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationData {
    private int id;
    private String title;
    private String content;
    private String tickerText;
    private int time;
    private int deadline;
    /**
     * Read by NotificationUtil.notifyUser, where values 1 to 4 select the sound, vibration, light
     * or all defaults.
     */
    private int callType;

    public NotificationData() {
    }

    public NotificationData(JSONObject pJo) {
        try {
            id = pJo.getInt("id");
            title = pJo.getString("title");
            content = pJo.getString("content");
            tickerText = pJo.getString("ticker_text");
            time = pJo.getInt("time");
            callType = pJo.getInt("call_type");
            deadline = pJo.getInt("deadline");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns time plus the stored offset; for example, time 1000 and deadline 300 give 1300.
     * toJsonObject writes the raw offset instead, so a JSON round trip keeps the stored value.
     */
    public int getDeadline() {
        return time + deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("title", title);
            result.put("content", content);
            result.put("ticker_text", tickerText);
            result.put("time", time);
            result.put("deadline", deadline);
            result.put("call_type", callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
