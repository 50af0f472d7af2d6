/*
 * Stand-in server (see StandInServer): the endpoints of one area of the app. Here: uappinstall.api
 * (records the install ping's blog id), feedback.api (stores the crash report's feedbackcontent)
 * and /analytics (stores the metrics lines the analytics library uploads, base64 in the body).
 */
package com.quarorix.standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StartRoutes {

	/** The targetblogid of each install ping. */
	public static final List<String> installs = new CopyOnWriteArrayList<String>();
	/** The feedbackcontent JSON of each crash report. */
	public static final List<String> feedbacks = new CopyOnWriteArrayList<String>();
	/** The decoded text of each analytics upload. */
	public static final List<String> analytics = new CopyOnWriteArrayList<String>();

	static void register(StandInServer server) {
		server.route("/v1.1/uappinstall.api", request -> {
			installs.add(request.param("targetblogid"));
			return StandInServer.ok(new JSONObject());
		});
		server.route("/v1.1/feedback.api", request -> {
			feedbacks.add(request.param("feedbackcontent"));
			return StandInServer.ok(new JSONObject());
		});
		server.route("/analytics", request -> {
			analytics.add(new String(Base64.getDecoder().decode(request.bodyText().trim()), StandardCharsets.UTF_8));
			return StandInServer.ok(new JSONObject());
		});
	}
}
