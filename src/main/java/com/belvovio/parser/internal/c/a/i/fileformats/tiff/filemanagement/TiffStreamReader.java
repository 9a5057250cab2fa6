/*
 * Reads typed TIFF values from absolute byte positions, either from a slice of a byte array (data,
 * startIndex, length) or from a shared StreamContainer. Every array reader multiplies the element
 * count by the element size and calls readBytes(position, count). That method checks the range and
 * then either throws or returns null, depending on throwExceptions. The raw bytes then go to a
 * protected processReadData* hook for decoding. Single-value readers wrap the array readers with a
 * count of 1 and return 0 or null when nothing comes back. In stream mode every read locks the
 * container's sync root, seeks, reads and restores the previous position.
 */
package com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement;

import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffSRational;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.an.bR;
import com.belvovio.parser.internal.c.a.i.internal.iX.a;
import com.belvovio.parser.internal.c.a.i.internal.iZ.d;
import com.belvovio.parser.internal.c.a.i.internal.jX.l;
import com.belvovio.parser.internal.c.a.i.internal.ji.aU;
import com.belvovio.parser.internal.c.a.i.internal.ji.av;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public class TiffStreamReader {
  /**
   * Backing bytes for array mode; null marks stream mode, and readBytes and toStreamContainer pick
   * their path by testing it.
   */
  private final byte[] data;
  /**
   * Readable byte count, fixed at construction; in stream mode it is the container length taken
   * once, so later growth of the stream is not seen.
   */
  private final long length;
  /**
   * Offset inside data that position 0 maps to; it stays 0 in stream mode.
   */
  private int startIndex;
  private StreamContainer streamContainer;
  /**
   * When false, range failures in readBytes(long, long) and negative counts in the array readers
   * return null instead of throwing, and the single-value readers then yield 0 or null.
   */
  private boolean throwExceptions = true;

  public TiffStreamReader(byte[] data) {
    // Null data passes length 0, so the three-argument constructor reports the null instead of
    // this line failing on data.length.
    this(data, 0, data != null ? data.length : 0);
  }

  public TiffStreamReader(byte[] data, int startIndex) {
    // The slice runs to the end of the array: 100 bytes with startIndex 30 give length 70. A
    // startIndex past the end makes the length negative, which the main constructor rejects as a
    // dataLength error.
    this(data, startIndex, data != null ? data.length - startIndex : 0);
  }

  public TiffStreamReader(byte[] data, int startIndex, int dataLength) {
    if (data == null) {
      throw new ArgumentNullException("data");
    } else if (startIndex < 0) {
      throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
    } else if (startIndex >= data.length && dataLength > 0) {
      throw new ArgumentOutOfRangeException("startIndex", "The start index should be less than the byte array data length.");
    } else if (dataLength < 0) {
      throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
    } else if (startIndex + dataLength > data.length) {
      throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");
    } else {
      this.data = data;
      this.startIndex = startIndex;
      this.length = dataLength;
    }
  }

  /**
   * No null check is made here, and positions are later passed to seek unchanged because
   * startIndex stays 0.
   */
  public TiffStreamReader(StreamContainer streamContainer) {
    this.streamContainer = streamContainer;
    this.data = null;
    this.length = streamContainer.getLength();
  }

  public long getLength() {
    return this.length;
  }

  public boolean getThrowExceptions() {
    return this.throwExceptions;
  }

  public void setThrowExceptions(boolean value) {
    this.throwExceptions = value;
  }

  /**
   * Copies up to count bytes from position into array at arrayIndex and returns how many were
   * copied, which can be fewer than count near the end. With length 10, position 8 and count 5
   * copy 2 bytes, and position 12 copies 0.
   */
  public long readBytes(byte[] array, int arrayIndex, long position, long count) {
    if (array == null) {
      throw new ArgumentNullException("array");
    } else if ((long)arrayIndex + count > (long)array.length) {
      throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
    } else if (position < 0L) {
      throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");
    } else {
      long offset = position + (long)this.startIndex;
      // clamp the count to the bytes available after position, never below zero
      long bytesToRead = bB.a(0L, count - bB.a(0L, position + count - this.length));
      if (this.data != null) {
        System.arraycopy(this.data, (int)offset, array, arrayIndex, (int)bytesToRead);
      } else {
        // The sync root serialises use of the shared container, and the saved position is put back
        // so a read does not move the container for other users. A short read throws even when
        // throwExceptions is false.
        synchronized(this.streamContainer.getSyncRoot()) {
          long oldPosition = this.streamContainer.getPosition();
          this.streamContainer.seek(position, 0);
          if (this.streamContainer.read(array, arrayIndex, (int)bytesToRead) == bytesToRead) {
            this.streamContainer.setPosition(oldPosition);
          } else {
            throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Cannot read ", av.b(bytesToRead), " bytes from stream."}));
          }
        }
      }

      return bytesToRead;
    }
  }

  /**
   * Unlike the array overload, this one rejects any request that does not fit entirely, so a
   * returned array always holds exactly count bytes. With length 10 and position 4, count 6
   * succeeds and count 7 throws or returns null.
   */
  public byte[] readBytes(long position, long count) {
    // Math.max keeps a position past the end from giving a negative limit; a negative position
    // passes here and is then rejected by the inner readBytes whatever throwExceptions says.
    if (count < 0L || count > Math.max(0L, this.length - position)) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Cannot read ", av.b(count), " bytes from data of length ", av.b(this.length), "."}));
      }

      return null;
    }

    byte[] bytes = new byte[(int)count];
    this.readBytes(bytes, 0, position, count);
    return bytes;
  }

  /**
   * 0.0 comes back only when the array read gives null, which needs throwExceptions off; otherwise
   * errors propagate.
   */
  public double readDouble(long position) {
    double[] values = this.readDoubleArray(position, 1L);
    double value = 0.0D;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  /**
   * Uses 8 bytes per element, so count 3 at position 16 takes bytes 16 to 39. Decoding goes
   * through processReadDataDouble, so a subclass can change it.
   */
  public double[] readDoubleArray(long position, long count) {
    double[] result = null;
    long byteCount = 8L * count;
    // A negative count makes byteCount negative; with exceptions off the method falls through and
    // returns null.
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x8=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        double[] values = this.processReadDataDouble(bytes);
        result = values;
      }
    }

    return result;
  }

  public float readFloat(long position) {
    float[] values = this.readFloatArray(position, 1L);
    float value = 0.0F;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  /**
   * Same flow as readDoubleArray, with 4 bytes per element decoded by processReadDataFloat.
   */
  public float[] readFloatArray(long position, long count) {
    float[] result = null;
    long byteCount = 4L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x4=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        float[] values = this.processReadDataFloat(bytes);
        result = values;
      }
    }

    return result;
  }

  /**
   * Returns null, not a zero rational, when the read fails silently.
   */
  public TiffRational readRational(long position) {
    TiffRational[] rationals = this.readRationalArray(position, 1L);
    TiffRational rational = null;
    if (rationals != null && rationals.length == 1) {
      rational = rationals[0];
    }

    return rational;
  }

  public TiffSRational readSRational(long position) {
    TiffSRational[] rationals = this.readSRationalArray(position, 1L);
    TiffSRational rational = null;
    if (rationals != null && rationals.length == 1) {
      rational = rationals[0];
    }

    return rational;
  }

  /**
   * Uses 8 bytes per rational. The result has half as many entries as processReadDataULong
   * returns, and entry i is built from values 2i and 2i+1 as numerator and denominator.
   */
  public TiffRational[] readRationalArray(long position, long count) {
    TiffRational[] result = null;
    long byteCount = 8L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x8=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        long[] values = this.processReadDataULong(bytes);
        result = new TiffRational[values.length / 2];

        for(int i = 0; i < result.length; ++i) {
          result[i] = new TiffRational(values[2 * i], values[2 * i + 1]);
        }
      }
    }

    return result;
  }

  /**
   * Signed counterpart: values come from processReadDataLong and are paired the same way.
   */
  public TiffSRational[] readSRationalArray(long position, long count) {
    TiffSRational[] result = null;
    long byteCount = 8L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x8=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        int[] values = this.processReadDataLong(bytes);
        result = new TiffSRational[values.length / 2];

        for(int i = 0; i < result.length; ++i) {
          result[i] = new TiffSRational(values[2 * i], values[2 * i + 1]);
        }
      }
    }

    return result;
  }

  public byte readSByte(long position) {
    byte[] values = this.readSByteArray(position, 1L);
    byte value = 0;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  /**
   * Signed bytes need no decoding, so the raw bytes are returned as read.
   */
  public byte[] readSByteArray(long position, long count) {
    return this.readBytes(position, count);
  }

  public int readSLong(long position) {
    int[] values = this.readSLongArray(position, 1L);
    int value = 0;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  /**
   * Uses 4 bytes per element, decoded into int by processReadDataLong.
   */
  public int[] readSLongArray(long position, long count) {
    int[] result = null;
    long byteCount = 4L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x4=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        int[] values = this.processReadDataLong(bytes);
        result = values;
      }
    }

    return result;
  }

  public short readSShort(long position) {
    short[] values = this.readSShortArray(position, 1L);
    short value = 0;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  /**
   * Uses 2 bytes per element, decoded by processReadDataShort.
   */
  public short[] readSShortArray(long position, long count) {
    short[] result = null;
    long byteCount = 2L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x2=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        short[] values = this.processReadDataShort(bytes);
        result = values;
      }
    }

    return result;
  }

  /**
   * Returned as a long, wider than the 4 bytes each element takes in readULongArray.
   */
  public long readULong(long position) {
    long[] values = this.readULongArray(position, 1L);
    long value = 0L;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  public long[] readULongArray(long position, long count) {
    long[] result = null;
    long byteCount = 4L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x4=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        long[] values = this.processReadDataULong(bytes);
        result = values;
      }
    }

    return result;
  }

  /**
   * Returned as an int, wider than the 2 bytes each element takes in readUShortArray.
   */
  public int readUShort(long position) {
    int[] values = this.readUShortArray(position, 1L);
    int value = 0;
    if (values != null && values.length == 1) {
      value = values[0];
    }

    return value;
  }

  public int[] readUShortArray(long position, long count) {
    int[] result = null;
    long byteCount = 2L * count;
    if (byteCount < 0L) {
      if (this.throwExceptions) {
        throw new ArgumentOutOfRangeException("count", aU.a(new String[]{"Total bytes count is negative. ", av.b(count), "x2=", av.b(byteCount)}));
      }
    } else {
      byte[] bytes = this.readBytes(position, byteCount);
      if (bytes != null) {
        int[] values = this.processReadDataUShort(bytes);
        result = values;
      }
    }

    return result;
  }

  /**
   * Builds a new container that starts at startPosition. In array mode it is a MemoryStream over
   * the slice from startIndex + startPosition to the end: startIndex 4, length 20 and
   * startPosition 6 give offset 10 and 14 bytes. In stream mode the container is seeked, and the
   * object from its a() is wrapped.
   */
  public StreamContainer toStreamContainer(long startPosition) {
    StreamContainer container;
    synchronized(bR.a(this.streamContainer == null ? null : this.streamContainer.a())) {
      if (this.data != null) {
        int count = (int)(this.length - startPosition);
        MemoryStream stream = new MemoryStream(this.data, this.startIndex + (int)startPosition, count);
        container = new StreamContainer(stream, true);
      } else {
        // Unlike readBytes, this seek is not undone, so the source container is left at
        // startPosition.
        this.streamContainer.seek(startPosition, 0);
        Stream stream = this.streamContainer.a();
        container = new StreamContainer(stream);
      }
    }

    return container;
  }

  public final String readString(long position, long count) {
    // With throwExceptions off, an out-of-range request hands null bytes to the decoder.
    byte[] bytes = this.readBytes(position, count);
    return l.t().c(bytes);
  }

  // reads from position up to the end of the data
  public final String readString(long position) {
    return this.readString(position, this.length - position);
  }

  /**
   * Protected decode hooks that every typed reader goes through, so overriding one changes
   * decoding for all readers of that type.
   */
  protected double[] processReadDataDouble(byte[] data) {
    return d.a.h(data);
  }

  protected float[] processReadDataFloat(byte[] data) {
    return d.a.g(data);
  }

  protected int[] processReadDataLong(byte[] data) {
    return d.a.c(data);
  }

  protected short[] processReadDataShort(byte[] data) {
    return d.a.a(data);
  }

  protected long[] processReadDataULong(byte[] data) {
    // Empty input returns a.d directly, without calling the decoder.
    return data.length == 0 ? a.d : d.a.e(data);
  }

  protected int[] processReadDataUShort(byte[] data) {
    // Same short-circuit for empty input, returning a.c.
    return data.length == 0 ? a.c : d.a.b(data);
  }
}
