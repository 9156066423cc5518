/*
 * Builds a device key from three parts joined by underscores: the telephony device id, the wlan0
 * MAC address and brand_model with spaces removed. A MAC that can be read is saved through
 * PrefsHelper, so a later call that can't read one reuses the saved value. A failure in either the
 * MAC or the telephony part turns that part into "-1" instead of failing the whole key.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalnoren.device.PrefsHelper;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备ID获取类，由IMEI、WIFI MAC和设备型号组成设备标识。
 */
class DeviceIdProvider {

    /**
     * 获取deviceKey
     *
     * @param context 上下文对象
     * @return deviceKey
     */
    public static String buildDeviceKey(Context context) {
        String model = Build.BRAND + "_" + Build.MODEL;
        String mac = null;
        try {
            mac = getWifiMacAddress();
            // A found MAC overwrites the saved one; a null or empty result falls back to the saved
            // value, or to the text "null" when nothing was saved.
            if (mac != null && !"".equals(mac)) {
                PrefsHelper.putString2(context, "mac", mac);
            } else {
                mac = PrefsHelper.getString2(context, "mac", "null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, including one rethrown from getWifiMacAddress, makes the MAC
            // part "-1".
            mac = "-1";
        }
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // An exception from this call, such as one for a missing permission, is caught
                // below and gives "-1".
                imei = tm.getDeviceId();
            } else {
                imei = "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = "-1";
        }
        // Example: device id "-1", MAC "null" and model "Brand_Model A" give
        // "-1_null_Brand_ModelA".
        return imei + "_" + mac + "_" + model.replace(" ", "");
    }

    /**
     * 获取wlan0网卡的mac(例如：B1:5A:41:13:AB:CD)
     *
     * @return MAC
     */
    public static String getWifiMacAddress() {
        String macResult = null;
        try {
            // Every interface is formatted, but only the one named wlan0 is kept; with no such
            // interface the result is null.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface net = interfaces.nextElement();
                byte[] mac = net.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // %02X on a byte prints it unsigned in two upper-case hex digits, so -1
                    // becomes "FF".
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    // Drops the colon left after the last byte.
                    buf.deleteCharAt(buf.length() - 1);
                }
                String macAddress = buf.toString();
                if (net.getName().equals("wlan0")) {
                    macResult = macAddress;
                }
            }
        } catch (Throwable ex) {
            // A SocketException from the interface listing is rethrown unchecked.
            throw sneakyThrow(ex);
        }
        return macResult;
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        throw (E) ex;
    }

}
