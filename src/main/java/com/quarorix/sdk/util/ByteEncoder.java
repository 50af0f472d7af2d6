/*
 * Writes each byte as two lowercase hex digits, high nibble first, so n bytes give 2n characters;
 * & 0x0f drops sign-extended bits.
 */
package com.quarorix.sdk.util;

/**
 * 字节编码：每个字节写成两个小写十六进制字符
 */
public class ByteEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static char[] encode(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return out;
	}
}
