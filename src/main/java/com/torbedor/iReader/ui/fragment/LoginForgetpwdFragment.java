package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ForgetPwdPresenter;

/**
 * The forgot-password page: a reset code for the phone, then "next" checks it (ForgetPwdPresenter opens
 * LoginSetpwdFragment for the new password).
 */
public class LoginForgetpwdFragment extends BaseFragment implements View.OnClickListener {

    private ForgetPwdPresenter presenter;
    private EditText phoneView;
    private EditText codeView;
    private String codeSentTo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_forgetpwd, container, false);
        phoneView = (EditText) root.findViewById(R.id.forget_phone);
        codeView = (EditText) root.findViewById(R.id.forget_code);
        root.findViewById(R.id.forget_send_code).setOnClickListener(this);
        root.findViewById(R.id.forget_next).setOnClickListener(this);
        presenter = new ForgetPwdPresenter(this);
        setPresenter(presenter);
        return root;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneView.getText().toString().trim();
        if (v.getId() == R.id.forget_send_code) {
            // Asked again for the same phone, the code already sent is sent again.
            presenter.sendVerifyCode(phone, LoginModel.CODE_RESET, phone.equals(codeSentTo));
        } else {
            presenter.login(LoginType.Account, phone, codeView.getText().toString().trim());
        }
    }

    public void showMessage(String msg) {
        APP.showToast(msg);
    }

    public void onVerifyCodeSent() {
        codeSentTo = phoneView.getText().toString().trim();
        codeView.requestFocus();
    }

    public void onLoginResult(boolean success, boolean server, String msg) {
        if (!success) {
            showMessage(msg);
        }
    }
}
