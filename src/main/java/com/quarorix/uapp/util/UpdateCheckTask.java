/*
 * Runs on the thread started by UpdateChecker.checkForUpdate. It sends the installed version code
 * to the server and reads the reply's response object. Any blogInfo in the reply is stored in the
 * database. If the offered version is newer than both the installed and the ignored versions, it
 * posts a what == 1 message carrying a map to UpdateChecker's handler, which shows the dialog on
 * that handler's thread. A null reply ends the task without a message.
 */
package com.quarorix.uapp.util;

import android.os.Message;

import com.quarorix.uapp.dao.Note;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask implements Runnable {
	final UpdateChecker owner;
	final String cachePath;

	UpdateCheckTask(UpdateChecker owner, String cachePath) {
		this.owner = owner;
		this.cachePath = cachePath;
	}

	@Override
	public void run() {
		String updateDesc = null;
		String updateUrl = null;
		int versionCode = 0;
		String versionName = null;
		int curVersionCode = UpdateChecker.getVersionCode();
		// Null when the request failed or meta.status was not "200".
		String updateResp = this.owner.fetchUpdateResponse(curVersionCode);
		if (updateResp != null) {
			try {
				JSONObject result = new JSONObject(updateResp);
				// getString and getInt throw JSONException on a missing key, so fields after the
				// first missing one keep their defaults; a missing androidVersionCode leaves
				// versionCode at 0, which never passes the check below.
				updateUrl = result.getJSONObject("response").getString(
						"androidUpdateUrl");
				// The field is static, so the install button and the check below use the most
				// recent URL, even one parsed during an earlier check.
				UpdateChecker.updateUrl = updateUrl;
				versionName = result.getJSONObject("response").getString(
						"androidVersion");
				versionCode = result.getJSONObject("response").getInt(
						"androidVersionCode");
				if (result.getJSONObject("response").has("androidVersionDesc")) {
					updateDesc = result.getJSONObject("response").getString(
							"androidVersionDesc");
				}
				if (result.getJSONObject("response").has("blogInfo")) {
					JSONObject blogInfo = result.getJSONObject("response")
							.getJSONObject("blogInfo");
					// insertOrReplace writes this Note over any stored row with the same key, so
					// each check refreshes the cached blog info.
					Note blogInfoCache = new Note(200L, blogInfo
							.toString(), null, new Date());
					// 更新博客信息缓存
					DatabaseUtils.getDaoSession().getNoteDao()
							.insertOrReplace(blogInfoCache);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// Example: installed version 10 with "12" ignored skips a server code of 12 and shows
			// the dialog for 13; canShowUpdate returns true for every input.
			if ((versionCode > curVersionCode)
					&& versionCode > Integer.parseInt(this.owner.settings
							.getStringOrDefault("IGNORE_NEW_VERSION", "0"))
					&& UpdateChecker.updateUrl != null
					&& owner.canShowUpdate(owner.context, UpdateChecker.updateUrl,
							cachePath)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cachePath", cachePath);
				map.put("updateDesc", updateDesc);
				map.put("newVersion", versionName);
				// Sent as a string because IgnoreVersionListener stores it as a string, which the
				// check above parses back with parseInt.
				map.put("newVersionCode", "" + versionCode);
				Message message = new Message();
				message.what = 1;
				message.obj = map;
				owner.handler.sendMessage(message);
			}
		}
	}
}
