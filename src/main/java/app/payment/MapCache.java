/*
 * Shared LRU cache of string maps, keyed by string and holding at most 200 entries, reached
 * through getInstance.
 */
package app.payment;

import android.util.LruCache;

import java.util.Map;

/*
 * 用于缓存返回的信息MAP，具有LRUCache功能，最多缓存200个
 * 
 */

public class MapCache {
	private final static int MAX_SIZE = 200;
	private static LruCache<String, Map<String, String>> cache;
	
	MapCache() {};
	
	public static MapCache getInstance() {
		return MapCacheHolder.INSTANCE;
	}
	
	public Map getMap(String key) {
		return cache.get(key);
	}
	
	public void putMap(String key, Map value) {
		cache.put(key, value);
	}
	
	public void removeMap(String key) {
		cache.remove(key);
	}
	{
		// Runs on every construction and replaces the static cache; the holder builds one
		// instance, which creates it.
		cache = new LruCache<String, Map<String, String>>(MAX_SIZE);
	}
}
