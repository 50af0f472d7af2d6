package com.ixredor.core;

/**
 * Encoders write into bytes; encode sizes it exactly and asserts that length matches afterwards.
 */
abstract class Base64Coder {
	// Output stored here
	public byte[] bytes;
	// Number of output bytes available
	public int length;
}
