/* Stand-in for Google's Mediation Test Suite (not served here): shows a plain dialog
   saying there are no ad networks here. */
package com.google.android.ads.mediationtestsuite;

import android.app.AlertDialog;
import android.content.Context;

public class MediationTestSuite {
    public static void launch(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Mediation Test Suite")
                .setMessage("This is a stand-in for the Mediation Test Suite; there are no ad networks here.")
                .setPositiveButton("OK", null)
                .show();
    }
}
