/*
 * Part of the cloud server stand-in (see CloudServer): camera commands relayed by MWController to
 * the cloud cameras the server keeps.
 */
package standin;

class CameraApi {
	static void register(final CloudServer s) {
	}
}
