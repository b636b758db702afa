package server;

/** Area start. */
public class StartMethods {

	public static void register(ShopServer s) {
	}
}
