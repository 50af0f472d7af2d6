/*
 * Holds one decoded frame bitmap together with its display delay.
 */
package com.quarorix.uapp.util;

import android.graphics.Bitmap;

class GifFrame
{
    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap bitmap, int delay)
    {
    this.bitmap = bitmap;
    this.delay = delay;
    }
}
