/*
 * Copies the even-indexed bytes of data into result from index 0, so a 10-byte input yields 5
 * bytes.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class ByteDecimator extends ColorConverter
{

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    int pos2 = 0;
    for (int pos1 = 0; pos1 < data.length; pos1 += 2)
    {
      result[pos2++] = data[pos1];
    }
  }
}
