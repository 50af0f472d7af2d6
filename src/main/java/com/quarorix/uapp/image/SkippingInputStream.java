/*
 * Wraps a stream so that skip keeps going when the wrapped stream's skip returns 0, reading single
 * bytes to detect the end. ImageDownloader uses it to wrap response bodies.
 */
package com.quarorix.uapp.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkippingInputStream extends FilterInputStream 
{
	public SkippingInputStream(InputStream in) 
	{
		super(in);
	}

	/**
	 * 重新实现skip方法：底层流的skip返回0时，读取一个字节判断是否已到流末尾，
	 * 到末尾则返回已跳过的字节数，否则计为跳过一个字节。
	 */
	@Override
	public long skip(long n) throws IOException 
	{
		long m = 0L;
		while (m < n) {
			long skipped = in.skip(n-m);
			if (skipped == 0L) {
				if (read() < 0) {
					return m;
				}
				skipped = 1L;
			}
			m += skipped;
		}
		return m;
	}
}
