/*
 * Response handler that UAppApplication.recordInstall passes along with its install report. It
 * overrides the JsonApiHandler callbacks to write status codes, headers, bodies, progress and
 * lifecycle events through Logger.debug. UAppApplication raises Logger's level to DEBUG only when
 * AppUtils.isDebuggable() returns true.
 */
package com.quarorix.uapp;

import com.quarorix.uapp.crash.JsonApiHandler;
import com.quarorix.uapp.util.Logger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class ResponseLogger extends JsonApiHandler {

	final UAppApplication app;
	
	ResponseLogger(UAppApplication app){
		this.app = app;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] header, Throwable error,
			JSONArray response) {
		Logger.debug("onFailure code = " + statusCode + " , header = "
				+ header.toString() + " , response = "
				+ response.toString() + " , error = " + error);
	}
	
	/**
	 * Overrides the object-body failure callback with no action, so these failures leave no log
	 * line.
	 */
	@Override
	public void onFailure(int statusCode, Header[] header, Throwable error,
			JSONObject response) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] header, JSONArray response) {
		Logger.debug("onSuccess code = " + statusCode + " , header = "
				+ header.toString() + " , response = "
				+ response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] header, JSONObject response) {
		Logger.debug("onSuccess code = " + statusCode + " , header = "
				+ header.toString() + " , response = "
				+ response.toString());
	}

	@Override
	public void onStart() {
		Logger.debug("onStart");
	}

	@Override
	public void onRetry() {
		Logger.debug("onRetry");
	}

	@Override
	public void onFinish() {
		Logger.debug("onFinish");
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		// Logs both byte counts as the caller reports them, with no arithmetic applied.
		Logger.debug("onProgress bytesWritten = " + bytesWritten
				+ " , totalSize = " + totalSize);
	}

}
