package com.belterex.alllogin;

/**
 * What OtherLoginUtils reports to the host once the sign-in screen closes.
 */
public interface OtherLoginCallBack {
    void onLoginSuccess(String uid, int type);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onClickTouristLogin();

    void onClickLocalLogin();
}
