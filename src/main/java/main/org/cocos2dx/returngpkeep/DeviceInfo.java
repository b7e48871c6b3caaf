/*
 * Collects device, SIM, network and app details and turns them into strings and JSON for the game
 * side. getDeviceInfoJson combines the other methods: it calls getDeviceId, getNetworkType,
 * getAppVersion, getApkName and getSimInfo and copies their results into one flat JSON object
 * string. Every lookup reaches Android services through the context held by GameBase (getApkName
 * uses GameBase.instance), so GameBase must be set up before any call. Most failures are logged
 * and turned into an empty string or a partly filled object, and getDeviceInfoJson catches any
 * exception and then returns an empty string.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import main.org.cocos2dx.lua.GameBase;

import org.json.JSONObject;

public class DeviceInfo
{
    // Tries the Wi-Fi MAC address first, then the IMEI, then the SIM serial number
    public static String getDeviceId()
    {
        String deviceId = "";
        StringBuilder sb = new StringBuilder();
        // Every non-empty result starts with "A-" and then a source tag, "wifi", "imei" or "sn".
        // For example, a MAC from the first path gives "A-wifi" followed by the MAC text.
        sb.append("A-");
        try
        {
            int sdk = 0;
            try
            {
                // Build.VERSION.SDK is the API level as a string. If it fails to parse, sdk stays
                // 0, which is below M, so the WifiManager path is still tried.
                sdk = Integer.parseInt(Build.VERSION.SDK);
            }
            catch (NumberFormatException e) {}

            // Below API level M the MAC is read from WifiManager. From M on, this block is skipped
            // and the lookup goes straight to the sysfs file.
            if (sdk < Build.VERSION_CODES.M)
            {
                WifiManager wifi = (WifiManager)GameBase.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
                String wifiMAC = info.getMacAddress();
                if (!TextUtils.isEmpty(wifiMAC))
                {
                    sb.append("wifi").append(wifiMAC);
                    Log.i("getDeviceId : ", sb.toString());
                    return sb.toString();
                }
            }

            // Runs cat as a child process and keeps only the first line of its output, trimmed.
            // Any failure is logged and leaves macSerial null.
            String cmd = "cat /sys/class/net/wlan0/address ";
            String macSerial = null;
            try
            {
                Process process = Runtime.getRuntime().exec(cmd);
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String line = "";

                // Stops at the first non-null line. Empty output makes readLine return null at
                // once, so macSerial stays null.
                while (line != null)
                {
                    line = input.readLine();
                    if (line != null) {
                        macSerial = line.trim();
                        break;
                    }
                }
                // Also closes the pipes the readers wrap.
                process.destroy();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // A null or empty result from the file falls through to scanning the network
            // interfaces.
            if (macSerial != null && !"".equals(macSerial))
            {
                Log.i("getDeviceId : ", "macSerial:" + macSerial);
                return sb.append("wifi").append(macSerial).toString();
            }
            try
            {
                // Only an interface named wlan0 that has a non-null formatted hardware address is
                // used. A SocketException on one interface is logged and the scan moves on to the
                // next.
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements())
                {
                    NetworkInterface networkInterface = en.nextElement();
                    try
                    {
                        byte[] addr = networkInterface.getHardwareAddress();
                        // formatMacAddress gives null for a null or zero-length address, so
                        // interfaces with no hardware address are skipped.
                        String hardwareAddress = formatMacAddress(addr);
                        if ((hardwareAddress != null) && (networkInterface != null)) {
                            if (networkInterface.getName().equals("wlan0"))
                            {
                                sb.append("wifi");
                                sb.append(hardwareAddress);
                                Log.i("getDeviceId : ", "hardWareAddress:" + hardwareAddress);
                                return sb.toString();
                            }
                        }
                    }
                    catch (SocketException e)
                    {
                        e.printStackTrace();
                    }
                }
                TelephonyManager tm = (TelephonyManager)GameBase.getContext().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A nonzero result from dogpkeep for READ_PHONE_STATE ends the lookup with an
                // empty string before the TelephonyManager is queried.
                if (android.support.v4.returngpkeep.voidgpkeep.dogpkeep(
                        GameBase.getContext(), android.Manifest.permission.READ_PHONE_STATE) != 0) {
                    return "";
                }
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei))
                {
                    deviceId = sb.append("imei").append(imei).toString();
                    Log.i("getDeviceId : ", sb.toString());
                    return deviceId;
                }
                if (android.support.v4.returngpkeep.voidgpkeep.dogpkeep(
                        GameBase.getContext(), android.Manifest.permission.READ_PHONE_STATE) != 0) {
                    return "";
                }

                String sn = tm.getSimSerialNumber();
                if (!TextUtils.isEmpty(sn))
                {
                    sb.append("sn").append(sn);
                    Log.i("getDeviceId : ", sb.toString());
                    return sb.toString();
                }
                // When no source yields an identifier the result is "", without the "A-" prefix.
                return "";
            }
            catch (SocketException e1)
            {
                // A SocketException from getNetworkInterfaces itself lands here, and the method
                // then returns "" at the end.
                e1.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the SIM operator code, operator name and country ISO from TelephonyManager and returns
     * them with a state label under the keys imsi, name, con and state.
     */
    public static JSONObject getSimInfo()
    {
        JSONObject object = new JSONObject();
        TelephonyManager telephonyManager = (TelephonyManager)GameBase.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // getSimOperator gives the operator code (MCC plus MNC), and that code is stored under the
        // key imsi.
        String imsi = telephonyManager.getSimOperator();
        String name = telephonyManager.getSimOperatorName();
        String con = telephonyManager.getSimCountryIso();

        String state = "null";
        // A state other than ready or absent leaves the literal string "null".
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
        {
            Log.i("imsi state", "良好");
            state = "good";
        }
        else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
        {
            Log.i("imsi state", "无SIM卡");
            state = "no-sim";
        }
        else
        {
            Log.i("imsi state", "SIM卡被锁定或未知的状态");
        }
        Log.i("getImsi", imsi + name + con);
        try
        {
            // Android's JSONObject.put with a null value leaves the key out. The matching
            // getString in getDeviceInfoJson then throws, and that whole info string comes back
            // empty.
            object.put("imsi", imsi);
            object.put("name", name);
            object.put("con", con);
            object.put("state", state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by colons. For example, bytes 0x0A and
     * 0xFF give "0A:FF", since %02X prints a negative byte as its unsigned value. Null or empty
     * input gives null.
     */
    private static String formatMacAddress(byte[] arr)
    {
        String mac = null;
        StringBuilder sb;
        if ((arr != null) && (arr.length != 0)) {
            sb = new StringBuilder();
            for (byte b : arr)
            {
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                // Removes the colon left after the last byte.
                sb.deleteCharAt(sb.length() - 1);
            }
            mac = sb.toString();
        }
        return mac;
    }

    public static String getDeviceInfoJson()
    {
        String ret = "";
        JSONObject object = new JSONObject();
        try
        {
            object.put("model", Build.MODEL);
            object.put("osVersion", Build.VERSION.RELEASE);
            // The mac key holds the full getDeviceId result, so it may be a MAC, an IMEI or a SIM
            // serial with its prefix, or it may be empty.
            object.put("mac", getDeviceId());
            object.put("net", getNetworkType());
            object.put("appVersion", getAppVersion());
            object.put("channel", GameBase.getMetaData("app_channel"));
            object.put("apkName", getApkName());
            object.put("countryCode", Locale.getDefault().getCountry());

            JSONObject simInfo = getSimInfo();
            // getString throws if simInfo lacks the key. The catch below then leaves ret as "".
            object.put("imsi", simInfo.getString("imsi"));
            object.put("imsiName", simInfo.getString("name"));
            object.put("imsiCon", simInfo.getString("con"));
            object.put("imsiState", simInfo.getString("state"));

            Log.e("CountryCode", Locale.getDefault().getCountry());
            ret = object.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getAppVersion()
    {
        String versionName = "";
        try
        {
            PackageManager packageManager = GameBase.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(GameBase.getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null or empty versionName becomes "". A failed package lookup is logged and also
            // gives "".
            if ((versionName != null) && (versionName.length() > 0)) {
                return versionName;
            }
            versionName = "";
        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Returns "" when no network is connected, "WIFI" for Wi-Fi, and a generation label for mobile
     * data. Any other network type gives "".
     */
    public static String getNetworkType()
    {
        String strNetworkType = "";

        ConnectivityManager cm = (ConnectivityManager)GameBase.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected()))
        {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                strNetworkType = "WIFI";
            }
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                // The subtype name stays as the result unless the switch below maps the subtype
                // code to a generation label.
                strNetworkType = networkInfo.getSubtypeName();
                Log.e("cocos2d-x", "Network getSubtypeName : " + strNetworkType);

                int netType = networkInfo.getSubtype();
                switch (netType)
                {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    default:
                        // Codes outside the listed cases count as 3G only when the subtype name is
                        // TD-SCDMA, WCDMA or CDMA2000, compared ignoring case. Otherwise the raw
                        // subtype name is returned unchanged.
                        if ((strNetworkType.equalsIgnoreCase("TD-SCDMA")) || (strNetworkType.equalsIgnoreCase("WCDMA")) || (strNetworkType.equalsIgnoreCase("CDMA2000"))) {
                            strNetworkType = "3G";
                        }
                        break;
                }
                Log.e("cocos2d-x", "Network getSubtype : " + netType);
            }
        }

        Log.e("cocos2d-x", "Network Type : " + strNetworkType);
        return strNetworkType;
    }

    public static String getApkName()
    {
        // Uses GameBase.instance rather than GameBase.getContext(), so that instance must already
        // be set.
        return GameBase.instance.getPackageName();
    }

}
