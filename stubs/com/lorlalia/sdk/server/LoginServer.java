/*
 * Serves the login, bind and reset calls from in-memory codes, phone accounts and session ids, all
 * read and changed under the object's lock, so a test thread in code() waits on the same monitor
 * that sendCode notifies.
 */
package com.lorlalia.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the login SDK's server: a small HTTP server on 127.0.0.1 that keeps the codes it
 * "sends" (its caller reads them, as a player reads the SMS) and the accounts of each phone. It
 * answers form posts with {"code":1|0,"msg":...,"data":{...}}.
 */
public class LoginServer {

    private static class Account {
        String uid;
        String password;
        int logins;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private int nextUid = 10001;
    private JSONObject notice;

    public LoginServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The notice sent with every login from now on. */
    public synchronized void setNotice(String id, String content) throws JSONException {
        notice = new JSONObject().put("0", new JSONObject().put("sId", id).put("sContent", content));
    }

    /** Makes an account for the phone that logs in with a password. */
    public synchronized void register(String phone, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.password = password;
        accounts.put(phone, account);
    }

    /** The code last sent to the phone, waiting up to 5 s for it; null if none came. */
    public synchronized String code(String phone) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // wait releases the lock so a request thread can enter answer, store the code and wake
        // this loop; the 100 ms slices bound the wait to roughly 5 s.
        while (!codes.containsKey(phone) && System.currentTimeMillis() < end) {
            wait(100);
        }
        return codes.get(phone);
    }

    public synchronized String password(String phone) {
        Account account = accounts.get(phone);
        return account == null ? null : account.password;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        in.transferTo(body);
        Map<String, String> params = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                params.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String phone = params.get("mobile");
        String code = params.get("code");
        switch (path) {
            case "/sendCode":
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                notifyAll();
                return reply(1, "验证码已发送", null);
            case "/loginByPhone":
                Account account = accounts.get(phone);
                if (!codeMatches(phone, code)) {
                    return reply(0, "验证码错误", null);
                }
                // A phone that already has a password, as after register with one or a reset,
                // cannot log in by code.
                if (account != null && account.password != null) {
                    return reply(0, "手机号已被注册", null);
                }
                codes.remove(phone);
                if (account == null) {
                    account = new Account();
                    account.uid = String.valueOf(nextUid++);
                    accounts.put(phone, account);
                }
                account.logins++;
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, account);
                JSONObject data = new JSONObject().put("sid", sid).put("uid", account.uid)
                        .put("user_name", "m" + phone).put("nick_name", "玩家" + phone.substring(phone.length() - 4))
                        .put("token", UUID.randomUUID().toString()).put("isBindMobile", "1").put("isPhoneReg", "1")
                        .put("trueNameType", "0").put("trueName", "").put("trueNameSwitch", "0")
                        .put("isOldUser", account.logins > 1 ? 1 : 0).put("adult", 0);
                if (notice != null) {
                    data.put("noticeHtml", notice);
                }
                return reply(1, "登录成功", data);
            case "/bindPhone":
                Account signedIn = sessions.get(params.get("sid"));
                if (signedIn == null) {
                    return reply(0, "请先登录", null);
                }
                if (!codeMatches(phone, code)) {
                    return reply(0, "验证码错误", null);
                }
                codes.remove(phone);
                accounts.put(phone, signedIn);
                return reply(1, "绑定成功", null);
            case "/resetPassword":
                String password = params.get("password");
                if (!accounts.containsKey(phone)) {
                    return reply(0, "该手机号未注册", null);
                }
                if (password == null || password.isEmpty()) {
                    return reply(0, "密码不能为空", null);
                }
                if (!codeMatches(phone, code)) {
                    return reply(0, "验证码错误", null);
                }
                codes.remove(phone);
                accounts.get(phone).password = password;
                return reply(1, "密码已重置", null);
            default:
                return reply(0, "未知请求", null);
        }
    }
}
