/*
 * Holds one idea image: a full-size URL, a thumbnail URL, a local file path and a UI selection
 * state. It has two JSON forms: a short one that carries only the unresolved values, and a full
 * one that round-trips every field. resolveUrls turns the relative values into absolute URLs and
 * keeps the raw values in the Ori fields.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.JsonBean;
import com.torbedor.iReader.tools.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaArtwork implements JsonBean, Serializable{
	/**
	 * Selection states; new instances start at STATE_DEFAULT, and neither JSON reader restores the
	 * state.
	 */
	public static final int STATE_DEFAULT = 100;
	public static final int STATE_SELECTED = 101;
	public static final int STATE_DISABLED = 102;
	public static final String LOCAL_PATH_KEY = "localPath";
	public String localPath;
	public String artwork;
	public String thumbnail;
	public String artworkOri;
	public String thumbnailOri;
	public int state = 100;

	public IdeaArtwork(int state) {
		this();
		this.state = state;
	}

	public IdeaArtwork() {
	}

	public static IdeaArtwork fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		IdeaArtwork artwork = new IdeaArtwork();
		// optString yields an empty string for a missing key, so absent fields end up empty rather
		// than null; localPath is not read here.
		artwork.artworkOri = json.optString("artworkOri");
		artwork.artwork = json.optString("artwork");
		artwork.thumbnail = json.optString("thumbnail");
		artwork.thumbnailOri = json.optString("thumbnailOri");
		return artwork;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// Only the raw values are written, under the short key names, so a resolved instance still
		// writes the values it had before resolveUrls.
		obj.put("artwork", this.artworkOri);
		obj.put("thumbnail", this.thumbnailOri);
		return obj;
	}

	public JSONObject toFullJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(LOCAL_PATH_KEY, this.localPath);
		obj.put("artwork", this.artwork);
		obj.put("thumbnail", this.thumbnail);
		obj.put("artworkOri", this.artworkOri);
		obj.put("thumbnailOri", this.thumbnailOri);
		return obj;
	}

	public static IdeaArtwork fromJsonWithLocal(JSONObject json) {
		if (json == null) {
			return null;
		}
		IdeaArtwork artwork = new IdeaArtwork();
		artwork.localPath = json.optString(LOCAL_PATH_KEY);
		artwork.artwork = json.optString("artwork");
		artwork.thumbnail = json.optString("thumbnail");
		artwork.artworkOri = json.optString("artworkOri");
		artwork.thumbnailOri = json.optString("thumbnailOri");
		return artwork;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getArtwork() {
		return this.artwork;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	public void resolveUrls(String baseUrl) {
		// Call once per instance: the Ori fields take the current values, so a second call would
		// store already-joined URLs there.
		this.thumbnailOri = this.thumbnail;
		this.artworkOri = this.artwork;
		this.artwork = Util.joinUrl(baseUrl, this.artwork);
		this.thumbnail = Util.joinUrl(baseUrl, this.thumbnail);
	}

	public String getLocalPath() {
		return this.localPath;
	}
}
