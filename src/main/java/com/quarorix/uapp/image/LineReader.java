/*
 * Reads lines of text from a byte stream through its own buffer. readLine first scans the current
 * buffer for a newline. If none is found, it copies the leftover bytes into a LineBuffer and keeps
 * refilling until a newline appears. readLine and close both lock on the underlying stream, and
 * close nulls the buffer, which later readLine calls report as an IOException.
 */
package com.quarorix.uapp.image;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

class LineReader implements Closeable 
{
    private final InputStream stream;
    private byte[] buf;
    private int bufPos;
    private int bufEnd;
	final Charset charset;

    public LineReader(InputStream in, Charset charset)
    {
      this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset)
    {
      if ((in == null) || (charset == null))
        throw new NullPointerException();
      if (capacity < 0)
        throw new IllegalArgumentException("capacity <= 0");
      // Only IoUtils.DEFAULT_CHARSET is accepted.
      if (!charset.equals(IoUtils.DEFAULT_CHARSET))
        throw new IllegalArgumentException("Unsupported encoding");
      this.stream = in;
      this.charset = charset;
      this.buf = new byte[capacity];
    }

    @Override
    public void close()
      throws IOException
    {
      synchronized (this.stream)
      {
        if (this.buf != null)
        {
          this.buf = null;
          this.stream.close();
        }
      }
    }

    public String readLine()
      throws IOException
    {
      synchronized (this.stream)
      {
        if (this.buf == null)
          throw new IOException("LineReader is closed");

        // Refills only when every buffered byte has been consumed. At end of stream fillBuffer
        // throws EOFException, so trailing text with no newline ends in that exception rather than
        // a final line.
        if (this.bufPos >= this.bufEnd)
        {
          fillBuffer();
        }

        for (int i = this.bufPos; i != this.bufEnd; i++)
        {
          if (this.buf[i] == 10)
          {
            // Strips a CR just before the LF, so "ab\r\n" yields "ab".
            int j = (i != this.bufPos) && (this.buf[(i - 1)] == 13) ? i - 1 : i;

            String str = new String(this.buf, this.bufPos, j - this.bufPos, this.charset.name());

            this.bufPos = (i + 1);

            return str;
          }
        }

        // Allows 80 extra bytes for the rest of the line beyond what is already buffered.
        LineBuffer lineBuffer = new LineBuffer(this, this.bufEnd - this.bufPos + 80);
        while (true)
        {
          lineBuffer.write(this.buf, this.bufPos, this.bufEnd - this.bufPos);
          // Marks the buffer empty before refilling, so a readLine after a failed fill refills
          // instead of rescanning bytes already copied.
          this.bufEnd = -1;
          fillBuffer();

          for (int k = this.bufPos; k != this.bufEnd; k++)
          {
            if (this.buf[k] != 10)
              continue;
            if (k != this.bufPos)
              lineBuffer.write(this.buf, this.bufPos, k - this.bufPos);

            this.bufPos = (k + 1);
            return lineBuffer.toString();
          }
        }
      }
    }

    private void fillBuffer()
      throws IOException
    {
      // A read can return fewer bytes than the buffer holds, and bufEnd records how many are
      // valid.
      int i = this.stream.read(this.buf, 0, this.buf.length);
      if (i == -1)
        throw new EOFException();
      this.bufPos = 0;
      this.bufEnd = i;
    }
}
