/*
 * Provides one shared instance, created on first use, holding an empty string-keyed map and an
 * empty list that the constructor allocates.
 */
package com.oblator.base.feverhealthy.bluetooth.cache;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheManager {
    private static CacheManager instance;
    private HashMap<String, ?> entries;
    private ArrayList<?> items;

    private CacheManager() {
        this.entries = new HashMap();
        this.items = new ArrayList();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CacheManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new CacheManager();
        return instance;
    }

    public void clear() {
    }
}
