/*
 * A clickable text span that opens its url through AppUtils. It is drawn in a fixed gray, in bold,
 * without an underline.
 */
package com.quarorix.uapp.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;

public class LinkSpan extends ClickableSpan {

	String	url;
	/**
	 * No constructor changes these, so every LinkSpan looks the same.
	 */
	int		textColor	= Color.rgb(136, 136, 136);
	boolean	bold		= true;

	public LinkSpan(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		AppUtils.openUrl(widget.getContext(), url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		ds.setFakeBoldText(bold);
		ds.setUnderlineText(false);
	}
}
