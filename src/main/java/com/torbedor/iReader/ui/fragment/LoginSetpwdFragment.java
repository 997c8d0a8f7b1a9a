package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.account.LoginType;

/**
 * The new password after a checked reset code. The model sets it and signs in with it; its broadcast then
 * closes the sign-in screen (ForgetPwdPresenter.onPasswordChanged).
 */
public class LoginSetpwdFragment extends LoginFormFragment implements View.OnClickListener {

    private EditText passwordView;

    public static LoginSetpwdFragment newInstance(String verifyCode, boolean forget) {
        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle args = new Bundle();
        args.putString("verifyCode", verifyCode);
        args.putBoolean("forget", forget);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_setpwd, container, false);
        passwordView = (EditText) root.findViewById(R.id.setpwd_password);
        root.findViewById(R.id.setpwd_submit).setOnClickListener(this);
        createLoginModel();
        loginModel.setLoginMode(getArguments().getBoolean("forget") ? LoginModel.MODE_FORGET_PWD : 0);
        return root;
    }

    @Override
    public void onClick(View v) {
        loginModel.login(LoginType.Account, null, passwordView.getText().toString(), getArguments().getString("verifyCode"));
    }
}
