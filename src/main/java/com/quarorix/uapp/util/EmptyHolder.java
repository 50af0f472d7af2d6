/*
 * Declares a package-private class that has only an empty constructor.
 */
package com.quarorix.uapp.util;

/* package */ class EmptyHolder {
	EmptyHolder() {}
}
