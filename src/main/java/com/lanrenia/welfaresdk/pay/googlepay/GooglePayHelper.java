/*
 * Wraps the Play Billing client to load in-app product details and to run one purchase at a time
 * for a game order. Each job is a WorkFlow chain of WorkNodes. Each step hands on by calling
 * onCompleted on its node, and the first step reconnects the billing client when isConnection is
 * false. A purchase creates a server order through HttpController, then launches the billing flow.
 * Results come back through purchasesUpdatedListener, which consumes each purchase, notifies the
 * PayNotifier and reports the order to the server. initApplication must run first, because until
 * then billingClient is null, startConnection does nothing and the chains wait at their first
 * step.
 */
package com.lanrenia.welfaresdk.pay.googlepay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.data.bean.PaidGoodsBean;
import com.lanrenia.minigame.module.workflow.Node;
import com.lanrenia.minigame.module.workflow.WorkFlow;
import com.lanrenia.minigame.module.workflow.WorkNode;
import com.lanrenia.minigame.module.workflow.Worker;
import com.lanrenia.minigame.utils.AppUtil;
import com.lanrenia.minigame.utils.UnityGameUtil;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.api.listener.PayNotifier;
import com.lanrenia.welfaresdk.data.bean.PayBean;
import com.lanrenia.welfaresdk.helper.ToastHelper;
import com.lanrenia.welfaresdk.net.HttpController;
import com.lanrenia.welfaresdk.net.HttpUtil;
import com.lanrenia.welfaresdk.pay.googlepay.data.GoodsDetail;
import com.lanrenia.welfaresdk.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton, so the connection flag, the product cache and the current order are
 * shared by every caller.
 */
public class GooglePayHelper {

    private final static String TAG = "GooglePayHelper";

