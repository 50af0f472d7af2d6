package com.quarorix.uapp.util;

public abstract interface ImageCallback
{
  public abstract boolean isCancelled();

  public abstract void onFailure(int paramInt, String paramString);

  public abstract void onLoaded(Object paramObject, String paramString);
}
