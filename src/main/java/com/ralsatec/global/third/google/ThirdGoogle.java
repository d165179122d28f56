/*
 * Connects Google sign-in through Credential Manager and Google Play Billing purchases to the
 * SDK's channel listener interfaces. login asks for a Google ID token credential and reports the
 * token, display name and ID to the OnLoginListener on the main thread. pay stores the order and
 * listener and connects the BillingClient. It then queries the product and any owned purchases and
 * launches the billing flow. Purchases arriving in onPurchasesUpdated or onQueryPurchasesResponse
 * go through processPurchases and server verification, then are consumed (in-app) or acknowledged
 * (subscription) before a PayResult is reported. The billing client, current order, listeners,
 * throttle timestamps, mPurchaseState and amount/currency are instance state shared across these
 * asynchronous callbacks.
 */
package com.ralsatec.global.third.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belneria.hierarchy.account.AckResponse;
import com.belneria.hierarchy.error.ErrorCode;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IGoogleOrderListener;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接入Google
 */
public class ThirdGoogle extends BaseThird implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {
    /**
     * Log tag shared by every Logger call in this class that passes a tag.
     */
    private static final String TAG = "hgsdk." + ThirdGoogle.class.getSimpleName();

    /**
     * 长轮询间隔
     */
    private static final long DEFAULT_INTERVAL = 10 * 1000L;
    /**
     * onPurchasesUpdated drops any callback arriving less than this many milliseconds after the
     * last one it handled.
     */
    private static final long ON_PURCHASE_UPDATE_INTERVAL = 1000L;
    private static final int ACCOUNT_REQUEST_CODE = 0x3ec;
    public static final int PAY_TYPE_NONE = 0;
    /**
     * Compared with OrderResult.getSubscribe(): 0 selects the INAPP product type and consumption,
     * 1 selects SUBS and acknowledgement.
     */
    private static final int PAY_TYPE_IN_APP = 0;
    private static final int PAY_TYPE_SUBS = 1;
    /**
     * Static, so every instance shares one worker thread for Credential Manager results; each
     * result handler posts back to the main thread before touching a listener.
     */
    private static final ExecutorService LOGIN_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Set by pay; stays null if queryPurchases runs first, in which case purchases are queried and
     * handled as in-app.
     */
    private OrderResult mOrderResult;
    /**
     * Every use is null-checked, so results arriving before login has set a listener are dropped.
     */
    private OnLoginListener mOnLoginListener;
    /**
     * Replaced on each pay call; pay outcome helpers do nothing while it is null.
     */
    private OnPayListener mOnPayListener;

    /**
     * Throttle for queryPurchases: a call at 4000 ms after one at 0 ms sees 4000 < 10000 and
     * returns without querying.
     */
    private long lastQueryPurchasesTimestamp;
    /**
     * Set only after the null-result check passes, so a null BillingResult does not open a new
     * throttle window.
     */
    private long lastOnPurchaseUpdateTimestamp;

    // purchase state: 1 until a subscription purchase is seen as purchased, then 0
    private int mPurchaseState = 1;

    /**
     * Copied from mOrderResult in doConsume/doAcknowledge so the later asynchronous callback can
     * report them; they keep their earlier values when there is no order.
     */
    private double amount = 0;
    private String currency = "";

    public ThirdGoogle(Activity activity) {
        super(activity);
    }

    /**
     * Created lazily by startSetup or queryPurchases with this object as the
     * PurchasesUpdatedListener, and with pending one-time purchases enabled.
     */
    private BillingClient billingClient;

    @Override
    public ThirdChannel getChannel() {
        // Passed as the channel argument of the login and pay listener callbacks.
        return ThirdChannel.GOOGLE;
    }

    @Override
    public boolean isSessionValid() {
        // Always reports no valid session.
        return false;
    }

