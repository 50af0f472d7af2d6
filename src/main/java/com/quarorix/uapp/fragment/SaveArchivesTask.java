/*
 * Writes a successful ArchiveFragment response into the local database off the UI thread. For a
 * first page the old cache is cleared first. The archives JSON is stored as the row with post id
 * 0, and each post is stored with its id and publish time. Tagged lists go to the tag table
 * instead of the archive table.
 */
package com.quarorix.uapp.fragment;

import android.text.TextUtils;

import com.quarorix.uapp.dao.PostItem;
import com.quarorix.uapp.dao.TagItem;
import com.quarorix.uapp.dao.TagItemDao;
import com.quarorix.uapp.util.DatabaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SaveArchivesTask implements Runnable {

	final ArchiveResponseHandler handler;
	final JSONObject response;
	final JSONArray posts;

	SaveArchivesTask(ArchiveResponseHandler handler,
			JSONObject response, JSONArray postItems) {
		this.handler = handler;
		this.response = response;
		this.posts = postItems;
	}

	@Override
	public void run() {
		// Only a first page clears: untagged lists clear the whole archive table, while tagged
		// lists delete just the rows for this tag.
		if (!handler.fragment.isPaging) {
			if (TextUtils.isEmpty(handler.fragment.tag)) {
				DatabaseUtils.clearTable(DatabaseUtils.getDaoSession()
						.getArchiveItemDao());
			} else {
				String where = TagItemDao.Properties.Tag.columnName + " = ? ";
				String[] params = { handler.fragment.tag };
				DatabaseUtils.getDatabase().delete("TAGITEM", where, params);
			}
		}

		if (response.has("archives")) {
			try {
				// Id 0 and date 0 keep this row out of LoadArchivesTask's date > 0 post query.
				PostItem it = new PostItem(0L,
						response.getString("archives"), 0l);
				DatabaseUtils.getDaoSession().getArchiveItemDao()
						.insertOrReplace(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < posts.length(); i++) {
			try {
				JSONObject post;

				// JSON null entries are skipped, as are posts whose valid field equals 32.
				if (posts.get(i) == null || posts.get(i).equals(JSONObject.NULL)) {
					continue;
				}

				post = (JSONObject) posts.get(i);

				if (post.getInt("valid") == 32) {
					continue;
				}

				PostItem it = new PostItem(post.getLong("id"),
						post.toString(), post.getLong("publishTime"));
				// A TagItem gets a null id and is inserted, while archive rows use insertOrReplace
				// on the post id, so saving a post again overwrites its row.
				if (!TextUtils.isEmpty(handler.fragment.tag)) {

					TagItem tagItem = new TagItem(null, post.getLong("id"),
							post.toString(), post.getLong("publishTime"),
							handler.fragment.tag);
					DatabaseUtils.getDaoSession().getTagItemDao()
							.insert(tagItem);
				} else {
					DatabaseUtils.getDaoSession().getArchiveItemDao()
							.insertOrReplace(it);
				}

			} catch (Exception e) {
				// A failure on one post is logged, and the loop goes on with the rest.
				e.printStackTrace();
			}
		}
	}
}
