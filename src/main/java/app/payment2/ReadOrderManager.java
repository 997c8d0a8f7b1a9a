package app.payment2;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.OnlineBookManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.BookOpener;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.StringUtil;

import db.OnlineBookDatabase;
import db.TxtBookDatabase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide registry of per-book sessions keyed by book path. At most one is current, tracked
 * by currentPath, and "" means there is no current session.
 */
public class ReadOrderManager {

	private HashMap<String, BookSession> sessions;

	private String currentPath;
	private boolean orderPending;//是否有待处理的订购数据

	private static volatile ReadOrderManager instance = null;
	
	private String pk = "";
	private String pca = "";
	
	private int pendingBookId = 0;
	private boolean pendingAutoOrder = false;

	private ReadOrderManager() {
		init();
	}

	/**
	 * Creates the single shared instance lazily on the first call.
	 */
	public static ReadOrderManager getInstance() {
		if (instance == null) {
			synchronized (ReadOrderManager.class) {
				if (instance == null) {
					instance = new ReadOrderManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the first call creates the map; later calls keep the existing sessions and currentPath.
	 */
	public void init() {
		if (sessions == null) {
			sessions = new HashMap<String, BookSession>();
			currentPath = "";
		}
	}

	/** 开启session，类型3和7不会成为当前session */
	public void openSession(String id, String bookPath, int bookType) {
		// A new session replaces any entry stored under the same path, and the replaced one is not
		// stopped here.
		BookSession bSession = new BookSession();
		sessions.put(bookPath, bSession);
		bSession.start(id, bookPath, bookType);
		// Types 3 and 7 are stored but leave currentPath alone, so events keep going to the book
		// that was current before.
		if(bookType != 3 && bookType != 7){
			currentPath = bookPath;
		}
	}

	/** 状态事件仅发给当前session */
	public void sendEventToCurrent(int event, String source, String desc) {
		BookSession current = getCurrentSession();
		if (current != null) {
			current.sendEvent(event, source, desc);
		}
	}

	/** 发送参数 */
	public void sendParamsToCurrent(HashMap<String, Object> params) {
		BookSession current = getCurrentSession();
		if (current != null) {
			current.sendParams(params);
		}
	}

	/** 关闭指定session */
	public void closeSession(String bookPath) {
		// Stops and drops the session for this path. If it was the current one, this also clears
		// currentPath and the pending flag.
		BookSession bSession = sessions.get(bookPath);
		if (bSession != null) {
			bSession.stop();
		}
		sessions.remove(bookPath);
		if(bookPath != null && bookPath.equals(currentPath)){
			removeCurrentSession();
		}
	}

	public void removeSession(String bookPath) {
		sessions.remove(bookPath);
	}

	/**
	 * Releases rather than stops, and leaves currentPath as is even when it named this path.
	 */
	public void finishSession(String bookPath){
		BookSession bSession = sessions.get(bookPath);
		if (bSession != null) {
			bSession.release();
			removeSession(bookPath);
		}
	}

	/**
	 * Returns null when nothing is stored under currentPath, which includes the case where
	 * currentPath is "".
	 */
	public BookSession getCurrentSession() {
		BookSession result = null;
		if (sessions != null)
			result = sessions.get(currentPath);
		return result;
	}

	public String getCurrentPath() {
		return currentPath;
	}
	
	/** 获取当前打开书的类型*/
	public int getCurrentType(){
		// Returns 0 when there is no current session.
		int result = 0;
		BookSession session = getCurrentSession();
		if(session != null){
			result = session.getType();
		}
		return result;
	}

	public void setCurrentSessionKey(String key) {
		BookSession current = getCurrentSession();
		if (current != null) {
			current.setKey(key);
		}
	}

	/** 结束当前session */
	public void endCurrentSession() {
		BookSession current = getCurrentSession();
		if (current != null) {
			current.stop();
		}
		removeCurrentSession();
	}

	/** 删除当前session */
	public void removeCurrentSession() {
		// Clearing the flag here means a pending mark never outlives its session.
		sessions.remove(currentPath);
		currentPath = "";
		orderPending = false;
	}

	/** 完成当前session */
	public void completeCurrentSession() {
		// Releases, commits, then removes the session. Does nothing when there is no current
		// session.
		BookSession current = getCurrentSession();
		if (current != null) {
			current.release();
			current.commit(); 
			removeCurrentSession();
		}

	}

	/** 有当前session时设置为待处理状态 */
	public void markOrderPending() {
		// The flag is set only while a current session exists.
		BookSession current = getCurrentSession();
		if (current != null) {
			orderPending = true;
		}
	}

	/** 是否有待处理状态 */
	public boolean isOrderPending() {
		return orderPending;
	}

	/** 当前是否激活 */
	public boolean isCurrentSessionActive() {
		BookSession current = getCurrentSession();
		if(current != null){
			return current.isActive();
		}
		return false;
	}

	/** 当前session的ID */
	public String getCurrentSessionId() {
		BookSession current = getCurrentSession();
		if(current != null){
			return current.getId();
		}
		return null;
	}

	/** 当前session的名字 */
	public String getCurrentSessionName() {
		BookSession current = getCurrentSession();
		if(current != null){
			return current.getName();
		}
		return null;
	}

	/** 刷新当前的在线书 */
	public void refreshOnlineBook() {
		// Only chapter-style paths carry a book id, and ids of 0 or below are ignored.
		if (PATH.isChapPathName(currentPath)) {
			int bookId = PATH.getBookIDByChapPathName(currentPath);
			if (bookId > 0) {
				OnlineBookManager.getInstance().refreshBook(bookId);
			}
		} 
	}

	/** 处理待处理的订购 */
	public void applyPendingOrder() {
		// Runs at most once per mark. The pending auto-order choice is applied even when no
		// current session was left to complete.
		if (orderPending) {
			orderPending = false;
			completeCurrentSession();
			
			//应用自动订购设置
			applyAutoOrder();
		}
	}

	public void deleteCurrentBookData() {
		// Type 1 rows live in the txt table, type 6 rows in the online table, and every other type
		// in the general book table. The session is ended after the delete.
		if (currentPath != null && currentPath.length() > 0) {
			if (getCurrentType() == 1) {
				TxtBookDatabase.getInstance().delete(currentPath);
			} else if (getCurrentType() == 6) {
				OnlineBookDatabase.getInstance().delete(currentPath);
			}else {
				DBAdapter.getInstance().deleteBook(currentPath);
			}
			
			endCurrentSession();
		} 

	}
	
	/** 设置当前支付的参数*/
	public void setPkParams(String pk,String pca) {
		this.pk = pk;
		this.pca = pca;
	}
	
	/** 组装发送时候的pk,pca参数，会自动判断是否有值*/
	public String buildPkPcaParams() {
		// Builds a suffix like "&pk=a&pca=b" and skips empty values. It consumes both values, so a
		// second call returns "" until setPkParams runs again.
		StringBuilder buffer = new StringBuilder();
		if (!TextUtils.isEmpty(pk)) {
			buffer.append("&pk=").append(pk);
		}
		if (!TextUtils.isEmpty(pca)) {
			buffer.append("&pca=").append(pca);
		}
		clearPkParams();
		return buffer.toString();
	}
	
	/** 清除一下pk和pca参数*/
	public void clearPkParams() {
		pk = "";
		pca = "";
	}
	
	/**应用自动订购的请求*/
	public void applyAutoOrder() {
		// A book id of 0 means nothing is pending. Only the id is reset afterwards;
		// pendingAutoOrder keeps its value.
		int bookid = pendingBookId;
		if (bookid != 0) {
			boolean autoOrder = pendingAutoOrder;
			updateAutoOrder(bookid, autoOrder);
			pendingBookId = 0;
		}
	}
	
	/**
	 * The choice reaches BookOpener at once, but the database is written only later, by
	 * applyAutoOrder.
	 */
	public void setPendingAutoOrder(int bookId , boolean autoOrder) {
		pendingBookId = bookId;
		pendingAutoOrder = autoOrder;
		BookOpener.getInstance().setAutoOrder(bookId,autoOrder);
	}
	
	public int getPendingBookId() {
		return pendingBookId;
	}
	
	public boolean isPendingAutoOrder() {
		return pendingAutoOrder;
	}
	
	public void clearPendingBookId() {
		pendingBookId = 0;
	}
	
	public boolean hasPendingAutoOrder() {
		return pendingBookId != 0 && pendingAutoOrder;
	} 
	
	/**
	 * @param bookId
	 * @param autoOrder
	 * @see 改变书籍表中自动订购信息
	 */
	public static void updateAutoOrder(int bookId, boolean autoOrder) {
		// Writes only when the stored flag differs. A book that is not found is logged and
		// skipped.
		BookItem items = DBAdapter.getInstance().queryBookID(bookId);
		if(items == null){
			LogUtil.error("ireader2", "updateAutoOrder null");
			return;
		}
		if(items.mAutoOrder == (autoOrder?1:0)){
			return;
		}
		items.mAutoOrder = autoOrder?1:0;
		DBAdapter.getInstance().updateBook(items);
	}
	
	/** 修改为0*/
	public static void resetAllAutoOrder(){
		// Clears the flag on every row of booklist.
		String sql = "update booklist set autoorder = 0";
		DBAdapter.getInstance().execSQL(sql);
	}
	
	/**
	 * @param bookId
	 * @return true:已经开启了,false：没开启
	 * @see 根据书籍的ID和类型查询其是否开启了自动订购
	 */
	public static boolean isAutoOrderWithType(int bookId, int bookType) {
		BookItem items = DBAdapter.getInstance().queryBookID(bookId, bookType);
		return items != null && items.mAutoOrder==1;
	}
	
	public static boolean isAutoOrder(int bookId) {
		BookItem items = DBAdapter.getInstance().queryBookID(bookId);
		return items != null && items.mAutoOrder==1;
	}
	
	/**
	 * @return 自动订购书籍信息列表
	 * @see 获取自动订购书籍列表的json字符串 
	 */
	public static JSONArray getAutoOrderBooksJson() {
		// Rows come most recently read first. Any exception ends the loop, and the entries
		// gathered so far are still returned.
		Cursor cursor = null;
		JSONArray jsonArray = new JSONArray();
		try {
			String[] Field_name = { "bookid","name","type"};
			cursor = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
			while (cursor.moveToNext()) {
				int zId = cursor.getInt(cursor.getColumnIndex(Field_name[0]));// 书的ID
				String zName = cursor.getString(cursor.getColumnIndex(Field_name[1]));// 书籍名字
				int type = cursor.getInt(cursor.getColumnIndex(Field_name[2]));//书籍类型
				// Example: "Abc" of type 26 becomes "《Abc》  (听书)". Names already starting with 《
				// are not wrapped again.
				if(type == 26 && !StringUtil.isEmpty(zName)){
					if(!zName.startsWith("《")){
						zName = "《" + zName +"》";
					}
					zName = zName + "  (听书)";
				}else if(type == 27 && !StringUtil.isEmpty(zName)){
					if(!zName.startsWith("《")){
						zName = "《" + zName +"》";
					}
					zName = zName + "  (大咖开讲)";
				}
				
				//内容
				JSONObject jObject = new JSONObject();
				jObject.put("BookId", zId);
				jObject.put("BookName", zName);
				jsonArray.put(jObject);
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return jsonArray;
	}
	
	/**
	 * @param pageNum 每页书籍数量
	 * @param pageV 页码
	 */
	public static String getAutoOrderBookIds(int pageNum,int pageV) {
		int count = 0;
		StringBuilder sbBuilder = new StringBuilder("");
		Cursor cursor = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
		// Example with pageNum 10 and pageV 2: begin is 10 and end is 20, so rows 11 to 20 are
		// joined with "|". A pageV below 1 clamps begin to 0.
		int begin = (pageV - 1) * pageNum;//缓存起始标记
		if(begin < 0)
			begin = 0;
		int end = begin + pageNum;//缓存结束标记
		while (cursor.moveToNext() && count < end) {
			if(count < begin){
				count++;
				continue;
			}
			count++;
			int zId = cursor.getInt(cursor.getColumnIndex("bookid"));// 书的ID
			if(count > begin + 1){//第二个开始添加分割符
				sbBuilder.append("|");
			}
			sbBuilder.append("" + zId);
		}
		cursor.close();
		return sbBuilder.toString();
	}

}
