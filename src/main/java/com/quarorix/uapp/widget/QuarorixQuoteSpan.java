/*
 * Leaves the same leading margin on every line of a quote and paints a filled stripe across each
 * line's full height. The paint is shared, so it is restored afterwards.
 */
package com.quarorix.uapp.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Draws a blockquote as a thin grey stripe at the leading edge, sized in dp from the density.
 */
public class QuarorixQuoteSpan implements LeadingMarginSpan {
    private static final int STRIPE_COLOR = 0xffd0d0d0;
    private final int stripeWidth;
    private final int gapWidth;

    public QuarorixQuoteSpan(float density) {
        // Rounded to the nearest pixel: at density 1.5, the stripe is (int)3.5 = 3 px, the gap is
        // (int)6.5 = 6 px, and the margin is 9 px.
        stripeWidth = (int) (2 * density + 0.5f);
        gapWidth = (int) (4 * density + 0.5f);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Style and colour are saved because the same paint then draws the text.
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(STRIPE_COLOR);
        // dir is +1 or -1, so the stripe extends from x toward the text in either direction.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(color);
    }
}
