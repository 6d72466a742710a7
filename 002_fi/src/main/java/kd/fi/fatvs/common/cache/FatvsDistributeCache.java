/*
 * Thin static wrapper over the fi-fatvs distributed sessionless cache that keeps every value as
 * text. Strings are stored unchanged, other objects are stored as fastjson JSON, and the typed
 * getter parses the JSON back.
 */
package kd.fi.fatvs.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;

/**
 * 数智员工分布式缓存，值以文本保存
 */
public class FatvsDistributeCache {

    private static final DistributeSessionlessCache CACHE = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("fi-fatvs");

    public static String get(String key) {
        return CACHE.get(key);
    }

    public static <T> T get(String key, Class<T> type) {
        String value = CACHE.get(key);
        // A missing key returns null without parsing.
        return value == null ? null : JSON.parseObject(value, type);
    }

    public static void put(String key, Object value) {
        // Strings skip JSON, so a value such as 0 is stored bare rather than as a quoted JSON
        // string, and the untyped get reads it back as written.
        CACHE.put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }
}
