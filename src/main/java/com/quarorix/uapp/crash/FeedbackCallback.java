package com.quarorix.uapp.crash;

import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Adds no members of its own; it only combines with ResponseHandlerInterface.
 */
public interface FeedbackCallback extends ResponseHandlerInterface {

}
