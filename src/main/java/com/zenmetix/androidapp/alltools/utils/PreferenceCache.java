package com.zenmetix.androidapp.alltools.utils;

import unnamed.PreferenceManager;

/**
 * PreferenceManager under the name the older sign-in screen uses: a named SharedPreferences
 * store with its older member names.
 */
public class PreferenceCache extends PreferenceManager {

    private PreferenceCache(String name, int mode) {
        super(name, mode);
    }

    public static PreferenceCache getInstance(String name, int mode) {
        return new PreferenceCache(name, mode);
    }

    public void putString3(String key, String value) {
        putString(key, value);
    }

    public void removeKey(String key) {
        remove(key);
    }
}
