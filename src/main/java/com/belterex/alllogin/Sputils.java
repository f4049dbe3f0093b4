package com.belterex.alllogin;

/**
 * The sign-in library's preferences, kept with the SDK's: getSPstring and putSPstring.
 */
public class Sputils extends com.dalmeza.utils.Sputils {
}
