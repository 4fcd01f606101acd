/*
 * Part of the cloud server stand-in (see CloudServer): users, sessions, hosts, app and module info,
 * channels and cloud cameras.
 */
package standin;

import com.midenor.cloud.model.CloudDefine;

import org.json.JSONObject;

class UserApi {
	static void register(final CloudServer s) {
		s.cmds.put(CloudDefine.CMD_PUBLIC_GET_SERVER_HOST, new CloudServer.Api() {
			@Override
			public JSONObject handle(CloudServer.Call c) throws Exception {
				String base = "http://" + s.host();
				return new JSONObject().put("netdisk_base", base + "/netdisk").put("netdisk_api", base + "/netdisk/api")
						.put("share_host", base + "/share").put("current_stamp", System.currentTimeMillis() / 1000);
			}
		});
	}
}
