package com.ixredor.core;

import java.io.UnsupportedEncodingException;

public class Base64 {
	private Base64() {
	}

	// The flags argument is ignored; the output is always encoded with flags 2.
	public static String encodeToString(byte[] input, int flags) {
		// Input must not be null; an empty array gives an empty string.
		try {
			return new String(Base64.encode(input, 0,
					input.length, 2), "US-ASCII");
		} catch (UnsupportedEncodingException ex) {
			throw new AssertionError(ex);
		}
	}

	private static byte[] encode(byte[] input, int offset, int len, int flags) {
		final Base64Encoder b64 = new Base64Encoder(flags, null);

		// Compute the exact length of the array we will produce.
		int output_len = len / 3 * 4;

		if (b64.doPadding) {
			if (len % 3 > 0) {
				output_len += 4;
			}
		} else {
			switch (len % 3) {
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}

		if (b64.doNewline && len > 0) {
			// One separator per started 57-byte line, so 57 bytes give 1 line and 58 bytes give 2.
			final int lines = (1 + (len - 1) / 57);
			final int separator_len = b64.doCr ? 2 : 1;

			output_len += lines * separator_len;
		}

		// Create the output array
		b64.bytes = new byte[output_len];

		// Do the encoding
		b64.process(input, offset, len, true);

		assert (b64.length == output_len);
		return b64.bytes;
	}
}
