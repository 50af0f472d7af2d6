/*
 * Declares an empty final class that holds no constants or other members.
 */
package com.quarorix.uapp;

public final class AppConstants {
}
