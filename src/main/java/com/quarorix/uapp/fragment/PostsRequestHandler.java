/*
 * Receives the HTTP replies to PostDetailFragment's post requests and logs every callback through
 * Logger. Object replies are parsed by ParsePostsTask; array replies are only logged. reset
 * becomes ParsePostsTask's refresh flag and, on failure, makes the fragment show item 0.
 * keepRefreshing leaves the refresh indicator running when the request finishes.
 */
package com.quarorix.uapp.fragment;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.quarorix.uapp.crash.JsonApiHandler;
import com.quarorix.uapp.util.Logger;

class PostsRequestHandler extends JsonApiHandler {

	final PostDetailFragment owner;
	final boolean reset;
	final boolean keepRefreshing;

	PostsRequestHandler(PostDetailFragment owner, boolean reset,
			boolean keepRefreshing) {
		this.owner = owner;
		this.reset = reset;
		this.keepRefreshing = keepRefreshing;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		Logger.debug("onFailure code = " + statusCode + " , header = "
				+ headers.toString() + " , response = "
				+ errorResponse.toString() + " , error = " + throwable);
		// A failed reset still calls showItem(0, true), as a successful one does in
		// ParsePostsTask.
		if (reset) {
			owner.showItem(0, true);

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		// headers and errorResponse may be null in this overload, so they are logged as empty
		// strings.
		Logger.debug("onFailure code = "
				+ statusCode
				+ " , header = "
				+ (headers == null ? "" : headers.toString())
				+ " , response = "
				+ (errorResponse == null ? "" : errorResponse.toString())
				+ " , error = " + throwable);
		if (reset) {
			owner.showItem(0, true);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray jsonResponse) {
		Logger.debug("onSuccess code = " + statusCode + " , header = "
				+ headers.toString() + " , response = "
				+ jsonResponse.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject jsonResponse) {
		Logger.debug("onSuccess code = " + statusCode + " , header = "
				+ headers.toString() + " , response = "
				+ jsonResponse.toString());
		// Parsing and caching run in a background AsyncTask, so this callback returns at once.
		new ParsePostsTask(owner, reset).execute(jsonResponse);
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
		// onFinish runs after success or failure alike; with keepRefreshing true, the refresh
		// indicator is left running.
		if (!keepRefreshing) {
			owner.refreshLayout.onRefreshComplete();
		}
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		Logger.debug("onProgress bytesWritten = " + bytesWritten
				+ " , totalSize = " + totalSize);
	}
}
