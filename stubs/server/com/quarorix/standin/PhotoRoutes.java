/* Stand-in server (see StandInServer): the endpoints of one area of the app. */
package com.quarorix.standin;

class PhotoRoutes {

	static void register(StandInServer server) {
	}
}
