package com.quarorix.uapp.widget.photoview;

/**
 * A gesture step that GestureHandler holds back until it is run on its handler.
 */
abstract class GestureTask implements Runnable {
}
