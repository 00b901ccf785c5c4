/*
 * Logs in with a mobile number and verification code, then reports the outcome to the owning
 * PhoneLoginDialog through its handler. On server code 1 it copies the session fields into the
 * shared BaseInfo, builds a LoginResult, saves the token and mobile in preferences, stores a new
 * login notice if one is present, and reloads the saved login list before sending MSG_LOGIN_DONE.
 * Any other code, or any exception, sets owner.errorMessage first and then sends MSG_LOGIN_FAILED.
 * After either path, the raw code is also forwarded to ControlUI's handler.
 */
package com.lorlalia.sdk.inner.ui.bind;

import android.text.TextUtils;

import com.lorlalia.sdk.inner.base.BaseInfo;
import com.lorlalia.sdk.inner.base.LoginResult;
import com.lorlalia.sdk.inner.http.LoginResponse;
import com.lorlalia.sdk.inner.platform.ControlUI;
import com.lorlalia.sdk.inner.platform.PlatformManager;
import com.lorlalia.sdk.inner.utils.PrefsUtils;
import com.lorlalia.sdk.inner.utils.db.NoticeDatabase;
import com.lorlalia.sdk.inner.utils.db.NoticeRecord;

import org.json.JSONObject;

// 执行手机号登录的任务
class LoginTask implements Runnable {

    final String verifyCode; // 数据：验证码
    final String mobile;  //数据：手机号
    final PhoneLoginDialog owner;

    LoginTask(PhoneLoginDialog owner, String mobile, String verifyCode) {
        this.owner = owner;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    public void run() {
        // Starts at 0 so that ControlUI receives 0 when the request or the "code" lookup throws.
        int code = 0;
        try {
            // 手机号登录
            LoginResponse loginResponse = PlatformManager.getInstance().getApi().loginByPhone(mobile, mobile, verifyCode);
            // A missing "code" or "msg" throws a JSONException, which the outer catch turns into
            // the generic "登录异常" failure.
            code = loginResponse.root.getInt("code");
            String msg = loginResponse.root.getString("msg");
            if (code == 1) {
                BaseInfo info = PlatformManager.getInstance().getBaseInfo();
                info.gSessionId = loginResponse.data.getString("sid");
                info.gUid = loginResponse.data.getString("uid");
                info.nickName = loginResponse.data.getString("nick_name");
                // 是否绑定手机 0无1有
                info.isBinding = !TextUtils.equals(loginResponse.data.getString("isBindMobile"), "0");
                LoginResult result = new LoginResult();
                result.setUuid(loginResponse.data.getString("uid"));
                result.setNickname(loginResponse.data.getString("nick_name"));
                result.setUsername(loginResponse.data.getString("user_name"));
                result.setSessionId(loginResponse.data.getString("sid"));
                result.setTrueNameType(loginResponse.data.getString("trueNameType"));
                info.isPhoneReg = loginResponse.data.getString("isPhoneReg");
                // The real name counts as set for any non-empty string.
                result.setTrueName(!TextUtils.isEmpty(loginResponse.data.getString("trueName")));
                // The switch is on unless the value is exactly "0", so both "1" and "2" give true.
                result.setTrueNameSwitch(!"0".equals(loginResponse.data.getString("trueNameSwitch")));
                // Any non-zero integer marks the user as old; adult on the next line follows the
                // same rule.
                result.setOldUser(loginResponse.data.getInt("isOldUser") != 0);
                result.setAdult(loginResponse.data.getInt("adult") != 0);
                result.setExtension(loginResponse.toString());
                String token = loginResponse.data.getString("token");
                PrefsUtils.saveString(owner.context, "token", token);
                PrefsUtils.saveString(owner.context, "mobile", mobile);
                info.loginResult = result;

                /**保存登录公告*/
                try {
                    // optJSONObject yields null when "noticeHtml" or its "0" entry is absent, so
                    // the notice step is skipped. Failures inside this block are caught locally,
                    // so the login still completes.
                    if (null != loginResponse.data.optJSONObject("noticeHtml") && null != loginResponse.data
                            .optJSONObject("noticeHtml").optJSONObject("0")) {
                        JSONObject noticeHtml = loginResponse.data.optJSONObject("noticeHtml").optJSONObject("0");
                        String sContent = noticeHtml.getString("sContent");
                        String sId = noticeHtml.getString("sId");
                        owner.noticeDatabase = NoticeDatabase.getInstance(owner.context);
                        owner.noticeDatabase.open();
                        // An unseen notice id clears the stored notices and inserts this one; an
                        // id that is already stored leaves the table unchanged.
                        if (null == owner.noticeDatabase.find(sId)) {
                            NoticeRecord record = new NoticeRecord();
                            record.setId(sId);
                            record.setContent(sContent);
                            owner.noticeDatabase.clear();
                            owner.noticeDatabase.insert(record);
                        }
                        owner.noticeDatabase.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PrefsUtils.loadLoginList(owner.context, info.loginList);
                if (!info.loginList.isEmpty()) {
                    // The last entry of the reloaded list becomes the current login. If the list
                    // is empty, info.login keeps its previous value.
                    info.login = info.loginList.get(info.loginList.size() - 1);
                }
                owner.handler.sendEmptyMessage(PhoneLoginDialog.MSG_LOGIN_DONE);
            } else {
                owner.errorMessage = msg;
                owner.handler.sendEmptyMessage(PhoneLoginDialog.MSG_LOGIN_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.errorMessage = "登录异常";
            owner.handler.sendEmptyMessage(PhoneLoginDialog.MSG_LOGIN_FAILED);
        }
        // Runs after success and failure alike, using the server code as the message "what": 1 on
        // success, the server's value on rejection, and 0 if the request failed before the code
        // was read.
        if (ControlUI.getHandler() != null) {
            ControlUI.getHandler().sendEmptyMessage(code);
        }
    }

}
