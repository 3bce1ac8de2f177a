/*
 * Keeps one shared ad manager. Interstitial and rewarded ads are loaded ahead into fields and each
 * is handed out once. Banner and medium-rectangle views are laid over the activity's content. init
 * must run first, since every load, show and view uses the activity it stores. A full-screen ad
 * leaves its field before it is shown, and a new one loads when it is dismissed or when a show
 * finds none ready.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ADMobManager {
    /**
     * Lives for the whole process, so the same ad state outlasts a recreated activity.
     */
    private static ADMobManager _instance;
    // 广告位 ID
    private String interId = "YOUR_INTERSTITIAL_SLOT_ID";
    private String videoId = "YOUR_VIDEO_SLOT_ID";
    private String bannerId = "YOUR_BANNER_SLOT_ID";
    private String expressId = "YOUR_EXPRESS_SLOT_ID";
    // 主界面
    private Activity mainActive = null;
    /**
     * Null while loading, after a failed load, or once showInter has taken it.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Views this manager added; null means none exists for the current activity.
     */
    private AdView bannerView;
    private AdView expressView;

    public static ADMobManager getInstance() {
        if (_instance == null) {
            _instance = new ADMobManager();
        }
        return _instance;
    }

    public void init(Context context) {
        // Reference check: on the same activity the existing views are kept, so showBanner and
        // loadExpress add no second copy.
        if (mainActive != context) {
            // 新界面(如重启游戏后)没有旧的广告视图
            bannerView = null;
            expressView = null;
        }
        mainActive = (Activity) context;
        loadInter();
        loadVideo();
    }

    private AdRequest request() {
        return new AdRequest.Builder().build();
    }

    private void loadInter() {
        // Only success is handled; after a failed load the field stays null and the next showInter
        // starts another load.
        InterstitialAd.load(mainActive, interId, request(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                mInterstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInter();
                    }
                });
            }
        });
    }

    private void loadVideo() {
        RewardedAd.load(mainActive, videoId, request(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                mRewardedAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadVideo();
                    }
                });
            }
        });
    }

    // 插屏广告
    public void showInter() {
        InterstitialAd ad = mInterstitialAd;
        // Clearing the field before the show means a loaded ad is shown at most once; a second
        // call before the reload lands takes the empty branch.
        mInterstitialAd = null;
        if (ad == null) {
            // Nothing is ready: a load starts, nothing is shown now and no result goes to the
            // game.
            loadInter();
            return;
        }
        ad.show(mainActive);
    }

    // 激励视频
    public void showVideo() {
        RewardedAd ad = mRewardedAd;
        mRewardedAd = null;
        if (ad == null) {
            loadVideo();
            return;
        }
        // Only an earned reward sends code 1 back to the game; closing the ad early sends nothing.
        ad.show(mainActive, rewardItem -> SDKHelper.sendMsg(1, 2));
    }

    private AdView addAdView(AdSize size, String id, int gravity) {
        AdView view = new AdView(mainActive);
        view.setAdSize(size);
        view.setAdUnitId(id);
        // The view goes into the activity's content frame at its natural size with the given
        // gravity, and it starts loading at once.
        mainActive.addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        view.loadAd(request());
        return view;
    }

    // 横幅广告
    public void showBanner() {
        // At most one banner per activity; repeat calls while one exists do nothing.
        if (bannerView == null) {
            bannerView = addAdView(AdSize.BANNER, bannerId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    public void removeBanner() {
        if (bannerView != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
    }

    // 原生(信息流)广告
    public void loadExpress() {
        if (expressView == null) {
            expressView = addAdView(AdSize.MEDIUM_RECTANGLE, expressId, Gravity.CENTER);
            // Created hidden so it can load before showExpress makes it visible.
            expressView.setVisibility(View.GONE);
        }
    }

    public void showExpress() {
        loadExpress();
        expressView.setVisibility(View.VISIBLE);
    }

    public void hideExpress() {
        if (expressView != null) {
            expressView.setVisibility(View.GONE);
        }
    }
}
