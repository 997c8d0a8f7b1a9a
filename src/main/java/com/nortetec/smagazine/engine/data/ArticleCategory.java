package com.nortetec.smagazine.engine.data;

import java.io.Serializable;
import java.util.List;

/**
 * 文章频道分类，SourceList为其下的文章源。
 */
public class ArticleCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	public int ChannelId;
	public String ChannelIco;
	public String ChannelName;
	public String Description;
	public int IsHide;
	public int OrderNum;
	public int ParentId;
	public int Type;
	public List<ArticleChannel> SourceList;

	public int getChannelId() {
		return ChannelId;
	}

	public void setChannelId(int channelId) {
		this.ChannelId = channelId;
	}

	public String getChannelIco() {
		return ChannelIco;
	}

	public void setChannelIco(String channelIco) {
		this.ChannelIco = channelIco;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public void setChannelName(String channelName) {
		this.ChannelName = channelName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public int getIsHide() {
		return IsHide;
	}

	public void setIsHide(int isHide) {
		this.IsHide = isHide;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		this.OrderNum = orderNum;
	}

	public int getParentId() {
		return ParentId;
	}

	public void setParentId(int parentId) {
		this.ParentId = parentId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public List<ArticleChannel> getSourceList() {
		return SourceList;
	}

	public void setSourceList(List<ArticleChannel> sourceList) {
		this.SourceList = sourceList;
	}
}
