package com.nordavex.mixobserver.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一期杂志（mix.xml 的根节点 publication）。由 Util.getBookEntity 解析得到：
 *
 * <pre>
 * &lt;publication id="..."&gt;
 *   &lt;content id="..." title="..." pageSum="2"&gt;
 *     &lt;layout id="..." url="p1.zip"&gt;
 *       &lt;object id="..." type="animator" x="0" y="0" width="100" height="100"&gt;
 *         &lt;param name="autoPlay" value="yes"/&gt;
 *         &lt;resource id="..." type="image" src="a.png"/&gt;
 *       &lt;/object&gt;
 *     &lt;/layout&gt;
 *   &lt;/content&gt;
 * &lt;/publication&gt;
 * </pre>
 *
 * layout 的 url 是页资源包的文件名，下载地址为 urlRoot + url，解压到 rootPath 下。
 */
public class PublicationEntity {

	/** publication 节点的 id */
	public String id;
	/** 书的标识（书架里的目录名），下载回调用它找书 */
	public String book_id;
	/** 本期杂志的本地根目录，以 "/" 结尾，mix.xml 在其中 */
	public String rootPath;
	/** 各章节 */
	public List<ContentEntity> contents = new ArrayList<ContentEntity>();

}
