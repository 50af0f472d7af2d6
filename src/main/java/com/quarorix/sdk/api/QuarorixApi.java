package com.quarorix.sdk.api;

/**
 * Quarorix api
 */
public interface QuarorixApi {

    /**
     *
     * @return true if quarorix app isinstalled
     */
    boolean isQuarorixInstalled();
	
	
	boolean login(String scope);

}
