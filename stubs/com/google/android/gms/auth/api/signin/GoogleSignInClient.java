/* Stand-in for Google Sign-In's GoogleSignInClient (not served here): the sign-in intent
   is answered by whoever handles it with a result Intent carrying "id" and "email" extras. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        GoogleSignIn.setLastAccount(null);
        return Tasks.forResult((Void) null);
    }
}
