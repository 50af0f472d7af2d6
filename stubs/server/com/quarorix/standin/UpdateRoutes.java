/*
 * Stand-in server (see StandInServer): the endpoints of one area of the app. Here: the update
 * server's answer at /update.do (the newest version, its notes and download address, and the
 * blog info the app stores) and newpostcount.api (how many posts are newer than a time).
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateRoutes {

	/** The newest version the update server offers (the app's manifest has versionCode 10). */
	public static volatile int versionCode = 11;
	public static volatile String versionName = "1.1";
	public static volatile String versionNotes = "新增分享二维码|修复若干问题";

	/** Publish times of posts added after start (tests add newer posts here). */
	private static final List<Long> addedPosts = Collections.synchronizedList(new ArrayList<Long>());

	public static void addPost(long publishTime) {
		addedPosts.add(publishTime);
	}

	static void register(final StandInServer server) {
		server.route("/update.do", request -> {
			JSONObject blogInfo = new JSONObject();
			blogInfo.put("blogId", 1282113);
			blogInfo.put("blogName", "quarorixreader");
			blogInfo.put("blogNickName", "Quarorix读者");
			blogInfo.put("selfIntro", "记录读过的书和走过的路。");
			JSONObject response = new JSONObject();
			response.put("androidVersion", versionName);
			response.put("androidVersionCode", versionCode);
			response.put("androidVersionDesc", versionNotes);
			response.put("androidUpdateUrl", "http://127.0.0.1:" + StandInServer.PORT + "/files/uapp.apk");
			response.put("blogInfo", blogInfo);
			return StandInServer.ok(response);
		});
		server.route("/v1.1/newpostcount.api", request -> {
			String timestamp = request.param("timestamp");
			long since = timestamp == null ? 0 : Long.parseLong(timestamp);
			int count = 0;
			for (long time : publishTimes(server.root)) {
				if (time > since) {
					count++;
				}
			}
			JSONObject response = new JSONObject();
			response.put("newPostCount", count);
			return StandInServer.ok(response);
		});
	}

	private static List<Long> publishTimes(File root) throws Exception {
		List<Long> times = new ArrayList<Long>(addedPosts);
		File file = new File(root, "data/posts.json");
		if (file.isFile()) {
			Object data = JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			JSONArray posts = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("posts");
			for (int i = 0; i < posts.size(); i++) {
				JSONObject item = posts.getJSONObject(i);
				JSONObject post = item.containsKey("post") ? item.getJSONObject("post") : item;
				times.add(post.getLongValue("publishTime"));
			}
		}
		return times;
	}
}
