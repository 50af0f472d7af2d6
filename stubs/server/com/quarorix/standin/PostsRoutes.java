/*
 * Stand-in server (see StandInServer): the endpoints of one area of the app. Here: publicPosts.api,
 * the blog's posts from stubs/data/posts.json, newest first: "limit" posts from "offset", or older
 * than "timestamp" when it is sent, only those tagged "tag" when it is sent; with the blog's month
 * counts per year over all its posts, whatever the tag ("archives"), and, for a tag, its post count
 * ("tagCount").
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PostsRoutes {

	static void register(final StandInServer server) {
		server.route("/v1.1/publicPosts.api", request -> {
			String tag = request.param("tag");
			List<JSONObject> all = loadPosts(server.root);
			List<JSONObject> matching = new ArrayList<JSONObject>();
			for (JSONObject post : all) {
				if (tag == null || tag.isEmpty()
						|| Arrays.asList(post.getString("tag").split(",")).contains(tag)) {
					matching.add(post);
				}
			}
			matching.sort((a, b) -> Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime")));

			List<JSONObject> page = matching;
			String timestamp = request.param("timestamp");
			if (timestamp != null && !timestamp.isEmpty()) {
				long before = Long.parseLong(timestamp);
				page = new ArrayList<JSONObject>();
				for (JSONObject post : matching) {
					if (post.getLongValue("publishTime") < before) {
						page.add(post);
					}
				}
			} else {
				int offset = parse(request.param("offset"), 0);
				page = page.subList(Math.min(offset, page.size()), page.size());
			}
			int limit = parse(request.param("limit"), 10);
			page = page.subList(0, Math.min(limit, page.size()));

			JSONObject response = new JSONObject();
			response.put("posts", new JSONArray(new ArrayList<Object>(page)));
			response.put("archives", archives(all));
			if (tag != null && !tag.isEmpty()) {
				JSONObject tagCount = new JSONObject();
				tagCount.put("tagName", tag);
				tagCount.put("publicPostCount", matching.size());
				response.put("tagCount", tagCount);
			}
			return StandInServer.ok(response);
		});
	}

	/** The posts of the data file (a JSON array of posts). */
	public static List<JSONObject> loadPosts(File root) throws Exception {
		File file = new File(root, "data/posts.json");
		JSONArray array = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = 0; i < array.size(); i++) {
			posts.add(array.getJSONObject(i));
		}
		return posts;
	}

	/** One entry per year, newest first, each with its twelve month counts (January first). */
	static JSONArray archives(List<JSONObject> posts) {
		Map<Integer, int[]> years = new TreeMap<Integer, int[]>((a, b) -> b - a);
		Calendar calendar = Calendar.getInstance();
		for (JSONObject post : posts) {
			calendar.setTimeInMillis(post.getLongValue("publishTime"));
			int[] months = years.computeIfAbsent(calendar.get(Calendar.YEAR), y -> new int[12]);
			months[calendar.get(Calendar.MONTH)]++;
		}
		JSONArray archives = new JSONArray();
		for (Map.Entry<Integer, int[]> year : years.entrySet()) {
			JSONObject entry = new JSONObject();
			entry.put("year", String.valueOf(year.getKey()));
			JSONArray monthCount = new JSONArray();
			for (int count : year.getValue()) {
				monthCount.add(count);
			}
			entry.put("monthCount", monthCount);
			archives.add(entry);
		}
		return archives;
	}

	private static int parse(String value, int fallback) {
		return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
	}
}
