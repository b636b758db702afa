package server;

import java.util.List;
import java.util.Map;

/** Area start: the app's setting, push tokens, ads of the start and a shop by its id (schema.sql). */
public class StartMethods {

	public static void register(ShopServer s) {
		s.addMethod("getDBType", p -> ShopServer.connList(s.query(
				"SELECT DBType, itemName, push FROM app_setting")));
		s.addMethod("addUserToken", p -> {
			s.update("MERGE INTO user_token (user_id, token) KEY (user_id) VALUES (?, ?)", p.get(0), p.get(1));
			return ShopServer.connList(s.query("SELECT user_id, token FROM user_token WHERE user_id = ?", p.get(0)));
		});
		// params: user id. Drops the user's push token; status whether there was one.
		s.addMethod("clearToken", p -> ShopServer.connList(List.of(Map.of("status",
				String.valueOf(s.update("DELETE FROM user_token WHERE user_id = ?", p.get(0)) > 0)))));
		// params: project id, place, user id (the user is not used to choose ads)
		s.addMethod("getFirstPageRunningImage", p -> ShopServer.connList(s.query(
				"SELECT PICNAME FROM running_image WHERE xmid = ? AND place = ? ORDER BY sort, id",
				p.get(0), p.get(1))));
		s.addMethod("getOnlyOneDataList", p -> ShopServer.connList(s.query("SELECT * FROM shop WHERE FID = ?", p.get(0))));
	}
}
