/*
 * Declares an empty package-private class with no members.
 */
package com.quarorix.uapp.activity;

class UnusedStub {
}
