package com.nordavex.mixobserver.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页上的一个对象（object 节点）：类型见 Constant.OBJECT_*，位置和大小是原始坐标，
 * params 是 param 节点的 name/value，resources 是它的各个状态资源。
 */
public class ObjectEntity {

	public String id;
	public String type;
	public int x;
	public int y;
	public int width;
	public int height;
	public Map<String, String> params = new HashMap<String, String>();
	public List<ResourceEntity> resources = new ArrayList<ResourceEntity>();

	/**
	 * 对象的一个资源（resource 节点），src 是相对于杂志根目录的文件，文字资源的内容在 text 里。
	 */
	public static class ResourceEntity {
		public String id;
		public String type;
		public String src;
		public String text;
	}

}
