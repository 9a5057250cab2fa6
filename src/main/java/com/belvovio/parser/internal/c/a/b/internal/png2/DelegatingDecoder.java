/*
 * Pixel-format conversion stage in a ByteRowFilter chain: each incoming block is converted by the
 * PixelRowConverter into a new buffer, and that buffer is passed on to next with a copy of the
 * rectangle.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.pixelconvert.PixelRowConverter;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

class DelegatingDecoder implements ByteRowFilter {
  private final ByteRowFilter next;
  private final PixelRowConverter decoder;

  public DelegatingDecoder(PixelRowConverter decoder, ByteRowFilter next) {
    this.decoder = decoder;
    this.next = next;
  }

  public void processBytes(Rectangle2 rect, byte[] decodedRow, Point2 startIndex, Point2 endIndex) {
    // Sized for the destination format over the rectangle only: at 32 bits per pixel, a 10 by 4
    // rectangle gives 4 * 10 * 4 = 160 bytes.
    byte[] converted = new byte[
        ((decoder.destFormat.getBitsPerPixel() / 8)
            * rect.getWidth())
            * rect.getHeight()];
    this.decoder.convert(rect.copy(), decodedRow, 0, converted, 0);
    this.next.processBytes(rect.copy(), converted, startIndex.getIndex(), endIndex.getIndex());
  }

  @Override
  public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 startIndex, Point2 endIndex, FrameData globalData) {
    throw new NotImplementedException2();
  }
}
