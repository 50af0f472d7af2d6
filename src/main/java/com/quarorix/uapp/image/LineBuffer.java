/*
 * Collects the bytes of a line that spans several LineReader buffer fills and turns them into a
 * string in the reader's charset.
 */
package com.quarorix.uapp.image;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class LineBuffer extends ByteArrayOutputStream
{
    final LineReader reader;

    LineBuffer(LineReader reader, int size)
    {
      super(size);
      this.reader = reader;
    }

    @Override
    public String toString()
    {
      // Drops one trailing carriage return (13), so a CR-LF pair split across two fills still
      // yields the bare line.
      int i = (this.count > 0) && (this.buf[(this.count - 1)] == 13) ? this.count - 1 : this.count;
      try
      {
        return new String(this.buf, 0, i, this.reader.charset.name());
      }
      catch (UnsupportedEncodingException e) {
    	  throw new AssertionError(e);
      }
    }
}
