/*
 * Process-wide singleton store that passes objects between components by string key, held in a
 * ConcurrentHashMap until removed or cleared.
 */
package com.lanvavia.nnyc.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ParamDatasTransferManager {

    private static ParamDatasTransferManager instance = new ParamDatasTransferManager();

    public static ParamDatasTransferManager getInstance() {
        return instance;
    }

    private Map<String, Object> datasMap = new ConcurrentHashMap<>();

    /**
     * Returns a fresh random UUID key even when object is null and nothing is stored, so getDatas
     * for that key then returns null.
     */
    public String putDatas(Object object) {
        String key = UUID.randomUUID().toString();
        putDatas(key, object);
        return key;
    }

    public void putDatas(String key, Object object) {
        if (object != null) {
            datasMap.put(key, object);
        }
    }

    /**
     * Unchecked cast: a wrong target type fails only at the caller's assignment, with
     * ClassCastException.
     */
    public <T> T getDatas(String key) {
        return (T) datasMap.get(key);
    }

    public <T> T remove(String key) {
        if (datasMap.containsKey(key)) {
            return (T)datasMap.remove(key);
        }
        return null;
    }

    public void clear() {
        datasMap.clear();
    }
}
