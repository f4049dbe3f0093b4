/* Stand-in for Google Sign-In's GoogleSignIn (not served here): reads the account from the
   sign-in result Intent and keeps it as the last signed-in account until signOut. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /**
     * This is kept only in memory, so it is lost when the process ends; the real library keeps the
     * signed-in account across restarts.
     */
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null) {
            GoogleSignInAccount account = new GoogleSignInAccount(
                    data.getStringExtra("id"), data.getStringExtra("email"));
            lastAccount = account;
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(new Status(12501, "sign-in cancelled")));
    }

    static void setLastAccount(GoogleSignInAccount account) {
        lastAccount = account;
    }
}
