/*
 * Drives the forgotten-password screen. The fragment calls sendVerifyCode or login, and both go
 * through a LoginModel set to mode 1. The model's progress, verify-code and login callbacks come
 * back to this presenter, which forwards them to the fragment only while it is attached. A
 * broadcast receiver, registered in the constructor and unregistered in onDestroy, listens for the
 * login-finished and password-changed actions and ends the screen with a result carrying the
 * model's phone. Numbers the server reports as unregistered are remembered, so a later login with
 * one of them is sent as a phone login.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public class ForgetPwdPresenter extends FragmentPresenter<LoginForgetpwdFragment>
        implements LoginBroadReceiver.Callback, LoginModel.ProgressListener, LoginModel.VerifyCodeListener,
        LoginModel.LoginListener {

    final LoginModel loginModel;
    /**
     * Holds the last phone passed to sendVerifyCode. onVerifyCodeResult adds it to the
     * unregistered list when the not-registered code comes back.
     */
    String phoneNumber;
    private LoginBroadReceiver broadReceiver;
    /**
     * Created on the first not-registered result and holds each number at most once. While it is
     * null, no number has been marked, so login keeps the caller's type.
     */
    private ArrayList<String> unregisteredPhones;

    public ForgetPwdPresenter(LoginForgetpwdFragment view) {
        super(view);
        loginModel = new LoginModel(view.getActivity());
        loginModel.setProgressListener(this);
        loginModel.setVerifyCodeListener(this);
        loginModel.setLoginListener(this);
        broadReceiver = new LoginBroadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        filter.addAction("MSG_NOTIFIY_CHANGE_PWD_SUCCESSS");
        filter.setPriority(2);
        ActionManager.registerBroadcastReceiver(broadReceiver, filter);
    }

    public void goBack() {
        getView().getActivity().onBackPressed();
    }

    public void login(LoginType userType, String username, String password) {
        loginModel.setLoginMode(1);
        // The caller's type is overridden here. A username earlier reported as unregistered by
        // code 30023 always logs in as LoginType.Phone, with an empty string as the last argument.
        if (unregisteredPhones != null && unregisteredPhones.contains(username)) {
            userType = LoginType.Phone;
        }
        loginModel.login(userType, username, password, "");
    }

    public void sendVerifyCode(String phone, int type, boolean remit) {
        loginModel.setLoginMode(1);
        loginModel.sendVerifyCode(phone, type, remit);
        phoneNumber = phone;
    }

    @Override
    public void showProgress(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    @Override
    public void hideProgress() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void onMessage(String msg) {
        if (isViewAttached()) {
            getView().showMessage(msg);
        }
    }

    @Override
    public void onVerifyCodeResult(int count) {
        if (isViewAttached()) {
            // 30023: the phone number is not registered
            if (count == 30023) {
                if (unregisteredPhones == null) {
                    unregisteredPhones = new ArrayList<>();
                }
                if (!unregisteredPhones.contains(phoneNumber)) {
                    unregisteredPhones.add(phoneNumber);
                }
                if (getView().getActivity() instanceof ActivityBase) {
                    ((ActivityBase) getView().getActivity()).setDialogEventListener(new PhoneNotRegisteredListener(this), null);
                    final String[] strs = new String[]{
                            APP.getString(R.string.phone_number_not_register),
                            APP.getString(R.string.phone_number_not_register_tip)};
                    Message m = new Message();
                    m.what = 3103;
                    m.arg1 = R.array.alert_btn_d;
                    m.arg2 = 0;
                    m.obj = strs;
                    ((ActivityBase) getView().getActivity()).getHandler().sendMessage(m);
                }
            } else {
                // Any result other than 30023 is taken to mean the code was sent, and the fragment
                // is told so.
                if (isViewAttached()) {
                    getView().onVerifyCodeSent();
                }
            }
        }
    }

    @Override
    public void onLoginResult(boolean success, boolean server, String msg) {
        if (isViewAttached()) {
            getView().onLoginResult(success, server, msg);
        }
    }

    @Override
    public void onVerifyChecked(boolean next) {
        if (next && isViewAttached()) {
            // Once the code checks out, the set-password fragment is opened with the model's
            // verify code. When next is false, nothing happens.
            getView().getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(loginModel.getVerifyCode(), true));
        }
    }

    @Override
    public void onPasswordReset(boolean next) {
        if (isViewAttached()) {
            // Closes this fragment whatever next is.
            getView().getCoverFragmentManager().finishFragment((BaseFragment) getView());
        }
    }

    @Override
    public void onExtraInfo(int types, String extracInfo, String extraMust) {
        // Only type 30055 acts: it opens the login fragment with the host activity's intent
        // extras. Every other type is ignored.
        switch (types) {
            case 30055:
                LoginFragment loginFragment = LoginFragment.newInstance(getView().getActivity().getIntent().getExtras());
                getView().getCoverFragmentManager().startFragment(loginFragment);
            default:
                break;
        }
    }

    @Override
    public void onLoginFinished(boolean isSuccess) {
        if (isViewAttached()) {
            // Both finish callbacks ignore isSuccess and report result 1 with the model's phone.
            // This one finishes normally, while onPasswordChanged finishes without animation.
            final Intent i = new Intent();
            i.putExtra("phone", loginModel.getPhone());
            getView().setResult(1, i);
            getView().finish();
        }
    }

    @Override
    public void onPasswordChanged(boolean isSuccess) {
        if (isViewAttached()) {
            final Intent i = new Intent();
            i.putExtra("phone", loginModel.getPhone());
            getView().setResult(1, i);
            getView().finishWithoutAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the constructor, so the receiver stops calling back
        // into a destroyed presenter.
        ActionManager.unregisterBroadcastReceiver(broadReceiver);
    }
}
