/*
 * What the game hears when the opening animation ends, by the animation's name.
 */
package com.dalmeza.callback;

public interface YYWAnimCallBack {
    void onAnimSuccess(String animName, Object entity);

    void onAnimFailed(String animName, Object entity);

    void onAnimCancel(String animName, Object entity);
}
