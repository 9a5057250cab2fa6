/*
 * Turns incoming pixel blocks into PNG image data written through a DeflateWriter built over the
 * given PngBinaryStream with the header's compression method. Each block is routed by the header's
 * interlace method. Non-interlaced data goes through FilterParams, preceded by BitPackingEncoder
 * when the bit depth is below 8. Adam7 data goes through InterlacedEncoder. close must be called
 * after the last block so the writer can finish its output.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.external.codecs.barcode.internal.deflate.DeflateWriter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.cache.lookup.base.internal.filters.FilterParams;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.cache.lookup.base.internal.errors.ImageException;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class PngPixelDecoder implements ByteRowFilter {
  private final PngHeader info;
  /**
   * One writer serves every processBytes call and close, so successive blocks all feed the same
   * DeflateWriter.
   */
  private final DeflateWriter rowFilter;

  public PngPixelDecoder(PngBinaryStream output, PngHeader info) {
    this.info = info;
    rowFilter = new DeflateWriter(output, info.getCompressionMethod());
  }

  public PngHeader getInfo() {
    return info;
  }

  public boolean isEnabled() {
    throw new NotImplementedException2();
  }

  public FrameFormat createHeader() {
    throw new NotImplementedException2();
  }

  public void processBytes(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint) {
    switch (info.getInterlaceMethod()) {
      case 0: {
        // Built anew for each block from header values, but always around the shared rowFilter.
        FilterParams params = new FilterParams(
            rowFilter,
            info.getRowBytes(TypeUtils.toInt(Long.valueOf(info.getSourceLength()), 10)),
            TypeUtils.toInt(info.getTransparentColor(), 10),
            info.getBytesPerPixel(),
            info.getFilterMethod());

        // Depths below 8 bits hand the block to BitPackingEncoder, which is given params; depths
        // of 8 and above go to params directly.
        if (TypeUtils.toInt(info.getBitDepth(), 6) < 8) {
          new BitPackingEncoder(info, params).processBytes(rectangle.copy(), data, startPoint.getIndex(), endPoint.getIndex());
        } else {
          params.processBytes(rectangle.copy(), data, startPoint.getIndex(), endPoint.getIndex());
        }
        break;
      }
      case 1: {
        new InterlacedEncoder(rowFilter, info).processBytes(rectangle.copy(), data, startPoint.getIndex(), endPoint.getIndex());
        break;
      }
      default: {
        throw new ImageException("Unsupported png interlace mode.", new NotSupportedException2());
      }
    }
  }

  @Override
  public void processBytesWithOptions(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint, FrameData globalData) {
    throw new NotImplementedException2();
  }

  /**
   * Must follow the last processBytes call, since finish on the shared writer completes the output
   * for all blocks written so far.
   */
  public void close() {
    rowFilter.finish();
  }
}
