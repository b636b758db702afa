package server;

import static server.ShopServer.flag;
import static server.ShopServer.row;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** Area account: log in, register, codes sent to a phone, passwords, WeChat accounts, e-mail, phone. */
public class AccountMethods {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * A user as the log-in screens read it: no password; N_RESUME the FID of the user's CV (OP_ID 172).
	 * The screens keep USER_PICTURE as head_url, which the chat hands to Glide: answered as an address.
	 */
	static final String USER = "SELECT u.USER_ID, u.USER_NAME, u.N_TEL, u.USER_PWD_ZF, u.REAL_NAME, u.USER_PICTURE,"
			+ " u.DEPT_ID, u.DEPT_NAME, u.N_ROLEID, u.V_EXTENSIONID, u.WX_UNIONID, u.PARENT_USER_ID, u.V_PARENTID,"
			+ " u.N_SEX, u.V_YX, (SELECT CAST(MIN(r.FID) AS VARCHAR) FROM form_record r WHERE r.OP_ID = 172"
			+ " AND r.USER_ID = u.USER_ID) AS N_RESUME FROM users u";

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

		// params: user name, phone or e-mail, password, kind of name, "2", push id, "1". The user
		// (no rows: wrong name or password); the push id becomes the user's token.
		s.addMethod("getUsers_SouBao_Token_djz1", p -> {
			List<Map<String, Object>> rows = s.picUrls(s.query(USER + " WHERE (u.USER_NAME = ? OR u.N_TEL = ? OR u.V_YX = ?)"
					+ " AND u.USER_PWD = ?", p.get(0), p.get(0), p.get(0), p.get(1)), "USER_PICTURE");
			if (rows.size() == 1 && p.get(4) != null && !"".equals(p.get(4))) {
				s.update("MERGE INTO user_token (user_id, token) KEY (user_id) VALUES (?, ?)", rows.get(0).get("USER_ID"), p.get(4));
			}
			return ShopServer.connList(rows.size() == 1 ? rows : List.of());
		});

		// params: phone, "0" (the phone must be free: register, new phone) or "1" (the phone must
		// be an account's: forgotten password, binding), "1", "", picture code, type. Type "0"/"1":
		// a new picture code (imageurl); "2": checks the picture code, then sends the SMS code (yzm)
		// when the phone is as asked (flag1).
		s.addMethod("registerByTel_image", p -> {
			String phone = (String) p.get(0);
			if (!"2".equals(p.get(5))) {
				String code = code();
				s.update("MERGE INTO phone_code (phone, image_code, sms_code) KEY (phone) VALUES (?, ?, NULL)", phone, code);
				s.update("MERGE INTO image (name, data) KEY (name) VALUES (?, ?)", "code_" + phone + ".png", codePicture(code));
				return ShopServer.connList(List.of(row("imageurl", s.baseUrl() + "/ImageHTTPClient?picname=code_" + phone + ".png")));
			}
			if (s.query("SELECT 1 FROM phone_code WHERE phone = ? AND image_code = ?", phone, p.get(4)).isEmpty()) {
				return ShopServer.connList(List.of(row("reason", "图片验证码错误")));
			}
			return sendCode(s, phone, p.get(1));
		});
		// params: phone, "0" / "1" as registerByTel_image, "1", "": sends the SMS code without a picture.
		s.addMethod("registerByTel_soubao", p -> sendCode(s, (String) p.get(0), p.get(1)));

		// params: "", password, "province&city&county" (then "&" WeChat unionid), phone, inviter's
		// phone, "2", push id. The new account (flag "true"), or result telling why not.
		s.addMethod("register_save_soubao_token", p -> {
			String phone = (String) p.get(3);
			if (!s.query("SELECT 1 FROM users WHERE N_TEL = ? OR USER_NAME = ?", phone, phone).isEmpty()) {
				return ShopServer.connList(List.of(row("result", "此手机号已经注册过！")));
			}
			String[] region = String.valueOf(p.get(2)).split("&");
			String parent = null;
			if (p.get(4) != null && !"".equals(p.get(4))) {
				List<Map<String, Object>> inviter = s.query("SELECT USER_ID FROM users WHERE N_TEL = ?", p.get(4));
				if (inviter.isEmpty()) {
					return ShopServer.connList(List.of(row("result", "邀请人手机号不存在！")));
				}
				parent = (String) inviter.get(0).get("USER_ID");
			}
			String id = newUser(s, phone, phone, (String) p.get(1), region.length > 3 ? region[3] : null, parent);
			s.update("UPDATE users SET SHENG_ID = ?, SHI_ID = ?, XIAN_ID = ? WHERE USER_ID = ?",
					region[0], region.length > 1 ? region[1] : null, region.length > 2 ? region[2] : null, id);
			return user(s, id, "flag");
		});

