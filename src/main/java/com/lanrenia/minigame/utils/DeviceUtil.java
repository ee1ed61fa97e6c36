/*
 * Derives device identifiers and environment strings for the game SDK. Most identifier methods
 * start from the shared static deviceId or from the ANDROID_ID setting. getAndroidUniqueID and
 * getHuaweiDeviceId hash ANDROID_ID with MD5 into 32 uppercase hex characters, and
 * getOldAndroidUniqueID hashes a concatenation that itself begins with getAndroidUniqueID's
 * result. Fallback chains try ANDROID_ID or other sources first, then deviceId, then a pseudo IMEI
 * built from Build field lengths. The SIM, MAC, Bluetooth, IMEI and IMSI getters return an empty
 * string, so anything combined from them contributes nothing.
 */
package com.lanrenia.minigame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class DeviceUtil {

    public static final String TAG = "DeviceUtil";

    /**
     * Shared cached id read by getDeviceId, getGaid and getAndroidUniqueID; nothing in this class
     * assigns it, so it stays null until other code sets it.
     */
    public static String deviceId;

    /**
     * 获取显示的手机型号
     *
     * @return
     */
    public static String getBuildModel() {
        // Removes every space, so a model such as "Pixel 7 Pro" becomes "Pixel7Pro".
        return android.os.Build.MODEL.replace(" ", "");
    }

    public static String getDeviceId(Context context) {
        // Maps both null and "" to "", so callers never receive null from this method.
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        } else {
            return deviceId;
        }
    }

    /**
     * 去除空数据字段
     *
     * @param value
     * @return
     */
    public static String checkEmpty(String value) {
        // The literal text "null" in any letter case also counts as empty, so a value that came
        // from stringifying null comes back as "".
        if ((value == null) || (value.length() == 0) || (value.equalsIgnoreCase("null"))) {
            return "";
        }
        return value;
    }

    /**
     * 获取android_id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String str = null;
        try {
            // Any exception from the lookup is swallowed; the null left in str is then turned into
            // "" by checkEmpty.
            str = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return checkEmpty(str);
    }

    /**
     * 获取android_id的非加密数据
     *
     * @param context
     * @return
     */
    public static String getAndroidIdNotEncrypt(Context context) {
        // Reads ANDROID_ID through Settings.System. Null or empty falls through to deviceId and
        // then to the Build-based pseudo IMEI, which always starts with "35", so the result is
        // never empty.
        String imei = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if (TextUtils.isEmpty(imei)) {
            imei = getDeviceId(context);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getPseudoIMEI();
        }
        return imei;
    }

    /**
     * 由android_id、设备ID和SIM卡序列号生成UUID
     *
     * @param context
     * @return
     */
    public static String getUUID(Context context) {
        String deviceId = DeviceUtil.getDeviceId(context);
        String simSerialId = DeviceUtil.getSimSerialNumber(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Prefixing "" turns a null androidId into the text "null", so hashCode does not throw.
        long dId = ("" + androidId).hashCode();
        long sId = deviceId.hashCode();
        long simId = simSerialId.hashCode();

        // The ANDROID_ID hash fills the high 64 bits; the low half is the device id hash shifted
        // up 32 bits, ORed with the SIM hash. With deviceId and the SIM serial both "" (hash 0),
        // the low half is 0 and the string ends in "0000-000000000000".
        UUID deviceUuid = new UUID(dId, (sId << 32) | simId);
        return deviceUuid.toString();
    }

    public static String getPseudoIMEI() {
        // Yields "35" plus 13 single digits, each the length of one Build field modulo 10, so the
        // result is always 15 characters; a BRAND of six characters, for example, contributes the
        // digit 6.
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length()
                % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length()
                % 10 + Build.USER.length() % 10;
    }

    public static String getSimSerialNumber(Context context) {
        return "";
    }

    public static String getGaid() {
        return checkEmpty(deviceId);
    }

    /**
     * 客户端获取520S用户设备唯一ID
     */
    public static String getAndroidUniqueID(Context context) {
        // A set deviceId is returned unhashed, so the MD5 path below runs only while deviceId is
        // null or empty.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        StringBuffer buffer = new StringBuffer();
        String id = getAndroidId(context);
        buffer.append(id);
        String str = "";


        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // buffer holds exactly id, so the length passed is id's character count. An empty
        // ANDROID_ID hashes zero bytes and still yields a 32-character digest.
        messagedigest.update(id.getBytes(), 0, buffer.length());
        byte[] bytes = messagedigest.digest();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0 to 255, and values up to 0xF get a leading zero, so each of the 16
            // bytes becomes two hex digits; byte 0x0A becomes "0a", then "0A" after upper-casing.
            int h = bytes[i] & 0xFF;
            if (h <= 0xF) {
                str += "0";
            }
            str += Integer.toHexString(h);
        }

        return str.toUpperCase();
    }

    /**
     * 将android_id MD5加密
     *
     * @param context
     * @return
     */
    public static String getHuaweiDeviceId(Context context) {
        // Same MD5 hex computation as getAndroidUniqueID, but with no deviceId shortcut, so
        // ANDROID_ID is always hashed.
        StringBuffer buffer = new StringBuffer();
        String id = getAndroidId(context);
        buffer.append(id);
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String str = "";
        messagedigest.update(id.getBytes(), 0, buffer.length());
        byte[] bytes = messagedigest.digest();
        for (int i = 0; i < bytes.length; i++) {
            int key = bytes[i] & 0xFF;
            if (key <= 0xF) {
                str += "0";
            }
            str += Integer.toHexString(key);
        }

        return str.toUpperCase();
    }

    /**
     * 拼接旧版设备信息后取MD5
     */
    public static String getOldAndroidUniqueID(Context context) {
        // Append order fixes the digest. First comes getOldAndroidId, which is the cached deviceId
        // or the MD5 of ANDROID_ID, then getOldDeviceId and the pseudo IMEI; the MAC and Bluetooth
        // getters add "".
        StringBuffer buffer = new StringBuffer();
        buffer.append(getOldAndroidId(context));
        buffer.append(getOldDeviceId(context));
        buffer.append(getPseudoIMEI());
        buffer.append(getMacAddress(context));
        buffer.append(getBTAddress());
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messagedigest.update(buffer.toString().getBytes(), 0, buffer.length());
        byte[] bytes = messagedigest.digest();
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            int h = bytes[i] & 0xFF;
            if (h <= 0xF) {
                str = str + "0";
            }
            str = str + Integer.toHexString(h);
        }

        return str.toUpperCase();
    }

    public static String getOldAndroidId(Context context) {
        return getAndroidUniqueID(context);
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getBTAddress() {
        return "";
    }

    public static String getOldDeviceId(Context context) {
        return getDeviceId(context);
    }

    /**
     * 获取UA
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        // The WebView is created only to read the default user agent, and destroyed after; it must
        // be constructed on the main thread.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        webView.destroy();
        return userAgent;
    }

    /**
     * 查看当前手机已安装应用
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Loads the whole installed list and scans it linearly, returning on the first exact name
        // match; a null list gives false. On newer Android versions the list holds only packages
        // visible to this app, so false can also mean not visible.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Candidates are tried in order: getMachineImei (exceptions only printed), then getImsi, then
     * deviceId if that is empty. A candidate is accepted only when longer than 4 characters,
     * otherwise the Build-length string is returned.
     */
    public static String getPseudoIMEI(Context context) {
        String pseudoIMEI = "";
        try {
            pseudoIMEI = getMachineImei(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pseudoIMEI != null && !TextUtils.isEmpty(pseudoIMEI)
                && pseudoIMEI.length() > 4)
            return pseudoIMEI;
        pseudoIMEI = getImsi(context);
        if (TextUtils.isEmpty(pseudoIMEI)) {
            pseudoIMEI = getDeviceId(context);
        }
        // A 4-character deviceId such as "abcd" fails this check, so the Build-based value is
        // returned instead.
        if (pseudoIMEI != null && !TextUtils.isEmpty(pseudoIMEI)
                && pseudoIMEI.length() > 4)
            return pseudoIMEI;
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length()
                % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length()
                % 10 + Build.USER.length() % 10;
    }

    public static String getMachineImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    /**
     * 获取android系统版本号
     *
     * @return 系统版本号，例如 4.1.2
     */
    public static String getAndroidOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 7477小游戏设备ID，与getAndroidUniqueID相同
     */
    public static String get7477SmallGameDeciceId(Context context) {
        return getAndroidUniqueID(context);
    }

    public static String getMachineImei2(Context context) {
        return "";
    }
}
