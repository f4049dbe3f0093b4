/*
 * Called once the player confirms leaving the game.
 */
package com.dalmeza.callback;

public interface YYWExitCallback {
    void onExit();
}