		// params: unionid, push id, picture, nickname, sex, "1", "". The account bound to that
		// WeChat account; none: a row without USER_ID (the app then offers to register or bind).
		s.addMethod("wechatRegister", p -> {
			List<Map<String, Object>> rows = s.picUrls(s.query(USER + " WHERE u.WX_UNIONID = ?", p.get(0)), "USER_PICTURE");
			if (rows.isEmpty()) {
				return ShopServer.connList(List.of(row("USER_ID", "", "WX_UNIONID", p.get(0))));
			}
			return ShopServer.connList(rows);
		});
		// params: user id, unionid, "". Binds the WeChat account to the user who logged in.
		s.addMethod("WXunionid", p -> {
			if (!s.query("SELECT 1 FROM users WHERE WX_UNIONID = ? AND USER_ID <> ?", p.get(1), p.get(0)).isEmpty()) {
				return ShopServer.connList(List.of(row("error", "该微信已绑定其他账号")));
			}
			return ShopServer.connList(List.of(row("bool", String.valueOf(
					s.update("UPDATE users SET WX_UNIONID = ? WHERE USER_ID = ?", p.get(1), p.get(0)) > 0))));
		});
		// params: phone, push id, "1", unionid, user id, code, "". Binds the WeChat account to the
		// account of that phone; the code is the SMS code sent to the phone or the account's
		// password (the screen both sends a code and asks for the password). Answers the user with
		// result "true", or result telling why not.
		s.addMethod("bindOldUser", p -> {
			List<Map<String, Object>> rows = s.query("SELECT USER_ID FROM users WHERE N_TEL = ?", p.get(0));
			if (rows.isEmpty()) {
				return ShopServer.connList(List.of(row("result", "该手机号未注册")));
			}
			if (s.query("SELECT 1 FROM phone_code WHERE phone = ? AND sms_code = ?", p.get(0), p.get(5)).isEmpty()
					&& s.query("SELECT 1 FROM users WHERE N_TEL = ? AND USER_PWD = ?", p.get(0), p.get(5)).isEmpty()) {
				return ShopServer.connList(List.of(row("result", "验证码或密码错误")));
			}
			s.update("UPDATE users SET WX_UNIONID = ? WHERE USER_ID = ?", p.get(3), rows.get(0).get("USER_ID"));
			return user(s, (String) rows.get(0).get("USER_ID"), "result");
		});

		// params: user id, pay password. flag "true" when it is the user's pay password.
		s.addMethod("pwdIsOrNotTrue", p -> flag(!s.query(
				"SELECT 1 FROM users WHERE USER_ID = ? AND USER_PWD_ZF = ?", p.get(0), p.get(1)).isEmpty()));
		// params: user id, new pay password, null.
		s.addMethod("updateUserPayPwd", p -> flag(s.update(
				"UPDATE users SET USER_PWD_ZF = ? WHERE USER_ID = ?", p.get(1), p.get(0)) > 0));

		// params: user id, name, sex, phone, "1", "" (PersonalDataActivity's save). Sets the sex and
		// takes the head picture last uploaded for the user (image op_id 55, USER_PICTURE); the
		// name is not changed here and the phone only through updateUserTel.
		s.addMethod("chargeMyInfo", p -> ShopServer.connList(List.of(row("chargeMyInfo", String.valueOf(s.update(
				"UPDATE users SET N_SEX = ?, USER_PICTURE = COALESCE((SELECT MAX(i.name) FROM image i WHERE i.op_id = 55"
				+ " AND i.field = 'USER_PICTURE' AND i.row_id = ?), USER_PICTURE) WHERE USER_ID = ?",
				p.get(2), p.get(0), p.get(0)) > 0)))));

