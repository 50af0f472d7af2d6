/*
 * Chooses which row subclass MenuPopup.addItem builds.
 */
package com.quarorix.uapp.widget;

public enum ActionType {
	TITLE, RED, CANCLE
}
