/*
 * Keeps the app's bundled books in a singleton and copies bundled resources to storage.
 * loadInternalBooks reads the saved id list from preferences. It then parses the raw
 * internal_books XML through InternalBooksSaxHandler, which fills bookEntries, enabledBookIds and
 * internalVersion, and it sets needsUpdate when that version differs from the stored one.
 * importInternalBooks must run after it: when needsUpdate is set, it copies each book and cover
 * from assets, inserts shelf records, and writes the id list and version back. The other methods
 * copy raw resources into the cover, chapter-vote and chapter-gift directories, and replace theme
 * XML files once per theme version.
 */
package app.bookshelf;

import android.text.TextUtils;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookshelfUiHelper;
import com.torbedor.iReader.cartoon.CartoonBookHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import shelfmodel.BookTypeResolver;
import shelfmodel.InternalBookEntry;

/**
 * 内置EPub管理类
 */
public final class InternalBookManager {

	/**
	 * Path of the placeholder shelf record that loadInternalBooks inserts when an update is
	 * pending; it is also the key used with queryBook to find that record again.
	 */
	public static final String NET_BOOK_PATH = "Net_Book_Path";
	private static InternalBookManager instance;
	
	private InternalBookManager(){}
	
	public static InternalBookManager getInstance(){
		if( instance == null ){
			synchronized( InternalBookManager.class ){
				instance = new InternalBookManager();
			}
		}
		return instance;
	}
	
	/**
	 * Created lazily by importInternalBooks only when an update runs, so it stays null until then.
	 * It collects the ids of books whose shelf insert did not return -1.
	 */
	private List<Integer> bookIds;
	
	/**
	 * Filled in XML order by InternalBooksSaxHandler, which is why it is package-private. It is
	 * cleared before each parse, and cleared again by importInternalBooks when there is nothing to
	 * import.
	 */
	List<InternalBookEntry> bookEntries = new ArrayList<InternalBookEntry>();
	List<String> enabledBookIds = new ArrayList<String>();
	/**
	 * Ids persisted under "file_internal_books" as a comma-joined string; the set drops duplicate
	 * ids.
	 */
	private HashSet<String> savedBookIds = new HashSet<String>();
	private boolean needsUpdate = false;
	/**
	 * Set by the handler from the first attribute of the resources element. If parsing fails
	 * before that element, the previous value is kept (0 at first).
	 */
	int internalVersion;
	
	/**
	 * A linear string comparison against the enabled ids; id 0 is treated as no book.
	 */
	public synchronized boolean containsEnabledBook(int bookId){
		
		if( bookId == 0 )
			return false;
		
		int count = enabledBookIds == null ? 0 : enabledBookIds.size();
		for( int i = 0; i < count; ++i ){
			if( enabledBookIds.get(i).equals(String.valueOf(bookId)) )
				return true;
		}
		
		return false;
	}
	
