/*
 * Reads a shared BaseStream in 4096-byte chunks, tracking the chunk's absolute start in
 * streamOffset and the read point in offset and remaining. The read methods pull the next chunk
 * through refill when the current one is used up. refill and resetStream hold the source's sync
 * object while they seek. readMarker scans the buffered bytes for the next JPEG marker, first
 * returning any pending marker.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ValueSupplier;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.JpegMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 Buffered byte reader over an image stream.
 */
class ScanOptions implements ValueSupplier
{

  private static final int BUFFER_SIZE = 4096;

  private byte[] buffer;
  private int streamOffset = 0;
  private int chunkLength = 0;
  private int startOffset = 0;

  private final Object lock = new Object();
  private byte[] segment;
  private int offset;

  private boolean eof;

  public final BaseStream source;

  private int pendingMarker;

  /**
   Ctor.
   */
  public ScanOptions(BaseStream source)
  {
    // Takes the start position under the source's sync object, the same one refill and resetStream
    // lock.
    synchronized (source.getValue())
    {
      this.source = source;
      this.streamOffset = (int) source.position();
      this.startOffset = this.streamOffset;
    }

    bitBuffer = 0;
    bitCount = 0;

    buffer = new byte[BUFFER_SIZE];
  }

  private byte bitBuffer;
  private byte bitCount;

  /**
   Gets the object used to synchronize access to the source.
   */
  public final Object getValue()
  {
    return source != null ? source.getValue() : lock;
  }

  /**
   Gets or sets the offset in the current segment.
   */
  public final int getOffset()
  {
    return offset;
  }

  public final void setOffset(int value)
  {
    offset = value;
  }

  /**
   Gets current position in stream.
   */
  public final int getPosition()
  {
    return offset + streamOffset;
  }

  /**
   Buffer is empty (and at end of file).
   */
  public final boolean isEof()
  {
    return eof;
  }

  public final void setEof(boolean value)
  {
    eof = value;
  }

  /**
   Gets or sets a pending marker found during bitstream input.
   */
  public final int getPendingMarker()
  {
    return pendingMarker;
  }

  public final void setPendingMarker(int value)
  {
    pendingMarker = value;
  }

  /**
   * While the count exceeds what is buffered, whole chunks are consumed and refilled; e.g. 10
   * buffered and 4100 requested leaves offset 4090 and 6 remaining in the next chunk. Stops at end
   * of data; zero or negative counts bypass the loop.
   */
  public final void skipBytes(int count)
  {
    if (count > 0)
    {
      while (count > remaining)
      {
        count -= remaining;
        if (!refill())
          return;
      }
    }
    offset += count;
    remaining -= count;
  }

  public final boolean hasMore()
  {
    return this.remaining != 0 || refill();
  }

  /**
   Number of bytes left in the current segment.
   */
  protected int remaining;

  /**
   * Reads the chunk after the one just used, then restores the source's position so other users of
   * the shared stream see it unchanged.
   */
  public boolean refill()
  {
    // get source completely locked here
    synchronized (this.source.getValue())
    {
      this.streamOffset += this.chunkLength;
      long position = this.source.position();
      this.source.seek(this.streamOffset);
      this.chunkLength = this.source.read(this.buffer, 0, BUFFER_SIZE);
      this.source.seek(position);
    }

    if (chunkLength <= 0)
    {
      remaining = 0;
      return false;
    }
    else
    {
      setSegment(buffer, chunkLength);
      return true;
    }
  }

  protected final void setSegment(byte[] value, int valueLength)
  {
    segment = value;
    this.remaining = valueLength;
    offset = 0;
  }

  /**
   * If data ends after the first byte it returns false with only the high byte set, e.g. 0x12
   * alone leaves 0x1200.
   */
  public final boolean readUInt16(int[] value)
  {
    if (!hasMore())
    {
      value[0] = 0;
      return false;
    }

    this.remaining--;
    value[0] = (segment[offset] & 0xFF) << 8;
    offset++;

    if (!hasMore())
      return false;

    this.remaining--;
    value[0] += segment[offset] & 0xFF;
    offset++;

    return true;
  }

  public final boolean readByte(int[] value)
  {
    if (!hasMore())
    {
      value[0] = 0;
      return false;
    }
    this.remaining--;
    value[0] = segment[offset] & 0xFF;
    offset++;
    return true;
  }

  /**
   * Copies only from the current chunk without refilling, so it may return fewer than length
   * bytes, and 0 once the chunk is used up.
   */
  public final int readBytes(byte[] buffer, int offset, int length)
  {
    int n = length;
    if (n > this.remaining)
      n = this.remaining;
    System.arraycopy(this.segment, this.offset, buffer, offset, n);
    this.offset += n;
    this.remaining -= n;
    return n;
  }

  public final byte readMarker()
  {
    if (pendingMarker != 0)
    {
      byte result = (byte) pendingMarker;
      pendingMarker = 0;
      return result;
    }

    // -39 is 0xD9 as a signed byte, returned when no data remains.
    if (!hasMore())
      return -39;

    boolean eof;
    int[] value = new int[] { 0 };
    eof = !readByte(value);
    int b1 = value[0];
    if (eof)
      return 1;
    // Scans to the next 0xFF, then skips further 0xFF fill bytes; running out of data at any
    // point, or an undefined code, returns 1.
    while (b1 != 0xFF)
    {
      b1 = value[0];
      eof = !readByte(value);
      b1 = value[0];
      if (eof)
        return 1;
    }

    do
    {
      eof = !readByte(value);
      b1 = value[0];
      if (eof)
        return 1;
    } while (b1 == 0xFF);

    if (!EnumBase.isDefined(TypeUtils.getType(JpegMarker.class), (byte) b1))
      return 1;

    return (byte) b1;
  }

  /**
   * Rebases both offsets on the source's position after reset; a zero chunk length makes the next
   * refill read from exactly there.
   */
  public final void resetStream()
  {
    // get source completely locked here
    synchronized (this.source.getValue())
    {
      this.source.reset();
      this.startOffset = (int) this.source.position();
      this.streamOffset = this.startOffset;
      this.chunkLength = 0;
    }
    this.remaining = 0;
    this.offset = 0;
    setSegment(null, 0);
  }
}
