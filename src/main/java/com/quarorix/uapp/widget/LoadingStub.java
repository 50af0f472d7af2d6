/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quarorix.uapp.widget;

class LoadingStub {
}
