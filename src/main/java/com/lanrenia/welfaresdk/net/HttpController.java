/*
 * Turns each backend call into a POST through HttpUtil. Each method takes a fresh map of common
 * fields from getCommonParams, adds its own fields, and names the path and the Gson type the
 * answer is parsed into. Most answers go back through HttpUtil.HttpCall. The paid-goods calls hand
 * theirs to a HttpRespondListener through postPaidGoods, and the order history always answers its
 * PaidGoodsCallback with a non-null list. The common fields are read at call time, so a call made
 * before init sends an empty gid and cps_key.
 */
package com.lanrenia.welfaresdk.net;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.reflect.TypeToken;
import com.lanrenia.minigame.api.callback.HttpRespondListener;
import com.lanrenia.minigame.api.callback.PaidGoodsCallback;
import com.lanrenia.minigame.data.bean.AppEventBean;
import com.lanrenia.minigame.data.bean.InterstitialConfig;
import com.lanrenia.minigame.data.bean.PaidGoodsBean;
import com.lanrenia.minigame.utils.DeviceUtil;
import com.lanrenia.welfaresdk.SDKConfig;
import com.lanrenia.welfaresdk.SPUtil;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.api.bean.InitParams;
import com.lanrenia.welfaresdk.api.bean.OrderInfo;
import com.lanrenia.welfaresdk.data.bean.BaseSuccessBean;
import com.lanrenia.welfaresdk.data.bean.LoginResultBean;
import com.lanrenia.welfaresdk.data.bean.PayBean;
import com.lanrenia.welfaresdk.data.bean.PublicBean;
import com.lanrenia.welfaresdk.data.bean.SwitchInfoBean;
import com.lanrenia.welfaresdk.helper.CacheHelper;
import com.lanrenia.welfaresdk.utils.ChannelUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One method per backend call. Every request carries gid, cps_key, device_id, channel and token.
 */
public class HttpController {
    private static final String TAG = "HttpController";

    private static volatile HttpController instance;

