/*
 * Process-wide lazy singleton that keeps session state shared across the SDK: welfare and switch
 * data, the logged-in user, invite details, ad-platform support flags, role info, cached
 * attribution, the application context and the initial activity. The switch-info and user-info
 * getters never return null, because they create an empty bean on first access. getApkAttribution
 * reads the key apk_attribution through SPUtil with the stored context and parses it with
 * GsonUtils only while nothing is cached. setApplicationContext must run before getResolution
 * returns anything but an empty string and before getOperatorName can query the telephony service.
 */
package com.lanrenia.welfaresdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.GsonUtils;
import com.lanrenia.minigame.data.bean.ApkAttribution;
import com.lanrenia.minigame.utils.SPUtil;
import com.lanrenia.welfaresdk.api.bean.GameRoleInfo;
import com.lanrenia.welfaresdk.data.bean.LoginBean;
import com.lanrenia.welfaresdk.data.bean.SwitchInfoBean;
import com.lanrenia.welfaresdk.data.bean.WelfareActInfoBean;

public class CacheHelper {
  /**
   * Volatile to support the double-checked creation in getHelper.
   */
  private static volatile CacheHelper helper;
  private WelfareActInfoBean welfareBean;

  private SwitchInfoBean switchInfoBean;
  private LoginBean userInfo;

  private String GameCoin;
  /**
   * The invite code and QR code start as empty strings, so isNeedGetInviteInfo returns true until
   * either one is set.
   */
  private String inviteCode = "";
  private String inviteQrCode = "";

  private int inviteStatus;
  private boolean ifKSSupport;
  private boolean ifTTSupport;
  private boolean ifGDTSupport;

  public GameRoleInfo getGameRoleInfo() {
    return gameRoleInfo;
  }

  public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
    this.gameRoleInfo = gameRoleInfo;
  }

  private GameRoleInfo gameRoleInfo;

  public WelfareActInfoBean getWelfareBean() {
    return welfareBean;
  }

  public void setWelfareBean(WelfareActInfoBean welfareBean) {
    this.welfareBean = welfareBean;
  }

  public SwitchInfoBean getSwitchInfoBean() {
    // On first read this creates a default bean so callers need no null check. After
    // setSwitchInfoBean(null), the next read creates a fresh default.
    if (switchInfoBean == null) {
      switchInfoBean = new SwitchInfoBean();
    }
    return switchInfoBean;
  }

  public void setSwitchInfoBean(SwitchInfoBean switchInfoBean) {
    this.switchInfoBean = switchInfoBean;
  }

  public LoginBean getUserInfo() {
    // This works like getSwitchInfoBean: a missing user is replaced by an empty LoginBean that is
    // kept for later calls.
    if (userInfo == null) {
      userInfo = new LoginBean();
    }
    return userInfo;
  }

  public void setUserInfo(LoginBean userInfo) {
    this.userInfo = userInfo;
  }

  public String getGameCoin() {
    return GameCoin;
  }

  public void setGameCoin(String gameCoin) {
    GameCoin = gameCoin;
  }

  public String getInviteCode() {
    return inviteCode;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public String getInviteQrCode() {
    return inviteQrCode;
  }

  public void setInviteQrCode(String inviteQrCode) {
    this.inviteQrCode = inviteQrCode;
  }

  public boolean isNeedGetInviteInfo() {
    // Returns true only when both are null or empty. For example, inviteCode "" with inviteQrCode
    // "abc" gives false.
    return TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(inviteQrCode);
  }

  public int getInviteStatus() {
    return inviteStatus;
  }

  public void setInviteStatus(int inviteStatus) {
    this.inviteStatus = inviteStatus;
  }

  public ApkAttribution getApkAttribution() {
    // A parse exception is swallowed and leaves the field null, so the next call reads and parses
    // the stored string again.
    if (apkAttribution == null) {
      String tempStr = SPUtil.get(getApplicationContext(), "apk_attribution");
      try {
        apkAttribution = GsonUtils.fromJson(tempStr, ApkAttribution.class);
      } catch (Exception ignored) {
      }
    }
    return apkAttribution;
  }

  public boolean isBindWechat() {
    // Returns false when no welfare bean is set or when its is_auth is anything other than "2".
    return getHelper().getWelfareBean() != null && "2".equals(getHelper().getWelfareBean().is_auth);
  }

  private ApkAttribution apkAttribution;

  public Context getApplicationContext() {
    return applicationContext;
  }

  public void setApplicationContext(Context context) {
    // A null context is ignored and the previous one is kept. Each non-null context recomputes the
    // resolution.
    if (context != null) {
      this.applicationContext = context;
      initClientEnv();
    }
  }

  public Activity getInitActivity() {
    return activity;
  }

  public void setInitActivity(Activity activity) {
    // YXSDK.Logout(LogoutNotifier) reads this activity back through getInitActivity.
    this.activity = activity;
  }

  public static CacheHelper getHelper() {
    if (helper == null) {
      synchronized (CacheHelper.class) {
        if (helper == null) {
          helper = new CacheHelper();
        }
      }
    }
    return helper;
  }

  /**
   * Alias of getHelper that returns the same instance.
   */
  public static CacheHelper getInstance() {
    return getHelper();
  }

  public boolean isIfTTSupport() {
    return ifTTSupport;
  }

  public void setIfTTSupport(boolean ifTTSupport) {
    this.ifTTSupport = ifTTSupport;
  }

  public boolean isIfKSSupport() {
    return ifKSSupport;
  }

  public void setIfKSSupport(boolean ifKSSupport) {
    this.ifKSSupport = ifKSSupport;
  }

  public boolean isIfGDTSupport() {
    return ifGDTSupport;
  }

  public void setIfGDTSupport(boolean ifGDTSupport) {
    this.ifGDTSupport = ifGDTSupport;
  }

  private Context applicationContext = null;
  private Activity activity = null;
  /**
   * Stays an empty string until setApplicationContext supplies a context.
   */
  private String resolution = "";
  private String subTag = "";

  /**
   * 初始化客户端环境
   */
  private void initClientEnv() {
    DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
    // Width and height in pixels, joined by an asterisk; for example, 1080 by 2340 gives
    // "1080*2340". The value is captured when the context is set and is not refreshed afterwards.
    resolution = dm.widthPixels + "*" + dm.heightPixels;
  }

  public String getResolution() {
    return resolution;
  }

  /**
   * 获得运营商信息
   */
  public String getOperatorName() {
    String operator = "未知";
    // The fallback string is kept when no context is set, when the API level is below 23, when the
    // service is not a TelephonyManager, or when the SIM operator name is empty.
    if (applicationContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Object obj = applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
      // The instanceof test also rejects a null service result, because null is never an instance
      // of any type.
      if (obj instanceof TelephonyManager) {
        operator = ((TelephonyManager) obj).getSimOperatorName();
        if (TextUtils.isEmpty(operator)) {
          operator = "未知";
        }
      }
    }
    return operator;
  }

  public String getSubTag() {
    return subTag;
  }

  public void setSubTag(String subTag) {
    this.subTag = subTag;
  }
}
