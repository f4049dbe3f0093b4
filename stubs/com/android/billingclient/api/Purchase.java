/*
 * Stand-in for Google Play Billing's Purchase (not served here): a paid purchase; Kgame reads
 * none of its members.
 */
package com.android.billingclient.api;

public class Purchase {
}
