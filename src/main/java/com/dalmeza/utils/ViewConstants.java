package com.dalmeza.utils;

public class ViewConstants {
    /**
     * The game server, ending in "/". A setting: the system property "gameserver" points it
     * elsewhere, as the start and the tests do with the loopback stand-in.
     */
    public static String baseurl = System.getProperty("gameserver", "https://api.game-portal.example/");
    /**
     * The notice service, without a trailing "/".
     */
    public static String NOTICEURL = baseurl + "notice";
}