	public synchronized boolean isSavedBook(int bookId){
		
		if( bookId == 0 )
			return false;

		int count = savedBookIds == null ? 0 : savedBookIds.size();
		if( count == 0 )
			return false;
		
		Iterator<String> iterator = savedBookIds.iterator();
		while( iterator.hasNext() ){
			String id = iterator.next();
			if( id.equals(String.valueOf(bookId)) ){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds src=IS only for saved books; other urls come back unchanged. Example: "page" becomes
	 * "page?src=IS", and "page?x=1" becomes "page?x=1&src=IS". A '?' at index 0 does not count as
	 * an existing query.
	 */
	public synchronized String appendSourceParam( String url, int bookId ){
		boolean isSaved = InternalBookManager.getInstance().isSavedBook(bookId);
		StringBuffer sb = new StringBuffer();
		if( isSaved ){
			sb.append("src=IS");
			if( url.indexOf("?") > 0 ){
				url = url+"&"+sb.toString();
			}else{
				url = url+"?"+sb.toString();
			}
		}
		return url;
	}
	
	public synchronized void loadInternalBooks(){
		
		BookshelfUiHelper.setShelfEnabled(false);

		// With an empty preference, savedBookIds keeps whatever it already holds. Example:
		// "101,205" yields {"101","205"}.
		String ids = SPHelper.getInstance().getString("file_internal_books", "");  
		if( !TextUtils.isEmpty(ids) ){												
			if(savedBookIds != null){
				savedBookIds.clear();
			}else{
				savedBookIds = new HashSet<String>();
			}
			
			String[] arr = ids.split(",");
			for( int i = 0; i < arr.length; ++i ){
				savedBookIds.add(arr[i]);
			}
		}
		
		// This must come before the version check, because parsing is what sets internalVersion.
		// Example: stored version 0 and XML version 3 gives needsUpdate true.
		loadBookXml();
		
		int version = SPHelper.getInstance().getInt("file_internal_books_ver", 0);
		needsUpdate = (version != this.internalVersion);
		
		//需要更新内置书，则添加一本虚书记录
		if( needsUpdate ){
			// Placeholder record built with type 13, order weight -1000 and visible, using the
			// constant path.
			BookItem netItem = new BookItem();
			netItem.mFile = NET_BOOK_PATH;
			netItem.mType = 13;
			netItem.mShelfOrderWeight = -1000;
			netItem.mShelfHide = false;
			// If no record has this path, rows with a null path are deleted first and the
			// placeholder is inserted at order 100000000. An existing record is only rewritten
			// when its path is empty or its weight has drifted from -1000.
			BookItem internalBook = DBAdapter.getInstance().queryBook(netItem.mFile);
			if(internalBook == null){
				DBAdapter.getInstance().execSQL("delete from booklist where path is null");
				DBAdapter.getInstance().insertBookFirst(netItem, 100000000, 5);
			}else{
				if(TextUtils.isEmpty(internalBook.mFile) || internalBook.mShelfOrderWeight != -1000){
					internalBook.mShelfOrderWeight = -1000;
					internalBook.mShelfHide = false;
					internalBook.mFile = netItem.mFile;
					DBAdapter.getInstance().updateBook(internalBook);
				}
			}
		} 
	}
	
	public synchronized void copyCoverAssets(){
		// Copies 13 raw resources into the cover directory, one after another. The first exception
		// stops the remaining copies, and files already written stay in place.
		try{
			String fileUri = PATH.getCoverDir() + "copyright.xhtml";
			InputStream is = APP.getAppContext().getResources().openRawResource(R.raw.copyright);
			FileUtil.writeFile(is, fileUri);
	
			fileUri = PATH.getCoverDir() + "bookfeed.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.bookfeed);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "totalbookdown.xhtml";
			is = APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "totalbookdown_bg.jpg";
			is = APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown_bg);
			FileUtil.writeFile(is, fileUri);
			 
			fileUri = PATH.getCoverDir() + "totalbookdown_button.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.totalbookdown_button);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order.xhtml";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order_h.xhtml";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order_h);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order_v_h.xhtml";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order_v_h);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order_content.xhtml";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order_content);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order_btn_bg.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order_btn_bg);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "order_btn_bg_v.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.order_btn_bg_v);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "discount.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.discount);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getCoverDir() + "discount_v.png";
			is = APP.getAppContext().getResources().openRawResource(R.raw.discount_v);
			FileUtil.writeFile(is, fileUri);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//书籍章节投票
	public synchronized void copyChapVoteAssets(){
		// Copies six extensionless chapter-vote images into the chapter-vote directory; an
		// exception stops the rest.
		try{
			String fileUri = PATH.getChapVoteDir() + "chap_vote_after_1x";
			InputStream is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_after_1x);
			FileUtil.writeFile(is, fileUri);
	
			fileUri = PATH.getChapVoteDir() + "chap_vote_after_2x";
			is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_after_2x);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getChapVoteDir() + "chap_vote_after_3x";
			is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_after_3x);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getChapVoteDir() + "chap_vote_before_1x";
			is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_before_1x);
			FileUtil.writeFile(is, fileUri);
			 
