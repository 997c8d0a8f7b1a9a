/*
 * Builds, loads and saves a BookResInfo as a JSON file. readBookResInfo first tries
 * parseBookResInfo on the file. If that yields null, it builds a fresh record from the
 * PublicationEntity's page layout URLs and starts an asynchronous save. In both cases it hands the
 * result to Util.setBookResInfo. The key constants are shared by parse and save, so renaming one
 * stops files written earlier from being read.
 */
package com.nordavex.mixobserver.provider;

import com.nordavex.mixobserver.download.DownloadManager;
import com.nordavex.mixobserver.entity.ContentEntity;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.util.Util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookResInfoHelper {

	static final String BOOK_ID = "book_id";
	static final String RESID = "id";
	static final String URLROOT = "urlroot";
	static final String COMPLETE = "complete";
	static final String TODOWNLOADCOUNT = "todownloadCount";
	static final String TOTALCOUNT = "totalCount";
	
	static final String DOWNLOADLIST = "downloadList";
	static final String RESURL = "url";
	static final String PROGRESS = "progress";
	
	public static BookResInfoHelper sInstance = null;
	
	private BookResInfoHelper(){
    	super();		
	}
	
    static public BookResInfoHelper getInstance()
    {
    	// Created lazily on the first call; later calls return the same instance.
    	if (sInstance == null)
    	{
    		sInstance = new BookResInfoHelper();
        }

    	return sInstance;
    }
	
    /**
     * Queues one URL per page, using layouts indices 0 to pageSum-1 of each content, so each
     * layouts list must hold at least pageSum entries or get throws. Empty URLs are skipped, so
     * both counts equal the number of non-empty URLs: two contents of 3 and 2 pages with one empty
     * URL give total and current counts of 4. A book with no URLs ends up complete through
     * setCurCount(0), even though setResComplete(false) ran first.
     */
    public BookResInfo initBookResInfo(PublicationEntity book, String urlRoot, String filePath){
    	BookResInfo bookResInfo = new BookResInfo();
    	
    	bookResInfo.setFilePath(filePath);
    	bookResInfo.setID(book.id);
    	bookResInfo.setBookID(book.book_id);
    	bookResInfo.settUrlRoot(urlRoot);
    	bookResInfo.setResComplete(false);
    	
    	List<ContentEntity> conlist = book.contents;
    	for (int i = 0; i < conlist.size(); i++){
    		ContentEntity con = conlist.get(i);
    		for (int j = 0; j < con.pageSum; j++){
    			bookResInfo.addToDownloadRes(con.layouts.get(j).url);
    		}
    	}
    	
    	bookResInfo.setTotalCount(bookResInfo.getToDownloadListSize());
    	bookResInfo.setCurCount(bookResInfo.getToDownloadListSize());
    	
    	return bookResInfo;
    }
    
    public BookResInfo readBookResInfo(PublicationEntity book, String urlRoot, String filePath){
    	BookResInfo bookResInfo = null;
    	
    	bookResInfo = parseBookResInfo(filePath);
    	// Any read or parse failure lands here, so a missing or damaged file is replaced by a
    	// freshly built record. The save runs on another thread, so the file may not exist yet
    	// when this method returns.
    	if(bookResInfo == null){
    		//Init BookResInfo
    		bookResInfo = initBookResInfo(book, urlRoot, filePath);
    		
    		//Save BookResInfo
        	saveBookResInfo(bookResInfo);
    	}
    	
    	Util.setBookResInfo(bookResInfo);
    	return bookResInfo;
    }
    
    /**
     * Returns null instead of throwing on any failure, including a missing file, invalid JSON or a
     * missing key. readBookResInfo treats that null as no saved state.
     */
    public BookResInfo parseBookResInfo(String filePath){
    	BookResInfo bookResInfo = null;
    	FileInputStream fis = null;
    	
    	try{
    		bookResInfo = new BookResInfo();
    		
    		fis = new FileInputStream(filePath);
    		StringBuffer sBuffer = new StringBuffer();  
	        BufferedReader dataIO = new BufferedReader(new InputStreamReader(fis));    
            String strLine = null; 
            while((strLine=dataIO.readLine())!=null){
            	sBuffer.append(strLine+"\n");    
            }    
	        dataIO.close();
	        fis.close();
	        
	        JSONObject jsonBookResInfo = new JSONObject(sBuffer.toString());
	        
	        bookResInfo.setFilePath(filePath);
	        bookResInfo.setBookID(jsonBookResInfo.getString(BOOK_ID));
	        bookResInfo.setID(jsonBookResInfo.getString(RESID));
	        bookResInfo.settUrlRoot(jsonBookResInfo.getString(URLROOT));
	        
	        bookResInfo.setFilePath(filePath);
	        bookResInfo.setID(jsonBookResInfo.getString(RESID));
	        bookResInfo.setBookID(jsonBookResInfo.getString(BOOK_ID));
	        bookResInfo.settUrlRoot(jsonBookResInfo.getString(URLROOT));
	        bookResInfo.setResComplete(jsonBookResInfo.getBoolean(COMPLETE));
	        // Runs after setResComplete, so a stored count of 0 marks the book complete even when
	        // the stored flag is false.
	        bookResInfo.setCurCount(jsonBookResInfo.getInt(TODOWNLOADCOUNT));
	        bookResInfo.setTotalCount(jsonBookResInfo.getInt(TOTALCOUNT));
	        
	        JSONArray downloadListJsonArray = jsonBookResInfo.getJSONArray(DOWNLOADLIST);
	        // Clears the list before refilling it so entries come only from the file;
	        // addToDownloadRes drops any entry with an empty URL.
	        bookResInfo.resetToDownloadList();
	        for(int i = 0; i < downloadListJsonArray.length(); i++){
	        	String url = downloadListJsonArray.getJSONObject(i).getString(RESURL);
	        	int progress = downloadListJsonArray.getJSONObject(i).getInt(PROGRESS);
	        	
	        	bookResInfo.addToDownloadRes(url, progress);
	        }
    		
    	}catch(Exception e){
    		bookResInfo = null;
    	}finally{
    		if(fis != null){
    			try{ fis.close(); }catch(Exception e){}
    		}
    	}
    	
    	return bookResInfo;
    }
    
    /**
     * Serializes a snapshot of the record and writes it on a new thread, so this method returns
     * before the file is written and overlapping saves may finish in any order. FileWriter
     * replaces any existing content. LOG is reached only after the write and close succeed, and
     * every exception is caught with no further action.
     */
    public void saveBookResInfo(final BookResInfo bookResInfo){
		new Thread()
		{
			@Override  
		    public void run() {  
				try{
					JSONObject bookResInfoJson = new JSONObject();
					List<ResInfo> toDownloadInfoList = bookResInfo.getToDownloadList();
					JSONArray listArray = new JSONArray();
					for(ResInfo resInfo : toDownloadInfoList){
						JSONObject resInfoJson = new JSONObject();
						resInfoJson.put(RESURL, resInfo.getUrl());
						resInfoJson.put(PROGRESS, resInfo.getProgress());
						listArray.put(resInfoJson);
					}
					
					bookResInfoJson.put(DOWNLOADLIST, listArray);
					bookResInfoJson.put(COMPLETE, bookResInfo.isResComplete());
					bookResInfoJson.put(TODOWNLOADCOUNT, bookResInfo.getCurCount());
					bookResInfoJson.put(TOTALCOUNT, bookResInfo.getTotalCount());
					bookResInfoJson.put(URLROOT, bookResInfo.getUrlRoot());
					bookResInfoJson.put(RESID, bookResInfo.getID());
					bookResInfoJson.put(BOOK_ID, bookResInfo.getBookID());
					
					FileWriter file = new FileWriter(bookResInfo.getFilePath());
					try{
						// toString(1) indents each nested level by one space; parseBookResInfo
						// reads the file back whatever its whitespace.
						file.write(bookResInfoJson.toString(1));
						file.flush();
					}finally{
						file.close();
					}
					
					DownloadManager.LOG("BookResInfo", "Save");
				}catch(Exception e) {
				}	
		    }
		}.start();
    }
	
}
