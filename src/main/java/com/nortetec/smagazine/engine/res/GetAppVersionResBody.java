package com.nortetec.smagazine.engine.res;

/**
 * App版本信息，Force为1时强制升级
 */
public class GetAppVersionResBody {

	public String Version;
	public String Message;
	public int Force;
	public String Url;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		this.Version = version;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public int getForce() {
		return Force;
	}

	public void setForce(int force) {
		this.Force = force;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
