package com.nortetec.smagazine.engine.data;

/**
 * 推送消息，Type为7时表示有新杂志。
 */
public class PushInfo {

	public int Type;
	public int RefId;
	public int MagazineId;
	public String Message;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getRefId() {
		return RefId;
	}

	public void setRefId(int refId) {
		this.RefId = refId;
	}

	public int getMagazineId() {
		return MagazineId;
	}

	public void setMagazineId(int magazineId) {
		this.MagazineId = magazineId;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}
}
