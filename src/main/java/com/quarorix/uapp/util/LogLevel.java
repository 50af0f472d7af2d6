/*
 * Severity levels that Logger tags messages with and filters stored entries by.
 */
package com.quarorix.uapp.util;

enum LogLevel {
    INFO, DEBUG, VERBOSE, WARN, ERROR
}
