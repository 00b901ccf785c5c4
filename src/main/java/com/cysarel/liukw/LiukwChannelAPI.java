/*
 * Adapts the HG6kwan merge SDK to the union SingleSDK channel interface. Activity lifecycle hooks
 * are forwarded to the SDK, and buy, login, logout and exit start SDK actions whose outcomes come
 * back through the one listener registered in init. Each request method stores its IDispatcherCb
 * in a field, and the listener later answers through that field. So init must run before the other
 * requests, and each answer goes to the most recently stored callback. Login results also fill the
 * inherited dLUserInfo, and uploadUserData maps the game's role events onto the SDK's extra-data
 * submission.
 */
package com.cysarel.liukw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalan.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.dalan.union.dl_base.channelapi.bean.DLUserInfo;
import com.dalan.union.dl_base.interfaces.IAccountActionListener;
import com.dalan.union.dl_base.interfaces.IDispatcherCb;
import com.dalan.union.dl_base.interfaces.IRealNameCb;
import com.dalan.union.dl_common.utils.JsonMaker;
import com.dalan.union.dl_common.utils.LogUtil;
import com.hg6kwan.mergeSdk.HG6kwanListener;
import com.hg6kwan.mergeSdk.HG6kwanSDK;
import com.hg6kwan.mergeSdk.merge.param.PayParams;
import com.hg6kwan.mergeSdk.merge.param.UserExtraData;
import com.hg6kwan.mergeSdk.merge.verify.SDKToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LiukwChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Set by logout and cleared by onLogout once it has answered, so a non-null value marks a
     * logout started through this class.
     */
    private IDispatcherCb mLogoutCb;
    /**
     * Set by exit; onExit reads it, so an SDK exit event goes to the callback of the latest exit
     * call.
     */
    private IDispatcherCb mExitCb;
    /**
     * Shared by onLoginResult and the login branches of onResult, and replaced on each login call.
     */
    private IDispatcherCb mLoginCb;
    private IAccountActionListener mAccountActionListener;
    /**
     * Read by onPayResult and the pay branches of onResult, so only the latest buy's callback
     * hears a result.
     */
    private IDispatcherCb mPayCb;

    /**
     * Every lifecycle override calls the base class first and then hands the same event to the
     * SDK's wd-prefixed counterpart. onActivityResult, onNewIntent and onRequestPermissionsResult
     * drop the Activity argument.
     */
    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);

        HG6kwanSDK.getInstance().wdonStart(activity);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb listener) {
        super.onResume(activity, listener);
        LogUtil.d("6kw onResume");
        HG6kwanSDK.getInstance().wdonResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        HG6kwanSDK.getInstance().wdonPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        HG6kwanSDK.getInstance().wdonStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        HG6kwanSDK.getInstance().wdonDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        HG6kwanSDK.getInstance().wdonRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        HG6kwanSDK.getInstance().wdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        HG6kwanSDK.getInstance().wdonCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        HG6kwanSDK.getInstance().wdonNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        HG6kwanSDK.getInstance().wdonRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void buy(Activity activity, String cpOrderID, String roleID, String roleName, String roleLevel, String serverID, String serverName, String productID, String productName,
                    String productDesc, int buyNum, int totalFee, String callbackUrl, String extension, IDispatcherCb cb) {

        // Stored before wdPay so the listener from init can answer this order; a second buy before
        // the first answers replaces it.
        mPayCb = cb;

        LogUtil.d("cp订单号 = " + cpOrderID);
        PayParams params = new PayParams();
        params.setRatio(10);
        params.setProductID("0");
        params.setProductName(productName);
        // The description takes productName, and productID and extension are sent as "0", so the
        // productDesc, productID and extension arguments never reach the SDK.
        params.setProductDesc(productName);
        // totalFee is divided by 100 in integer arithmetic, so a totalFee of 650 gives a price of
        // 6 and any value below 100 gives 0.
        params.setPrice(totalFee / 100);
        params.setBuyNum(buyNum);
        params.setRoleID(roleID);
        params.setRoleName(roleName);
        params.setRoleLevel(roleLevel);
        params.setServerID(serverID);
        params.setServerName(serverName);
        params.setVip("0");
        params.setPayNotifyUrl(callbackUrl);
        params.setExtension("0");
        params.setOrderID(cpOrderID);
        HG6kwanSDK.getInstance().wdPay(params, true);
    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        mExitCb = cb;
        // cb is answered at once with 26; a later SDK onExit event answers the same stored
        // callback again with 25 and a JSON body.
        cb.onFinished(26, null);
    }

    @Override
    public void openUserCenter(Activity activity, IDispatcherCb cb) {

    }

    @Override
    public void setRealNameCallback(IRealNameCb callback) {

    }

    @Override
    public void init(Activity activity, boolean isLandscape, IDispatcherCb initCb) {
        /** sdk的一些事件监听 */
        try {
            // The listener is registered before wdInital below, so events raised during
            // initialisation already reach it; an exception while registering is only printed, and
            // init goes on.
            HG6kwanSDK.getInstance().wdSetSdkListener(new HG6kwanListener() {
                @Override
                public void onInit() {
                }

                @Override
                public void onLoginResult(SDKToken sdkToken) {
                    String uid = sdkToken.getUserID();
                    String token = sdkToken.get6kToken();
                    // Each login result replaces the inherited DLUserInfo, using the SDK's 6k
                    // token as the session id.
                    dLUserInfo = new DLUserInfo();
                    dLUserInfo.sessionID = token;
                    dLUserInfo.uid = uid;
                    dLUserInfo.name = sdkToken.getUsername();
                    JSONObject object = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name,
                            dLUserInfo.sessionID, mChannelId, false, "");
                    // Success is reported with 0 and the makeLoginResponse JSON, and only then
                    // does the SDK's real-name step start.
                    mLoginCb.onFinished(0, object);

                    HG6kwanSDK.getInstance().wdRealName();
                }

                @Override
                //注销成功回调
                public void onLogout() {
                    // mLogoutCb is set by logout() and cleared once it has answered, so a logout
                    // that the SDK starts by itself goes to accountActionListener, which is the
                    // inherited field, not mAccountActionListener.
                    if (mLogoutCb != null) {
                        LogUtil.d("UnionRebuild logoutCb");

                        /** 通过 logout 调用 wdLogout 时回调 logoutCb */
                        mLogoutCb.onFinished(22, null);
                        mLogoutCb = null;
                    } else if (accountActionListener != null) {
                        LogUtil.d("UnionRebuild accountActionListener");
                        /** 其他注销通知账号监听 */
                        accountActionListener.onAccountLogout();
                    }
                }

                @Override
                public void onExit() {

                    Log.e("onExit", "退出游戏");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("msg", "退出游戏");
                        object.put("content", 32);
                        object.put("extra", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uses the callback stored by the latest exit call, which has already been
                    // answered once with 26.
                    mExitCb.onFinished(25, object);
                }

                @Override
                public void onPayResult(String data) {
                    // The data string is ignored; any pay result is reported as 0 with no body.
                    mPayCb.onFinished(0, null);
                }

                @Override
                public void onResult(int code, String msg) {
                    String codeMsg;
                    /** onResult 所有回调数据 */
                    switch (code) {
                        case -50:
                            codeMsg = "6kw支付失败";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            mPayCb.onFinished(4, null);
                            break;
                        case 60:
                            codeMsg = "6kw取消支付";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            mPayCb.onFinished(1, null);
                            break;
                        case -40:
                            codeMsg = "6kw未登录";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            break;
                        case -30:
                            codeMsg = "6kw登录失败";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            mLoginCb.onFinished(4, null);
                            break;
                        case 40:
                            codeMsg = "6kw取消登录";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            mLoginCb.onFinished(1, null);
                            break;
                        case -20:
                            codeMsg = "6kw注册失败";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            break;
                        case -10:
                            codeMsg = "6kw初始化失败";
                            LogUtil.d(codeMsg + " code= " + code + " msg = " + msg);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The app id and key come from the manifest meta-data keys 6KW_APPID and 6KW_APPKEY;
            // String.valueOf turns a missing key into the text "null" rather than failing.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = String.valueOf(ai.metaData.get("6KW_APPID"));
            String appSecret = String.valueOf(ai.metaData.get("6KW_APPKEY"));
            HG6kwanSDK.getInstance().wdInital(activity, false, apiKey, appSecret);
            // initCb is answered with 0 only after wdInital returns. If the package lookup throws
            // NameNotFoundException, the exception is printed and initCb is never called.
            initCb.onFinished(0, null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        super.login(activity, cb, accountActionListener);
        HG6kwanSDK.getInstance().wdLogin();
        // Both callbacks are stored after wdLogin is called, so the listener depends on the SDK
        // answering after wdLogin returns rather than inside it.
        mAccountActionListener = accountActionListener;
        mLoginCb = cb;
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // Stored before wdLogout so onLogout can tell this logout apart from one the SDK starts
        // itself.
        mLogoutCb = cb;
        HG6kwanSDK.getInstance().wdLogout();
        LogUtil.d(" 6kw logout");
    }

    @Override
    public void uploadUserData(Activity activity, JSONObject data) {
        super.uploadUserData(activity, data);
        try {
            // Action 4 submits nothing. Actions 1 and 2 are sent as data types "1" and "2", and
            // action 3 as "4". Any other action is submitted with no data type set.
            int type = data.getInt("action");
            if (type != 4) {
                UserExtraData userdata = new UserExtraData();
                userdata.setUserID(getUid());
                userdata.setRoleID(data.getString("roleID"));
                userdata.setRoleName(data.getString("roleName"));
                // Read with getInt and sent as text, so a level of 15 becomes "15".
                userdata.setRoleLevel(data.getInt("roleLevel") + "");  //角色当前等级
                userdata.setPayLevel(""); //角色充值金额对应的等级
                userdata.setServerID(data.getString("serverID"));
                userdata.setServerName(data.getString("serverName"));
                userdata.setRoleCTime("role_create_time");
                userdata.setExtension("");

                if (type == 2) {
                    userdata.setDataType("2");//2创建角色
                } else if (type == 1) {
                    userdata.setDataType("1"); //1登录
                } else if (type == 3) {
                    userdata.setDataType("4");
                }
                //上传玩家信息
                HG6kwanSDK.getInstance().wdSubmitExtraData(userdata);
            }
        } catch (JSONException e) {
            // A missing key or a value of the wrong type throws before wdSubmitExtraData, so
            // nothing is submitted for that event.
            e.printStackTrace();
        }
    }
}
