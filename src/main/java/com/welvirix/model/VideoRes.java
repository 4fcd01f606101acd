package com.welvirix.model;

import com.midenor.netdisk.model.VideoMeta;

/**
 * One playable resolution of a video: its URL and resolution class (RES_*).
 */
public class VideoRes {
	public static final int RES_LOW = 0;
	public static final int RES_STANDARD = 1;
	public static final int RES_HIGH = 2;

	private final String url;
	private final int resId;

	public VideoRes(String url, int resId) {
		this.url = url;
		this.resId = resId;
	}

	public String getUrl() {
		return url;
	}

	public int getResId() {
		return resId;
	}

	/** The class of a video by its shorter side: up to 360 low, up to 576 standard, else high. */
	public static int calVideoResId(int w, int h) {
		int side = Math.min(w, h);
		if (side <= 360) {
			return RES_LOW;
		}
		return side <= 576 ? RES_STANDARD : RES_HIGH;
	}

	/** The alternative encoding meta of the video at url; the server serves it with "spec". */
	public static VideoRes parseVideoRes(String url, VideoMeta meta) {
		String specUrl = url + (url.contains("?") ? "&" : "?") + "spec=" + meta.getSpec();
		return new VideoRes(specUrl, calVideoResId(meta.getWidth(), meta.getHeight()));
	}
}
