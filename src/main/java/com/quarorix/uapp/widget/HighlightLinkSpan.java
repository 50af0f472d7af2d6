/*
 * A ColorLinkSpan that always draws in the paint's link colour with an underline.
 */
package com.quarorix.uapp.widget;

import android.text.TextPaint;

public class HighlightLinkSpan extends ColorLinkSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(true);
	}

	protected HighlightLinkSpan() {
		super(null, 0, false);
	}
}
