/*
 * Encodes TIFF value types to bytes and writes them to a StreamContainer; no write takes an
 * offset, so where data lands depends on the container's position, which getPosition and
 * setPosition expose. Single-value writers wrap the value in a one-element array and reuse the
 * array writers. The array writers fill a buffer through a protected processWriteData* hook and
 * emit it with one write call. Rationals are written element by element as a 4-byte numerator then
 * a 4-byte denominator, and a null element is written as eight zero bytes.
 */
package com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement;

import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffSRational;
import com.belvovio.parser.internal.c.a.i.internal.fB.a;
import com.belvovio.parser.internal.c.a.i.internal.gN.e;
import com.belvovio.parser.internal.c.a.i.internal.iZ.c;
import com.belvovio.parser.internal.c.a.i.internal.iZ.d;

import java.util.Arrays;

public class TiffStreamWriter implements e {
  private final StreamContainer streamContainer;
 
  public TiffStreamWriter(StreamContainer writer) {
    this.streamContainer = writer;
  }

  /**
   * Hands out the container's own sync root, the same object a TiffStreamReader over this
   * container locks in readBytes, so callers can keep reads and writes apart.
   */
  @Override
  public Object getSyncRoot() {
    return this.streamContainer.getSyncRoot();
  }

  public long getPosition() {
    return this.streamContainer.getPosition();
  }

  public void setPosition(long value) {
    this.streamContainer.setPosition(value);
  }

  /**
   * Forwards raw bytes with no encoding; dataLength bytes are taken from offset.
   */
  public void write(byte[] data, int offset, int dataLength) {
    this.streamContainer.write(data, offset, dataLength);
  }

  public void write(byte[] data) {
    this.streamContainer.write(data);
  }

  /**
   * Wrapping in a one-element array keeps a single encoding path through writeDoubleArray.
   */
  public void writeDouble(double data) {
    double[] values = new double[]{data};
    this.writeDoubleArray(values);
  }

  public void writeDoubleArray(double[] data) {
    // The buffer length is data.length times the a.h()[12] entry; the hook fills it and a single
    // write emits it.
    byte[] bytes = new byte[data.length * a.h()[12]];
    this.processWriteDataDouble(data, bytes);
    this.streamContainer.write(bytes);
  }

  public void writeFloat(float data) {
    float[] values = new float[]{data};
    this.writeFloatArray(values);
  }

  public void writeFloatArray(float[] data) {
    // Floats use a literal 4 bytes per element, so 3 floats make a 12-byte buffer.
    byte[] bytes = new byte[data.length * 4];
    this.processWriteDataFloat(data, bytes);
    this.streamContainer.write(bytes);
  }

  public void writeRational(TiffRational data) {
    TiffRational[] rationals = new TiffRational[]{data};
    this.writeRationalArray(rationals);
  }

  public void writeSRational(TiffSRational data) {
    TiffSRational[] rationals = new TiffSRational[]{data};
    this.writeSRationalArray(rationals);
  }

  /**
   * Writes 8 bytes per rational with two write calls, numerator bytes then denominator bytes.
   */
  public void writeRationalArray(TiffRational[] data) {
    byte[] nominatorBytes = new byte[4];
    byte[] denominatorBytes = new byte[4];
    // The two buffers and the one-element array are reused on every iteration, so no allocation
    // happens per element.
    long[] values = new long[1];

    for(int i = 0; i < data.length; ++i) {
      TiffRational rational = data[i];
      if (rational != null) {
        values[0] = rational.getNominator();
        this.processWriteDataULong(values, nominatorBytes);
        values[0] = rational.getDenominator();
        this.processWriteDataULong(values, denominatorBytes);
      } else {
        // Zeroing is needed because the buffers still hold the previous element's bytes. For [r,
        // null] the output is r's 8 bytes followed by 8 zeros.
        Arrays.fill(nominatorBytes, (byte)0);
        Arrays.fill(denominatorBytes, (byte)0);
      }

      this.streamContainer.write(nominatorBytes);
      this.streamContainer.write(denominatorBytes);
    }

  }

