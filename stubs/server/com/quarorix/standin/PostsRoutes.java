/* Stand-in server (see StandInServer): the endpoints of one area of the app. */
package com.quarorix.standin;

class PostsRoutes {

	static void register(StandInServer server) {
	}
}
