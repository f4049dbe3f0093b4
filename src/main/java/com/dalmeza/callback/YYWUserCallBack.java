/*
 * The game's account events: login result or cancel, and logout.
 */
package com.dalmeza.callback;

import com.dalmeza.domain.YYWUser;

public interface YYWUserCallBack {
    void onLogout(Object entity);

    void onLoginSuccess(YYWUser user, Object entity);

    void onLoginFailed(String msg, Object entity);

    void onCancel();
}
