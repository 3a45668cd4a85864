/*
 * Wraps one SPUtils store per instance, and every factory builds a new wrapper around it. A null
 * or empty name selects the default store, and any other name selects that named file with the
 * filtered mode. Reads and writes pass straight to SPUtils, so each put overload and its putX twin
 * store a key the same way. Reads without a default fall back to the SPUtils default for that
 * type.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/**
 * A named SharedPreferences store. getDefault() and getInstance() are the app's default store,
 * the same file as blankj SPUtils.getInstance(), so a key written here reads the same there.
 */
public class PreferenceManager {

    /**
     * Every read and write goes through this store, which is fixed once the constructor runs.
     */
    private final SPUtils sp;

    protected PreferenceManager(String name, int mode) {
        // World-readable and world-writeable stores are refused by Android 7+, so only the
        // private and multi-process bits are kept.
        int allowed = mode & Context.MODE_MULTI_PROCESS;
        // With a null or empty name the mode is not used at all. With a name, MODE_PRIVATE |
        // MODE_MULTI_PROCESS (0 | 4) keeps 4, while MODE_PRIVATE alone gives 0.
        sp = name == null || name.isEmpty() ? SPUtils.getInstance() : SPUtils.getInstance(name, allowed);
    }

    /**
     * Builds a new wrapper on each call rather than caching one, but every such wrapper reads and
     * writes the same default store.
     */
    public static PreferenceManager getDefault() {
        return new PreferenceManager(null, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance() {
        return getDefault();
    }

    public static PreferenceManager getInstance(String name) {
        return new PreferenceManager(name, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(String name, int mode) {
        return new PreferenceManager(name, mode);
    }

    public static PreferenceManager getPreferences(String name, int mode) {
        return new PreferenceManager(name, mode);
    }

    public void put(String key, String value) {
        sp.put(key, value);
    }

    public void put(String key, boolean value) {
        sp.put(key, value);
    }

    public void put(String key, int value) {
        sp.put(key, value);
    }

    public void put(String key, long value) {
        sp.put(key, value);
    }

    /**
     * The putX methods repeat the put overloads, so either name writes the same key in the same
     * way.
     */
    public void putString(String key, String value) {
        sp.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        sp.put(key, value);
    }

    public void putInt(String key, int value) {
        sp.put(key, value);
    }

    public void putLong(String key, long value) {
        sp.put(key, value);
    }

    /**
     * A missing key gives the SPUtils default for strings, because no default is passed here.
     */
    public String getString(String key) {
        return sp.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Ints can only be read with an explicit default; no single-argument form exists.
     */
    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return sp.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * After removal, reads of the key return whatever default they are given.
     */
    public void remove(String key) {
        sp.remove(key);
    }
}
