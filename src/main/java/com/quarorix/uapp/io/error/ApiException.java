package com.quarorix.uapp.io.error;

/**
 * API异常。
 */
public class ApiException extends Exception {
}