			fileUri = PATH.getChapVoteDir() + "chap_vote_before_2x";
			is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_before_2x);
			FileUtil.writeFile(is, fileUri);
			
			fileUri = PATH.getChapVoteDir() + "chap_vote_before_3x";
			is = APP.getAppContext().getResources().openRawResource(R.raw.chap_vote_before_3x);
			FileUtil.writeFile(is, fileUri);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//章末赠送
	public synchronized void copyChapGiftAssets(){
		// Copies nine price-tier background images, each joined to the gift directory with a "/".
		// An exception stops the rest.
		try{
			 String fileUri=PATH.getChapGiftDir() + "/bg_low_price_1x";
			 InputStream is=APP.getAppContext().getResources().openRawResource(R.raw.bg_low_price_1x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_low_price_2x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_low_price_2x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_low_price_3x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_low_price_3x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_middle_price_1x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_middle_price_1x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_middle_price_2x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_middle_price_2x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_middle_price_3x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_middle_price_3x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_high_price_1x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_high_price_1x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_high_price_2x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_high_price_2x);
			 FileUtil.writeFile(is, fileUri);
			 
			 fileUri=PATH.getChapGiftDir() + "/bg_high_price_3x";
			 is=APP.getAppContext().getResources().openRawResource(R.raw.bg_high_price_3x);
			 FileUtil.writeFile(is, fileUri);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the six .png chapter-vote images from the cover directory. This method is not
	 * synchronized.
	 */
	public void deleteChapVoteCovers(){
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_after_1x.png");
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_after_2x.png");
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_after_3x.png");
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_before_1x.png");
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_before_2x.png");
		  FileUtil.deleteFile(PATH.getCoverDir() + "chap_vote_before_3x.png");
	}
	
	public synchronized void importInternalBooks(){

		// Without a version change, the parsed entries are dropped and nothing is copied or
		// inserted.
		if( !needsUpdate ){
			bookEntries.clear();
			return;
		}
		
		int bookCount = bookEntries == null ? 0 : bookEntries.size();
		// Counts entries that went all the way through. The version is stored only when this
		// equals bookCount, so a skipped entry makes the next launch retry.
		int count = 0;
		if(bookIds == null){
			bookIds = new ArrayList<Integer>();
		}
		
		try {
			for( int i = 0; i < bookCount; ++i ){
				
				InternalBookEntry book = bookEntries.get(i);
				// A null entry ends the loop early, which leaves count short of bookCount.
				if( book == null )
					break;
				
				boolean intoSdcard = false;
				// Internal flag "1" sends files to the internal book and cover directories. Any
				// other value needs the SD card to be available and writable, otherwise the entry
				// is skipped.
				if (book.internalFlag != null && book.internalFlag.equals("1")) {
					intoSdcard = true;
				}
				if (!intoSdcard) {
					if (!StorageUtil.isSdcardAvailable()) {
						continue;
					}
					if (!StorageUtil.isWritable()) {
						continue;
					}
				}
				
				String dir = "";
				// resType 4 goes to a per-book serialized directory keyed by the numeric bookId,
				// and is skipped when the internal flag is set. A non-numeric id throws, and the
				// outer catch ends the whole import.
				if (book.resType == 4) {
					if (intoSdcard) {
						continue;
					}
					dir = PATH.getSerializedEpubBookDir(Integer.parseInt(book.bookId));
				} else {
					dir = intoSdcard ? PATH.getBookDirInternal() : PATH.getBookDir();
				}
				
				String coverDir = intoSdcard ? PATH.getCoverDirInternal() : PATH.getCoverDir();

				File targetPath = new File(dir);
				if( !targetPath.exists() ){
					// A failed mkdirs returns from the method at once, so neither the id list nor
					// the version is saved.
					if( !targetPath.mkdirs() ){
						return;
					}
				}
				
				String bookPath = dir + book.fileName;
				BookItem item = new BookItem(bookPath);
				// The book name is the file name without its last extension, for example
				// "abc.epub" becomes "abc". A name with no dot throws, and the outer catch handles
				// it.
				String bookName = book.fileName.substring(0, book.fileName.lastIndexOf("."));
				item.mName = Util.getClearBookName(bookName);
				item.mAuthor = ""; //内置epub没有作者显示
				item.mCharset = "UTF-16LE";
				item.mType = BookTypeResolver.resolve(book.fileName);
				item.mResourceType = book.resType;
				item.mShelfHide = (book.display == 1);
				// A null or empty id becomes 0, and 0 is never added to savedBookIds.
				item.mBookID = book.bookId == null || book.bookId.equals("") ? 0 : Integer.parseInt(book.bookId);
				item.mResourceId = book.resourceId;
				item.mResourceName = book.resourceName;
				// For type 26 the cover file name is the hash of the id string; id 12 gives
				// "12".hashCode() = 49*31+50 = 1569, so the file is 1569.jpg. Cartoon types use
				// the resPath name without extension, and other books use the book file name.
				item.mCoverPath = item.mType == 26?
						coverDir + String.valueOf(item.mBookID).hashCode() + ".jpg":
						coverDir + ((CartoonBookHelper.isCartoonType(book.resType))?FileUtil.getNameNoPostfix(book.resPath)
								:FileUtil.getNameNoPostfix(bookPath)) + ".jpg";
				item.mBookSrc = 3;
				long bookPathResult = -1;
				// The asset is copied only if the target is absent and the book is neither cartoon
				// nor type 26. resType 4 is unzipped into the serialized tree instead of being
				// written to bookPath.
				if( !new File(bookPath).exists() && !CartoonBookHelper.isCartoonType(book.resType) && item.mType != 26 ){
					InputStream is = APP.getAppContext().getAssets().open(book.resPath);
					if (book.resType == 4) {
						unzipEpubBook(is, item);
					} else {
						FileUtil.writeFile(is, bookPath);
					}
					if (null != is) {
						is.close();
					}
				}
				//复制内置epub封面
				if( !new File(item.mCoverPath).exists() ) {
					InputStream is = APP.getAppContext().getAssets().open(book.coverName);
					FileUtil.writeFile(is, item.mCoverPath);
					if(is != null){
						is.close();
					}
				}
				DBAdapter dbAdapter = DBAdapter.getInstance();
				// The new record goes just before the current first one; with firstOrder 5 it gets
				// order 4.
				int firstOrder = DBAdapter.getInstance().queryFirstOrder();
				// A shelf record is created only when no one is logged in and "iReader_version" is
				// empty. Otherwise bookPathResult stays -1, yet the entry is still counted and its
				// id saved.
				if(!AccountManager.getInstance().isLogin() &&
						TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""))
						){
					if( CartoonBookHelper.isCartoonType(book.resType)){
					        //内置epub是动画
						if(CartoonBookHelper.addCartoonBook(String.valueOf(item.mBookID), 1, 1, item.mName, item.mAuthor, item.mBookSrc) != null){
							// For cartoons, any non-null result from addCartoonBook counts as a
							// successful insert.
							bookPathResult = 1;
						}
					}else{
					        //内置epub是epub or txt
						 bookPathResult = dbAdapter.insertBookFirst( item, firstOrder-1, 1);						
					}
				}
				if( bookPathResult != -1 ){
					bookIds.add(Integer.valueOf(item.mBookID));
				}
				
				count++;
				
				if (item.mBookID != 0) {
					savedBookIds.add(book.bookId);
				}
				
			}
			
			//保存内置ID
			if( savedBookIds != null && savedBookIds.size() > 0 ){
				Iterator<String> iterator = savedBookIds.iterator();
				StringBuilder sb = new StringBuilder();
				while( iterator.hasNext() ){
					String id = iterator.next();
					sb.append(id);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				SPHelper.getInstance().setString( "file_internal_books", sb.toString() );
			}
			
			if( count == bookCount )
				SPHelper.getInstance().setInt("file_internal_books_ver", this.internalVersion);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unpacks a bundled serialized book into the serialized root. An entry whose name ends with
	 * "ix" goes to the book's chapter-list path instead.
	 */
	private void unzipEpubBook(InputStream is, BookItem item) throws IOException {
		String serializedRootDir = PATH.getSerializedEpubRootDir();
		File rootDir = new File(serializedRootDir);
		if(!rootDir.exists()){
			rootDir.mkdirs();
		}
		ZipInputStream zipInput = new ZipInputStream(is);
		ZipEntry singleZipEntry = zipInput.getNextEntry();
		// A 1 MiB buffer reused for every entry.
		byte[] tempBytes = new byte[1048576];
		String targetFilePath;
		File targetFilePathFile;
		FileOutputStream fos;
		while(singleZipEntry != null){
			if(!singleZipEntry.isDirectory()){ //注意这里要区分是文件还是目录，目录下是没有内容的
				targetFilePath = singleZipEntry.getName().endsWith("ix")?PATH.getChapListPathName_New(item.mBookID):serializedRootDir + File.separator + singleZipEntry.getName();
				targetFilePathFile = new File(targetFilePath);
				// Existing files are not overwritten; their data is skipped when getNextEntry
				// moves to the next entry.
				if(!targetFilePathFile.exists()){
					targetFilePathFile.createNewFile();
					targetFilePathFile.setReadable(true);
					targetFilePathFile.setWritable(true);
					fos = new FileOutputStream(targetFilePathFile);
					while(true){
						int read = zipInput.read(tempBytes);
						// A read of 0 or less marks the end of the current entry's data.
						if(read<=0){
							break;
						}
						fos.write(tempBytes, 0, read);
					}
					fos.close();
				}
			}else{
				// Directory entries are created with a single-level mkdir when missing.
				File targetFile = new File(serializedRootDir + File.separator + singleZipEntry.getName());
				targetFile.setReadable(true);
				targetFile.setWritable(true);
				if(!targetFile.exists()){
					targetFile.mkdir();
				}
			}
			
			singleZipEntry = zipInput.getNextEntry();
		}
		
		zipInput.close();
	}
	
	private void loadBookXml(){
		
		// Both lists are cleared first, so reloading never duplicates entries. A parse error is
		// only printed and can leave the lists partly filled.
		bookEntries.clear();
		enabledBookIds.clear();
		InputStream is = null;
		try {
			is = APP.getAppContext().getResources().openRawResource(R.raw.internal_books);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches tags by their local name, which only a namespace-aware parser gives.
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(is, new InternalBooksSaxHandler(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if( is != null ){
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 拷贝内置主题配置XML */
	public void copyThemeAssets() {
		// Runs once per theme version 6. It deletes the earlier theme files (but not
		// theme_user.xml), then copies the screen-size theme list from assets. Version 6 is
		// recorded only if no exception occurs.
		try {
			int version = SPHelper.getInstance().getInt("file_internal_theme_ver", 0);
			if (version == 6) {
				return;
			}
			
			// 清空以前存储的主题配置XML
			File file = new File(PATH.getSharePrefsDir());
			if (file.exists()) {
				// list is called for its side effect: ThemeFileFilter deletes the matching files
				// while accepting none.
				file.list(new ThemeFileFilter(this));
			}
			
			// theme_list3 is the default; SEVEN and TEN screens switch to theme_list7 and
			// theme_list10.
			int arrayId=R.array.theme_list3;
			switch (DeviceInfo.getScreenInch()) {
			case SEVEN:
				arrayId=R.array.theme_list7;
				break;
			case TEN:
				arrayId=R.array.theme_list10;
				break;
			
			default:
				break;
			}
			String[] arrays = APP.getAppResources().getStringArray(arrayId);
			
			for (int i = 0; i < arrays.length; i++) {
				InputStream is = APP.getAppContext().getAssets().open(arrays[i]);
				String path = PATH.getSharePrefsDir() + arrays[i];
				// A file that already exists is kept as it is.
				if (!FileUtil.isExist(path)) {
					FileUtil.writeFile(is, path);
				}
			}
			
			SPHelper.getInstance().setInt("file_internal_theme_ver", 6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the field itself, which is null until an import with needsUpdate has run.
	 */
	public List<Integer> getBookIds(){
		return bookIds;
	}
}
