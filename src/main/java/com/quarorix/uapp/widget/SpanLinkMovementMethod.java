/*
 * A link movement method that recolours ColorLinkSpan links while they are pressed. A down on a
 * link paints it in a press colour and remembers it. An up or cancel repaints it in its normal
 * colour, and an up also clicks it. Touches that miss every link repaint the remembered span and
 * fall through to LinkMovementMethod. setContext must be called before touches arrive, because the
 * colours are read from its resources.
 */
package com.quarorix.uapp.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quarorix.uapp1282113.R;

public class SpanLinkMovementMethod extends LinkMovementMethod {
	private Context context;
	private ColorLinkSpan pressedSpan;
	
	public SpanLinkMovementMethod setContext(Context context) {
		this.context = context;
		return this;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
			// Touch coordinates are moved into layout space by removing the padding and adding the
			// scroll before the character offset is found.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// Only the first span covering the touched offset is used.
			ColorLinkSpan[] link = buffer.getSpans(off, off,
					ColorLinkSpan.class);
			/* 当点击处有链接 */
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					int s = buffer.getSpanStart(link[0]);
					int e = buffer.getSpanEnd(link[0]);
					// Normal colours: HighlightLinkSpan uses dashboard_body_color, and other links
					// use alert_textcolor.
					int color = context.getResources().getColor(R.color.alert_textcolor);
					if(link[0] instanceof HighlightLinkSpan){
						color =  context.getResources().getColor(R.drawable.dashboard_body_color);
					}
					buffer.setSpan(new ForegroundColorSpan(color), s, e, 0);
					// A different link pressed earlier also gets its normal colour back. A start
					// or end of -1 means that span is no longer in the buffer, so it is skipped.
					if (pressedSpan != null && pressedSpan != link[0]) {
						int pressedStart = buffer.getSpanStart(pressedSpan);
						int pressedEnd = buffer.getSpanEnd(pressedSpan);
						color = context.getResources().getColor(pressedSpan instanceof HighlightLinkSpan ? R.drawable.dashboard_body_color : R.color.alert_textcolor);
						if(pressedStart != -1 && pressedEnd != -1){
							buffer.setSpan(new ForegroundColorSpan(color), pressedStart, pressedEnd, 0);
						}
					}
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					pressedSpan = link[0];
					int s = buffer.getSpanStart(link[0]);
					int e = buffer.getSpanEnd(link[0]);
					buffer.setSpan(new ForegroundColorSpan(0xff7594B3), s, e, 0);
				}
				// Touches on a link are consumed here and never reach the base class.
				return true;
			} else {
				if (pressedSpan != null) {
					int s = buffer.getSpanStart(pressedSpan);
					int e = buffer.getSpanEnd(pressedSpan);
					int color = context.getResources().getColor(R.color.alert_textcolor);
					if(pressedSpan instanceof HighlightLinkSpan){
						color =  context.getResources().getColor(R.drawable.dashboard_body_color);
					}
					if(s != -1 && e != -1){
						buffer.setSpan(new ForegroundColorSpan(color), s, e, 0);
					}
				}
			}

		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
