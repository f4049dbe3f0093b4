/*
 * Starts the in-app review flow of the Play Core review library and reports the outcome through an
 * optional listener. launchGooglePlay first requests a ReviewInfo, and only if that task succeeds
 * does it launch the review flow with it. Each branch ends in one listener call when a listener is
 * given.
 */
package com.jf.notice;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GooglePlayCommentsUtils {

    /**
     * Callbacks for launchGooglePlay; one of them is called per outcome, and neither is called
     * when the listener is null.
     */
    public interface GooglePlayFlowListener {
        void OnErrorListener();
        void OnCompleteListener();
    }

    public static void launchGooglePlay(Activity context, GooglePlayFlowListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(context);
        // Both tasks report asynchronously, so launchGooglePlay returns before any listener call.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                // The ReviewInfo from the request is passed straight to launchReviewFlow. A failed
                // launch task calls OnErrorListener, and a successful one calls
                // OnCompleteListener.
                manager.launchReviewFlow(context, reviewInfo).addOnCompleteListener(flow -> {
                    if (flow.isSuccessful()) {
                        Log.d("TAG", "launchGooglePlay flow.getResult:用户已评价应 ");
                        if (listener != null) {
                            listener.OnCompleteListener();
                        }
                    } else {
                        Log.d("TAG", "launchGooglePlay flow.getResult:用户未评价应用 ");
                        if (listener != null) {
                            listener.OnErrorListener();
                        }
                    }
                });
            } else {
                // A failed request never launches the flow and reports through OnErrorListener.
                if (listener != null) {
                    listener.OnErrorListener();
                }
            }
        });
    }

}
