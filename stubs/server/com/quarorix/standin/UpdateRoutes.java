/*
 * Stand-in server (see StandInServer): the endpoints of one area of the app. Here: the update
 * server's answer at /update.do (the newest version, its notes and download address, and the
 * blog info the app stores) and newpostcount.api (how many posts are newer than a time).
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateRoutes {

	/** The newest version the update server offers (the app's manifest has versionCode 10). */
	public static volatile int versionCode = 11;
	public static volatile String versionName = "1.1";
	public static volatile String versionNotes = "新增分享二维码|修复若干问题";
	public static volatile String selfIntro = "记录读过的书和走过的路。";

	/** Publish times of posts added after start (tests add newer posts here). */
	private static final List<Long> addedPosts = Collections.synchronizedList(new ArrayList<Long>());

	public static void addPost(long publishTime) {
		addedPosts.add(publishTime);
	}

	static void register(final StandInServer server) {
		server.route("/update.do", request -> {
			// The blog info of the posts data, with the blog's intro.
			JSONObject blogInfo = new JSONObject(PostsRoutes.loadPosts(server.root).get(0).getJSONObject("blogInfo"));
			blogInfo.put("selfIntro", selfIntro);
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
		for (JSONObject post : PostsRoutes.loadPosts(root)) {
			times.add(post.getLongValue("publishTime"));
		}
		return times;
	}
}
