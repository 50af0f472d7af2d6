package com.quarorix.uapp.crash;

import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The handler type NetworkHelper.postRequest takes for an API request. Adds no members of its own;
 * it only combines with ResponseHandlerInterface.
 */
public interface ApiHandler extends ResponseHandlerInterface {

}
