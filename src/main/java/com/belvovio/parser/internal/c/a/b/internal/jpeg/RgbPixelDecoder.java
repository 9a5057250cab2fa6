/*
 * Adapts packed three-byte pixels to an IntArrayCallback: render turns each triple into one opaque
 * 32-bit ARGB value and passes the row, with the bounds and strides converted, to the consumer.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.GraphicsState2;

class RgbPixelDecoder implements ByteRenderer
{
  private final IntArrayCallback consumer;

  public RgbPixelDecoder(IntArrayCallback consumer)
  {
    this.consumer = consumer;
  }

  public final void render(Rectangle2 bounds, byte[] bgrData, IntPoint rowStride, IntPoint lineStride)
  {
    // A length that is not a multiple of 3 is rejected before any conversion.
    if (bgrData.length % 3 != 0)
      throw new ArgumentException2("Data must contain 3 bytes for each pixel.");

    // convert bytes to integers
    int[] inputRow = new int[bgrData.length / 3];

    for (int i = 0, k = 0; k < bgrData.length; k += 3)
    {
      // The third byte of a triple lands in bits 16 to 23, the first in bits 0 to 7, and alpha is
      // fixed at 0xFF; e.g. bytes 0x10, 0x20, 0x30 become 0xFF302010.
      inputRow[i++] = 0xFF00_0000 |
          (bgrData[k + 2] & 0xFF) << 16 |
          (bgrData[k + 1] & 0xFF) << 8 |
          (bgrData[k + 0] & 0xFF);
    }

    consumer.draw(bounds.toRectangle(), inputRow, rowStride.toPoint(), lineStride.toPoint());
  }

  public final void renderWithOptions(Rectangle2 bounds, byte[] bytes, IntPoint rowStride, IntPoint lineStride, GraphicsState2 imageTransform)
  {
    throw new NotImplementedException2();
  }
}
