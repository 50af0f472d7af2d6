package com.ixredor.core;

/**
 * Untyped pair; pairs are nested to build trees such as the tracked event.
 */
public class JsonPair {
	public Object first;
	public Object second;

	public JsonPair() {
	}

	public JsonPair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	static String escape(String input) {
		// Backslashes must be doubled first, or the backslashes the later replacements add would
		// be doubled again.
		input = input.replace("\\", "\\\\");
		input = input.replace("\"", "\\\"");
		input = input.replace("'", "\\u0027");
		input = input.replace("\n", "\\n");
		input = input.replace("\t", "\\t");
		input = input.replace("\b", "\\b");
		input = input.replace("\r", "\\r");
		input = input.replace("\f", "\\f");

		return input;
	}

	static String jsonEntry(String field, double value, boolean isFirst) {
		// Always emits the leading comma, whatever isFirst is.
		return jsonEntry(field, Double.toString(value), false);
	}

	static String jsonEntry(String field, long value, boolean isFirst) {
		return jsonEntry(field, Long.toString(value), false);
	}

	static String jsonEntry(String field, String value, boolean isFirst) {
		final StringBuilder builder = new StringBuilder();

		if (!isFirst) {
			builder.append(",");
		}

		// The value is inserted raw; jsonEntry("a", "1", true) gives "a":1, and with false gives
		// ,"a":1.
		builder.append(String.format("%s:%s", String.format("\"%s\"", field),
				value));

		return builder.toString();
	}

	static String jsonNullableEntry(String field, String value, boolean isFirst) {
		// Quotes the value but does not escape it; null becomes the bare literal null.
		String jsonValue = (value == null) ? "null" : String.format("\"%s\"",
				value);

		return jsonEntry(field, jsonValue, isFirst);
	}
}
