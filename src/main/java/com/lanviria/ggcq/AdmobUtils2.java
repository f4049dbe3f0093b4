/*
 * Bridges rewarded video ads to a game page running in a WebView, reporting each outcome by
 * calling ApiGameCallBack.onRewardVerify in the page's JavaScript. loadAdmobRewardedAd preloads
 * ads into the static mRewardedAds map keyed by ad unit id. loadAdmobAndShowAdmobRewardedAd shows
 * the cached ad for an id, or loads one and shows it as soon as it arrives. After an ad is
 * dismissed or fails to show, its entry is removed and a fresh preload for the same id begins, so
 * the map is refilled for the next request. The map and the analytics events sent through
 * QghwEvenUtils tie these methods together.
 */
package com.lanviria.ggcq;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.talrovel.google.R;
import com.dalmeza.impl.QghwEvenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so the cache and log tag are shared by every Activity and WebView passed
 * in.
 */
public class AdmobUtils2 {
    static String TAG = "admobutils2";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    static RewardedAd rewardedAd;
    // Preloaded rewarded ads, keyed by ad unit id
    public static Map<String, RewardedAd> mRewardedAds = new HashMap<>();

    /**
     * The SDK setup is posted to the Activity's UI thread and the method returns at once; the
     * completion listener only logs each adapter's status.
     */
    public static void initialize(Activity mactivity) {
        Log.d(TAG, "initialize: ");
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(mactivity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d(TAG, "onInitializationComplete: " + initializationStatus.getAdapterStatusMap().toString());
                    }
                });
            }
        });
    }

    // Preloads a rewarded ad unless one for this ad unit id is already cached
    public static void loadAdmobRewardedAd(final Activity mactivity, final WebView mwebview, String adid) {
        // An existing entry means nothing is loaded and the page gets no callback. A second call
        // before the first load finishes still finds no entry and starts another load; whichever
        // finishes last stays in the map.
        RewardedAd ra = mRewardedAds.get(adid);
        if (ra == null) {
            RewardedAd.load(mactivity, adid, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.d(TAG, "onAdLoaded: 当前加载失败的ad" + loadAdError.getMessage());
                    // Nothing is cached on failure, so a later show request for this id will try
                    // to load again.
                    postFailedToWebView(mwebview, loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    // The ad is keyed by its own reported unit id rather than the adid argument,
                    // so lookups hit only while the two strings are equal.
                    String adUnitIdTEMP = rewardedAd.getAdUnitId();
                    Log.d(TAG, "onAdLoaded: 当前加载完成的adid" + adUnitIdTEMP);
                    mRewardedAds.put(adUnitIdTEMP, rewardedAd);
                }
            });
        }

    }

    // Shows the cached ad if present, otherwise loads one and shows it as soon as it is loaded
    public static void loadAdmobAndShowAdmobRewardedAd(final Activity mactivity, final WebView mwebview, final String adid) {
        // Event "1" is sent for every show request, before knowing whether an ad is cached; "2"
        // follows when an ad appears and "3" when a reward is earned.
        QghwEvenUtils.sendEvent(mactivity, adid, "1");
        RewardedAd rewardedAdtemp = mRewardedAds.get(adid);
        Log.d(TAG, "loadAdmobAndShowAdmobRewardedAd adid: " + adid);
        if (rewardedAdtemp != null) {
            // The full-screen callback is attached before show() so the dismiss, failure and shown
            // events of this playback are caught.
            rewardedAdtemp.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.d(TAG, "播放完，onAdDismissedFullScreenContent: ");
                    // Dropping the entry keeps a played ad from being shown twice; the preload
                    // then puts a new ad under the same id.
                    mRewardedAds.remove(adid);
                    Log.d(TAG, "播放完，onUserEarnedReward: 预加载adid：" + adid);
                    loadAdmobRewardedAd(mactivity, mwebview, adid);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d(TAG, "播放完，onAdFailedToShowFullScreenContent: 错误信息：" + adError.getMessage());
                    mRewardedAds.remove(adid);
                    Log.d(TAG, "播放完，onUserEarnedReward: 预加载adid：" + adid);
                    loadAdmobRewardedAd(mactivity, mwebview, adid);
                    // The Toast is posted to the UI thread because it is created inside an SDK
                    // callback.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mactivity, R.string.qq_adloadfailtip, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    QghwEvenUtils.sendEvent(mactivity, adid, "2");
                    Log.d(TAG, "开始播放，onAdShowedFullScreenContent: ");
                }
            });
            // The page learns of success only here; if the user closes the ad without earning the
            // reward, only the dismiss callback runs and no result is posted to the page.
            rewardedAdtemp.show(mactivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d(TAG, "播放完，onUserEarnedReward: 回调给前端广告已经观看完毕id：" + adid);
                    postSucceedToWebView(mwebview);
                    QghwEvenUtils.sendEvent(mactivity, adid, "3");
                }
            });
        } else {
            // No ad is cached for this id, so one is loaded and played straight away.
            Log.d(TAG, "当前加载的为空，开始重新: 预加载adid：" + adid);
            // An ad loaded on this path is shown without being stored in mRewardedAds; its dismiss
            // and failure handlers still remove the id and preload, refilling the cache for the
            // next request.
            RewardedAd.load(mactivity, adid, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    postFailedToWebView(mwebview, loadAdError.getMessage());
                    Log.d(TAG, "当前加载的为空，开始重新: 预加载失败：");
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    String adUnitIdTEMP = rewardedAd.getAdUnitId();
                    Log.d(TAG, "onAdLoaded: 当前加载完成的adid" + adUnitIdTEMP);
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Log.d(TAG, "播放完，onAdDismissedFullScreenContent: ");
                            // The id reported by the loaded ad is used from here on instead of the
                            // adid argument.
                            mRewardedAds.remove(adUnitIdTEMP);
                            Log.d(TAG, "播放完，onUserEarnedReward: 预加载adid：" + adUnitIdTEMP);
                            loadAdmobRewardedAd(mactivity, mwebview, adUnitIdTEMP);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d(TAG, "播放完，onAdFailedToShowFullScreenContent: 错误信息：" + adError.getMessage());
                            mRewardedAds.remove(adUnitIdTEMP);
                            Log.d(TAG, "播放完，onUserEarnedReward: 预加载adid：" + adUnitIdTEMP);
                            loadAdmobRewardedAd(mactivity, mwebview, adUnitIdTEMP);
                            mactivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mactivity, R.string.qq_adloadfailtip, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            QghwEvenUtils.sendEvent(mactivity, adUnitIdTEMP, "2");
                            Log.d(TAG, "开始播放，onAdShowedFullScreenContent: ");
                        }
                    });
                    rewardedAd.show(mactivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(TAG, "播放完，onUserEarnedReward: 回调给前端广告已经观看完毕id：" + adUnitIdTEMP);
                            postSucceedToWebView(mwebview);
                            QghwEvenUtils.sendEvent(mactivity, adUnitIdTEMP, "3");
                        }
                    });
                }
            });
        }
    }

    /**
     * Every value is a string, so the script built below is, for example,
     * javascript:ApiGameCallBack.onRewardVerify({"rewardVerify":"true","rewardAmount":"1","rewardName":"1","code":"0","msg":"onUserEarnedReward"}),
     * with keys in whatever order JSONObject emits them.
     */
    private static void postSucceedToWebView(WebView mwebview) {
        JSONObject object = new JSONObject();
        try {
            object.put("rewardVerify", "true");
            object.put("rewardAmount", "1");
            object.put("rewardName", "1");
            object.put("code", "0");
            object.put("msg", "onUserEarnedReward");
            System.out.println("admob onUserEarnedReward：" + object.toString());
            // The JSON text is spliced in as a JavaScript object literal, so the page receives an
            // object rather than a string.
            mwebview.loadUrl("javascript:ApiGameCallBack.onRewardVerify(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as the success case with code "1" and the SDK error text as msg; a failed
     * load gives the page this result instead of a reward.
     */
    private static void postFailedToWebView(WebView mwebview, String loadAdErrorstr) {
        JSONObject object = new JSONObject();
        try {
            object.put("rewardVerify", "faile");
            object.put("rewardAmount", "1");
            object.put("rewardName", "1");
            object.put("code", "1");
            object.put("msg", loadAdErrorstr);
            System.out.println("admob onUserEarnedReward：" + object.toString());
            // A JSONException from put() skips this call, so the page then gets no result.
            mwebview.loadUrl("javascript:ApiGameCallBack.onRewardVerify(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the mediation test suite on the UI thread for checking ad network setup; nothing else
     * in the class calls it.
     */
    public static void test(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediationTestSuite.launch(activity);
            }
        });

    }
}