    private Dialog loadingDialog;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GooglePayHelper instance;
    private GooglePayHelper() {}
    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null) {
                    instance = new GooglePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set by pay and used both to build and show the loading dialog and to launch the billing
     * flow.
     */
    private Activity activity;

    /**
     * Must run before getGoodsList or pay, since billingClient is created only here.
     */
    public void initApplication(Application application) {
        initGooglePay(application);
    }

    public void onCreate() {
    }

    /**
     * Caps reconnect rounds: retryTime goes 1, 2, 3 with a delayed retry each time, and the fourth
     * failure (4 > 3) resets it and gives up.
     */
    private final int MAX_RETRY_TIME = 3 ;

    /**
     * Ids handed to WorkNode for each step; the init step reuses TASK_INIT in every chain.
     */
    private final int TASK_INIT = 0x01;
    private final int TASK_GET_DETAIL = 0x02;
    private final int TASK_CREATE_ORDER = 0x03;
    private final int TASK_GET_PAY_DIALOG = 0x04;
    private final int TASK_HANDLE_PAY = 0x05;

    /**
     * Bound to the looper of the thread that first builds the singleton; retries and the billing
     * launch are posted here.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    /**
     * Cache of product details from the last query; while it is non-empty, getGoodsList answers
     * from it without asking Play again.
     */
    private final ArrayList<SkuDetails> list = new ArrayList<>();

    /**
     * Only the setup and disconnect callbacks change this, so a dropped service is noticed only
     * through onBillingServiceDisconnected.
     */
    private boolean isConnection = false;
    /**
     * One counter shared by every chain that reconnects; it is reset only once the limit is
     * passed.
     */
    private int retryTime = 0;
    /**
     * Guards pay against overlap; only paySuccess and payFailed set it back to true.
     */
    private boolean lastPayCompleted = true;

    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;
    /**
     * Default notifier only logs; pay replaces it with the caller's listener, and a null listener
     * makes paySuccess and payFailed skip notifying.
     */
    private PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String cp, String ext, String p) {
            Log.d(TAG, "onSuccess() called with: cpOrderID = [" + cp + "], extrasParams = [" + ext + "], spOrderID = [" + p + "]");
        }

        @Override
        public void onCancel(String cp) {
            Log.d(TAG, "onCancel() called with: cpOrderID = [" + cp + "]");
        }

        @Override
        public void onFailed(String cp, String message, String trace) {
            Log.d(TAG, "onFailed() called with: cpOrderID = [" + cp + "], message = [" + message + "], trace = [" + trace + "]");
        }
    };

    private BillingClient billingClient = null;

    /**
     * Registers purchasesUpdatedListener, so every purchase result for this client, from any
     * chain, lands in that one listener.
     */
    private void initGooglePay(Application application) {
        Log.d(TAG, "initGooglePay() called with: application = [" + application + "]");
        billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * On success, marks the client connected and completes the waiting node, if there is one. On
     * failure or disconnect, retries through retryConnection only when isRetry is true.
     */
    private void startConnection(final Node current, final boolean isRetry) {

        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "onBillingSetupFinished() called with: billingResult.ResponseCode = [" + billingResult.getResponseCode() + "]");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        isConnection = true;
                        Log.d(TAG, "onBillingSetupFinished: ");
                        if (current != null)
                            current.onCompleted();
                    } else {
                        isConnection = false;
                        if (isRetry) {
                            retryConnection(current);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected() called");
                    isConnection = false;
                    if (isRetry) {
                        retryConnection(current);
                    }
                }
            });
        }
    }

    /**
     * Shorthand used by every chain, which always enables retry.
     */
    private void startConnection(Node node) {
        startConnection(node, true);
    }

    //重试连接
    private void retryConnection(final Node current) {
        if (++retryTime > MAX_RETRY_TIME) {
            retryTime = 0;
            UnityGameUtil.unityEvent(UnityGameUtil.EVENT_PURCHASE_ENV_DISCONNECT);
            remindRetry(current);
            dismissLoadingDialog();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startConnection(current);
            }
        }, 1000);
    }

    //提示用户重新连接
    private void remindRetry(final Node current) {
        if (current == null) {
            return;
        }
        if (SDKConfig.getInternal().mActivity != null) {
            SDKConfig.getInternal().mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialog(SDKConfig.getInternal().mActivity, "Google Play连接失败", "请重新连接Google Play", "取消", "重连", new DialogUtils.DialogButtonClickListener() {
                        @Override
                        public void cancelButtonClick() {
                            retryConnection(current);
                        }

                        @Override
                        public void sureButtonClick() {

                        }
                    });
                }
            });
        }
    }

    //获取商品列表
    public void getGoodsList(final HttpUtil.HttpCall<String> call) {
        if (!list.isEmpty()) {
            answerGoodsList(call);
            return;
        }
        InitParams params = CacheMemoryUtils.getInstance().get("SMG_PARAMS");
        final List<String> skuList = new ArrayList<>();
        if (params.goods != null && !params.goods.isEmpty()) {
            skuList.addAll(params.goods);
        }
        WorkFlow.Builder builder = new WorkFlow.Builder();
        builder.withNode(new WorkNode(TASK_INIT, new Worker() {
            @Override
            public void doWork(Node node) {
                // Skips the connection step when a connection is already up.
                if (isConnection) {
                    node.onCompleted();
                } else {
                    startConnection(node);
                }
            }
        }));
        builder.withNode(new WorkNode(TASK_GET_DETAIL, new Worker() {
            @Override
            public void doWork(Node node) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                // The callback replaces the cache. A failed query gives a null or empty list,
                // which leaves the cache empty, so the next call queries Play again.
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "onSkuDetailsResponse() called with: billingResult = [" + billingResult.getDebugMessage() + "], skuDetailsList = [" + skuDetailsList + "]");
                        list.clear();
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            list.addAll(skuDetailsList);
                        }
                        // Called whatever the billing result was, so an error reaches the caller
                        // as a successful answer with an empty JSON array.
                        answerGoodsList(call);
                    }
                });
            }
        }));
        builder.create().start();
    }

    /**
     * Converts each cached SkuDetails' original JSON into a GoodsDetail and returns the list as
     * JSON with code 1. A parse or serialise exception is returned as code 0 with its message. A
     * null call does nothing, which is how pay uses getGoodsList just to fill the cache.
     */
    private void answerGoodsList(final HttpUtil.HttpCall<String> call) {
        if (call != null) {
            try {
                List<GoodsDetail> result = new ArrayList<>();
                for (SkuDetails skuDetails:list) {
                    result.add(GsonUtils.fromJson(skuDetails.getOriginalJson(), GoodsDetail.class));
                }
                call.onSuccess(1, GsonUtils.toJson(result));
            } catch (Exception e) {
                call.onError(0, e.getMessage());
            }
        }
    }

    /**
     * Stores the order, role, activity and listener for the callbacks, then chains connection,
     * server order creation and billing launch. While a previous payment is open, the call returns
     * without notifying the new listener.
     */
    public void pay(final Activity activity, final GameRoleInfo gameRoleInfo, final OrderInfo orderInfo, PayNotifier listener) {
        if (!lastPayCompleted) {
            Log.e(TAG, "The last payment process was not completed!!");
            return;
        }
        lastPayCompleted = false;
        payNotifier = listener;
        this.gameRoleInfo = gameRoleInfo;
        this.orderInfo = orderInfo;
        this.activity = activity;
        // Must follow the activity assignment, because the dialog is created for that activity.
        createDialog();
        // Fills the product cache alongside this chain when it is empty; the later steps read
        // whatever the cache holds when they run.
        getGoodsList(null);
        WorkFlow.Builder builder = new WorkFlow.Builder();

        builder.withNode(new WorkNode(TASK_INIT, new Worker() {
            @Override
            public void doWork(Node node) {
                if (isConnection) {
                    node.onCompleted();
                } else {
                    startConnection(node);
                }
            }
        }));

        // When the product is cached, the order amount is overwritten with Play's formatted price
        // string before the server order is made. The returned order_id becomes sPOrderID. On any
        // failure, payFailed releases the lock and current is left uncompleted.
        builder.withNode(new WorkNode(TASK_CREATE_ORDER, new Worker() {
            @Override
            public void doWork(final Node current) {
                showLoadingDialog();
                SkuDetails skuDetails = getSkuDetail(GooglePayHelper.this.orderInfo.getProductId());
                if (skuDetails != null) {
                    GooglePayHelper.this.orderInfo.setAmount(skuDetails.getPrice());
                }
                HttpController.getInstance().pay(GooglePayHelper.this.orderInfo, gameRoleInfo, "google", new HttpUtil.HttpCall<PayBean>() {
                    @Override
                    public void onSuccess(int code, PayBean data) {
                        Log.d(TAG, "onSuccess() called with: code = [" + code + "], data = [" + data + "]");
                        if (data != null && !TextUtils.isEmpty(data.order_id)) {
                            GooglePayHelper.this.orderInfo.setsPOrderID(data.order_id);
                            current.onCompleted();
                        } else {
                            ToastHelper.show("订单创建失败");
                            payFailed(GooglePayHelper.this.orderInfo.getcPOrderID(), "订单创建失败", "");
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "onError() called with: code = [" + code + "], msg = [" + msg + "]");
                        ToastHelper.show(msg);
                        payFailed(GooglePayHelper.this.orderInfo.getcPOrderID(), msg, "");
                        dismissLoadingDialog();
                    }
                });
            }
        }));


        // Completes its node at once, then posts the launch to the handler. The product is looked
        // up again because the cache may have filled since order creation.
        builder.withNode(new WorkNode(TASK_GET_PAY_DIALOG, new Worker() {
            @Override
            public void doWork(final Node node) {
                node.onCompleted();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SkuDetails skuDetail = getSkuDetail(GooglePayHelper.this.orderInfo.getProductId());
                        if (skuDetail != null) {
                            final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetail)
                                    .setObfuscatedAccountId(GooglePayHelper.this.orderInfo.getsPOrderID())
                                    .build();
                            // The returned code is not used; the purchase outcome arrives through
                            // purchasesUpdatedListener.
                            billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                        } else {
                            // Reached when the cache still lacks the product, for example when the
                            // SKU query returned nothing.
                            payFailed(GooglePayHelper.this.orderInfo.getcPOrderID(), "skuDetail is null!", "");
                        }
                    }
                });
            }
        }));
        builder.create().start();
    }


    /**
     * Linear search of the cache by SKU id. It returns null when the cache is empty or nothing
     * matches, and a null productId simply matches nothing.
     */
    private SkuDetails getSkuDetail(String productId) {
        if (goodsListIsEmpty()) {
            return null;
        }
        for (SkuDetails item:list) {
            if (item.getSku().equals(productId)) {
                return item;
            }
        }
        return null;
    }

    private boolean goodsListIsEmpty() {
        return list == null || list.isEmpty();
    }


    /**
     * An OK result goes on to consumption. Every other code, user cancellation included, is
     * reported through payFailed with the billing debug message.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG, "onPurchasesUpdated() called with: billingResult = [" + billingResult.getResponseCode() + "], purchases = [" + billingResult.getDebugMessage() + "]");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchaseList(purchases);
            } else {
                payFailed(orderInfo.getcPOrderID(), billingResult.getDebugMessage(), "");
            }
        }
    };

    /**
     * Consumes the purchase by its token. On OK, it reports success only when a server order id
     * exists, then sends the purchase and product details to the server when the product is
     * cached, ignoring the server's reply. A failed consume reports payFailed.
     */
    void handlePurchase(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                dismissLoadingDialog();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onConsumeResponse() called with: billingResult = [" + billingResult + "], purchaseToken = [" + purchaseToken + "]");
                    SkuDetails skuDetail = getSkuDetail(orderInfo.getProductId());
                    if (orderInfo.getsPOrderID() == null) {
                        payFailed(orderInfo.getcPOrderID(), "orderInfo.sPOrderID is null!", "");
                    } else {
                        paySuccess(orderInfo.getcPOrderID(), orderInfo.getExtrasParams(), orderInfo.getsPOrderID());
                    }
                    if (skuDetail != null) {
                        HttpController.getInstance().updateGoogleOrderState(orderInfo, gameRoleInfo, skuDetail, purchase, new HttpRespondListener<List<PaidGoodsBean>>() {

                            @Override
                            public void onError(int code, String msg) {

                            }

                            @Override
                            public void onSuccess(List<PaidGoodsBean> data) {

                            }
                        });
                    }
                } else {
                    payFailed(orderInfo.getcPOrderID(), billingResult.getDebugMessage(), "");
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Reconnects if needed, then consumes each purchase in turn. Each consume reports on its own,
     * so a list of several purchases calls the notifier several times.
     */
    private void handlePurchaseList(final List<Purchase> purchaseList) {
        showLoadingDialog();
        Log.d(TAG, "handlePurchaseList() called with: purchaseList = [" + purchaseList + "]");
        WorkFlow.Builder builder = new WorkFlow.Builder();
        builder.withNode(new WorkNode(TASK_INIT, new Worker() {
            @Override
            public void doWork(Node node) {
                if (isConnection) {
                    node.onCompleted();
                } else {
                    startConnection(node);
                }
            }
        }));

        builder.withNode(new WorkNode(TASK_HANDLE_PAY, new Worker() {
            @Override
            public void doWork(Node node) {
                node.onCompleted();
                // The consumes are asynchronous, so the dialog is dismissed after they are
                // started, not after they finish.
                for (Purchase purchase:purchaseList) {
                    handlePurchase(purchase);
                }
                dismissLoadingDialog();
            }
        }));
        builder.create().start();
    }

    /**
     * Does nothing when no dialog was created by pay or the activity is no longer active.
     * Otherwise it shows the dialog on the UI thread, because billing and HTTP callbacks may run
     * elsewhere.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null || !AppUtil.isActive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    /**
     * Same guards as showLoadingDialog, so a dismiss after the activity has gone is skipped.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog == null || !AppUtil.isActive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Dismisses any dialog left by an earlier payment before making a new one for the current
     * activity.
     */
    private void createDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = DialogUtils.createLoadingDialog(activity);
    }

    /**
     * Releases the pay lock after notifying, so the next pay call can start.
     */
    private void paySuccess(String cp, String ext, String p) {
        if (payNotifier != null) {
            payNotifier.onSuccess(cp, ext, p);
        }
        lastPayCompleted = true;
    }

    /**
     * Every failure path ends here, which is what lets pay run again after an error.
     */
    private void payFailed(String cp, String message, String trace) {
        if (payNotifier != null) {
            payNotifier.onFailed(cp, message, trace);
        }
        lastPayCompleted = true;
    }
}
