package com.midenor.netdisk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the auto-edit screens gather: the files, theme, track and the movie's title. */
public class MagistoEditInfo implements Serializable {
	private ArrayList<NetdiskFile> fileList = new ArrayList<NetdiskFile>();
	private ThemeInfo themeInfo;
	private TrackInfo trackInfo;
	private String title;

	public List<NetdiskFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<NetdiskFile> files) {
		fileList = new ArrayList<NetdiskFile>(files);
	}

	public ThemeInfo getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
	}

	public TrackInfo getTrackInfo() {
		return trackInfo;
	}

	public void setTrackInfo(TrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The title of the post that publishes the movie: the movie's title. */
	public String getPostTitle() {
		return title;
	}
}
