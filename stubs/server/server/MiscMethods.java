package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Area misc: feedback. */
public class MiscMethods {

	public static void register(ShopServer s) {
		s.addSchema("/misc.sql");
		// params: user id, text
		s.addMethod("saveSuggestBack", p -> flag(s.update(
				"INSERT INTO suggest_back (user_id, content) VALUES (?, ?)", p.get(0), p.get(1)) > 0));
	}

	static Map<String, Object> flag(boolean ok) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("flag", String.valueOf(ok));
		return ShopServer.connList(List.of(row));
	}
}
