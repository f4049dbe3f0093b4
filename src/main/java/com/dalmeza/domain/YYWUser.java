package com.dalmeza.domain;

/**
 * The game account that the game server issued at login.
 */
public class YYWUser {
    public String uid;
    public String userName;
    public String token;
}
