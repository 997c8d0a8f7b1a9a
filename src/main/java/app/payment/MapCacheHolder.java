/*
 * Creates the single MapCache when this class is first initialized, on MapCache.getInstance.
 */
package app.payment;

/*
 * Holder用来实现惰性加载
 */

class MapCacheHolder {
	static final MapCache INSTANCE = new MapCache();

	private MapCacheHolder(){};
}
