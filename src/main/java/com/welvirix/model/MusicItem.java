package com.welvirix.model;

import java.io.Serializable;

/**
 * A background-music track kept on the phone: its name, local path, kind and netdisk file id.
 */
public class MusicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A track the server recommends. */
	public static final int MUSIC_RECONMAND = 1;

	private String musicName;
	private String musicPath;
	private int type;
	private int musicFileId;

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMusicFileId() {
		return musicFileId;
	}

	public void setMusicFileId(int musicFileId) {
		this.musicFileId = musicFileId;
	}
}
