/*
 * Parses version-check JSON into three strings through PressVersion; setUrl is private, so only
 * code inside this class can set url.
 */
package com.alvarex.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
	private String version;
	private String url;
	private String mustupdate;

	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMustupdate() {
		return mustupdate;
	}

	public void setMustupdate(String mustupdate) {
		this.mustupdate = mustupdate;
	}

	/**
	 * Never throws on bad input: a JSONException is printed, fields read before the failing key
	 * keep their values and the rest stay null, so a missing url leaves both url and mustupdate
	 * null.
	 */
	public static Version PressVersion(String response) {
		Version version = new Version();
		try {
			JSONObject jo = new JSONObject(response);
			version.setVersion(jo.getString("version"));
			version.setUrl(jo.getString("url"));
			version.setMustupdate(jo.getString("mustupdate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}
}
