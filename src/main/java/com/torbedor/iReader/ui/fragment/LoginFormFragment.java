package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.account.Login.model.LoginModel;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The sign-in pages' shared form: their LoginModel, whose progress shows as the page's dialog and whose messages
 * and results are toasts.
 */
public abstract class LoginFormFragment extends BaseFragment implements LoginModel.ProgressListener,
        LoginModel.LoginListener {

    protected LoginModel loginModel;

    /** Makes the page's model, heard by the page. */
    protected void createLoginModel() {
        loginModel = new LoginModel(getActivity());
        loginModel.setProgressListener(this);
        loginModel.setLoginListener(this);
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void onMessage(String msg) {
        APP.showToast(msg);
    }

    @Override
    public void onLoginResult(boolean success, boolean server, String msg) {
        APP.showToast(msg);
    }

    @Override
    public void onExtraInfo(int types, String extracInfo, String extraMust) {
    }
}
