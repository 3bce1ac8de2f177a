/*
 * Wraps the Play Billing client in a lazily created singleton that SDKHelper drives. init builds
 * the client with a purchase listener and, once the connection is set up, loadShopInfo asks for
 * details of the IDs in onceShop, foreverShop and subShop and caches the answers by product ID.
 * buyProdect and buySub launch the purchase flow from those caches; if an ID is not cached, they
 * start a new query and post status codes through SDKHelper.sendMsg instead. Finished purchases
 * arrive in the listener, which logs revenue to AppsFlyer and then either consumes the purchase or
 * acknowledges it; checkShop replays owned in-app purchases as game messages. init must run first,
 * because every other method uses billingClient.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayManager {
    private final String TAG = "GooglePlayManager";

    /**
     * Shared instance, created on the first getInstance call; creating it does no billing setup,
     * so init must still be called.
     */
    private static GooglePlayManager _instance;
    /**
     * Created in init; loadShopInfo, the buy methods, checkShop and the purchase handlers all
     * dereference it.
     */
    private BillingClient billingClient;
    /**
     * Handed to the billing client in init; it receives the result of every flow started by
     * launchBillingFlow.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;
    // 一次消耗:可多次购买的商品 ID
    private String[] onceShop = {
            "com.realfunstudio.emperor2.google.gem1",
            "com.realfunstudio.emperor2.google.gem2",
            "com.realfunstudio.emperor2.google.gem3",
            "com.realfunstudio.emperor2.google.gem4",
            "com.realfunstudio.emperor2.google.gem5",
            "com.realfunstudio.emperor2.google.gem6"
    };
    // 永久性的商品 ID
    private String[] foreverShop = {
            "com.realfunstudio.emperor2.google.wen",
            "com.realfunstudio.emperor2.google.wu",
            "com.realfunstudio.emperor2.google.politics",
            "com.realfunstudio.emperor2.google.prestige",
            "com.realfunstudio.emperor2.google.civilian",
            "com.realfunstudio.emperor2.google.health",
            "com.realfunstudio.emperor2.google.noads",
    };
    // 预注册的商品ID
    private String[] reShop = {
            "coin10000"
    };
    // 订阅商品 ID
    private String[] subShop = { };
    // 主界面
    private Context mainActive = null;
    // 商品信息
    private Map<String, ProductDetails> mproductDetail = new HashMap<>();
    // 订阅信息
    private Map<String, ProductDetails> mSubDetail = new HashMap<>();

    /**
     * No lock is taken, and SDKHelper.init and checkShop both reach this method.
     */
    public static GooglePlayManager getInstance() {
        if (_instance == null) {
            _instance = new GooglePlayManager();
        }
        return _instance;
    }

    // 购买商品
    public void buyProdect(String id) {
        Log.e(TAG, "buyProdect: " + id);
        try {
            // Only IDs cached by a finished loadShopInfo response can be bought. A miss, for
            // example before the async query has answered or for an ID outside
            // onceShop/foreverShop, starts a new query, posts codes 18 and 21 with arg 2, and
            // returns without opening the flow.
            if (!mproductDetail.containsKey(id)) {
                loadShopInfo();
                SDKHelper.sendMsg(18, 2);
                SDKHelper.sendMsg(21, 2);
                return;
            }
            Log.e(TAG, "map===: " + mproductDetail.get(id));
            // mainActive is the Context stored by init, and launchBillingFlow needs an Activity,
            // so the cast requires init to have been given an AppActivity.
            AppActivity activity = (AppActivity) getInstance().mainActive;
            // One-time products are passed without an offer token; only the subscription path
            // below sets one.
            ImmutableList productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(mproductDetail.get(id))
                            .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            // The outcome does not come back from this call; it arrives later in
            // purchasesUpdatedListener.
            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (NoSuchFieldError noSuchFieldError) {
            // A NoSuchFieldError thrown while building or launching is handled like a cache miss,
            // without the extra code 21.
            loadShopInfo();
            SDKHelper.sendMsg(18, 2);
        }
    }

    // 订阅
    public void buySub(String id) {
        try {
            // mSubDetail gets entries only for IDs listed in subShop, so while that array is empty
            // every call takes this branch.
            if (!mSubDetail.containsKey(id)) {
                loadShopInfo();
                SDKHelper.sendMsg(18, 2);
                return;
            }

            Log.e(TAG, "buySub: ----");

            AppActivity activity = (AppActivity) getInstance().mainActive;

            // A subscription flow needs an offer token; the first entry of
            // getSubscriptionOfferDetails is used.
            ImmutableList productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(mSubDetail.get(id))
                            .setOfferToken(mSubDetail.get(id).getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );

            // Launch the billing flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

            billingClient.launchBillingFlow(activity, billingFlowParams);
        } catch (NoSuchFieldError noSuchFieldError) {
            loadShopInfo();
            SDKHelper.sendMsg(18, 2);
        }
    }

    public void init(Context context) {
        // Stored so the buy methods can cast it to AppActivity when launching a flow.
        mainActive = context;
        Log.e(TAG, "init: ----");
        // 创建一个 PurchasesUpdatedListener 实例，并处理哪些购买事件。
        // 它将接收到报告给它的结果
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Only list.get(0) is processed, and the first product ID of that purchase selects
                // the price lookup and the consume/acknowledge path.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null) {
                    //完成交易，给用户发送激励等
                    Log.e(TAG, "购买成功++token===>" + list.get(0));
                    // These lookups read mproductDetail, so the bought product must still be in
                    // the cache from the latest loadShopInfo response.
                    Log.e(TAG, "onPurchasesUpdated: " + mproductDetail.get(list.get(0).getProducts().get(0)).toString());
                    // The price comes in micros, so dividing by 1000000f gives currency units; for
                    // example 4990000 micros becomes 4.99.
                    float price = mproductDetail.get(list.get(0).getProducts().get(0)).getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
                    SDKHelper.AppsflyerPayEvent(mproductDetail.get(list.get(0).getProducts().get(0)).getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), price);
                    // IDs in onceShop are consumed so they can be bought again; any other ID goes
                    // to acknowledgement.
                    if (arrayHasvalue(onceShop, list.get(0).getProducts().get(0))) {
                        //可消耗的商品
                        handlePurchase(list.get(0));
                    } else {
                        //不可消耗的商品
                        handlePurchaseForever(list.get(0));
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e(TAG, "购买取消");
                    SDKHelper.sendMsg(19, 2);
                } else {
                    Log.e(TAG, "购买失败");
                    SDKHelper.sendMsg(20, 2);
                }
            }
        };
        // The library requires enablePendingPurchases before build() will produce a client.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        // The connection is set up asynchronously, so the product caches stay empty until
        // onBillingSetupFinished reports OK and loadShopInfo gets its answer.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 链接成功
                    Log.e(TAG, "链接成功");
                    billingClient.isFeatureSupported("fff");
                    loadShopInfo();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only logged; both caches keep whatever the last response
                // stored.
                Log.e(TAG, "链接失败");
            }
        });
    }

    // 加载客户端商品内容
    public void loadShopInfo() {
        // Builds one query: onceShop and foreverShop IDs as INAPP, subShop IDs as SUBS. reShop is
        // not included, so its ID never enters a cache.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        for (int i = 0; i < onceShop.length; i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(onceShop[i])
                            .setProductType(BillingClient.ProductType.INAPP).build()
            );
        }
        for (int i = 0; i < foreverShop.length; i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(foreverShop[i])
                            .setProductType(BillingClient.ProductType.INAPP).build()
            );
        }
        for (int i = 0; i < subShop.length; i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(subShop[i])
                            .setProductType(BillingClient.ProductType.SUBS).build()
            );
        }
        // Query product details asynchronously
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        // The callback runs later; until it does, buy calls see the previous cache contents.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                Log.e(TAG, "size: ====>" + productDetailsList.size());
                // A new map replaces mproductDetail on each response, so IDs missing from the
                // latest answer stop being buyable, while mSubDetail only ever gains entries.
                mproductDetail = new HashMap<>();
                // process returned productDetailsList
                for (int i = 0; i < productDetailsList.size(); i++) {
                    Log.e(TAG, "onProductDetailsResponse: ====>" + productDetailsList.get(i).getProductId());
                    // Each returned item is routed by subShop membership: subscriptions go to
                    // mSubDetail, everything else to mproductDetail.
                    if (!arrayHasvalue(subShop, productDetailsList.get(i).getProductId())) {
                        mproductDetail.put(productDetailsList.get(i).getProductId(), productDetailsList.get(i));
                    } else {
                        mSubDetail.put(productDetailsList.get(i).getProductId(), productDetailsList.get(i));
                    }
                }
            }
        });
    }

    private boolean arrayHasvalue(String[] array, String value) {
        // contains uses String.equals, so IDs must match exactly, including case.
        return Arrays.asList(array).contains(value);
    }

    // 查询已购买的一次性商品，恢复永久性商品并领取预注册奖励
    public void checkShop() {
        // Asks only for owned INAPP purchases; subscriptions are not queried here.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // process returned purchase list
                        if (purchases.size() > 0) {
                            for (int i = 0; i < purchases.size(); i++) {
                                // Each purchase is classified by its first product ID.
                                String type = purchases.get(i).getProducts().get(0).toString();
                                Log.e(TAG, "onQueryPurchasesResponse: " + purchases.get(i).getProducts().get(0));
                                Log.e(TAG, "onQueryPurchasesResponse: 2" + purchases.get(i).getProducts().get(0));
                                // Each permanent item posts its own code with arg 2; "coin10000"
                                // is consumed and reported by handlePurchase; IDs not listed, such
                                // as those in onceShop, fall through with no action.
                                switch (type) {
                                    case "com.realfunstudio.emperor2.google.noads":
                                        SDKHelper.sendMsg(9, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.wen":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.wen");
                                        SDKHelper.sendMsg(12, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.wu":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.wu");
                                        SDKHelper.sendMsg(13, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.politics":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.politics");
                                        SDKHelper.sendMsg(14, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.prestige":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.prestige");
                                        SDKHelper.sendMsg(15, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.civilian":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.civilian");
                                        SDKHelper.sendMsg(16, 2);
                                        break;
                                    case "com.realfunstudio.emperor2.google.health":
                                        Log.e(TAG, "com.realfunstudio.emperor.google.health");
                                        SDKHelper.sendMsg(17, 2);
                                        break;
                                    case "coin10000":
                                        handlePurchase(purchases.get(i));
                                        break;
                                }
                            }
                        } else {
                            Log.e(TAG, "没有预注册: ");
                        }
                    }
                });
    }

    // 可消耗的购买行为
    void handlePurchase(Purchase purchase) {
        // The purchase token identifies what to consume; a successful consume lets the same
        // product be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Only an OK consume reports back: the reShop ID posts code 10, and any other
                // product posts code 8 with the purchase token in msg.obj. Other response codes
                // post nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    if (arrayHasvalue(reShop, purchase.getProducts().get(0))) {
                        SDKHelper.sendMsg(10, 2);
                        Log.e(TAG, "预注册奖励领取成功");
                    } else {
                        Log.e(TAG, "普通商品购买成功");
                        SDKHelper.sendMsg(8, 2, purchase.getPurchaseToken());
                    }


                }
            }
        };

        // Asynchronous; the listener above runs once the consume finishes.
        billingClient.consumeAsync(consumeParams, listener);
    }

    // 不可消耗商品
    void handlePurchaseForever(Purchase purchase) {
        //永久性的购买行为
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                // After an OK acknowledgement, foreverShop IDs post code 8 with the token; other
                // IDs are only logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (arrayHasvalue(foreverShop, purchase.getProducts().get(0))) {
                        SDKHelper.sendMsg(8, 2, purchase.getPurchaseToken());
                        Log.e(TAG, "永久性商品购买成功");
                    } else {
                        Log.e(TAG, "订阅商品购买成功");
                        //订阅商品，暂无
                    }

                }
            }
        };

        // Acknowledgement is sent only for PURCHASED purchases that are not yet acknowledged, so a
        // pending or already acknowledged purchase posts no message from here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

    }
}
