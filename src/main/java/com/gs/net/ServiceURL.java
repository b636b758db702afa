package com.gs.net;

/**
 * Default server address, used when no domain name is set (Splashy_New) and replaced by the
 * address IpConfig has checked. 192.0.2.1 is a documentation address: set a real one in IpConfig.
 */
public class ServiceURL {

	public static String DEFAULTIP = "192.0.2.1";
	public static String DEFAULTDUANKOU = "8080";
}
