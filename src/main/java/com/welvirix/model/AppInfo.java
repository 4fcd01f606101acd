package com.welvirix.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed app: label, icon, package and launch intent.
 */
public class AppInfo {

	private String appLabel;
	private Drawable appIcon;
	private String pkgName;
	private Intent intent;

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Intent getIntent() {
		return intent;
	}
}
