/*
 * Carries a versioned list of key-value configuration entries for one device type, together with
 * an id and create and modify date strings, readable through public fields or pass-through
 * accessors.
 */
package com.nortetec.smagazine.engine.data;

import java.util.List;

public class DynamicConfigsBody {
	public String CreateDate;
	public String Id;

	public String ModifyDate;
	public String Version;
	public int DeviceType;
	public List<ConfigInfo> ConfigList;

	/**
	 * Inner, non-static class, so each entry holds a hidden reference to an enclosing
	 * DynamicConfigsBody and, from outside, can only be built as body.new ConfigInfo(). Key and
	 * Value are package-private, so other packages must use the accessors.
	 */
	public class ConfigInfo {
		String Key;
		String Value;

		public String getKey() {
			return Key;
		}

		public void setKey(String key) {
			Key = key;
		}

		public String getValue() {
			return Value;
		}

		public void setValue(String value) {
			Value = value;
		}

		@Override
		public String toString() {
			return "ConfigInfo [Key=" + Key + ", Value=" + Value + "]";
		}

	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public List<ConfigInfo> getConfigList() {
		return ConfigList;
	}

	public void setConfigList(List<ConfigInfo> configList) {
		ConfigList = configList;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}

	@Override
	public String toString() {
		// ConfigList prints through List.toString, which calls ConfigInfo.toString for each entry,
		// and shows null when the list was never set.
		return "DynamicConfigsBody [CreateDate=" + CreateDate + ", Id=" + Id
				+ ", ModifyDate=" + ModifyDate + ", Version=" + Version
				+ ", DeviceType=" + DeviceType + ", ConfigList" + ConfigList
				+ "]";
	}

}
