package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.account.Login.model.LoginModel;

import event.OnEventListener;

/**
 * The buttons of the "phone not registered" dialog: the first one asks for a sign-in code for that phone (a
 * phone signs up by signing in with its code); the other one leaves the page as it is.
 */
class PhoneNotRegisteredListener implements OnEventListener {

    private final ForgetPwdPresenter presenter;

    PhoneNotRegisteredListener(ForgetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int which, Object data1, Object data2, int data3) {
        if (which == 1) {
            presenter.sendVerifyCode(presenter.phoneNumber, LoginModel.CODE_LOGIN, false);
        }
    }
}
