/*
 * A record that keeps a copy of the last written bytes while reporting a length fixed at
 * construction.
 */
package com.belvovio.parser.internal.drawing5.internal.streams;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.drawing5.internal.records.TableRecord;

import java.io.IOException;

public class FixedLengthByteStream
  extends TableRecord
{
  private byte[] buffer;
  private int length;
  
  public FixedLengthByteStream(int length)
  {
    this.length = length;
    this.buffer = null;
  }
  
  @Override
  public void write(byte[] buff, int offset, int count)
    throws ParseException2, IOException
  {
    // Each write replaces the buffer with a new array of exactly count bytes. A negative count
    // throws NegativeArraySizeException, and offset plus count past the end of buff throws
    // ArrayIndexOutOfBoundsException.
    this.buffer = new byte[count];
    for (int i = 0; i < count; i++) {
      this.buffer[i] = buff[(offset + i)];
    }
  }
  
  @Override
  public int getLength()
  {
    // Returns the constructor value, independent of how many bytes were written.
    return this.length;
  }
}
