/*
 * Reports permission state and network connectivity for request metadata. hasPermission caches
 * grants in a synchronized set and calls checkSelfPermission reflectively on a ContextCompat
 * class. getNetworkType yields the numeric code ApiClient sends as "nt". getCachedNetworkClass
 * resolves "WIFI", "2G" through "5G" or "NULL" once and keeps the result in a static field, so
 * later network changes are not seen while that field is set.
 */
package com.belneria.hierarchy.support;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NetworkUtil {

    /**
     * Once non-empty, this is returned without being recomputed, and failure results ("NULL") are
     * cached too.
     */
    public static String cachedNetworkClass = null;

    /**
     * Only grants are remembered. A denied permission is checked again on every call.
     */
    public static final Set<String> grantedPermissions = Collections.synchronizedSet(new HashSet<>());

    /**
     * Tries the support-library ContextCompat first, then androidx ContextCompat. Any Throwable
     * during the reflective check falls through to true, so only an explicit non-granted result
     * returns false.
     */
    public static boolean hasPermission(Context context, String permission) {

        try {
            if (grantedPermissions.contains(permission)) {
                return true;
            }

            int permissionState = PackageManager.PERMISSION_GRANTED;

            Class contextCompatClz;

            try {
                contextCompatClz = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
                contextCompatClz = null;
            }

            try {
                if (contextCompatClz == null) {
                    contextCompatClz = ContextCompat.class;
                }
            } catch (Exception ignored) {

            }

            if (contextCompatClz == null) {
                grantedPermissions.add(permission);
                return true;
            }

            String methodName = "checkSelfPermission";
            Method method = contextCompatClz.getMethod(methodName, Context.class, String.class);
            permissionState = (Integer) method.invoke(null, context, permission);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            grantedPermissions.add(permission);


        } catch (Throwable ignored) {

        }

        return true;
    }

    public static int getNetworkType(Context context) {
        // For example, ethernet or another active transport that is neither mobile nor Wi-Fi
        // leaves 0, as does a null ConnectivityManager or any exception.
        int networkSide = 0; //无网络是-1 其他是0 无线网络是1 移动网络是2
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //当前使用2G/3G/4G网络
                        networkSide = 2;
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        //当前使用无线网络
                        networkSide = 1;
                    }
                } else {
                    networkSide = -1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkSide;

    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * On API 23 and later this uses the active network's capabilities, where a missing network or
     * missing capabilities gives false. Older releases use NetworkInfo.isConnected.
     */
    public static boolean isNetworkConnected(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Network n = cm.getActiveNetwork();
            if (n != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {
                    return hasOnlineTransport(nc);
                }
            }
        } else {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        }
        return false;
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public static boolean hasOnlineTransport(NetworkCapabilities nc) {
        return nc != null && (
                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        nc.hasTransport(7) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        );
    }

    /**
     * cm must be non-null because it is dereferenced directly. Before API 23 a Wi-Fi network that
     * is still connecting also counts.
     */
    public static boolean isWifiConnected(ConnectivityManager cm) {
        if (Build.VERSION.SDK_INT >= 23) {
            final Network n = cm.getActiveNetwork();
            if (n != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null) {
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
            return false;
        } else {
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ni != null && ni.isConnectedOrConnecting();
        }
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkClass(Context context, TelephonyManager tm, ConnectivityManager cm) {
        int network = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (tm != null) {
            boolean hasPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE) || tm.hasCarrierPrivileges()) {
                    hasPermission = true;
                }
            }

            if (hasPermission) {
                network = tm.getDataNetworkType();
            } else {
                try {
                    network = tm.getNetworkType();
                } catch (Exception ignored) {
                }
            }
        }
        if (network == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return "NULL";
            }
            if (cm != null) {
                NetworkInfo active = cm.getActiveNetworkInfo();
                if (active != null) {
                    network = active.getSubtype();
                }
            }
        }
        switch (network) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "NULL";
        }
    }

    /**
     * Checks are ordered so that no permission or no connection returns "NULL" first, then Wi-Fi
     * wins over cellular, and only then is the telephony generation looked up.
     */
    public static String getCachedNetworkClass(Context context) {
        try {
            if (!TextUtils.isEmpty(cachedNetworkClass))
                return cachedNetworkClass;

            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return cachedNetworkClass = "NULL";
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                if (!isNetworkConnected(cm)) {
                    return cachedNetworkClass = "NULL";
                }
                if (isWifiConnected(cm)) {
                    return cachedNetworkClass = "WIFI";
                }
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return cachedNetworkClass = getNetworkClass(context, tm, cm);
        } catch (Exception e) {
            return cachedNetworkClass = "NULL";
        }
    }
}
