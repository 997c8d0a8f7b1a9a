/*
 * Holds, in a singleton, the bookshelf class names marked visible, in insertion order.
 * setClassType is the only method that adds names, and it pushes the new count to PopItemManager
 * after each change. loadFromConfig and saveToConfig convert class lists to and from a JSON string
 * in the account config, independently of the in-memory map.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.ui.extension.pop.item.PopItemManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import shelfmodel.ShelfClass;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShelfClassManager {
	public static final byte TYPE_NONE    = 0; // 无
	public static final byte TYPE_NORMAL  = 1; // 普通
	public static final byte TYPE_SPECIAL = 2; // 特殊
	public static final byte TYPE_EXTRA   = 3; // 拓展分类
	
	/**
	 * The only type value the map ever stores.
	 */
	public static final byte TYPE_VISIBLE = 1;
	
	class ShelfClassKeys {
		final static String KEY_CLASS_NAME = "className";
		final static String KEY_CLASS_TYPE = "classType";
		
	}
	
	private static ShelfClassManager instance;
	/**
	 * Remove-then-put moves a re-set class to the end; setting A and B visible, then A again,
	 * gives the order B, A.
	 */
	private LinkedHashMap<String,Integer> classes = new LinkedHashMap<String, Integer>();
	private ShelfClassManager() {}
	public static ShelfClassManager getInstance() {
		synchronized (ShelfClassManager.class) {
			if (null == instance) {
				instance = new ShelfClassManager();
			}
			return instance;
		}
	}
	
	public synchronized void clear(){
		if (classes != null) {
			classes.clear();
		}
	}
	/**
	 * 设置分类的展示类型
	 * @param className
	 * @param typeNum 仅当等于 TYPE_VISIBLE 时记录该分类，否则该分类被移除
	 */
	public synchronized void setClassType(String className, Integer typeNum) {
		if(classes.containsKey(className))
			classes.remove(className);
		if(typeNum.intValue() == TYPE_VISIBLE)
			classes.put(className, typeNum);
		
		PopItemManager.getInstance().updateShelfCount(Integer.valueOf(classes.size()));
	}
	
	public synchronized void removeClass(String className){
		if(classes.containsKey(className))
			classes.remove(className);
	}
	
	/**
	 * 获取分类的展示类型
	 * @param className
	 * @return 分类类型；如果不包含，返回 TYPE_SPECIAL。
	 */
	public synchronized int getClassType(String className) {
		// Absent names report TYPE_SPECIAL (2); present names always hold TYPE_VISIBLE.
		return classes.containsKey(className) ? classes.get(className) : TYPE_SPECIAL;
	}
	
	public Set<String> getClassNames() {
		// Returns null when empty, otherwise the map's key view itself. This method is not
		// synchronized.
		return classes.isEmpty()? null : classes.keySet();
	}
	
	/**
	 * 是否有分类
	 */
	public synchronized boolean hasClasses() {
		return classes.size() > 0;
	}
	
	/**
	 * 数量
	 */
	public synchronized int getCount() {
		return classes.size();
	}
	
	/**
	 * 从配置读取分类列表
	 */
	public List<ShelfClass> loadFromConfig(){
		
		// A null or malformed string, a missing key, or a type outside byte range such as "300"
		// ends parsing. The items parsed so far are then returned.
		String value = AccountManager.getInstance().getConfig().mBookShlefClassList;
		List<ShelfClass> result = new ArrayList<ShelfClass>();
		try {
			JSONArray array = new JSONArray(value);
			int count = array.length();
			for(int i=0; i<count; i++){
				ShelfClass item = new ShelfClass();
				JSONObject json = (JSONObject)array.get(i);
				item.name = json.getString(ShelfClassKeys.KEY_CLASS_NAME);
				// The type is read as a string and parsed to a byte, so both 1 and "1" are
				// accepted.
				item.type = Byte.parseByte(json.getString(ShelfClassKeys.KEY_CLASS_TYPE));
				item.hash = item.name.hashCode();
				result.add(item);
			}
			return result;
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * 保存到配置
	 */
	public void saveToConfig(List<ShelfClass> data){
		int count = data == null ? 0 : data.size();
		JSONArray array = new JSONArray();
		try {
			
			for(int i=0; i<count; i++){
				ShelfClass item = data.get(i);
				// Entries with an empty name are left out; the type is written as a number.
				if(!TextUtils.isEmpty(item.name)){
					JSONObject json = new JSONObject();
					json.put(ShelfClassKeys.KEY_CLASS_NAME, item.name);
					json.put(ShelfClassKeys.KEY_CLASS_TYPE, item.type);
					array.put(json);
				}
			}
		} catch (Exception e) {}
		// Always writes the result, so null or empty data stores "[]".
		AccountManager.getInstance().getConfig().changeBookShelfClassList(array.toString());
	}
}
