package com.quarorix.uapp.crash;

import com.network.http.handler.u;

/**
 * Adds no members of its own; it only combines with u.
 */
public interface FeedbackCallback extends u {

}
