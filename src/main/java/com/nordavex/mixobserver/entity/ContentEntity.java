package com.nordavex.mixobserver.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个章节（mix.xml 的 content 节点），前 pageSum 个 layout 是它的页。
 */
public class ContentEntity {

	public String id;
	public String title;
	/** 页数 */
	public int pageSum;
	/** 各页的版面 */
	public List<LayoutEntity> layouts = new ArrayList<LayoutEntity>();

	/**
	 * 一页（layout 节点）：url 是该页资源包的文件名，objects 是页上的对象。
	 */
	public static class LayoutEntity {
		public String id;
		public String url;
		public List<ObjectEntity> objects = new ArrayList<ObjectEntity>();
	}

}
