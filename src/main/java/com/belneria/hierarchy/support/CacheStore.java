package com.belneria.hierarchy.support;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's private files, one file per key. The login history
 * (an ArrayList of SdkUser under "loginSwitchAccount") lives here.
 */
public class CacheStore {

    public static final String TAG = "hgsdk.CacheStore";
    public static final String DIR_NAME = "hgsdk_cache";

    public static CacheStore instance;

    public final File dir;

    public CacheStore(File dir) {
        this.dir = dir;
    }

    /**
     * One store per files directory; a new one is made when the directory changes.
     */
    public static synchronized CacheStore getInstance(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR_NAME);
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new CacheStore(dir);
        }
        return instance;
    }

    public File fileFor(String key) {
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    public void put(String key, Object value) {
        saveObject(key, value);
    }

    /**
     * A null value removes the key. The object is written to a temporary file first, so a failed
     * write leaves the previous value in place.
     */
    public synchronized void saveObject(String key, Object value) {
        File file = fileFor(key);
        if (value == null) {
            file.delete();
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "saveObject cannot create " + dir);
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.e(TAG, "saveObject " + key + " failed: " + e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            Log.e(TAG, "saveObject " + key + " rename failed");
            tmp.delete();
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored object cannot be read.
     */
    public synchronized Object readObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObject " + key + " failed: " + e);
            return null;
        }
    }
}
