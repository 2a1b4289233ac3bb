/*
 * Wraps the mediation ad SDK in one shared object that initializes the SDK and then loads and
 * shows interstitial, banner and rewarded-video ads. Each outcome goes to a XmwIDispatcherCallback
 * as an integer code plus a message. initAD must come first, because the SDK's success callback
 * creates the placement objects, and only for the IDs set by then. Each show call builds an
 * MMAdConfig and starts a load. When the load succeeds, the ad goes to a matching real-show method
 * that attaches an interaction listener and displays it. The codes are: 2 load failed, 3 shown or
 * video completed, 4 render or play failed, 5 closed, 6 reward granted and 7 clicked.
 */
package com.calribex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;

import java.util.List;

/**
 * All ad state lives in instance fields, so the same object must be used from initAD through every
 * show call and onDestroy.
 */
public class ADUtil {
    public static ADUtil instance;
    /**
     * Creates the instance lazily on the first call and returns that stored object on later calls
     * while the public field is left alone.
     */
    public static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }
    private final String TAG = "ADUtil";
    /**
     * Set by initAD and used to build every placement. Each show method casts it to Activity, so
     * it must be an Activity and must be set before any show call.
     */
    private Context mContext;
    /**
     * The interstitial placement ID. It is read when the SDK's init succeeds, not when initAD is
     * called, so it must be assigned before that callback runs. An empty value or the literal text
     * "null" means no interstitial placement is created.
     */
    public String interstID = "";
    /**
     * The loaded interstitial waiting to be shown. It is cleared once the SDK reports it shown.
     */
    private MMFullScreenInterstitialAd mAd = null;
    /**
     * Created on the first successful init and reused after that. It stays null if init fails or
     * interstID is unset, and then showInterst starts no load and never calls back.
     */
    private MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;

    public void initAD(Context mContext, String appID, String appKey) {
        this.mContext = mContext;
        // Debug output is turned off. Initialization finishes asynchronously, so the placements do
        // not exist yet when initAD returns.
        MiMoNewSdk.init(mContext, appID, appKey, new MIMOAdSdkConfig.Builder().
                setDebug(false).build(), new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onSuccess");
                // The literal string "null" is treated like an empty ID. For example, interstID =
                // "null" skips the interstitial just as "" does.
                if (!TextUtils.isEmpty(interstID) && !interstID.equals("null")) {
                    initInterst();
                }
                if (!TextUtils.isEmpty(bannerID) && !bannerID.equals("null")) {
                    initBannerAd();
                }
                if (!TextUtils.isEmpty(rewardID) && !rewardID.equals("null")) {
                    initRewardAd();
                }
            }

            @Override
            public void onFailed(int i) {
                // Failure is only logged. No placement is created, so the show calls for these
                // formats load nothing and report nothing.
                Log.d(TAG, "init onFailed");
            }
        });
    }
    private void initInterst() {
        if (mVerFullScreenInterstitialAd == null) {
            mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(mContext,
                    interstID);
        }
        // onCreate runs on every init, even when the placement object already existed.
        mVerFullScreenInterstitialAd.onCreate();
    }
    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener;
    private XmwIDispatcherCallback mInterstCallback;
    /**
     * Each call loads a fresh interstitial and shows it as soon as it loads; there is no separate
     * preload step.
     */
    public void showInterst(XmwIDispatcherCallback xmwShowInterstitialAdCallback) {
        // The listener is built only on the first call and reports to the latest caller's callback.
        mInterstCallback = xmwShowInterstitialAdCallback;
        if (mFullScreenInterstitialAdListener == null) {
            mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // A null ad is only logged, and no callback code is sent.
                    if (mmFullScreenInterstitialAd == null) {
                        Log.d(TAG, "ad is null");
                    } else {
                        mAd = mmFullScreenInterstitialAd;
                        // Reads mInterstCallback when the load finishes, so the caller of the most
                        // recent showInterst receives the events.
                        realshowInterst(mInterstCallback);
                    }
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                    if (mInterstCallback != null) {
                        // Code 2, with the SDK's error message appended to the load-failure text.
                        mInterstCallback.onFinished(2,
                                "广告加载失败：" + mmAdError.errorMessage);
                    }
                }
            };
        }

        // The full-screen vertical config uses 1080 by 1920 for both the image size and the view
        // size.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
        // The cast requires that initAD was given an Activity.
        adConfig.setInsertActivity((Activity) mContext);
        // Without a placement, no load starts and the listener never fires.
        if (mVerFullScreenInterstitialAd != null) {
            mVerFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
        }
    }
    /**
     * Does nothing unless a load has stored mAd. Each interaction event is turned into one
     * onFinished code for the given callback.
     */
    public void realshowInterst(XmwIDispatcherCallback xmwShowInterstitialAdCallback) {
        if (mAd != null) {
            mAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // Because mAd is cleared on shown, a second realshowInterst call cannot show
                    // the same ad again, and onDestroy no longer reaches it.
                    mAd = null;
                    Log.d(TAG, "onAdShown");
                    if (xmwShowInterstitialAdCallback != null) {
                        xmwShowInterstitialAdCallback.onFinished(3, "广告展示成功");
                    }
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdClicked");
                    if (xmwShowInterstitialAdCallback != null) {
                        xmwShowInterstitialAdCallback.onFinished(7, "广告点击");
                    }
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // Video completion and skipping are only logged; no code is sent for them.
                    Log.d(TAG, "onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdClosed");
                    if (xmwShowInterstitialAdCallback != null) {
                        xmwShowInterstitialAdCallback.onFinished(5, "广告关闭");
                    }
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    Log.d(TAG, "onAdVideoSkipped");
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd,
                                           int i, String s) {
                    Log.d(TAG, "onAdRenderFail");
                    if (xmwShowInterstitialAdCallback != null) {
                        xmwShowInterstitialAdCallback.onFinished(4, "广告展示失败");
                    }
                }
            });
            // Displays the ad in the activity given to initAD.
            mAd.showAd((Activity) mContext);
        }
    }
    /**
     * Releases any interstitial not yet shown and the current banner. Rewarded ads are not kept in
     * a field, so none is released here.
     */
    public void onDestroy() {
        if (mAd != null) {
            mAd.onDestroy();
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }
    //----------------------------------------------------banner------------------------------------------------------------------------
    public String bannerID = "";
    /**
     * Created on the first successful init; while it is null, showBannerAd sets up the container
     * but loads nothing.
     */
    private MMAdBanner mAdBanner;
    /**
     * The banner currently displayed. It is destroyed and replaced when a newer banner loads.
     */
    private MMBannerAd mBannerAd;
    private FrameLayout.LayoutParams layoutParams;
    /**
     * True once frameLayout has been added to its activity. It resets whenever a new container is
     * made.
     */
    private boolean hasAddBannerView = false;
    /**
     * Holds the banner view. The SDK draws into it through setBannerContainer.
     */
    private FrameLayout frameLayout;

    /**
     * Reuses any existing placement object and calls onCreate again on every init.
     */
    private void initBannerAd() {
        if (mAdBanner == null) {
            mAdBanner = new MMAdBanner(mContext, bannerID);
        }
        mAdBanner.onCreate();
    }

    public void showBannerAd(Activity mActivity, int position, XmwIDispatcherCallback
            xmwShowBannerAdCallback) {
        // The container is created with the caller's activity and reused while it stays the same.
        if (frameLayout == null || frameLayout.getContext() != mActivity) {
            frameLayout = new FrameLayout(mActivity);
            hasAddBannerView = false;
        }
        // One LayoutParams object is shared. Later calls change its gravity but add the same
        // container again only for a new activity.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only Gravity.BOTTOM puts the banner at the bottom. Any other value, including
        // Gravity.TOP, puts it at the top. Both are centered horizontally.
        if (position == Gravity.BOTTOM) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.gravity = Gravity.TOP| Gravity.CENTER_HORIZONTAL;
        }
        // Adds the container to the content view once per activity, so repeated calls do not
        // stack containers.
        if (!hasAddBannerView) {
            mActivity.addContentView(frameLayout,layoutParams);
            hasAddBannerView = true;
        }
        // Empties the container before the new load, so the old banner view disappears at once
        // even if the load then fails.
        frameLayout.removeAllViews();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // The requested image is 640 by 320 while the view is 600 by 90.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(frameLayout);
        adConfig.setBannerActivity((Activity) mContext);
        // Without a placement, nothing loads and the callback is never called.
        if (mAdBanner != null) {
            mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
                @Override
                public void onBannerAdLoaded(List<MMBannerAd> list) {
                    MMBannerAd ad;
                    // Only the first ad in the list is used. A null or empty list is ignored and
                    // no callback fires.
                    if (list != null && list.size() > 0) {
                        ad = list.get(0);
                        // Destroys the previous banner before replacing it, so only one banner
                        // object is held at a time.
                        if (mBannerAd != null) {
                            mBannerAd.destroy();
                        }
                        mBannerAd = ad;
                        // Passes the callback captured by this showBannerAd call. Unlike
                        // interstitials, each banner load reports to its own caller.
                        realshowBannerAd(xmwShowBannerAdCallback);
                        Log.d(TAG , "onBannerAdLoaded");
                    }
                }

                @Override
                public void onBannerAdLoadError(MMAdError mmAdError) {
                    Log.d(TAG , "onBannerAdLoadError");
                    if (xmwShowBannerAdCallback != null) {
                        // Code 2, with the SDK's error message appended.
                        xmwShowBannerAdCallback.onFinished(2,
                                "广告加载失败：" + mmAdError.errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Shows the banner held in mBannerAd and maps its events to codes 3, 7, 5 and 4.
     */
    private void realshowBannerAd(XmwIDispatcherCallback xmwShowBannerAdCallback) {
        if (mBannerAd != null) {
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {

                @Override
                public void onAdShow() {
                    Log.d(TAG, "onBanneronAdShow");
                    if (xmwShowBannerAdCallback != null) {
                        xmwShowBannerAdCallback.onFinished(3, "广告展示成功");
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG, "onBanneronAdClicked");
                    if (xmwShowBannerAdCallback != null) {
                        xmwShowBannerAdCallback.onFinished(7, "广告点击");
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.d(TAG, "onBanneronAdDismissed");
                    if (xmwShowBannerAdCallback != null) {
                        xmwShowBannerAdCallback.onFinished(5, "广告关闭");
                    }
                }

                @Override
                public void onAdRenderFail(int i, String s) {
                    Log.d(TAG, "onBanneronAdRenderFail");
                    if (xmwShowBannerAdCallback != null) {
                        // Appends the SDK's integer error code to the message. For example, i = 3
                        // gives a message ending in "：3".
                        xmwShowBannerAdCallback.onFinished(4, "广告展示失败：" + i);
                    }
                }
            });
        }
    }

    //----------------------------------------------------reward------------------------------------------------------------------------
    public String rewardID = "";
    private MMAdRewardVideo mAdRewardVideo;
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener;
    /**
     * Callback of the latest showRewardAd call. The shared listener reads it when a load finishes.
     */
    private XmwIDispatcherCallback mRewardCallback;
    /**
     * Reuses any existing placement object and calls onCreate again on every init.
     */
    private void initRewardAd() {
        if (mAdRewardVideo == null) {
            mAdRewardVideo = new MMAdRewardVideo(mContext, rewardID);
        }
        mAdRewardVideo.onCreate();
    }
    public void showRewardAd(XmwIDispatcherCallback xmwShowRewardAdCallback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // The reward amount (5) and the reward name are passed to the SDK along with the user ID.
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        // Concatenating with "" turns the shared UID into its text form for the SDK.
        adConfig.userId = ""+XmwTimeData.getInstance().UID;
        adConfig.setRewardVideoActivity((Activity) mContext);

        // As with interstitials, the listener reports to the latest caller's callback. Both
        // branches load the same way.
        mRewardCallback = xmwShowRewardAdCallback;
        if (mRewardVideoAdListener == null) {
            mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                    if (ad != null) {
                        // Passes the current mRewardCallback, so the interaction listener is bound
                        // to whichever caller was latest when the load finished.
                        realShowRewardAd(ad,mRewardCallback);
                        Log.d(TAG , "onRewardVideoAdLoaded");
                    } else {
                        // A null ad is only logged, and no code is sent.
                        Log.d(TAG , "onRewardVideoAdLoaded: LOAD_NO_AD");
                    }
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    Log.d(TAG , "onRewardVideoAdLoadError: "+error.errorMessage+error.errorCode);
                    if (mRewardCallback != null) {
                        // Code 2, with the SDK's error message appended.
                        mRewardCallback.onFinished(2,
                                "广告加载失败：" + error.errorMessage);
                    }
                }
            };
            if (mAdRewardVideo != null) {
                mAdRewardVideo.load(adConfig, mRewardVideoAdListener);
            }
        } else {
            if (mAdRewardVideo != null) {
                mAdRewardVideo.load(adConfig, mRewardVideoAdListener);
            }
        }
    }

    /**
     * Binds the interaction events of this one loaded ad to the given callback, then shows the ad.
     */
    private void realShowRewardAd(MMRewardVideoAd ad, XmwIDispatcherCallback xmwShowRewardAdCallback) {
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                // Being shown is only logged here. Code 3 is sent when the video completes
                // instead.
                Log.d(TAG , "onAdShown 广告展示出来");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
                Log.d(TAG , "onAdClicked");
                if (xmwShowRewardAdCallback != null) {
                    xmwShowRewardAdCallback.onFinished(7, "广告被点击");
                }
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError mmAdError) {
                Log.d(TAG , "onAdError:"+mmAdError.errorMessage);
                if (xmwShowRewardAdCallback != null) {
                    // Code 4 covers play errors after the load, with the SDK message appended.
                    xmwShowRewardAdCallback.onFinished(4, "广告播放失败：" + mmAdError.errorMessage);
                }
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                Log.d(TAG , "onAdVideoComplete");
                if (xmwShowRewardAdCallback != null) {
                    // Completion (3) and reward (6) arrive as separate events, so a caller may
                    // receive both for one view.
                    xmwShowRewardAdCallback.onFinished(3, "广告播放完成");
                }
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                Log.d(TAG , "onAdClosed");
                if (xmwShowRewardAdCallback != null) {
                    xmwShowRewardAdCallback.onFinished(5, "广告被关闭");
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
                Log.d(TAG , "onAdReward");
                if (xmwShowRewardAdCallback != null) {
                    // Code 6 is the only signal that a reward was granted.
                    xmwShowRewardAdCallback.onFinished(6, "激励视频发放奖励");
                }
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
                // Skipping is only logged, so the callback receives no code for it.
                Log.d(TAG , "onAdVideoSkipped广告跳过");
            }
        });
        // The ad is shown only while the placement object exists, in the activity given to initAD.
        if (mAdRewardVideo != null)
        ad.showAd((Activity) mContext);

    }
}
