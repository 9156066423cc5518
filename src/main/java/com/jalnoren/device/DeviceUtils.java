/*
 * Builds device identifier and description strings from Android system services, Build fields and
 * network interfaces. getUniqueId joins the IMEI, a MAC read from the wlan0 interface, and brand
 * plus model. A MAC it finds is saved through PrefsHelper and reused when a later read finds none.
 * getDeviceInfo joins the WifiManager MAC, the app version name and many Build fields into one
 * pipe-separated string. getDeviceInfo, getWifiMacAddress and getAppVersionName reach a context
 * through App.getInstance(), so the application instance must exist before they are called.
 */
package com.jalnoren.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取设备信息工具类
 * 获取IMEI、MAC等
 */
public class DeviceUtils {

    /**
     * The result has the form imei_mac_brandModel, for example "-1_02:1A:3B:4C:5D:6E_BrandModelX".
     * Each part falls back on its own. imei stays "-1" when the service is missing or throws, and
     * a null from getDeviceId is concatenated as the text null. mac becomes "null" from prefs when
     * none was ever saved.
     */
    public static String getUniqueId(Context context) {
        String brandModel = Build.BRAND + "_" + Build.MODEL;
        String mac = "-1";
        //正常获取MAC流程
        try {
            //获取mac地址
            mac = getMacAddress();

            //如果获取的mac为空，说明该方式获取失败
            if (mac == null || "".equals(mac)) {
                //再从保存过的临时mac中获取
                mac = PrefsHelper.getString2(context, "mac", "null");
            } else {
                // Caching the last good MAC lets a later call return the same ID when the
                // interface reports no address.
                PrefsHelper.putString2(context, "mac", mac);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from PrefsHelper, puts "-1" in place of the MAC.
            mac = "-1";
        }
        String imei = "-1";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Spaces are stripped only from the brand and model part; imei and mac are used as they
        // are.
        return imei + "_" + mac + "_" + brandModel.replace(" ", "");
    }

    /**
     * Walks every network interface and formats each non-empty hardware address. Only the address
     * of the interface named wlan0 is kept, and null is returned when no wlan0 address exists.
     */
    public static String getMacAddress() throws SocketException {

        String macAddress = null;
        NetworkInterface networkInterface = null;
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
            networkInterface = en.nextElement();
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                continue;
            }
            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                // %02X on a Byte prints its unsigned value, so byte -86 becomes "AA:". Every pair
                // carries a trailing colon, and the last one is removed below; bytes {0x02, 0x1A}
                // end up as "02:1A".
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            if (networkInterface.getName().equals("wlan0")) {
                macAddress = buf.toString();
            }
        }
        return macAddress;
    }

    /**
     * 使用App组装信息获取
     */
    public static String getDeviceInfo() {
        // Layout: wifiMac|version|model|android|release|brand|, followed by "KEY value|" pairs.
        // PRODUCT, BRAND and MODEL therefore appear twice, and the string always ends with "|".
        StringBuilder infoModel = new StringBuilder();
        infoModel.append(getWifiMacAddress())
                .append("|").append(getAppVersionName())
                .append("|").append(Build.MODEL)
                .append("|").append("android")
                .append("|").append(Build.VERSION.RELEASE).append("|").append(Build.BRAND).append("|");

        infoModel.append("PRODUCT ").append(Build.PRODUCT).append("|");
        infoModel.append("BOARD ").append(Build.BOARD).append("|");
        infoModel.append("BOOTLOADER ").append(Build.BOOTLOADER).append("|");
        infoModel.append("BRAND ").append(Build.BRAND).append("|");
        infoModel.append("CPU_ABI ").append(Build.CPU_ABI).append("|");
        infoModel.append("CPU_ABI2 ").append(Build.CPU_ABI2).append("|");
        infoModel.append("DEVICE ").append(Build.DEVICE).append("|");
        infoModel.append("DISPLAY ").append(Build.DISPLAY).append("|");
        infoModel.append("FINGERPRINT ").append(Build.FINGERPRINT).append("|");
        infoModel.append("HARDWARE ").append(Build.HARDWARE).append("|");
        infoModel.append("HOST ").append(Build.HOST).append("|");
        infoModel.append("ID ").append(Build.ID).append("|");
        infoModel.append("MANUFACTURER ").append(Build.MANUFACTURER).append("|");
        infoModel.append("MODEL ").append(Build.MODEL).append("|");
        infoModel.append("PRODUCT ").append(Build.PRODUCT).append("|");
        infoModel.append("RADIO ").append(Build.RADIO).append("|");
        infoModel.append("SERIAL ").append(Build.SERIAL).append("|");
        infoModel.append("TAGS ").append(Build.TAGS).append("|");
        infoModel.append("TIME ").append(Build.TIME).append("|");
        infoModel.append("TYPE ").append(Build.TYPE).append("|");
        infoModel.append("USER ").append(Build.USER).append("|");
        return infoModel.toString();
    }

    /**
     *  获取手机的Mac地址
     */
    public static String getWifiMacAddress() {
        // Returns "" when the service, the connection info or the MAC is missing, so the first
        // field of getDeviceInfo can be empty but never the text null.
        WifiManager wifiMan = (WifiManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiMan == null) {
            return "";
        }

        WifiInfo wifiInfo = wifiMan.getConnectionInfo();

        if (wifiInfo == null) {
            return "";
        }

        return wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
    }

    /**
     * 返回应用版本
     */
    public static String getAppVersionName() {
        // Stays "" only when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            versionName = App.getInstance().getPackageManager()
                    .getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 震动
     */
    public static void vibrate2() {
        // Needs App.getInstance().activity to be set and the vibrator service present, otherwise this
        // throws.
        Vibrator vibrator = (Vibrator) App.getInstance().activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 40 milliseconds.
        vibrator.vibrate(40);
    }
}
