/*
 * Encodes a byte range as Base64 into the output array given to the constructor, in one pass, and
 * stores the count written in the inherited length field. Each 3 input bytes become 4 characters
 * from the chosen table, and a 1- or 2-byte tail becomes 2 or 3 characters plus optional '='
 * padding. With wrapping on, a line end follows every 19 groups and closes any partial last line.
 * The caller must size the output for padding and line ends.
 */
package com.ixredor.core;

/**
 * Base64 encoder behind Base64.encode. Flags as android.util.Base64: 1 no padding, 2 no line
 * wrap, 4 CRLF line ends, 8 URL-safe alphabet. Lines hold 76 characters (57 input bytes).
 */
class Base64Encoder extends Base64Coder {
	private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();
	private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
			.getBytes();

	public final boolean doPadding;
	public final boolean doNewline;
	public final boolean doCr;
	private final byte[] alphabet;

	public Base64Encoder(int flags, byte[] output) {
		this.bytes = output;
		// Each flag bit turns its feature off or on independently; for example, flags 10 (2 | 8)
		// keep padding and drop wrapping, with the URL-safe table.
		doPadding = (flags & 1) == 0;
		doNewline = (flags & 2) == 0;
		doCr = (flags & 4) != 0;
		alphabet = ((flags & 8) == 0) ? ENCODE : ENCODE_WEBSAFE;
	}

	/** Encodes the whole input at once; finish is always true for these callers. */
	public boolean process(byte[] input, int offset, int len, boolean finish) {
		int op = 0;
		int groups = 0;
		int end = offset + len;
		int p = offset;
		while (p + 3 <= end) {
			// Packs three bytes into one 24-bit value; & 0xff stops negative bytes from
			// sign-extending into the upper bits.
			int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
			p += 3;
			bytes[op++] = alphabet[(v >> 18) & 0x3f];
			bytes[op++] = alphabet[(v >> 12) & 0x3f];
			bytes[op++] = alphabet[(v >> 6) & 0x3f];
			bytes[op++] = alphabet[v & 0x3f];
			// 19 groups are 57 input bytes, that is 76 characters, before each line end.
			if (doNewline && ++groups == 19) {
				op = newline(op);
				groups = 0;
			}
		}
		int rest = end - p;
		if (rest > 0) {
			// Example: a single byte 0x4d gives v = 0x4d0000, so the indexes are 19 and 16, which
			// become "TQ", then "==" when padding is on.
			int v = (input[p] & 0xff) << 16;
			if (rest == 2) {
				v |= (input[p + 1] & 0xff) << 8;
			}
			bytes[op++] = alphabet[(v >> 18) & 0x3f];
			bytes[op++] = alphabet[(v >> 12) & 0x3f];
			if (rest == 2) {
				bytes[op++] = alphabet[(v >> 6) & 0x3f];
			}
			if (doPadding) {
				bytes[op++] = '=';
				if (rest == 1) {
					bytes[op++] = '=';
				}
			}
		}
		// An input that is an exact multiple of 57 bytes has already ended its last line, and
		// empty input writes nothing, so length stays 0.
		if (doNewline && (groups > 0 || rest > 0)) {
			op = newline(op);
		}
		length = op;
		return true;
	}

	private int newline(int op) {
		if (doCr) {
			bytes[op++] = '\r';
		}
		bytes[op++] = '\n';
		return op;
	}
}
