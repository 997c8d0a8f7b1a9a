package com.torbedor.iReader.account.Login.model;

import android.app.Activity;
import android.content.Intent;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reader sign-in against the user centre: SMS verify codes, sign-in with a code or a password, and the
 * forgot-password steps (check the reset code, set the new password, then sign in with it). Answers reach the
 * listeners on the main thread; a finished sign-in or password change is also broadcast through ActionManager.
 */
public class LoginModel {

    public interface ProgressListener {
        void showProgress(String msg);

        void hideProgress();

        void onMessage(String msg);
    }

    public interface VerifyCodeListener {
        /** The server's code for a verify-code request: 0 sent, 30023 the phone is not registered. */
        void onVerifyCodeResult(int count);

        void onVerifyChecked(boolean next);

        void onPasswordReset(boolean next);
    }

    public interface LoginListener {
        void onLoginResult(boolean success, boolean server, String msg);

        void onExtraInfo(int types, String extracInfo, String extraMust);
    }

    /** Verify-code types: a code to sign in with, a code to reset the password with. */
    public static final int CODE_LOGIN = 1;
    public static final int CODE_RESET = 2;
    /** Login mode 1: the forgot-password page, where LoginType.Account steps reset the password. */
    public static final int MODE_FORGET_PWD = 1;

    static final String URL_SEND_CODE = "http://usercenter.example/usercenter/sms/send";
    static final String URL_LOGIN = "http://usercenter.example/usercenter/login";
    static final String URL_CHECK_CODE = "http://usercenter.example/usercenter/password/check";
    static final String URL_RESET_PWD = "http://usercenter.example/usercenter/password/reset";

    static final int STEP_SEND_CODE = 0;
    static final int STEP_LOGIN = 1;
    static final int STEP_CHECK_CODE = 2;
    static final int STEP_RESET_PWD = 3;
    static final int STEP_LOGIN_NEW_PWD = 4;

    private final Activity activity;
    private ProgressListener progressListener;
    private VerifyCodeListener verifyCodeListener;
    private LoginListener loginListener;
    private int loginMode;
    private String phone;
    private String verifyCode;
    private String typedCode;
    private String newPassword;

    public LoginModel(Activity activity) {
        this.activity = activity;
    }

    public void setProgressListener(ProgressListener l) {
        progressListener = l;
    }

    public void setVerifyCodeListener(VerifyCodeListener l) {
        verifyCodeListener = l;
    }

    public void setLoginListener(LoginListener l) {
        loginListener = l;
    }

    public void setLoginMode(int mode) {
        loginMode = mode;
    }

    public String getPhone() {
        return phone;
    }

    /** The reset code that the server accepted, for the set-password page. */
    public String getVerifyCode() {
        return verifyCode;
    }

    /** Asks for a code of the given type; with remit the code already sent is sent again. */
    public void sendVerifyCode(String phone, int type, boolean remit) {
        this.phone = phone;
        post(STEP_SEND_CODE, URL_SEND_CODE, "phone", phone, "type", type, "remit", remit);
    }

    /**
     * Signs in: LoginType.Phone with the verify code as password, LoginType.Account with the password. On the
     * forgot-password page (mode 1) an Account step checks the reset code given as password, or, with the
     * checked verifyCode, sets password as the new password and then signs in with it.
     */
    public void login(LoginType type, String username, String password, String verifyCode) {
        if (loginMode == MODE_FORGET_PWD && type == LoginType.Account) {
            if (verifyCode == null || verifyCode.length() == 0) {
                phone = username;
                typedCode = password;
                post(STEP_CHECK_CODE, URL_CHECK_CODE, "phone", username, "code", password);
            } else {
                newPassword = password;
                post(STEP_RESET_PWD, URL_RESET_PWD, "code", verifyCode, "password", password);
            }
            return;
        }
        phone = username;
        post(STEP_LOGIN, URL_LOGIN, "phone", username, type == LoginType.Phone ? "code" : "password", password);
    }

    /** Posts the name and value pairs as a form; the answer comes back through LoginReply. */
    private void post(int step, String url, Object... params) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            if (progressListener != null) {
                progressListener.showProgress(APP.getString(R.string.wait));
            }
            HttpRequest request = new HttpRequest();
            request.setOnHttpEventListener(new LoginReply(this, step));
            request.postData(url, form.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            onReply(step, null);
        }
    }

    /**
     * On the main thread: the server's answer to a step, or null when it could not be reached. A screen that
     * is closing gets no more answers.
     */
    void onReply(int step, String answer) {
        if (progressListener != null) {
            progressListener.hideProgress();
        }
        if (activity.isFinishing()) {
            return;
        }
        JSONObject reply = null;
        try {
            reply = answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            if (step == STEP_SEND_CODE) {
                message(APP.getString(R.string.network_error_common));
            } else if (loginListener != null) {
                loginListener.onLoginResult(false, false, APP.getString(R.string.network_error_common));
            }
            return;
        }
        int code = reply.optInt("code", -1);
        String msg = reply.optString("message");
        JSONObject result = reply.optJSONObject("result");
        switch (step) {
            case STEP_SEND_CODE:
                if (code == 0 || code == 30023) {
                    if (code == 0) {
                        message(APP.getString(R.string.login_code_sent));
                    }
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onVerifyCodeResult(code);
                    }
                } else {
                    message(msg);
                }
                break;
            case STEP_CHECK_CODE:
                if (code == 0) {
                    verifyCode = typedCode;
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onVerifyChecked(true);
                    }
                } else if (code == 30055 && loginListener != null) {
                    loginListener.onExtraInfo(code, msg, reply.optString("extra"));
                } else {
                    loginResult(false, msg);
                }
                break;
            case STEP_RESET_PWD:
                if (code == 0 && result != null) {
                    phone = result.optString("phone");
                    if (verifyCodeListener != null) {
                        verifyCodeListener.onPasswordReset(true);
                    }
                    post(STEP_LOGIN_NEW_PWD, URL_LOGIN, "phone", phone, "password", newPassword);
                } else {
                    loginResult(false, msg);
                }
                break;
            default:
                if (code == 0 && result != null) {
                    AccountManager.getInstance().setUserName(result.optString("userName"));
                    loginResult(true, APP.getString(R.string.login_success));
                    broadcast(step == STEP_LOGIN ? LoginBroadReceiver.ACTION_LOGIN_FINISH
                            : LoginBroadReceiver.ACTION_CHANGE_PWD_SUCCESS);
                } else {
                    loginResult(false, msg);
                }
                break;
        }
    }

    private void loginResult(boolean success, String msg) {
        if (loginListener != null) {
            loginListener.onLoginResult(success, true, msg);
        }
    }

    private void message(String msg) {
        if (progressListener != null) {
            progressListener.onMessage(msg);
        }
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(LoginBroadReceiver.EXTRA_SUCCESS, true);
        ActionManager.sendBroadcast(intent);
    }
}
