/*
 * Callback polled for cancellation and told of a load's outcome.
 */
package com.quarorix.uapp.util;

public interface ImageCallback
{
  boolean isCancelled();

  void onFailure(int status, String url);

  void onLoaded(Object image, String url);
}
