package com.quarorix.uapp.widget;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * One queued request of AsyncSoundPlayer: command 1 plays, 2 stops.
 */
final class SoundCommand {
	int command;
	Context context;
	Uri uri;
	boolean looping;
	int streamType;
	long requestTime;
	Map<String, String> headers;
}
