package com.gs.util;

/**
 * 加密工具. TableVersionUtil makes one before reading or writing a table file; the text is kept
 * as it is.
 */
public class EncryptUtil {
}
