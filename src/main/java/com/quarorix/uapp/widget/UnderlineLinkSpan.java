/*
 * A LinkSpan drawn in the paint's own link colour and underlined. The bold setting is left as the
 * paint already has it.
 */
package com.quarorix.uapp.widget;

import android.text.TextPaint;

public class UnderlineLinkSpan extends LinkSpan {

	public UnderlineLinkSpan(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(true);
	}
}
