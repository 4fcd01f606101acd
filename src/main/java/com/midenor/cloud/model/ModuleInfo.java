package com.midenor.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the server's software list: the latest firmware (or app) of a model and its zip.
 */
public class ModuleInfo {
	private String modal_name;
	private String version;
	private String url;
	private String filename;
	private long filesize;
	private long unzipsize;
	private String desc_cn;
	private String desc_en;

	public ModuleInfo(JSONObject obj) {
		modal_name = obj.optString("modal_name");
		version = obj.optString("version");
		url = obj.optString("url");
		filename = obj.optString("filename");
		filesize = obj.optLong("filesize");
		unzipsize = obj.optLong("unzipsize");
		desc_cn = obj.optString("desc_cn");
		desc_en = obj.optString("desc_en");
	}

	public String getModal_name() {
		return modal_name;
	}

	public String getVersion() {
		return version;
	}

	/** The digits of the version, e.g. "3.1.0.0" gives 3100; 0 when it has none. */
	public int getVersionInt() {
		String digits = version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public String getUrl() {
		return url;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public long getUnzipsize() {
		return unzipsize;
	}

	public String getDesc_cn() {
		return desc_cn;
	}

	public String getDesc_en() {
		return desc_en;
	}

	/** The JSON this was read from, as the module list cache stores it. */
	@Override
	public String toString() {
		try {
			return new JSONObject().put("modal_name", modal_name).put("version", version).put("url", url)
					.put("filename", filename).put("filesize", filesize).put("unzipsize", unzipsize)
					.put("desc_cn", desc_cn).put("desc_en", desc_en).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
