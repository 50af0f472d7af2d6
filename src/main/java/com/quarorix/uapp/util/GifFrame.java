package com.quarorix.uapp.util;

import android.graphics.Bitmap;

class GifFrame
{
    public Bitmap bitmap;
    public int delay;

    public GifFrame(Bitmap paramBitmap, int paramInt)
    {
    bitmap = paramBitmap;
    delay = paramInt;
    }
}
