/*
 * Checks SDKHelper's static entry points against a freshly started AppActivity. Each test judges
 * by what reaches the game, the log, the content views or the billing store. Results to the game
 * are compared as the exact SDKHelper.onMsg scripts logged under JSBridge, and ad events as lines
 * under the Ads tag. PaidStore plays the store's side of paid or owned purchases.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.billingclient.api.PaidStore;
import com.appsflyer.AppsFlyerLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * Product id prefix; tests append names such as gem1.
     */
    private static final String SHOP = "com.realfunstudio.emperor2.google.";
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        GameHost.installCertificate();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        // Idles first so every posted handler message has run; logs are not cleared, so earlier
        // lines from the same test stay in the list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    // what the game got through the engine's bridge
    private static void assertGameGot(Object... results) {
        List<String> scripts = new ArrayList<>();
        for (int i = 0; i < results.length; i += 2) {
            // Arguments pair a code with a text, so (21, "", 8, "token") expects exactly those two
            // scripts in that order; an odd count throws.
            scripts.add("SDKHelper.onMsg(" + results[i] + ",\"" + results[i + 1] + "\")");
        }
        assertEquals(scripts, logs("JSBridge"));
    }

    // the ad views over the game
    private ViewGroup content() {
        // Idles so the handler has added or changed the ad views before the frame is read.
        logs("Ads");
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startConnectsBillingAndListsProducts() {
        // Start-up alone must have logged the product list size, 13.
        assertTrue(logs("GooglePlayManager").contains("size: ====>13"));
    }

    @Test
    public void resultsReachTheGameInOneForm() {
        SDKHelper.sendMsg(21, 2);
        SDKHelper.sendMsg(8, 2, "token");
        // A result with no text arrives as an empty string; a text passes through unchanged.
        assertGameGot(21, "", 8, "token");
    }

    @Test
    public void analyticsEventCarriesItemIdAndNameAndNeedsAKey() {
        SDKHelper.regUmengEvent("level_up", "3|x|Boss");
        // The empty event name is dropped, leaving one event.
        SDKHelper.regUmengEvent("", "3|x|Boss");
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(1, events.size());
        // Only the first and last fields are sent; the regex accepts either key order of the
        // printed Bundle.
        assertTrue(events.get(0), events.get(0).matches("level_up Bundle\\[\\{item_(id=3, item_name=Boss|name=Boss, item_id=3)}]"));
    }

    @Test
    public void attributionEventsGoThroughAppsFlyer() throws Exception {
        AppsFlyerLib.getInstance().setDebugLog(true);
        SDKHelper.AppsflyerPayEvent("USD", 0.99);
        SDKHelper.AppsFlyerVideoEvent();
        List<String> sent = new ArrayList<>();
        // the SDK sends each event from its own thread
        for (int i = 0; i < 50 && sent.size() < 2; i++) {
            // Polls up to 50 times at 100 ms, about five seconds, until both events appear;
            // retainAll keeps just those two lines.
            Thread.sleep(100);
            sent = logs("AppsFlyer_6.12.2");
            sent.retainAll(Arrays.asList("******* sendTrackingWithEvent: af_purchase", "******* sendTrackingWithEvent: af_ad_view"));
        }
        assertEquals(2, sent.size());
    }

    @Test
    public void unpaidPurchaseIsCanceledAndUnlistedProductFails() {
        SDKHelper.buyPurchase(SHOP + "gem1");
        SDKHelper.buyPurchase(SHOP + "gem7");
        // gem1 is listed but its flow ends unpaid and gem7 is not listed; together they give 19,
        // 18 and 21 in that order.
        assertGameGot(19, "", 18, "", 21, "");
    }

    @Test
    public void paidConsumableIsConsumedAndPermanentIsAcknowledged() throws Exception {
        // pay adds the purchase to owned and reports it to the client's listener, as a paid flow
        // would.
        PaidStore.pay(SHOP + "gem1", "t1");
        PaidStore.pay(SHOP + "wen", "t2");
        assertGameGot(8, "t1", 8, "t2");
        // gem1 was consumed out of owned; only wen stays, and it is acknowledged.
        assertEquals(1, PaidStore.owned().size());
        assertTrue(PaidStore.owned().get(0).isAcknowledged());
    }

    @Test
    public void subscriptionIsNotListed() {
        SDKHelper.buySub();
        assertGameGot(18, "");
    }

    @Test
    public void checkShopWithNothingOwnedSendsNothing() {
        SDKHelper.checkShop();
        // With nothing owned, no script runs at all.
        assertGameGot();
    }

    @Test
    public void checkShopRestoresPermanentProductsAndConsumesPreRegistrationReward() throws Exception {
        for (String product : new String[]{"noads", "wen", "wu", "politics", "prestige", "civilian", "health"}) {
            PaidStore.own(SHOP + product, product);
        }
        // coin10000 lacks the SHOP prefix; checkShop sends eight results and consumes it, leaving
        // the seven products.
        PaidStore.own("coin10000", "coin");
        SDKHelper.checkShop();
        assertGameGot(9, "", 12, "", 13, "", 14, "", 15, "", 16, "", 17, "", 10, "");
        assertEquals(7, PaidStore.owned().size());
    }

    @Test
    public void rewardedVideoTellsTheGame() {
        // initSDK starts the ad loads that the show needs.
        SDKHelper.initSDK();
        SDKHelper.playAd("video");
        assertGameGot(1, "");
    }

    @Test
    public void interstitialShowsAndTheNextLoads() {
        SDKHelper.initSDK();
        // Idles so both loads land before the show.
        logs("Ads");
        SDKHelper.showInsertAD();
        // A fresh interstitial load follows the show.
        assertEquals(Arrays.asList("interstitial loaded", "rewarded loaded", "interstitial shown", "interstitial loaded"), logs("Ads"));
    }

    @Test
    public void oneBannerAtTheBottomUntilRemoved() {
        SDKHelper.initSDK();
        SDKHelper.playBanner();
        // The second call must not add a second view.
        SDKHelper.playBanner();
        assertEquals(1, content().getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams()).gravity);
        SDKHelper.removeBanner();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void splashShowsFromTheSecondStartOrWhenTesting() {
        SDKHelper.initSDK();
        // Counts are cumulative: on a first start, false shows nothing and true forces a show;
        // after setLoginTimes, false shows too.
        SDKHelper.openSplashAD(false);
        assertEquals(0, Collections.frequency(logs("Ads"), "interstitial shown"));
        SDKHelper.openSplashAD(true);
        assertEquals(1, Collections.frequency(logs("Ads"), "interstitial shown"));
        SDKHelper.setLoginTimes();
        SDKHelper.openSplashAD(false);
        assertEquals(2, Collections.frequency(logs("Ads"), "interstitial shown"));
    }

    @Test
    public void loginCountWrapsAt10000To100() {
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("loginTimes", 9998).commit();
        SDKHelper.setLoginTimes();
        assertEquals(9999, SDKHelper.getLoginTimes());
        SDKHelper.setLoginTimes();
        // The stored 9998 becomes 9999; the next increment would reach 10000, which wraps to 100.
        assertEquals(100, SDKHelper.getLoginTimes());
    }

    @Test
    public void expressAdLoadsHiddenThenShowsAndHides() {
        SDKHelper.initSDK();
        SDKHelper.loadExpressAD();
        View express = content().getChildAt(0);
        // loadExpressAD adds the view hidden; show and hide then change only its visibility.
        assertEquals(View.GONE, express.getVisibility());
        SDKHelper.showNativeAd();
        content();
        assertEquals(View.VISIBLE, express.getVisibility());
        SDKHelper.hideNativeAD();
        content();
        assertEquals(View.GONE, express.getVisibility());
    }

    @Test
    public void realNameDialogSendsNameAndId() {
        SDKHelper.openRealName();
        logs("AppLog");
        // logs idles so the handler has opened the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("Li");
        ((EditText) fields.getChildAt(1)).setText("110101");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertGameGot(22, "Li|110101");
    }

    @Test
    public void reStartGameRecreatesTheActivity() {
        SDKHelper.reStartGame();
        // Setup and the recreation each log init once, and the old instance ends up destroyed.
        assertEquals(2, Collections.frequency(logs("GooglePlayManager"), "init: ----"));
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void deviceIdIsAndroidIdElseAKeptUuid() {
        // Two calls agree whichever branch serves them; a set ANDROID_ID then comes back unchanged
        // from getUUID.
        assertEquals(DeviceIdUtils.getDeviceId(activity), DeviceIdUtils.getDeviceId(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SDKHelper.getUUID());
    }

    @Test
    public void sha1OfTheSigningCertificate() {
        // Fingerprint of the certificate from cert.der, written as uppercase hex pairs joined by
        // colons.
        assertEquals("99:7E:52:2C:14:93:26:11:8F:A1:6C:A5:2C:F2:82:32:80:2B:51:6D", SDKHelper.getSHA1());
    }

    @Test
    public void noNotchWithoutDisplayCutout() {
        assertFalse(SDKHelper.hasNotchScreen());
    }

    @Test
    public void vibratesThePatternOnce() {
        SDKHelper.startVibrator();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {0, 50} means no delay, then 50 ms on; repeat -1 plays it once.
        assertTrue(Arrays.equals(new long[]{0, 50}, shadowOf(vibrator).getPattern()));
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void channelIsGoogle() {
        assertEquals("google", SDKHelper.getChannelName());
    }
}
