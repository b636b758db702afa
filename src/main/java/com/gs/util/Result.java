package com.gs.util;

/**
 * 支付宝支付结果, e.g. "resultStatus={9000};memo={...};result={...}".
 */
public class Result {

	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	/** The text between "key={" and the last "}". */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}
}
