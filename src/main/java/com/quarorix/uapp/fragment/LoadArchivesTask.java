/*
 * Reads a page of cached posts for ArchiveFragment on a background thread and shows it on the UI
 * thread. When the cache gives fewer than 30 posts, it falls back to a network request. For a
 * first page it also restores the month counts stored in the row with post id 0. It writes the
 * fragment's isPaging, offset, hasLoaded and readCacheFirst from the background thread.
 */
package com.quarorix.uapp.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quarorix.uapp.dao.ArchiveItemDao;
import com.quarorix.uapp.dao.PostItem;
import com.quarorix.uapp.util.DatabaseUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadArchivesTask extends AsyncTask<Object, Void, JSONArray> {

	/**
	 * Kept so showResult can pass the same first-page or paging argument on to requestPosts.
	 */
	Object[] args;
	final ArchiveFragment fragment;

	LoadArchivesTask(ArchiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected JSONArray doInBackground(Object... params) {
		return loadFromDb(params);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		showResult(result);
	}

	protected JSONArray loadFromDb(Object... params) {
		fragment.isPaging = false;
		if (params.length > 0) {
			fragment.isPaging = true;
		}
		args = params;
		if (!fragment.isPaging) {
			// The row with PostId 0 holds the archives JSON saved by SaveArchivesTask; without
			// exactly one such row, readCacheFirst is turned off.
			String whereCause = " where " + ArchiveItemDao.Properties.PostId.columnName
					+ " = 0";

			List<PostItem> postItems = DatabaseUtils.queryList(DatabaseUtils
					.getDaoSession().getArchiveItemDao(), whereCause);
			if (postItems.size() == 1) {
				try {
					fragment.parseArchives(new JSONArray(postItems.get(0)
							.getItemJson()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				fragment.readCacheFirst = false;
			}
		}

		// Date > 0 leaves out that archives row, which is saved with date 0; rows come newest
		// first, 30 at a time from offset, e.g. offset 30 gives rows 31 to 60.
		String whereStatement = new StringBuilder()
				.append(" where ")
				.append(ArchiveItemDao.Properties.Date.columnName)
				.append(" > 0 order by ")
				.append(ArchiveItemDao.Properties.Date.columnName)
				.append(" desc LIMIT 30 OFFSET ").append(fragment.offset)
				.toString();

		String[] selectionArgs = {};

		List<PostItem> postItems = DatabaseUtils.queryList(DatabaseUtils
				.getDaoSession().getArchiveItemDao(), whereStatement,
				selectionArgs);

		JSONArray result = null;
		if (postItems.size() > 0) {
			result = new JSONArray();
			for (PostItem it : postItems) {
				if (!TextUtils.isEmpty(it.getItemJson())) {
					try {
						result.put(new JSONObject(it.getItemJson()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// offset advances by 30 even when fewer rows came back or some rows had empty JSON.
			fragment.offset += 30;
			if (postItems.size() < 30) {
				fragment.readCacheFirst = false;
			}
			fragment.hasLoaded = true;
		} else {
			fragment.readCacheFirst = false;
		}
		return result;
	}

	protected void showResult(JSONArray result) {
		super.onPostExecute(result);
		fragment.appendPosts(result, true);
		// A missing or short page, e.g. 12 cached posts, is shown first and then followed by a
		// network request with the same args.
		if (result == null || result.length() < 30) {
			fragment.requestPosts(args);
		}
	}
}