		// params: e-mail, account (user name or phone), user id. isuser: the account is the user's;
		// isyx: no other user has the e-mail; bool: bound.
		s.addMethod("addYx", p -> {
			boolean isUser = !s.query("SELECT 1 FROM users WHERE USER_ID = ? AND (USER_NAME = ? OR N_TEL = ?)",
					p.get(2), p.get(1), p.get(1)).isEmpty();
			boolean free = s.query("SELECT 1 FROM users WHERE V_YX = ? AND USER_ID <> ?", p.get(0), p.get(2)).isEmpty();
			boolean done = isUser && free
					&& s.update("UPDATE users SET V_YX = ? WHERE USER_ID = ?", p.get(0), p.get(2)) > 0;
			return ShopServer.connList(List.of(row("isuser", String.valueOf(isUser), "isyx", String.valueOf(free),
					"bool", String.valueOf(done))));
		});
		// params: user id, old phone, new phone. flag "true" changed, "1" the new phone is taken,
		// "0" no such user with that phone.
		s.addMethod("updateUserTel", p -> {
			if (!s.query("SELECT 1 FROM users WHERE N_TEL = ? OR USER_NAME = ?", p.get(2), p.get(2)).isEmpty()) {
				return ShopServer.connList(List.of(row("flag", "1")));
			}
			int n = s.update("UPDATE users SET N_TEL = ?, USER_NAME = CASE WHEN USER_NAME = N_TEL THEN ? ELSE USER_NAME END"
					+ " WHERE USER_ID = ? AND N_TEL = ?", p.get(2), p.get(2), p.get(0), p.get(1));
			return ShopServer.connList(List.of(row("flag", n > 0 ? "true" : "0")));
		});
	}

	/** flag1: the phone is as mode asks ("0" free, "1" an account's); then flag2 and the code sent (yzm). */
	private static Map<String, Object> sendCode(ShopServer s, String phone, Object mode) throws SQLException {
		boolean taken = !s.query("SELECT 1 FROM users WHERE N_TEL = ?", phone).isEmpty();
		if (taken != "1".equals(mode)) {
			return ShopServer.connList(List.of(row("flag1", "false")));
		}
		String code = code();
		s.update("MERGE INTO phone_code (phone, sms_code) KEY (phone) VALUES (?, ?)", phone, code);
		return ShopServer.connList(List.of(row("flag1", "true", "flag2", "true", "yzm", code)));
	}

	private static String newUser(ShopServer s, String name, String phone, String pwd, String unionid, String parent)
			throws SQLException {
		String id = String.valueOf(s.query("SELECT NEXT VALUE FOR user_seq AS id").get(0).get("id"));
		s.update("INSERT INTO users (USER_ID, USER_NAME, N_TEL, USER_PWD, DEPT_ID, N_ROLEID, WX_UNIONID, PARENT_USER_ID)"
				+ " VALUES (?, ?, ?, ?, ?, '1', ?, ?)", id, name, phone, pwd, id, unionid, parent);
		return id;
	}

	/** The user's row with key (flag, result) "true". */
	private static Map<String, Object> user(ShopServer s, String id, String key) throws SQLException {
		List<Map<String, Object>> rows = s.picUrls(s.query(USER + " WHERE u.USER_ID = ?", id), "USER_PICTURE");
		rows.get(0).put(key, "true");
		return ShopServer.connList(rows);
	}

	/** The picture of an image code: its digits drawn as seven-segment bars (no font needed). */
	private static byte[] codePicture(String code) {
		BufferedImage img = new BufferedImage(16 * code.length() + 8, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.DARK_GRAY);
		int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		// segments a to g: x, y, width, height
		int[][] bars = {{2, 0, 8, 2}, {10, 2, 2, 11}, {10, 15, 2, 11}, {2, 26, 8, 2}, {0, 15, 2, 11}, {0, 2, 2, 11}, {2, 13, 8, 2}};
		for (int i = 0; i < code.length(); i++) {
			int mask = digits[code.charAt(i) - '0'];
			for (int b = 0; b < bars.length; b++) {
				if ((mask >> b & 1) != 0) {
					g.fillRect(6 + 16 * i + bars[b][0], 2 + bars[b][1], bars[b][2], bars[b][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static String code() {
		return String.valueOf(1000 + RANDOM.nextInt(9000));
	}
}