    @Override
    public void init(Map<String, Object> map) {
        // Only logs; the map argument is not read.
        Logger.d(TAG, "init");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.d(TAG, "google destroy");
        // Closes the connection only if it is ready. The field keeps the same instance, so a later
        // startSetup or queryPurchases sees a non-null client and tries to reconnect it.
        if (billingClient != null && billingClient.isReady()) {
            Logger.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }

        // Restarts the background query timer that pay stops, so pay and onDestroy bracket the
        // period when this class drives purchase queries itself.
        ThirdGoogleUtil.startQueryTimer(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only logs; no request code is acted on.
            Logger.e(TAG, "onActivityResult...requestCode:" + resultCode);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            Logger.e(TAG, "onActivityResult Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void login(OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        // Stored before the client ID check, so an empty client ID returns with the listener set
        // but no callback fired.
        mOnLoginListener = onLoginListener;

        // The server client ID comes from manifest meta-data under this key, and the ID token
        // request is made for it.
        String serverClientId = CommonUtils.getMetaData(mActivity, "com.google.hr.services.web.client.id");
        if (TextUtils.isEmpty(serverClientId)) {
            Logger.d(TAG, "googleAuthInit...client id is empty, return");
            return;
        }

        // The nonce is the Base64 of the client ID bytes; NO_WRAP keeps it free of line breaks.
        String nonce = Base64.encodeToString(serverClientId.getBytes(), Base64.NO_WRAP);
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(serverClientId)
                .setNonce(nonce)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        // The cancel listener fires only if this signal is cancelled; it calls the listener on
        // whichever thread cancels, without a main-thread post.
        CredentialManager manager = CredentialManager.Companion.create(mActivity);
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Logger.d(TAG, "google...login...onCancel");
                if (null != mOnLoginListener) {
                    mOnLoginListener.onLoginCancel(getChannel());
                }
            }
        });
        // Results arrive on a shared single-thread executor. Both paths post to the main thread
        // before calling the listener.
        manager.getCredentialAsync(mActivity, request, cancellationSignal, LOGIN_EXECUTOR,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        // Every GetCredentialException, whatever its subtype, becomes
                        // onLoginFailed with the exception message.
                        Logger.d(TAG, "google...login...onError:" + e.getMessage());
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if (null != mOnLoginListener) {
                                    mOnLoginListener.onLoginFailed(getChannel(), "Login..onError:" + e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        // Runs on LOGIN_EXECUTOR; handleSignIn does its own post to the main
                        // thread.
                        handleSignIn(getCredentialResponse);
                    }
                });
    }

    //To get the ID of the signed-in user, call getId() on the GoogleIdTokenCredential object:
    private void handleSignIn(GetCredentialResponse result) {
        // All checks and listener calls run on the main thread. A cleared login listener ends the
        // handling silently.
        CommonUtils.runOnMainThread(mActivity, new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "google..result..handleSignIn");
                if (null == mOnLoginListener) {
                    Logger.d(TAG, "google..result..handleSignIn..mOnLoginListener..null");
                    return;
                }

                // A null response is reported the same way as an empty token.
                if (result == null) {
                    Logger.d(TAG, "google..result..handleSignIn..null");
                    mOnLoginListener.onLoginFailed(getChannel(), ErrorCode.LOGIN_GOOGLE_TOKEN_EMPTY.logAndDescribe());
                    return;
                }

                // get credential form result
                Credential credential = result.getCredential();

                // type customCredential
                if (credential instanceof CustomCredential) {
                    Logger.d(TAG, "google..result..handleSignIn..CustomCredential");
                    // Only a custom credential of the Google ID token type is accepted. Other
                    // custom types fail with the "credential1" message, and non-custom credentials
                    // fail with "credential2".
                    if (credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                        // Since we requested Google ID Token, we expect this to be the type of credential returned.
                        try {
                            // createFrom parses the credential's Bundle; malformed data throws and
                            // lands in the catch below with a generic failure message.
                            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                            String token = googleIdTokenCredential.getIdToken();
                            String username = googleIdTokenCredential.getDisplayName();
                            String idEmail = googleIdTokenCredential.getId();
                            // The token itself is masked as *** in the log, while the display name
                            // and ID are logged in full.
                            Logger.d(TAG, "google..result..handleSignIn..CustomCredential..token:" + (TextUtils.isEmpty(token) ? "" : "***") + ",name:" + username + ",id:" + idEmail);
                            if (TextUtils.isEmpty(token)) {
                                mOnLoginListener.onLoginFailed(ThirdChannel.GOOGLE, ErrorCode.LOGIN_GOOGLE_TOKEN_EMPTY.logAndDescribe());
                                return;
                            }

                            // A token beginning with "error -" is a failure. The listener gets an
                            // empty message if the token contains "Autorization", and the token
                            // text otherwise.
                            if (token.startsWith("error -")) {
                                mOnLoginListener.onLoginFailed(ThirdChannel.GOOGLE, token.contains("Autorization") ? "" : token);
                                return;
                            }

                            LoginResult loginResult = new LoginResult(getChannel());
                            loginResult.setAccessToken(token);
                            loginResult.setUsername(username);
                            loginResult.setEmail(idEmail);
                            // Every successful Google login result carries extra "new" set to "1".
                            loginResult.putExtra("new", "1");

                            mOnLoginListener.onLoginSucceed(getChannel(), loginResult);
                            return;
                        } catch (Throwable e) {
                            Logger.d(TAG, "Received an invalid google id token response：" + e.getMessage());
                            mOnLoginListener.onLoginFailed(getChannel(), "Received an invalid google id token response");
                        }
                    } else {
                        // Catch any unrecognized credential type here.
                        Logger.d(TAG, "Unexpected type of credential1:" + credential.getType());
                        mOnLoginListener.onLoginFailed(getChannel(), "Unexpected type of credential1:" + credential.getType());
                    }
                } else {
                    Logger.d(TAG, "Unexpected type of credential2:" + credential.getType());
                    mOnLoginListener.onLoginFailed(getChannel(), "Unexpected type of credential2:" + credential.getType());
                }
            }
        });
    }


    @Override
    public void pay(OrderResult orderResult, OnPayListener onPayListener) {
        Logger.d(TAG, "pay");
        // Overwrites any earlier listener and order, so callbacks still pending from a previous
        // pay report against the new ones.
        mOnPayListener = onPayListener;
        mOrderResult = orderResult;

        // Stops the background query timer for this pay session; onDestroy starts it again.
        ThirdGoogleUtil.stopQueryTimer();

        startSetup();
    }

    //*********************//
    // BillingClientStateListener
    //*********************//

    /**
     * google pay init
     */
    private void startSetup() {

        // A BillingClient can be used once. After calling endConnection(),
        // the instance can not be reused.
        // A new instance must be created to re-establish a new connection to Google Play.
        Logger.d(TAG, "startSetup");
        // Same construction as in queryPurchases; whichever runs first creates the client that
        // both use.
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    )
                    .build();
        }
        // When not ready, startConnection leads to onBillingSetupFinished, which runs the same two
        // queries as the else branch.
        if (!billingClient.isReady()) {
            Logger.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        } else {
            Logger.d(TAG, "startSetup...BillingClient..is...ready");
            querySkuDetails();
            queryPurchases();
        }
    }

    /**
     * Callback triggered when Billing Client setup is finished
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        try {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Logger.d(TAG, "onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);

            // On OK the product query and the purchase query both start. The purchase query picks
            // up owned but unfinished purchases while the new flow is prepared.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                // query skus
                querySkuDetails();

                // query purchases
                queryPurchases();
            } else {
                String failMsg = "onBillingSetupFinished code:" + responseCode + ",msg:" + debugMessage;
                // Any non-OK setup code becomes a pay failure carrying the code and debug message.
                payFailed(failMsg);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            e.printStackTrace();
            payFailed("onBillingSetupFinished ex:" + e.getMessage());
        }
    }

    /**
     * When the Billing Client is disconnected
     */
    @Override
    public void onBillingServiceDisconnected() {
        Logger.d(TAG, "onBillingServiceDisconnected");
        // Reported as a pay failure with no reconnect here; the next pay call reconnects through
        // startSetup because the client is no longer ready.
        payFailed("onBillingServiceDisconnected");
    }

    /**
     * query product
     */
    public void querySkuDetails() {
        try {
            boolean productDetailsApi = false;
            // The ProductDetails API is used only when isFeatureSupported returns OK for this
            // feature string; any other result falls back to the SkuDetails query.
            BillingResult featureSupport = billingClient.isFeatureSupported("fff");
            if (featureSupport.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                productDetailsApi = true;
            }

            if (productDetailsApi) {
                Logger.d(TAG, "queryProductDetails");
                // Subscribe value 1 queries SUBS; any other value, including 0, queries INAPP.
                String skuType = mOrderResult.getSubscribe() == PAY_TYPE_SUBS ?
                        BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
                List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
                // The query always asks for exactly one product, the order's goods ID.
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(mOrderResult.getGoodsId()).setProductType(skuType).build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder().setProductList(productList).build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        // Passes null for the SkuDetails list so onProductSkuResponse takes the
                        // ProductDetails branch.
                        onProductSkuResponse(billingResult, null, list);
                    }
                });
            } else {
                Logger.d(TAG, "querySkuDetails");
                String skuType = mOrderResult.getSubscribe() == PAY_TYPE_SUBS ?
                        BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
                Logger.d(TAG, "querySkuDetails skuType:" + skuType);
                List<String> skuIds = Arrays.asList(mOrderResult.getGoodsId());

                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                        .setType(skuType)
                        .setSkusList(skuIds)
                        .build();

                billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> list) {
                        // Passes null for the ProductDetails list so onProductSkuResponse takes
                        // the SkuDetails branch.
                        onProductSkuResponse(billingResult, list, null);
                    }
                });
            }
        } catch (Exception e) {
            // An exception here, for example from a null order, is only logged and no pay callback
            // fires.
            Logger.d(TAG, "querySkuDetails　Exception" + e.getMessage());
            ErrorUtils.printExceptionInfo(e);
        }
    }


    /**
     * Callback triggered when SkuDetails are fetched
     */
    public void onProductSkuResponse(BillingResult billingResult, @Nullable List<SkuDetails> products, List<ProductDetails> productDetails) {
        Logger.d(TAG, "onProductSkuResponse");

        // Starts the billing flow for the single product queried by querySkuDetails, or turns the
        // response code into a cancel or failure callback.
        if (billingResult == null) {
            Logger.d(TAG, "onProductSkuResponse: null BillingResult");
            payFailed("onProductSkuResponse:null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "onProductSkuResponse responseCode:" + responseCode + " " + debugMessage);
        String failMsg = null;
        // Every case that breaks sets failMsg, so the single payFailed after the switch always
        // receives a message.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                failMsg = "onProductSkuResponse FEATURE_NOT_SUPPORTED:" + responseCode + ",msg:" + debugMessage;
                break;
            case BillingClient.BillingResponseCode.OK:
                if (products != null || productDetails != null) {
                    try {
                        if (products != null) {
                            // Both lists non-null returns silently; the two callers in
                            // querySkuDetails each pass one null list.
                            if (productDetails != null) {
                                return;
                            }
                            Logger.d(TAG, "onProductSkuResponse skuDetailsList..size:" + products.size());

                            Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                            BillingFlowParams billingFlowParams = null;
                            // Only the first SkuDetails entry is used: the flow params are built
                            // from it and the loop breaks, so the map holds just that entry.
                            for (SkuDetails details : products) {
                                skuDetailsMap.put(details.getSku(), details);
                                if (products.size() > 0) {
                                    billingFlowParams = BillingFlowParams.newBuilder()
                                            .setObfuscatedAccountId(mOrderResult.getHgOrderNum())
                                            .setSkuDetails(details)
                                            .build();
                                    break;
                                }
                            }

                            if (null != billingFlowParams) {
                                Logger.d(TAG, "onProductSkuResponse launchProductBillingFlow start");
                                launchBillingFlow(mActivity, billingFlowParams);
                                return;
                            }
                        } else {
                            Logger.d(TAG, "onProductSkuResponse productDetailsList..size:" + productDetails.size());

                            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                            for (ProductDetails detail : productDetails) {
                                BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                                // A subscription needs an offer token: the first non-empty token
                                // among its offers is used, and no token at all fails the pay
                                // without launching a flow.
                                if (BillingClient.ProductType.SUBS.equals(detail.getProductType()) && detail.getSubscriptionOfferDetails() != null) {
                                    String token = "";
                                    for (ProductDetails.SubscriptionOfferDetails offerDetails : detail.getSubscriptionOfferDetails()) {
                                        token = offerDetails.getOfferToken();
                                        if (!TextUtils.isEmpty(token)) {
                                            break;
                                        }
                                    }
                                    if (TextUtils.isEmpty(token)) {
                                        Logger.d(TAG, "onProductSkuResponse..subs...offerToken..is..null");
                                        payFailed("onProductSkuResponse..subs...offerToken..is..null");
                                        return;
                                    }
                                    productDetailsParamsBuilder.setOfferToken(token);
                                }

                                // In-app products are added with no offer token; each returned
                                // product becomes one entry in the flow's product list.
                                productDetailsParamsBuilder.setProductDetails(detail);
                                BillingFlowParams.ProductDetailsParams productDetailsParams = productDetailsParamsBuilder.build();
                                paramsList.add(productDetailsParams);
                            }

                            // An empty product list falls through to the "count 0" failure below.
                            if (!paramsList.isEmpty()) {
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setObfuscatedAccountId(mOrderResult.getHgOrderNum())
                                        .setProductDetailsParamsList(paramsList)
                                        .build();
                                Logger.d(TAG, "onProductSkuResponse launchProductBillingFlow start");
                                launchBillingFlow(mActivity, billingFlowParams);
                                return;
                            }
                        }

                        // Reached only when neither branch launched a flow, such as an empty
                        // SkuDetails list.
                        payFailed("onProductSkuResponse ok: count 0");
                    } catch (Throwable throwable) {
                        Logger.d(TAG, "onProductSkuResponse　Exception" + throwable.getMessage());
                        ErrorUtils.printExceptionInfo(throwable);
                    }
                    return;
                } else {
                    Logger.d(TAG, "onProductSkuResponse ok: null productDetails list");
                    failMsg = "onProductSkuResponse:null productDetails list";
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // Already owned returns without a callback here; the purchase query started
                // alongside this one can still deliver the owned purchase.
                Logger.d(TAG, "onProductSkuResponse:ITEM_ALREADY_OWNED");
                return;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                failMsg = "onProductSkuResponse ITEM_NOT_OWNED:" + responseCode + ",msg:" + debugMessage;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                Logger.d(TAG, "onProductSkuResponse ERROR: " + responseCode + " " + debugMessage);
                failMsg = "onProductSkuResponse ERROR:" + responseCode + ",msg:" + debugMessage;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.d(TAG, "onProductSkuResponse USER_CANCELED:" + responseCode + " " + debugMessage);
                String ret = "onProductSkuResponse USER_CANCELED:" + responseCode + ",msg:" + debugMessage;
                // A cancel at this stage goes to onPayCancel rather than onPayFailed.
                payCanceled(ret);
                return;
            default:
                failMsg = "onProductSkuResponse failed, responseCode: ";
                Logger.d(TAG, failMsg + responseCode + " " + debugMessage);
                failMsg = failMsg + responseCode + ",msg:" + debugMessage;
                break;
        }

        payFailed(failMsg);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Example: a callback handled at 5000 ms makes one at 5600 ms return, because 600 < 1000.
        // The dropped callback gets no handling at all, including failures and cancels.
        if (System.currentTimeMillis() - lastOnPurchaseUpdateTimestamp < ON_PURCHASE_UPDATE_INTERVAL) {
            Logger.d(TAG, "onPurchasesUpdated too short, return");
            return;
        }

        if (billingResult == null) {
            Logger.d(TAG, "onPurchasesUpdated: null BillingResult");
            payFailed("onPurchasesUpdated: null BillingResult");
            return;
        }

        lastOnPurchaseUpdateTimestamp = System.currentTimeMillis();
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "onPurchasesUpdated responseCode:" + responseCode + " " + debugMessage);
        String msg;
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // OK with a null list is a failure; a non-null list, even an empty one, goes to
                // processPurchases, which fails empty lists itself.
                if (null == purchases) {
                    Logger.d(TAG, "onPurchasesUpdated: null purchase list");
                    msg = "processPurchases: with no purchases";
                    payFailed(msg);
                } else {
                    // if item is purchased, process
                    Logger.d(TAG, "onPurchasesUpdated processPurchases");
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                msg = "onPurchasesUpdated: User canceled the purchase";
                Logger.d(TAG, msg);
                payCanceled(msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                msg = "onPurchasesUpdated:ITEM_ALREADY_OWNED";
                Logger.d(TAG, msg);
                // Reported as a failure here, unlike onProductSkuResponse, which returns silently
                // for the same code.
                payFailed("ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                msg = "Developer error means that Google Play does not recognize the configuration. " +
                        "If you are just getting started, make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you are using must be signed with " +
                        "release keys.";
                Logger.d(TAG, "onPurchasesUpdated DEVELOPER_ERROR: " + msg);
                payFailed(msg);
                break;
            default:
                msg = "onPurchasesUpdated failed, responseCode:" + responseCode + ",msg:" + debugMessage;
                Logger.d(TAG, "onPurchasesUpdated failed, responseCode:" + responseCode + " " + debugMessage);
                payFailed(msg);
                break;
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // The response code is not read. Owned purchases returned here go through the same
        // verify-and-finish path as new ones, and an empty list ends silently.
        Logger.d("onQueryPurchasesResponse, list.size:" + list.size());
        if (list.size() <= 0) {
            return;
        }
        processPurchases(list);
    }

    /**
     * query purchases
     */
    public void queryPurchases() {

        // queryPurchases is public and can run without startSetup, so it builds the client itself
        // when needed.
        if (null == billingClient) {
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this)
                    .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    )
                    .build();
        }

        long currentTime = System.currentTimeMillis();
        // The timestamp is updated before connecting, so a query whose connection fails still
        // blocks further queries for the full 10 seconds.
        if (currentTime - lastQueryPurchasesTimestamp < DEFAULT_INTERVAL) {
            Logger.d("needn't queryPurchases, timestamp too short");
            return;
        }

        Logger.d(TAG, "queryPurchases");
        lastQueryPurchasesTimestamp = System.currentTimeMillis();
        if (!billingClient.isReady()) {
            Logger.d(TAG, "queryPurchases: BillingClient is not ready");

            // This one-off listener queries whatever the setup response code is, and a
            // disconnection is only logged, with no pay callback.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    queryPurchasesAsync();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.d(TAG, "queryPurchases: onBillingServiceDisconnected");
                }
            });
        } else {
            queryPurchasesAsync();
        }
    }

    private void queryPurchasesAsync() {
        Logger.d(TAG, "ThirdGoogle...queryPurchasesAsync...start");
        // No order queries INAPP; subscribe 0 queries INAPP, 1 queries SUBS, and any other value
        // issues no query.
        if (null == mOrderResult) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    this);
        } else {
            if (mOrderResult.getSubscribe() == PAY_TYPE_IN_APP) {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        this);
            } else if (mOrderResult.getSubscribe() == PAY_TYPE_SUBS) {
                // queryPurchasesAsync subscription
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        this);
            }
        }
    }


    /**
     * The purchase outcome arrives later in onPurchasesUpdated; the result returned here is only
     * logged.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        Logger.d(TAG, "launchBillingFlow");
        if (!billingClient.isReady()) {
            Logger.d(TAG, "launchBillingFlow: BillingClient is not ready");
            payFailed("launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        Logger.d(TAG, "launchBillingFlow BillingResponse:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }

    private void notifyOrder(final Purchase purchase, final int goodsType) {
        // Only PURCHASED purchases are handled; pending ones are passed over without a callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An analytics ticket is recorded before server verification, and a second one after
            // it with the success flag and status.
            DataAnalyzeUtils.getTicketFromSDK(mActivity, purchase.getOrderId(), purchase.getOriginalJson(), mOrderResult, null, "Google Pay");
            ThirdGoogleUtil.handleNotifyOrder(mActivity, purchase, new IGoogleOrderListener() {
                @Override
                public void onRet(String status, AckResponse ackResponse) {
                    // Only the exact status "success" counts; any other status reports "verify
                    // receipt fail".
                    if (status.equals("success")) {
                        DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(), purchase.getOriginalJson(), "Google Pay", "1", "success");

                        // When the server reports the purchase already acknowledged, success is
                        // reported directly with no consume or acknowledge call.
                        if (ackResponse != null && ackResponse.isAcked()) {
                            notifyServerConsumed(purchase);
                        } else {
                            // Type 0 consumes the in-app purchase; type 1 acknowledges the
                            // subscription; other values do neither and report nothing.
                            if (goodsType == 0) {
                                doConsume(purchase);
                            } else if (goodsType == 1) {
                                doAcknowledge(purchase);
                            }
                        }
                    } else {
                        DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(), purchase.getOriginalJson(), "Google Pay", "0", status);
                        payFailed("verify receipt fail");
                    }
                }
            });
        }
    }

    /**
     * Sends each purchase that carries an account ID to notifyOrder; a null or empty list is a pay
     * failure.
     */
    private void processPurchases(@Nullable List<Purchase> purchases) {
        Logger.d(TAG, "processPurchases");
        if (null != purchases && purchases.size() > 0) {
            Logger.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            int goodsType = 0;

            for (Purchase purchase : purchases) {
                Logger.d(TAG, "processPurchases...for");
                if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                    continue;
                }

                // Every purchase in the list gets the same type, taken from the current order, or
                // in-app when there is none.
                if (null == mOrderResult) {
                    Logger.d(TAG, "processPurchases...for, null mOrderResult");
                    goodsType = PAY_TYPE_IN_APP;
                } else {
                    goodsType = mOrderResult.getSubscribe();
                }

                // Each purchase is verified and finished on its own, so a list of several
                // purchases can produce several pay callbacks.
                notifyOrder(purchase, goodsType);
            }
        } else {
            String msg = "processPurchases: with no purchases";
            Logger.d(TAG, msg);
            payFailed(msg);
        }
    }

    private void doConsume(final Purchase purchase) {
        Logger.d(TAG, "doConsume");
        // With an order present, the amount and currency are taken from it, and a non-in-app order
        // returns without consuming or reporting.
        if (null != mOrderResult) {
            amount = mOrderResult.getAmount();
            currency = mOrderResult.getCurrency();
            if (mOrderResult.getSubscribe() != PAY_TYPE_IN_APP) {
                return;
            }
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

            // The consume result is handled on the main thread; consumption lets the same in-app
            // product be bought again.
            billingClient.consumeAsync(consumeParams, (billingResult, s) -> CommonUtils.runOnMainThread(mActivity, () -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d("doConsume consumeAsync BillingResponseCode:" + responseCode + " " + debugMessage);
                String ret;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.d(TAG, "doConsume consumeAsync getPurchaseState:" + mPurchaseState);
                    PayResult result = new PayResult();
                    // Status comes from mPurchaseState, which is 1 unless an earlier doAcknowledge
                    // on this instance saw a PURCHASED subscription.
                    result.setStatus(mPurchaseState).setOrderId(purchase.getOrderId()).setSignature(purchase.getSignature())
                            .setData(purchase.getOriginalJson()).setAmount(amount)
                            .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                            .setCurrency(currency);
                    Logger.d("doConsume consumeAsync success");
                    paySucceed(result);
                } else {
                    Logger.d("doConsume consumeAsync failed！");
                    // The localized PAY_FAILED message is replaced by the billing debug message
                    // whenever that message is non-empty.
                    ret = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                    // not issue product
                    if (!TextUtils.isEmpty(debugMessage)) {
                        ret = "consumeAsync failed:" + debugMessage;
                    }
                    payFailed(ret);
                }
            }));
        } else {
            // Non-PURCHASED purchases fail; notifyOrder already filters them, so this covers other
            // callers only.
            String msg = "purchase state isn't purchased";
            payFailed(msg);
        }
    }


    private void doAcknowledge(final Purchase purchase) {
        Logger.d(TAG, "doAcknowledge");
        if (null != mOrderResult) {
            amount = mOrderResult.getAmount();
            currency = mOrderResult.getCurrency();

            // With an order present, a non-subscription order returns without acknowledging or
            // reporting.
            if (mOrderResult.getSubscribe() != PAY_TYPE_SUBS) {
                return;
            }
        }

        Logger.d(TAG, "doAcknowledge purchase.getPurchaseState:" + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Once set to 0 it is never set back to 1 in this class, so later consume results on
            // this instance also report 0.
            mPurchaseState = 0;
        }

        // An already acknowledged purchase skips the call and produces no pay callback from this
        // method.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            //** important **//
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // This callback is not posted to the main thread here; paySucceed and payFailed post
            // themselves.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d("doAcknowledge BillingResponseCode:" + responseCode + " " + debugMessage);

                String retMsg;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // mPurchaseState was set to 0 above for any PURCHASED purchase reaching this
                    // call, so an OK result reports success.
                    if (mPurchaseState == 0) {
                        // successful
                        Logger.d(TAG, "doAcknowledge getPurchaseState:" + mPurchaseState);
                        PayResult result = new PayResult();
                        result.setStatus(mPurchaseState).setOrderId(purchase.getOrderId()).setSignature(purchase.getSignature())
                                .setData(purchase.getOriginalJson()).setAmount(amount)
                                .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                .setCurrency(currency);
                        Logger.d("doAcknowledge success");
                        paySucceed(result);
                        return;
                    } else {
                        Logger.d("doAcknowledge failed");
                        retMsg = "doAcknowledge failed, purchaseState:" + mPurchaseState + "," + "msg:" + debugMessage;
                    }
                } else {
                    Logger.d("doAcknowledge failed！");
                    // As in doConsume, the localized message is replaced by the billing debug
                    // message when one is present.
                    retMsg = ErrorCode.PAY_FAILED.getLocalizedMessage(mActivity);
                    if (!TextUtils.isEmpty(debugMessage)) {
                        retMsg = "consumeAsync failed:" + debugMessage;
                    }
                }

                payFailed(retMsg);
            });

        }
    }

    private NotifyOrderFailPurchase createGlobalPurchase(Purchase purchase) {
        // save param
        NotifyOrderFailPurchase globalPurchase = new NotifyOrderFailPurchase();

        globalPurchase.setOrderId(purchase.getOrderId());
        globalPurchase.setSignature(purchase.getSignature());
        globalPurchase.setOriginalJson(purchase.getOriginalJson());
        globalPurchase.setPurchaseState(purchase.getPurchaseState());

        globalPurchase.setPurchaseToken(purchase.getPurchaseToken());
        globalPurchase.setObfuscatedAccountId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        return globalPurchase;
    }

    /**
     * consume
     */
    private void notifyServerConsumed(final Purchase purchase) {
        // Unlike doConsume/doAcknowledge, amount and currency are locals here, read from the
        // current order or 0 and "" when there is none.
        CommonUtils.runOnMainThread(mActivity, () -> {
            Logger.d(TAG, "notifyServerConsumed start");
            double amount = 0;
            String currency = "";
            if (null != mOrderResult) {
                amount = mOrderResult.getAmount();
            }

            if (null != mOrderResult) {
                currency = mOrderResult.getCurrency();
            }

            PayResult result = new PayResult();
            // Status again comes from mPurchaseState, so a server-acknowledged in-app purchase
            // reports 1 unless a subscription was acknowledged earlier.
            result.setStatus(mPurchaseState).setOrderId(purchase.getOrderId()).setSignature(purchase.getSignature())
                    .setData(purchase.getOriginalJson()).setAmount(amount)
                    .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                    .setCurrency(currency);
            Logger.d("notifyServerConsumed end");
            paySucceed(result);
        });
    }

    private void payFailed(final String msg) {
        // Each outcome helper posts to the main thread and drops the result if no pay listener is
        // set.
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (null != mOnPayListener) {
                mOnPayListener.onPayFailed(getChannel(), msg);
            }
        });
    }

    private void payCanceled(final String msg) {
        // The message is not forwarded; onPayCancel receives only the channel.
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (null != mOnPayListener) {
                mOnPayListener.onPayCancel(getChannel());
            }
        });
    }

    private void paySucceed(final PayResult payResult) {
        // A single pay can report success more than once when several purchases are processed,
        // since nothing here guards against repeats.
        CommonUtils.runOnMainThread(mActivity, () -> {
            if (null != mOnPayListener) {
                mOnPayListener.onPaySucceed(getChannel(), payResult);
            }
        });
    }


}
