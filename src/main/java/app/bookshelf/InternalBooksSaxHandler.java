/*
 * Turns SAX events from the internal-books XML into InternalBookEntry objects stored in the owning
 * manager. A Book start tag opens a new entry, and child elements fill its fields from their first
 * attribute. The Book end tag appends the entry to bookEntries, and also adds its id to
 * enabledBookIds when the internal flag is "1". The resources element sets the owner's
 * internalVersion. Tags are matched by localName.
 */
package app.bookshelf;

import com.torbedor.iReader.tools.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import shelfmodel.InternalBookEntry;

class InternalBooksSaxHandler extends DefaultHandler {
	
	/**
	 * The entry open between a Book start tag and its end tag. A child element before any Book
	 * throws, which ends the parse.
	 */
	private InternalBookEntry currentBook;
	final InternalBookManager owner;
	
	InternalBooksSaxHandler(InternalBookManager owner){
		this.owner = owner;
	}
	
	@Override
	public void startDocument() throws SAXException {
		//开始对xml文档进行解析
		super.startDocument();
	}
	
	@Override
	public void endDocument() throws SAXException {
		//文档解析结束
		super.endDocument();
	}
	
	@Override
	 public void startPrefixMapping(String prefix, String uri) throws SAXException {
		//表示xmlns命名空间的start
		super.startPrefixMapping(prefix, uri);
	}

	/**
	 * uri ： 命名空间
	 * localName ：不带命名空间前缀的标签名
	 * qName ： 全名(如：a:name)
	 * attributes ： 属性集合
	 */
	@Override
	 public void startElement(String uri, String localName,
	   String qName, Attributes attributes) throws SAXException {
		 //开始解析xml的标签
		super.startElement(uri, localName, qName, attributes);
		// The first attribute by position. It is null when the element has none, and parseInt then
		// throws.
		String value = attributes.getValue(0);
		if(localName.equals("resources")) {
			owner.internalVersion = Integer.parseInt(value);
		} else if(localName.equals("Book")) {
			// 新建书籍
			currentBook = new InternalBookEntry();
			currentBook.fileName = value;
			
			// The second attribute by position is taken as the internal flag; <Book a="x.epub"
			// b="1"> gives flag "1".
			if( attributes.getLength() >= 2 ){
				currentBook.internalFlag = attributes.getValue(1);
			}
			// resType is optional and keeps the entry's default value when absent.
			String resType = attributes.getValue("resType");
			if (!StringUtil.isEmpty(resType)) {
				currentBook.resType = Integer.parseInt(resType);
			}
		} else if(localName.equals("BookDisplay")) {
			currentBook.display = Integer.parseInt(value);
		} else if(localName.equals("BookId")) {
			currentBook.bookId = value;
		} else if(localName.equals("BookResPath")) {
			currentBook.resPath = value;
		} else if(localName.equals("BookInstenalCoverName")) {
			currentBook.coverName = value;
		} else if(localName.equals("ResourceId")) {
			currentBook.resourceId = Integer.parseInt(value);
		} else if(localName.equals("ResourceName")) {
			currentBook.resourceName = value;
		}		
	 }
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		 //标签解析结束
		super.endElement(uri, localName, qName);
		if(localName.equals("Book")){
			owner.bookEntries.add(currentBook);
			if("1".equals(currentBook.internalFlag)){
				owner.enabledBookIds.add(currentBook.bookId);
			}
		}
	}
	
}
