/*
 * A clickable text span that opens its url through AppUtils. The colour and bold setting are
 * chosen by the caller, and the link is drawn without an underline.
 */
package com.quarorix.uapp.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quarorix.uapp.util.AppUtils;

public class ColorLinkSpan extends ClickableSpan {

	String	url;
	/**
	 * These defaults are always replaced, because the only constructor assigns both fields.
	 */
	int		textColor	= Color.rgb(136, 136, 136);
	boolean	bold		= true;

	public ColorLinkSpan(String url, int textColor, boolean bold) {
		this.url = url;
		this.textColor = textColor;
		this.bold = bold;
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