    private HttpController() {
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when first called from
     * several threads.
     */
    public static HttpController getInstance() {
        if (instance == null) {
            synchronized (HttpController.class) {
                if (instance == null) {
                    instance = new HttpController();
                }
            }
        }
        return instance;
    }

    /**
     * The application context from CacheHelper feeds the device id, the channel and the minigame
     * prefs, so CacheHelper must hold it before any request is built.
     */
    private Context getContext() {
        return CacheHelper.getHelper().getApplicationContext();
    }

    /**
     * The fields every request carries.
     */
    private Map<String, Object> getCommonParams() {
        Context ctx = getContext();
        InitParams initParams = SDKConfig.getInternal().initParams;
        // A new map per call, so the extra fields one request adds never appear in another.
        Map<String, Object> params = new HashMap<>();
        // Before init, gid and cps_key are sent as empty strings rather than being left out.
        params.put("gid", initParams != null ? initParams.getGid() : "");
        params.put("cps_key", initParams != null ? initParams.getCpsKey() : "");
        params.put("device_id", DeviceUtil.getAndroidUniqueID(ctx));
        // getChannel may store the default channel under "channel" the first time it finds none
        // stored.
        params.put("channel", ChannelUtil.getChannel(ctx));
        // Read at each call, so a token stored under "TOKEN" reaches every later request.
        params.put("token", SPUtil.get("TOKEN"));
        return params;
    }

    public void sdkInit(HttpUtil.HttpCall<SwitchInfoBean> call) {
        Log.d(TAG, "sdkInit() called");
        HttpUtil.post("/sdk/init", getCommonParams(), SwitchInfoBean.class, call);
    }

    public void initAppEvent(HttpUtil.HttpCall<ArrayList<AppEventBean>> call) {
        Log.d(TAG, "initAppEvent() called");
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds an ArrayList of AppEventBean; a plain class literal would lose it.
        HttpUtil.post("/app/event", getCommonParams(), new TypeToken<ArrayList<AppEventBean>>() {
        }.getType(), call);
    }

    public void initInterstitialConfig(HttpUtil.HttpCall<InterstitialConfig> call) {
        Log.d(TAG, "initInterstitialConfig() called");
        HttpUtil.post("/app/interstitial", getCommonParams(), InterstitialConfig.class, call);
    }

    public void install(HttpUtil.HttpCall<PublicBean> call) {
        Log.d(TAG, "install() called");
        HttpUtil.post("/app/install", getCommonParams(), PublicBean.class, call);
    }

    public void trailLogin(HttpUtil.HttpCall<LoginResultBean> call) {
        Log.d(TAG, "trailLogin() called");
        Map<String, Object> params = getCommonParams();
        // The ad id is read from the minigame library's prefs, not from this SDK's SPUtil.
        params.put("google_ad_id", com.lanrenia.minigame.utils.SPUtil.get(getContext(), "google_ad_id"));
        HttpUtil.post("/member/trial", params, LoginResultBean.class, call);
    }

    public void withdrawal(String gameCash, String wxid, HttpUtil.HttpCall<BaseSuccessBean> call) {
        Log.d(TAG, "withdrawal() called with: gameCash = [" + gameCash + "], wxid = [" + wxid + "]");
        Map<String, Object> params = getCommonParams();
        params.put("game_cash", gameCash);
        params.put("wxid", wxid);
        HttpUtil.post("/member/withdrawal", params, BaseSuccessBean.class, call);
    }

    public void createRole(HttpUtil.HttpCall<BaseSuccessBean> call) {
        Log.d(TAG, "createRole() called");
        Map<String, Object> params = getCommonParams();
        // Both values also come from the minigame library's prefs store.
        params.put("cp_identify", com.lanrenia.minigame.utils.SPUtil.get(getContext(), "cp_identify"));
        params.put("openid", com.lanrenia.minigame.utils.SPUtil.get(getContext(), "openid"));
        HttpUtil.post("/role/create", params, BaseSuccessBean.class, call);
    }

    public void createGameRole(String gameRoleId, HttpUtil.HttpCall<BaseSuccessBean> call) {
        Log.d(TAG, "createGameRole() called with: gameRoleId = [" + gameRoleId + "]");
        Map<String, Object> params = getCommonParams();
        params.put("role_id", gameRoleId);
        HttpUtil.post("/role/game", params, BaseSuccessBean.class, call);
    }

    public void onlineTime(long seconds, HttpUtil.HttpCall<PublicBean> call) {
        Log.d(TAG, "onlineTime() called with: seconds = [" + seconds + "]");
        Map<String, Object> params = getCommonParams();
        // The seconds go in as given by the caller, boxed as a Long in the map.
        params.put("online_time", seconds);
        HttpUtil.post("/stat/online", params, PublicBean.class, call);
    }

    public void logDot(String gid, String cpsKey, String event, String params, String version, HttpUtil.HttpCall<PublicBean> call) {
        Log.d(TAG, "logDot() called with: gid = [" + gid + "], cpsKey = [" + cpsKey + "], event = [" + event + "], params = [" + params + "], version = [" + version + "]");
        Map<String, Object> map = getCommonParams();
        // put replaces the common gid and cps_key with the caller's values; the device id, channel
        // and token stay.
        map.put("gid", gid);
        map.put("cps_key", cpsKey);
        map.put("event", event);
        map.put("params", params);
        map.put("version", version);
        HttpUtil.post("/stat/logdot", map, PublicBean.class, call);
    }

    /**
     * Creates an order on the server; the answer carries its order id.
     */
    public void pay(OrderInfo orderInfo, GameRoleInfo gameRoleInfo, String payType, HttpUtil.HttpCall<PayBean> call) {
        Log.d(TAG, "pay() called with: orderInfo = [" + orderInfo + "], gameRoleInfo = [" + gameRoleInfo + "], payType = [" + payType + "]");
        Map<String, Object> params = getCommonParams();
        // cp_order is the game's own order id, while updateGoogleOrderState later sends the
        // server's id (getsPOrderID) as order_id.
        params.put("cp_order", orderInfo.getcPOrderID());
        params.put("product_id", orderInfo.getProductId());
        params.put("product_name", orderInfo.getProductName());
        params.put("amount", orderInfo.getAmount());
        params.put("extras_params", orderInfo.getExtrasParams());
        params.put("pay_type", payType);
        // The server and role fields are read from gameRoleInfo, so a null gameRoleInfo throws a
        // NullPointerException before any request is posted.
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("server_name", gameRoleInfo.getServerName());
        params.put("role_id", gameRoleInfo.getGameRoleID());
        params.put("role_name", gameRoleInfo.getGameRoleName());
        HttpUtil.post("/order/create", params, PayBean.class, call);
    }

    /**
     * Tells the server that the Google purchase of an order went through.
     */
    public void updateGoogleOrderState(OrderInfo orderInfo, GameRoleInfo gameRoleInfo, SkuDetails skuDetails, Purchase purchase,
                                       HttpRespondListener<List<PaidGoodsBean>> listener) {
        Log.d(TAG, "updateGoogleOrderState() called with: orderInfo = [" + orderInfo + "], gameRoleInfo = [" + gameRoleInfo + "]");
        Map<String, Object> params = getCommonParams();
        params.put("order_id", orderInfo.getsPOrderID());
        // The product id and price are taken from the sku details, not from orderInfo.
        params.put("product_id", skuDetails.getSku());
        params.put("price", skuDetails.getPrice());
        params.put("purchase_token", purchase.getPurchaseToken());
        postPaidGoods("/order/google", params, listener);
    }

    /**
     * Delivers the given orders; orders is a JSONArray of order ids.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void batchDelivery(Object orders, HttpRespondListener listener) {
        Log.d(TAG, "batchDelivery() called with: orders = [" + orders + "]");
        List<String> ids = new ArrayList<>();
        // orders must be a JSONArray, or the cast throws before a request is made. optString turns
        // each element into text, so [12, "A7"] becomes ["12", "A7"].
        JSONArray array = (JSONArray) orders;
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        Map<String, Object> params = getCommonParams();
        // The ids go as a List of strings in the array's order; an empty array sends an empty
        // list.
        params.put("orders", ids);
        postPaidGoods("/order/delivery", params, listener);
    }

    /**
     * Reads the member's orders; a failed request answers an empty list.
     */
    public void getHistoryList(PaidGoodsCallback callback) {
        Log.d(TAG, "getHistoryList() called");
        HttpUtil.post("/order/history", getCommonParams(), new TypeToken<List<PaidGoodsBean>>() {
        }.getType(), new HttpUtil.HttpCall<List<PaidGoodsBean>>() {
            @Override
            public void onSuccess(int code, List<PaidGoodsBean> data) {
                // A null body becomes an empty list, so the callback never receives null.
                callback.onResult(data != null ? data : new ArrayList<>());
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "getHistoryList onError() called with: code = [" + code + "], msg = [" + msg + "]");
                // Errors are only logged here, so the callback receives the same empty list as for
                // a member without orders.
                callback.onResult(new ArrayList<>());
            }
        });
    }

    /**
     * Posts a call whose answer is a list of paid goods and hands it on to the listener.
     */
    private void postPaidGoods(String path, Map<String, Object> params, HttpRespondListener<List<PaidGoodsBean>> listener) {
        // Shared by the Google and delivery calls. It only forwards: the parsed list on success,
        // and the code and message on error, reach the listener unchanged.
        HttpUtil.post(path, params, new TypeToken<List<PaidGoodsBean>>() {
        }.getType(), new HttpUtil.HttpCall<List<PaidGoodsBean>>() {
            @Override
            public void onSuccess(int code, List<PaidGoodsBean> data) {
                listener.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }
}
