package com.dalmeza.main;

import com.dalmeza.domain.YYWUser;

public class YYWMain {
    /**
     * The logged-in user, null before login and after logout. Kgame sets it together with
     * AgentApp.mUser.
     */
    public static YYWUser mUser;
}
