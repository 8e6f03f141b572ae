/*
 * Collects device and app details, mainly to build the text header written with logs, and locates
 * the log directories on external storage. buildSystemInfo calls the individual getters in a fixed
 * order and joins their results with the platform line separator. The getters read display
 * metrics, build constants or package info, and the package lookups fall back to defaults instead
 * of throwing. Two address helpers exist: one reads the Wi-Fi address as an int and converts it to
 * dotted form, the other scans all network interfaces.
 */
package com.cn.pelrino.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取设备信息工具类
 */
public final class DeviceUtils {

    static private String cache = "";
    /**
     * Platform line separator, placed between every entry of the system-info block.
     */
    static private String lineSeparator = System.getProperty("line.separator");

    /**
     * Returns null when external storage is not mounted. Otherwise it returns
     * <external>/pelrino/<subPackage>. The result of mkdirs is ignored, so the directory
     * may still not exist.
     */
    public static File getLogDirectory(Context context, String subPackage) {

        File dir = null;
        if (!isExternalStorageMounted()) {
            dir = null;
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File rootFile =  new File(sdcardDir,"pelrino");

            dir =  new File(rootFile,subPackage);
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String identity(String s) {
        return s;
    }

    public static String buildSystemInfo(Context context) {
        // Produces an empty line, the header, one key:value line per entry and two closing
        // separators; userid is always written with an empty value.
        return
                lineSeparator+
                        "#-------system info-------"+
                        lineSeparator+
                        "version:"+DeviceUtils.getAppVersionName(context)+
                        lineSeparator+
                        "version-code:"+DeviceUtils.getAppVersionCode(context)+
                        lineSeparator+
                        "system-version:"+DeviceUtils.getSystemVersion(context)+
                        lineSeparator+
                        "model:"+DeviceUtils.getDeviceModel(context)+
                        lineSeparator+
                        "density:"+DeviceUtils.getScreenDensity(context)+
                        lineSeparator+
                        "screen-height:"+DeviceUtils.getScreenHeight(context)+
                        lineSeparator+
                        "screen-width:"+DeviceUtils.getScreenWidth(context)+
                        lineSeparator+
                        "userid:"+
                        lineSeparator+
                        "ip:"+getLocalIp(context)+
                        lineSeparator+
                        "devicetype:android"+
                        lineSeparator+
                        lineSeparator;

    }


    /**
     * 获取屏幕宽度
     * @param context 上下文,建议Application
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context 上下文,建议Application
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取系统版本号
     * @param context 上下文,建议Application
     */
    public static String getSystemVersion(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备型号
     * @param context 上下文
     */
    public static String getDeviceModel(Context context) {
        // Spaces are stripped so the model forms one token, for example "Model X 2" becomes
        // "ModelX2"; a null model gives "unknown".
        return android.os.Build.MODEL != null ? android.os.Build.MODEL.replace(" ", "") : "unknown";
    }

    /**
     * 屏幕密度
     */
    public static float getScreenDensity(Context context) {
        // Scale factor from dp to pixels, which is dpi divided by 160, so a 320 dpi screen gives
        // 2.0.
        return context.getResources().getDisplayMetrics().density;
    }
    /**
     * 获取App版本名
     */
    public static String getAppVersionName(Context context) {
        // Stays empty if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取App版本号
     */
    public static int getAppVersionCode(Context context) {
        // Defaults to 1 both for a null context and for a failed package lookup.
        int versioncode = 1;
        if (context != null) {
            try {
                PackageInfo info =
                        context.getPackageManager().getPackageInfo(
                                context.getPackageName(),
                                PackageManager.GET_CONFIGURATIONS);
                versioncode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versioncode;
    }
    public static String intToIp(int ipAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipAddress & 0xFF).append(".");
        sb.append((ipAddress >> 8) & 0xFF).append(".");
        sb.append((ipAddress >> 16) & 0xFF).append(".");
        sb.append((ipAddress >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * 获取手机IP地址
     * @param context
     */
    public static String getLocalIp(Context context) {
        String ip = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            ip = intToIp(info.getIpAddress());
        } catch (Exception e) {
            // Any exception, for example a missing Wi-Fi service, returns an error text followed
            // by the exception message in place of an address, so callers always get a string.
            ip = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage();
        }
        return ip;
    }
    /**
     * 获取内网IP地址
     */
    public static String getLocalInetAddress() {
        // Returns the first address, in interface enumeration order, that is neither loopback nor
        // link-local; it may be IPv4 or IPv6, and the result is null when none qualifies or
        // listing fails.
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {//是否还有元素
                NetworkInterface networkInterface = networkInterfaces.nextElement();//得到下一个元素
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();//得到一个ip地址的列举
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    // A match breaks out with ip still set; a rejected address is nulled so the
                    // outer check does not stop on it.
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress())
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
        }
        return ip != null ? ip.getHostAddress() : null;
    }
}
