/*
 * Part of the cloud server stand-in (see CloudServer): netdisk files, posts, comments, favourites,
 * tags, portal items, auto-edit themes, tracks and jobs.
 */
package standin;

class NetdiskApi {
	static void register(final CloudServer s) {
	}
}
