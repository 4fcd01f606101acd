/*
 * Drives NetDiskController against the test cloud server as a new user, ana: uploading files,
 * listing, renaming and deleting them, reading published posts and comments, and spending
 * auto-edit credit. Each controller call reports through a listener lambda that writes into a res
 * slot, and the test awaits until that slot is set. signInAna loads blank host info before signing
 * in through TestSession, so requests reach the server with ana's token.
 */
package com.midenor.netdisk.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.TestSession;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.welvirix.CloudTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetDiskControllerTest extends CloudTestBase {
	private CloudController cloud;
	private NetDiskController netdisk;
	private JSONObject user;
	/**
	 * Slot 0 holds fetched lists; slots 1 and 2 hold codes or a second result, and all start null
	 * for each test instance.
	 */
	private final Object[] res = new Object[3];

	@Before
	public void signInAna() throws Exception {
		cloud = CloudController.getInstance(RuntimeEnvironment.getApplication());
		// A blank HostInfo2 is loaded so that building URLs has host info before the first
		// request.
		cloud.loadHostInfo(new HostInfo2());
		netdisk = new NetDiskController(cloud);
		// Inserting the row gives ana a server-assigned id, which signIn puts in the session and
		// the credit test uses to find her credit row.
		user = server.insert("users", new JSONObject().put("username", "ana").put("password", "").put("mobileNumber", "5550101"));
		TestSession.signIn(server, cloud, user);
	}

	/** Posts the bytes to the upload URL as the upload manager does; returns the new file. */
	private static NetdiskFile upload(String name, int size) throws Exception {
		// The name passed to getUploadUrl becomes the stored file's name and extension, as
		// uploadedFileIsListed checks.
		HttpURLConnection conn = (HttpURLConnection) new URL(NetdiskURLMaker.getUploadUrl(name)).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// Exactly size zero bytes are sent, so the stored file's full size equals size.
		out.write(new byte[size]);
		out.close();
		// The reply body is JSON with the new file under the key "file".
		return new NetdiskFile(new JSONObject(new String(read(conn), "UTF-8")).getJSONObject("file"));
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Reads one byte at a time until the stream returns -1 at its end.
		for (int b; (b = in.read()) >= 0; ) {
			buf.write(b);
		}
		return buf.toByteArray();
	}

	private List<NetdiskFile> listFiles(int type) throws Exception {
		res[0] = null;
		// Page 0, 20 rows per page; with type 0 the list includes both the mp4 (type 2) and jpg
		// files uploaded in these tests.
		netdisk.getFileList(0, 20, type, (code, list, total) -> res[0] = list);
		await(() -> res[0] != null);
		@SuppressWarnings("unchecked")
		List<NetdiskFile> list = (List<NetdiskFile>) res[0];
		return list;
	}

	private List<Post> fetch(long postId) throws Exception {
		res[0] = null;
		netdisk.refreshPublishedPost(postId, (code, list, total) -> res[0] = list);
		await(() -> res[0] != null);
		@SuppressWarnings("unchecked")
		List<Post> list = (List<Post>) res[0];
		return list;
	}

	@Test
	public void uploadedFileIsListed() throws Exception {
		upload("trip.mp4", 300);
		List<NetdiskFile> files = listFiles(0);
		assertEquals(1, files.size());
		NetdiskFile f = files.get(0);
		assertEquals("trip", f.getName());
		assertEquals("mp4", f.getExt());
		assertEquals(2, f.getType());
		assertEquals(300, f.getFullSize());
		// The string form parses back into a NetdiskFile with the same id.
		assertEquals(f.getId(), new NetdiskFile(new JSONObject(f.toString())).getId());
		// The download URL serves all 300 uploaded bytes.
		assertEquals(300, read((HttpURLConnection) new URL(f.getDownloadUrl()).openConnection()).length);
		assertTrue(read((HttpURLConnection) new URL(NetdiskURLMaker.getPersonalFileThumb(f, 1)).openConnection()).length > 0);
		// Type 6 returns nothing because the only file is a video of type 2.
		assertTrue(listFiles(6).isEmpty());
	}

	@Test
	public void renameThenDelete() throws Exception {
		NetdiskFile f = upload("beach.jpg", 10);
		// Only the name argument carries a real value here; the listing then shows the name dunes,
		// without its extension.
		netdisk.ModifyFileInfo(f.getId(), -1, "dunes.jpg", -1, null, code -> res[1] = code);
		await(() -> res[1] != null);
		assertEquals(1, res[1]);
		assertEquals("dunes", listFiles(0).get(0).getName());

		// removeFile takes a list of ids; code 1 means success.
		netdisk.removeFile(new ArrayList<Integer>(Arrays.asList(f.getId())), code -> res[2] = code);
		await(() -> res[2] != null);
		assertEquals(1, res[2]);
		assertTrue(listFiles(0).isEmpty());
	}

	@Test
	public void publishedPostsLeaveOutPrivateOnes() throws Exception {
		netdisk.fetchPublishedPostList(0, 10, 0, (code, list, total) -> res[0] = list);
		await(() -> res[0] != null);
		@SuppressWarnings("unchecked")
		List<Post> posts = (List<Post>) res[0];
		// Three published posts are returned, while post 4 is left out: refreshPublishedPost(4)
		// returns an empty list.
		assertEquals(3, posts.size());
		Post channelPost = posts.get(1);
		// The post at index 1 is attached to a channel (object type 100), whose shifts and
		// categories parse into nested models.
		assertEquals(100, channelPost.getAttachedObjectType());
		assertEquals(1, channelPost.getChannel().getShifts().size());
		assertEquals("Nature", channelPost.getCategories().get(0).getI18nName().getEN());
		assertTrue(fetch(4).isEmpty());
	}

	@Test
	public void commentRaisesCount() throws Exception {
		// Status 1 means the comment was created; post 1 then reports a comment count of 1.
		netdisk.createPostComment(1, "", "Great line", 12, (status, id) -> res[1] = status);
		await(() -> res[1] != null);
		assertEquals(1, res[1]);
		assertEquals(1, fetch(1).get(0).getCommentCount());

		netdisk.findPostCommentList(1, 0, 10, (code, list, total) -> res[2] = list);
		await(() -> res[2] != null);
		assertEquals("Great line", ((List<PostComment>) res[2]).get(0).getContent());
	}

	@Test
	public void autoEditSpendsCreditUntilNoneLeft() throws Exception {
		// Two files are uploaded because a single one is refused (see tooFewFilesAreRefused).
		List<NetdiskFile> files = Arrays.asList(upload("a.mp4", 10), upload("b.jpg", 10));
		netdisk.autoEditVideoByUser(files, "Ridge", 1, 1, 0, "Ridge", code -> res[1] = code);
		await(() -> res[1] != null);
		assertEquals(1, res[1]);
		netdisk.queryAutoEditeCredit((code, credit) -> res[2] = credit);
		await(() -> res[2] != null);
		// After one edit the remaining credit reads 2.
		assertEquals(2, res[2]);

		// The test relies on find returning the stored row, so putting 0 in it empties ana's
		// credit for the next request.
		server.find("netdiskCredits", "userId", user.getLong("id")).put("credit", 0);
		res[1] = null;
		netdisk.autoEditVideoByUser(files, "Ridge", 1, 1, 0, "Ridge", code -> res[1] = code);
		await(() -> res[1] != null);
		// With no credit left, the server answers with code -30000032.
		assertEquals(-30000032, res[1]);
	}

	@Test
	public void tooFewFilesAreRefused() throws Exception {
		netdisk.autoEditVideoByUser(Arrays.asList(upload("a.mp4", 10)), "t", 1, 1, 0, "t", code -> res[1] = code);
		await(() -> res[1] != null);
		// A request with a single file is refused with code -20000033.
		assertEquals(-20000033, res[1]);
	}

	@Test
	public void signedOutUserGetsNoFiles() throws Exception {
		// Loading an empty UserInfo signs the controller out; the list request then ends with a
		// negative code.
		cloud.getLoginInfo().loadUserInfo(new com.midenor.cloud.model.UserInfo());
		netdisk.getFileList(0, 20, 0, (code, list, total) -> res[1] = code);
		await(() -> res[1] != null);
		assertTrue((Integer) res[1] < 0);
	}
}
