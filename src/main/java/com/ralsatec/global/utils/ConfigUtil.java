/*
 * Stores small per-game or per-app values, mostly strings in one private SharedPreferences file
 * and optionally in files on external storage. It also offers helpers for permission checks and
 * manifest meta-data. Strings go through CryptoUtils.encryptAndSign on write and verifyAndDecrypt
 * on read, with the storage key as the second argument, while ints are stored plain. Per-game keys
 * are formed by appending the game or app id to a fixed prefix. Most failures are printed and
 * turned into false, null or a default value instead of being thrown.
 */
package com.ralsatec.global.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.belneria.hierarchy.sdkconfig.SdkKeys;
import com.belneria.hierarchy.support.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigUtil {
    public static final String SAVE_LOGIN_SUID_KEY = "loginsuid";
    /**
     * saveConfigInfo, saveTouristSuid, getSuid and clear all use this prefix, so a tourist id and
     * a regular suid for the same game overwrite each other.
     */
    public static final String SAVE_SUID_KEY = "g";
    public static final String SAVE_THIRD_DISPLAY_NAME = "tdname";
    public static final String SAVE_LINE_TOKEN = "linetoken";

    public static final String TAG = "HGSDK";
    private static final String DEF_SHARED_FILE = TAG;

    /**
     * A path relative to the external storage root, used by the SD card read and write overloads
     * that take no subPath.
     */
    private static final String DEF_SD_CONFIG = "/" + SdkKeys.Prefix.hgsdkPrefix + "/data/sharedpref";
    /**
     * Asks the PackageManager whether this app's own package holds the permission. Any exception
     * is printed and counts as not granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        try {
            if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission, context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean checkPermission_ReceiveSMS(Context context) {
        return checkPermission(context, "android.permission.RECEIVE_SMS");
    }

    public static boolean checkPermission_SendSMS(Context context) {
        return checkPermission(context, "android.permission.SEND_SMS");
    }

    /**
     * The suid is blanked by writing an empty string, which is still encrypted and stored instead
     * of removed. ispay and isPoint are reset to 0 under keys that carry no game id.
     */
    public static void clear(Context context, String gamesysid) {
        ConfigUtil.writeConfig2SharedPreferences(context, ConfigUtil.SAVE_SUID_KEY + gamesysid, "");
        ConfigUtil.writeConfig2SharedPreferences(context, "ispay", 0);
        ConfigUtil.writeConfig2SharedPreferences(context, "isPoint", 0);
    }

    public static void clearLineToken(Context context, String gamesysid) {
        writeConfig2SharedPreferences(context, SAVE_LINE_TOKEN + gamesysid, "");
    }

    public static void clearLoginSuid(Context context, String gamesysid) {
        writeConfig2SharedPreferences(context, SAVE_LOGIN_SUID_KEY + gamesysid, "");
    }

    /**
     * A null or empty prefix returns the whole SharedPreferences map. Otherwise a new map holds
     * only the entries whose keys start with the prefix; for example, "g" matches every suid key
     * such as "g12". Values come back as stored, so strings are still in encrypted form.
     */
    public static Map<String, ?> getConfig(Context context, String prefix) {
        Map<String, ?> all = getSharedPreferences(context).getAll();

        if (prefix == null || prefix.length() < 1) {
            return all;
        }

        Map<String, Object> filtered = new HashMap<>();

        for (String key : all.keySet()) {
            if (key.startsWith(prefix)) {
                filtered.put(key, all.get(key));
            }
        }

        return filtered;
    }

    public static String getLineToken(Context context, String gamesysid) {
        return readConfigFromSharedPreferences(context, SAVE_LINE_TOKEN + gamesysid);
    }

    public static String getLoginSuid(Context context, String gamesysid) {
        return readConfigFromSharedPreferences(context, SAVE_LOGIN_SUID_KEY + gamesysid);
    }

    /**
     * Opens the private preference file lazily on the first call and caches it in the static sp.
     * Later calls ignore their context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (ConfigUtil.sp == null) {
            ConfigUtil.sp = context.getSharedPreferences(ConfigUtil.DEF_SHARED_FILE , Context.MODE_PRIVATE);
        }
        return ConfigUtil.sp;
    }
    private static SharedPreferences sp = null;

    public static String getSuid(Context context, String gamesysid) {
        return readConfigFromSharedPreferences(context, SAVE_SUID_KEY + gamesysid);
    }

    public static String getThirdDisplayName(Context context, String appId) {
        return readConfigFromSharedPreferences(context, SAVE_THIRD_DISPLAY_NAME+appId);
    }

    /**
     * Returns null when the entry is missing, is not a string, or the lookup throws.
     */
    public static String get_metaData(Context activity, String key) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {

                return appInfo.metaData.getString(key);

            }
        } catch (Exception err) {
            Log.d(TAG, "read " + key + " error!");
            err.printStackTrace();
        }
        return null;

    }

    /**
     * Returns 0 for a missing entry or a failed lookup, so a stored 0 cannot be told apart from an
     * absent entry.
     */
    public static int get_metaData_int(Context activity, String key) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getInt(key);
            }
        } catch (Exception err) {
            Log.d(TAG, "read " + key + " error!");
            err.printStackTrace();
        }
        return 0;
    }

    public static String readConfigFromSDCard(Context context, String id) {
        return readConfigFromSDCard(context, DEF_SD_CONFIG, id);
    }

    /**
     * Reads only an existing, readable regular file smaller than 2097152 bytes (2 MiB), then
     * decrypts its text with the id. Any other case, or any exception, yields null.
     */
    public synchronized static String readConfigFromSDCard(Context context, String subPath, String id) {
        String data = null;

        File dir = new File(Environment.getExternalStorageDirectory(), subPath);
        // The file name is derived from the key
        File file = new File(dir, CryptoUtils.md5Hex(new byte[][]{id.getBytes()}));
        if (file.exists() && file.isFile() && file.canRead() && file.length() < 2097152) {
            InputStream input = null;

            try {
                int size = (int) file.length();
                byte[] buffer = new byte[size];
                input = new FileInputStream(file);
                // A single read may return fewer bytes than the file length, so the buffer is
                // trimmed to the count actually read.
                size = input.read(buffer, 0, size);
                byte[] dst = new byte[size];
                System.arraycopy(buffer, 0, dst, 0, size);
                buffer = dst;

                data = new String(buffer);
                data = new String(CryptoUtils.verifyAndDecrypt(data, id));
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return data;
    }

    /**
     * Ints are stored unencrypted, so the value is read directly. def is returned when the key is
     * missing or the read throws, for example when the key holds a string.
     */
    public synchronized static int readConfigFromSharedPreferences(Context context, String id, int def) {
        try {
            SharedPreferences pref = getSharedPreferences(context);
            return pref.getInt(id, def);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return def;
    }

    /**
     * A missing key gives null without decrypting. If verifyAndDecrypt throws, the error is
     * printed and null is returned.
     */
    public synchronized static String readConfigFromSharedPreferences(Context context, String id) {
        try {
            SharedPreferences pref = getSharedPreferences(context);
            String data = pref.getString(id, null);

            if (data == null) {
                return null;
            }

            data = CryptoUtils.verifyAndDecrypt(data, id);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * commit writes synchronously and reports whether the removal was saved.
     */
    public synchronized static boolean removeConfigFromSharedPreferences(Context context, String id) {
        try {
            SharedPreferences pref = getSharedPreferences(context);
            Editor editor = pref.edit();
            editor.remove(id);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the same suid under both the suid key and the login-suid key for the game.
     */
    public static void saveConfigInfo(Context context, String gamesysid, String suid) {
        writeConfig2SharedPreferences(context, SAVE_SUID_KEY + gamesysid,
                suid);
        saveLoginSuid(context, gamesysid, suid);
    }

    public static void saveLineToken(Context context, String gamesysid, String line_token) {
        writeConfig2SharedPreferences(context, SAVE_LINE_TOKEN + gamesysid,
                line_token);
    }

    public static void saveLoginSuid(Context context, String gamesysid, String suid) {
        writeConfig2SharedPreferences(context, SAVE_LOGIN_SUID_KEY + gamesysid,
                suid);
    }
    public static void saveThirdDisplayName(Context context, String appId, String suid) {
        writeConfig2SharedPreferences(context, SAVE_THIRD_DISPLAY_NAME+appId, suid);
    }
    public static void saveTouristSuid(Context context, String gamesysid, String tuid) {
        writeConfig2SharedPreferences(context, SAVE_SUID_KEY + gamesysid,
                tuid);
    }

    /**
     * Null or non-numeric input returns def: "12" gives 12, while "12a" gives def.
     */
    public static int str2int(String str, int def) {
        try {
            if (str != null) {
                return Integer.parseInt(str);
            }
        } catch (Exception e) {
            return def;
        }

        return def;
    }

    public static boolean writeConfig2SDCard(Context context, String id,
                                             String data) {
        return writeConfig2SDCard(context, DEF_SD_CONFIG, id, data);
    }

    public synchronized static boolean writeConfig2SDCard(Context context, String subPath, String id, String data) {
        // Does anything only when external storage is mounted; otherwise it returns false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), subPath);
            // The path must end up as a directory. A plain file at that path is deleted first, and
            // the directory is then created unless it already exists. If either step fails, the
            // method returns false.
            if (!((!dir.isFile() || dir.delete()) && ((dir.exists() && !dir.isFile()) || dir.mkdirs()))) {
                return false;
            }

            File file = new File(dir, CryptoUtils.md5Hex(new byte[][]{id.getBytes()}));
            // The old file is deleted before anything else, so null data removes the entry and the
            // method reports true.
            if (file.exists()) {
                file.delete();
            }

            if (data == null) {
                return true;
            }

            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                StringBuilder text = new StringBuilder();
                // The file holds the encrypted, signed text as bytes in the platform's default
                // charset.
                text.append(CryptoUtils.encryptAndSign(data, id));
                byte[] bytes = text.toString().getBytes();
                output.write(bytes);
                output.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ints are stored plain and committed synchronously; false means the commit failed or an
     * exception was printed.
     */
    public synchronized static boolean writeConfig2SharedPreferences(Context context, String id, int data) {
        try {
            SharedPreferences pref = getSharedPreferences(context);
            Editor editor = pref.edit();
            editor.putInt(id, data);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Non-null data is encrypted with its key and committed. Null removes the key if it is
     * present; if the key is absent the method returns false, so false does not always mean a
     * failure.
     */
    public synchronized static boolean writeConfig2SharedPreferences(Context context, String id, String data) {
        try {
            SharedPreferences pref = getSharedPreferences(context);
            if (data != null) {
                String data_enc = CryptoUtils.encryptAndSign(data, id);
                Editor editor = pref.edit();
                editor.putString(id, data_enc);
                return editor.commit();
            } else if (pref.contains(id)) {
                Editor editor = pref.edit();
                editor.remove(id);
                return editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
