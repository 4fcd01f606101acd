package com.welvirix;

import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Helpers of the file tests: phone files, netdisk files on the server. */
public abstract class FilesTestBase extends CloudTestBase {

	/** A file of a few bytes in the app's download folder. */
	protected static File phoneFile(String name) throws Exception {
		File f = new File(FileUtil.getDownloadPath(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] {1, 2, 3});
		out.close();
		return f;
	}

	/** A synced file of rider's netdisk (type 2 video, 6 photo). */
	protected static NetdiskFile netdiskFile(String name, String ext, int type) throws Exception {
		String path = name + "." + ext;
		Files.write(new File(server.dataDir, path).toPath(), new byte[] {1, 2, 3});
		JSONObject row = server.insert("netdiskFiles", new JSONObject().put("userId", 1).put("path", path)
				.put("status", 1).put("type", type).put("name", name).put("ext", ext).put("fullName", path)
				.put("fullSize", 3).put("mediaWidth", 0).put("mediaHeight", 0).put("mediaDuration", 0)
				.put("createTime", "2024-05-03 10:00:00"));
		return new NetdiskFile(row);
	}
}
