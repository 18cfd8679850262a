/*
 * Static helpers shared by the wrappers and the ad classes. The central one is newAdBean: it
 * builds a GET query from serverUrl, the openId, and the version code and local IPv4 supplied by
 * the helpers here, then copies the JSON reply into an AdBean. It blocks on the network, so it
 * runs on a worker thread such as the one AdWrapper.initTime starts. The other helpers read
 * manifest meta-data, map Banner positions to gravity, tear down ad maps, and give the day string
 * used in daily count keys.
 */
package com.tendcloud.wd.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import com.tendcloud.wd.ad.AdWrapper;
import com.tendcloud.wd.bean.AdBean;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class WdUtils {

    /**
     * 广告配置服务器地址，WdWrapper.init 时从 meta-data "wd_server_url" 读取；isServer 为 false 时为空，不请求。
     */
    public static String serverUrl;

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data，数字也以字符串返回，不存在时返回 null。
     */
    public static String getMETA_Data(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns an integer value such as 5 into "5", so callers parse numbers
            // themselves.
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            WdLog.loge("getMETA_Data--" + key, e);
            return null;
        }
    }

    /**
     * Banner 位置：1 顶部，其他底部，均水平居中。
     */
    public static int getGravity(int position) {
        // For example, 1 gives TOP | CENTER_HORIZONTAL, while 0 or 2 gives BOTTOM |
        // CENTER_HORIZONTAL.
        return (position == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
    }

    public static void onClean(Activity activity, Map<String, ? extends AdWrapper<?>> map) {
        for (AdWrapper<?> wrapper : map.values()) {
            // destroyAd must not add to or remove from this map during the loop, or the iteration
            // fails.
            wrapper.destroyAd(activity);
        }
        map.clear();
    }

    public static String getCurrentDay() {
        // Year, month and day as eight digits in local time. A key built from this changes at
        // local midnight, so daily counts start again from zero.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * 本机网卡上的 IPv4 地址，没有时返回空字符串。
     */
    public static String getIp() {
        try {
            // A failure while listing interfaces is caught and also ends in "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first non-loopback IPv4 address in enumeration order wins, so with Wi-Fi
                    // and mobile data both up, the result depends on interface order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            WdLog.loge("getIp", e);
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            WdLog.loge("getVersionCode", e);
            // 0 stands for an unknown version, for example when the context is null.
            return 0;
        }
    }

    /**
     * 向广告配置服务器请求 openId 的配置并写入 bean；服务器不认识该 openId 或无法连接时 bean 不变。
     */
    public static void newAdBean(AdBean bean, String openId, int versionCode, String ip) {
        if (serverUrl == null) {
            WdLog.loge("newAdBean--isServer为false，不请求广告配置");
            return;
        }
        HttpURLConnection connection = null;
        try {
            // Both strings are URL-encoded, so an openId of "a b" goes out as "a+b"; versionCode
            // is sent as a plain number.
            connection = (HttpURLConnection) new URL(serverUrl + "?openId=" + URLEncoder.encode(openId, "UTF-8")
                    + "&versionCode=" + versionCode + "&ip=" + URLEncoder.encode(ip, "UTF-8")).openConnection();
            // Five-second limits apply to the connect and to each read, so a dead server cannot
            // hold the worker thread indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                WdLog.loge("newAdBean--openId:" + openId + "--服务器返回:" + code);
                return;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            // Parsing finishes before any setter runs, so malformed JSON leaves the bean
            // untouched.
            JSONObject json = new JSONObject(body.toString());
            // Each opt call keeps the current value when its key is missing, so a reply of
            // {"limit":5} changes only the limit.
            bean.setFree(json.optBoolean("free", bean.isFree()));
            bean.setLimit(json.optInt("limit", bean.getLimit()));
            bean.setCanOpen(json.optBoolean("canOpen", bean.isCanOpen()));
            bean.setRate(json.optInt("rate", bean.getRate()));
        } catch (Exception e) {
            WdLog.loge("newAdBean--openId:" + openId + "--请求广告配置失败", e);
        } finally {
            if (connection != null) {
                // This runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }
}
