package com.dalan.union.dl_base.interfaces;

import org.json.JSONObject;

/**
 * Stand-in for the union framework's callback of one call: a result code and its data.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
