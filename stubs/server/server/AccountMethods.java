package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Area account: passwords. */
public class AccountMethods {

	public static void register(ShopServer s) {
		s.addSchema("/account.sql");
		// params: user id, old password, new password; flag "true" when the old one matched
		s.addMethod("updateUserPwd", p -> flag(s.update(
				"UPDATE users SET USER_PWD = ? WHERE USER_ID = ? AND USER_PWD = ?",
				p.get(2), p.get(0), p.get(1)) > 0));
		// params: user name or phone, new password; flag "true" when such an account exists
		s.addMethod("setNewPassword", p -> flag(s.update(
				"UPDATE users SET USER_PWD = ? WHERE USER_NAME = ? OR N_TEL = ?",
				p.get(1), p.get(0), p.get(0)) > 0));
	}

	static Map<String, Object> flag(boolean ok) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("flag", String.valueOf(ok));
		return ShopServer.connList(List.of(row));
	}
}
