/*
 * Stand-in for the GoPro helper's com.foxda.GoProController.HTMLFile (a file listed on a GoPro
 * camera's web page), which can't be had here: a plain data class.
 */
package com.foxda.GoProController;

public class HTMLFile {
	private final String name;
	private final String smallFileUrl;
	private final String bigFileUrl;

	public HTMLFile(String name, String smallFileUrl, String bigFileUrl) {
		this.name = name;
		this.smallFileUrl = smallFileUrl;
		this.bigFileUrl = bigFileUrl;
	}

	public String getName() {
		return name;
	}

	public String getSamllFileUrl() {
		return smallFileUrl;
	}

	public String getBigFileUrl() {
		return bigFileUrl;
	}
}
