/*
 * Holds a post category read from JSON: a numeric id and a nested pair of names read from the
 * i18nName object.
 */
package com.midenor.netdisk.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A post category with its Chinese and English names. */
public class Tag implements Serializable {
	private int id;
	private I18nName i18nName;

	public static class I18nName implements Serializable {
		private String CH;
		private String EN;

		I18nName(JSONObject obj) {
			CH = obj.optString("CH");
			EN = obj.optString("EN");
		}

		public String getCH() {
			return CH;
		}

		public String getEN() {
			return EN;
		}
	}

	public Tag(JSONObject obj) {
		id = obj.optInt("id");
		JSONObject names = obj.optJSONObject("i18nName");
		// An absent i18nName is replaced by an empty object, so both names become empty strings
		// and getI18nName never returns null.
		i18nName = new I18nName(names == null ? new JSONObject() : names);
	}

	public int getId() {
		return id;
	}

	public I18nName getI18nName() {
		return i18nName;
	}
}
