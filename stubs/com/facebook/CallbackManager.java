/* Stand-in for the Facebook SDK's CallbackManager (not served here): routes the login
   activity result (request code 64206) to the callback LoginManager registered. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginCallbackManager();
        }
    }

    /** The manager Factory makes; LoginManager.registerCallback fills in its callback. */
    class LoginCallbackManager implements CallbackManager {
        private FacebookCallback<LoginResult> callback;

        public void setCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
                return false;
            }
            if (callback == null) {
                return true;
            }
            // Success here needs only a "user_id" extra and RESULT_OK, whereas the Facebook SDK
            // parses the result that its own login activity returns, with token, permissions and
            // expiry.
            if (data != null && data.hasExtra("user_id") && resultCode == Activity.RESULT_OK) {
                AccessToken token = new AccessToken(data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onCancel();
            }
            return true;
        }
    }
}
