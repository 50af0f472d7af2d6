/*
 * Stand-in server (see StandInServer): the endpoints of one area of the app, here sign-in and the
 * account calls. The token exchange is a plain stand-in: it issues a token for any code except one
 * starting with "refused", which it turns down as the real exchange would turn down a bad code.
 * Every issued token belongs to one stand-in reader. Comments and likes are kept per post in
 * memory, built from what the app sent. Calls that need a reader answer meta.status 401 without a
 * known token.
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {

	static final String API = "/v1.1/";

	static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	static final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<String, List<JSONObject>>();
	static final Map<String, List<JSONObject>> likers = new ConcurrentHashMap<String, List<JSONObject>>();
	static int nextCommentId = 1;

	static void register(StandInServer server) {
		server.route("/oauth2/access_token", r -> {
			String code = r.param("code");
			JSONObject json = new JSONObject();
			if (code == null || code.startsWith("refused")) {
				json.put("error", "invalid_grant");
				return json;
			}
			String token = "standin-token-" + code;
			tokens.add(token);
			json.put("access_token", token);
			json.put("token_type", "bearer");
			return json;
		});
		server.route(API + "blogInfo.api", r -> signedIn(r) ? StandInServer.ok(reader()) : refused());
		server.route(API + "comments.api", r -> {
			List<JSONObject> list = commentsOf(r.param("postid"));
			int offset = number(r.param("offset"), 0);
			int limit = number(r.param("limit"), 10);
			JSONArray page = new JSONArray();
			synchronized (list) {
				for (int i = offset; i < list.size() && i < offset + limit; i++) {
					page.add(list.get(i));
				}
			}
			return StandInServer.ok(page);
		});
		server.route(API + "addComment.api", r -> {
			if (!signedIn(r)) {
				return refused();
			}
			List<JSONObject> list = commentsOf(r.param("postid"));
			JSONObject me = reader();
			JSONObject stored = new JSONObject();
			String id = String.valueOf(nextId());
			long time = System.currentTimeMillis();
			stored.put("commentid", id);
			stored.put("content", r.param("content"));
			stored.put("publishTime", time);
			stored.put("publisherBigAvaImg", me.getString("bigAvaImg"));
			stored.put("publisherNickname", me.getString("blogNickName"));
			stored.put("publisherBlogname", me.getString("blogName"));
			stored.put("publisherUserId", me.getString("blogId"));
			JSONObject answer = new JSONObject();
			answer.put("id", id);
			answer.put("content", r.param("content"));
			answer.put("publishTime", time);
			answer.put("publisherMainBlogInfo", me);
			String replyTo = r.param("replytouserid");
			if (replyTo != null) {
				JSONObject target = replyTarget(list, replyTo);
				stored.put("replyToUserId", replyTo);
				stored.put("replytoNickname", target.getString("blogNickName"));
				stored.put("replytoBlogname", target.getString("blogName"));
				answer.put("replyBlogInfo", target);
			}
			synchronized (list) {
				list.add(0, stored);
			}
			return StandInServer.ok(answer);
		});
		server.route(API + "deleteComment.api", r -> {
			if (!signedIn(r)) {
				return refused();
			}
			List<JSONObject> list = commentsOf(r.param("postid"));
			synchronized (list) {
				list.removeIf(c -> c.getString("commentid").equals(r.param("commentid")));
			}
			return StandInServer.ok(null);
		});
		server.route(API + "likeInfo.api", r -> {
			List<JSONObject> list = likersOf(r.param("postid"));
			JSONObject like = new JSONObject();
			JSONArray avatars = new JSONArray();
			synchronized (list) {
				for (int i = 0; i < list.size() && i < 3; i++) {
					avatars.add(list.get(i).getString("bigAvaImg"));
				}
				like.put("likeCount", list.size());
				like.put("self", signedIn(r) && indexOfReader(list) >= 0);
			}
			like.put("avatars", avatars);
			return StandInServer.ok(like);
		});
		server.route(API + "like.api", r -> {
			if (!signedIn(r)) {
				return refused();
			}
			List<JSONObject> list = likersOf(r.param("postid"));
			synchronized (list) {
				if (indexOfReader(list) < 0) {
					list.add(0, reader());
				}
			}
			return StandInServer.ok(null);
		});
		server.route(API + "unlike.api", r -> {
			if (!signedIn(r)) {
				return refused();
			}
			List<JSONObject> list = likersOf(r.param("postid"));
			synchronized (list) {
				int i = indexOfReader(list);
				if (i >= 0) {
					list.remove(i);
				}
			}
			return StandInServer.ok(null);
		});
		server.route(API + "likers.api", r -> {
			List<JSONObject> list = likersOf(r.param("postid"));
			synchronized (list) {
				return StandInServer.ok(new JSONArray(new ArrayList<Object>(list)));
			}
		});
	}

	/** The one reader that every issued token signs in. */
	static JSONObject reader() {
		JSONObject info = new JSONObject();
		info.put("blogId", "7300001");
		info.put("blogName", "standinreader");
		info.put("blogNickName", "Stand-in reader");
		info.put("bigAvaImg", "http://127.0.0.1:" + StandInServer.PORT + "/files/reader_avatar.png");
		info.put("homePageUrl", "http://standinreader.example/");
		info.put("selfIntro", "Reads the blog.");
		return info;
	}

	static boolean signedIn(StandInServer.Request r) {
		String token = r.param("access_token");
		return token != null && tokens.contains(token);
	}

	static Object refused() {
		return StandInServer.envelope(401, null);
	}

	static synchronized int nextId() {
		return nextCommentId++;
	}

	static List<JSONObject> commentsOf(String postId) {
		return comments.computeIfAbsent(String.valueOf(postId), k -> new ArrayList<JSONObject>());
	}

	static List<JSONObject> likersOf(String postId) {
		return likers.computeIfAbsent(String.valueOf(postId), k -> new ArrayList<JSONObject>());
	}

	static int indexOfReader(List<JSONObject> list) {
		for (int i = 0; i < list.size(); i++) {
			if (reader().getString("blogId").equals(list.get(i).getString("blogId"))) {
				return i;
			}
		}
		return -1;
	}

	/** The blog that the reply answers: the commenter with that id, else the reader. */
	static JSONObject replyTarget(List<JSONObject> list, String userId) {
		synchronized (list) {
			for (JSONObject c : list) {
				if (userId.equals(c.getString("publisherUserId"))) {
					JSONObject target = new JSONObject();
					target.put("blogId", userId);
					target.put("blogNickName", c.getString("publisherNickname"));
					target.put("blogName", c.getString("publisherBlogname"));
					return target;
				}
			}
		}
		return reader();
	}

	static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return fallback;
		}
	}
}
