package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.account.LoginType;

/**
 * The sign-in page: a phone number and the SMS verify code; "forgot password" opens LoginForgetpwdFragment.
 * Signed in, the host activity finishes with RESULT_OK and the phone.
 */
public class LoginFragment extends LoginFormFragment implements View.OnClickListener {

    private EditText phoneView;
    private EditText codeView;

    /** The host activity's extras (who launched the sign-in) become the arguments. */
    public static LoginFragment newInstance(Bundle extras) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_fragment, container, false);
        phoneView = (EditText) root.findViewById(R.id.login_phone);
        codeView = (EditText) root.findViewById(R.id.login_code);
        root.findViewById(R.id.login_send_code).setOnClickListener(this);
        root.findViewById(R.id.login_submit).setOnClickListener(this);
        root.findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        createLoginModel();
        return root;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneView.getText().toString().trim();
        if (v.getId() == R.id.login_send_code) {
            loginModel.sendVerifyCode(phone, LoginModel.CODE_LOGIN, false);
        } else if (v.getId() == R.id.login_submit) {
            loginModel.login(LoginType.Phone, phone, codeView.getText().toString().trim(), "");
        } else {
            getCoverFragmentManager().startFragment(new LoginForgetpwdFragment());
        }
    }

    @Override
    public void onLoginResult(boolean success, boolean server, String msg) {
        super.onLoginResult(success, server, msg);
        if (success) {
            Intent i = new Intent();
            i.putExtra("phone", loginModel.getPhone());
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
}