  /**
   * Signed counterpart of writeRationalArray, encoding through processWriteDataLong with the same
   * buffer reuse and the same zero fill for nulls.
   */
  public void writeSRationalArray(TiffSRational[] data) {
    byte[] nominatorBytes = new byte[4];
    byte[] denominatorBytes = new byte[4];
    int[] values = new int[1];

    for(int i = 0; i < data.length; ++i) {
      TiffSRational rational = data[i];
      if (rational != null) {
        values[0] = rational.getNominator();
        this.processWriteDataLong(values, nominatorBytes);
        values[0] = rational.getDenominator();
        this.processWriteDataLong(values, denominatorBytes);
      } else {
        Arrays.fill(nominatorBytes, (byte)0);
        Arrays.fill(denominatorBytes, (byte)0);
      }

      this.streamContainer.write(nominatorBytes);
      this.streamContainer.write(denominatorBytes);
    }

  }

  /**
   * Written directly with no hook; writeUByte does exactly the same.
   */
  public void writeSByte(byte data) {
    byte[] bytes = new byte[]{data};
    this.streamContainer.write(bytes);
  }

  public void writeSByteArray(byte[] data) {
    this.streamContainer.write(data);
  }

  public void writeSLongArray(int[] data) {
    byte[] bytes = new byte[data.length * a.h()[9]];
    this.processWriteDataLong(data, bytes);
    this.streamContainer.write(bytes);
  }

  public void writeSShort(short data) {
    short[] values = new short[]{data};
    this.writeSShortArray(values);
  }

  public void writeSShortArray(short[] data) {
    byte[] bytes = new byte[data.length * a.h()[8]];
    this.processWriteDataShort(data, bytes);
    this.streamContainer.write(bytes);
  }

  public void writeSlong(int data) {
    int[] values = new int[]{data};
    this.writeSLongArray(values);
  }

  public void writeUByte(byte data) {
    byte[] bytes = new byte[]{data};
    this.streamContainer.write(bytes);
  }

  public void writeULong(long data) {
    long[] values = new long[]{data};
    this.writeULongArray(values);
  }

  public void writeULongArray(long[] data) {
    byte[] bytes = new byte[data.length * a.h()[4]];
    this.processWriteDataULong(data, bytes);
    this.streamContainer.write(bytes);
  }

  public void writeUShort(int data) {
    int[] values = new int[]{data};
    this.writeUShortArray(values);
  }

  public void writeUShortArray(int[] data) {
    byte[] bytes = new byte[data.length * a.h()[3]];
    this.processWriteDataUShort(data, bytes);
    this.streamContainer.write(bytes);
  }

  /**
   * Protected encode hooks that fill dest from data; the caller sizes dest, as each array writer
   * does before calling.
   */
  protected void processWriteDataLong(int[] data, byte[] dest) {
    d.a.b(data, dest);
  }

  // each rational takes 8 bytes: nominator followed by denominator
  protected void processWriteDataRational(TiffRational[] data, byte[] dest) {
    // The offset advances by 8 in the loop header, so element 2 puts its numerator at 16 and its
    // denominator at 20.
    int offset = 0;

    for(int i = 0; i < data.length; ++i, offset += 8) {
      c.j.a(data[i].getNominator(), dest, offset);
      c.j.a(data[i].getDenominator(), dest, offset + 4);
    }

  }

  protected void processWriteDataULong(long[] data, byte[] dest) {
    d.a.a(data, dest);
  }

  protected void processWriteDataShort(short[] data, byte[] dest) {
    d.a.a(data, dest);
  }

  protected void processWriteDataUShort(int[] data, byte[] dest) {
    d.a.a(data, dest);
  }

  protected void processWriteDataFloat(float[] data, byte[] dest) {
    d.a.a(data, dest);
  }

  protected void processWriteDataDouble(double[] data, byte[] dest) {
    d.a.a(data, dest);
  }
}
