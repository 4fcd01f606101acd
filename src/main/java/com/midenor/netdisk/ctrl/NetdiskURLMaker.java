package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLs of netdisk bytes on the netdisk host of the current HostInfo2. Personal files carry the
 * session token; the NetDiskController names the CloudController whose session is used.
 */
public class NetdiskURLMaker {
	static CloudController sCloud;

	/** Size 1 small, 2 large. */
	public static String getPersonalFileThumb(NetdiskFile file, int size) {
		return sCloud.getHostInfo().getNETDISK_BASE() + "/thumb/" + file.getId() + "?size=" + size + "&token="
				+ encode(sCloud.getLoginInfo().getToken());
	}

	public static String getPersonalFileThumbCacheId(NetdiskFile file, int size) {
		return "netdisk_thumb_" + file.getId() + "_" + size;
	}

	/** The media of a published post. */
	public static String getPublicFileUrl(HostInfo2 host, Post post) {
		return host.getNETDISK_BASE() + "/public/" + post.getId();
	}

	/** Where to POST a file's raw bytes; the server makes a netdisk file of them. */
	public static String getUploadUrl(String fileName) {
		return sCloud.getHostInfo().getNETDISK_BASE() + "/upload?token=" + encode(sCloud.getLoginInfo().getToken())
				+ "&name=" + encode(fileName);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
