/*
 * How a purchase ends for the game: paid with the user and order, failed, or cancelled.
 */
package com.dalmeza.callback;

import com.dalmeza.domain.YYWOrder;
import com.dalmeza.domain.YYWUser;

public interface YYWPayCallBack {
    void onPaySuccess(YYWUser user, YYWOrder orderInfo, Object entity);

    void onPayFailed(String msg, Object entity);

    void onPayCancel(String msg, Object entity);
}
