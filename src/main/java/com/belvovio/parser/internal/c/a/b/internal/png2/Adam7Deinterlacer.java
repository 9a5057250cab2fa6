/*
 * Reassembles a requested rectangle of an Adam7-interlaced PNG image from the inflated but still
 * filtered byte stream, then forwards it to the next ByteRowFilter. The static shift and offset
 * helpers encode each pass's column and row spacing. passWidth and passHeight size a pass from
 * that spacing, and toImageX and toImageY place its pixels in the image. processBytes walks the
 * seven passes in order over consecutive slices of the input. It unfilters each pass, unpacks it
 * when the bit depth is not 8, and scatters its pixels into one output buffer.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.cache.lookup.base.internal.filters.RowDecoder;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

class Adam7Deinterlacer implements ByteRowFilter {
  private final PngHeader info;
  private final ByteRowFilter next;

  public Adam7Deinterlacer(ByteRowFilter next, PngHeader info) {
    this.next = next;
    this.info = info;
  }

  /**
   * Log2 of each pass's column step: levels 0 to 6 give 3, 3, 2, 2, 1, 1, 0, which are steps of 8,
   * 8, 4, 4, 2, 2, 1.
   */
  public static int xShift(int level) {
    return level > 1 ? (7 - level) >> 1 : 3;
  }

  /**
   * Ceiling count of the columns a pass samples: width 10 at level 1 (step 8, first column 4)
   * gives (10 + 7 - 4) >> 3 = 1, and width 3 gives 0, an empty pass.
   */
  public static int passWidth(int width, int level) {
    return (width + ((1 << xShift(level)) - 1 - xOffset(level))) >> xShift(level);
  }

  /**
   * Log2 of the row step: 3, 3, 3, 2, 2, 1, 1 for levels 0 to 6.
   */
  public static int yShift(int level) {
    return level > 2 ? (8 - level) >> 1 : 3;
  }

  public static int passHeight(int height, int level) {
    return (height + ((1 << yShift(level)) - 1 - yOffset(level))) >> yShift(level);
  }

  /**
   * First column per pass: 0, 4, 0, 2, 0, 1, 0, so only odd levels are non-zero.
   */
  public static int xOffset(int level) {
    return (1 & level) << (3 - ((level + 1) >> 1)) & 7;
  }

  /**
   * First row per pass: 0, 0, 4, 0, 2, 0, 1; the final & 7 turns level 0's 1 << 3 into 0.
   */
  public static int yOffset(int level) {
    return (1 & ~level) << (3 - (level >> 1)) & 7;
  }

  private int toImageX(int x, int level) {
    return (x << xShift(level)) + xOffset(level);
  }

  private int toImageY(int y, int level) {
    return (y << yShift(level)) + yOffset(level);
  }

  public void processBytes(Rectangle2 rectangle, byte[] decodedRow, Point2 startPoint, Point2 endPoint) {
    byte[] result = ImageSettings.allocate(info.getSamplesPerPixel() * TypeUtils.toLong(Long.valueOf(info.getSourceLength()), 10) * TypeUtils.toLong(Long.valueOf(info.getTransparentColor()), 10));

    // Pass data lies back to back in decodedRow, so this offset must advance past each non-empty
    // pass in order.
    int index = 0;
    // Seven interlace passes
    for (byte i = 0; (i & 0xFF) < 7; i++) {
      int resultHeight = passHeight((int) (info.getTransparentColor() & 0xFFFFFFFFL), i & 0xFF);
      int resultWidth = passWidth((int) (info.getSourceLength() & 0xFFFFFFFFL), i & 0xFF);

      if (resultHeight == 0 || resultWidth == 0) {
        continue;
      }

      int rowBytes = info.getRowBytes(resultWidth);
      // Each pass row carries one leading PNG filter-type byte, hence rowBytes + 1.
      byte[] buffer = ImageSettings.allocate(resultHeight * (rowBytes + 1));
      System.arraycopy(decodedRow, index, buffer, 0, buffer.length);
      index += buffer.length;
      RowDecoder decoder = new RowDecoder(rowBytes, info.getBitDepth() & 0xFF, info.getSamplesPerPixel());
      byte[] data = decoder.decode(buffer);

      if ((info.getBitDepth() & 0xFF) != 8) {
        data = UnpackerFactory.createUnpacker(info.getBitDepth() & 0xFF, resultWidth, resultHeight, info.getColorType() == 3).transform(data);
      }

      int pixelIndex = 0;
      int bytesPerPixel = info.getSamplesPerPixel();
      for (int y = 0; y < resultHeight; y++) {
        int imageY = toImageY(y, i & 0xFF);
        for (int x = 0; x < resultWidth; x++) {
          int imageX = toImageX(x, i & 0xFF);
          // At level 5 (column step 2 from 1, row step 2 from 0), pass pixel (2, 3) lands on image
          // pixel (5, 6); it is kept only if inside the rectangle.
          if (rectangle.contains(imageX, imageY)) {
            int pixelX = imageX - rectangle.getLeft();
            int pixelY = imageY - rectangle.getTop();
            System.arraycopy(data, pixelIndex + x * bytesPerPixel, result, (rectangle.getWidth() * pixelY + pixelX) * bytesPerPixel, bytesPerPixel);
          }
        }
        pixelIndex += resultWidth * bytesPerPixel;
      }
    }
    next.processBytes(rectangle.copy(), result, startPoint.getIndex(), endPoint.getIndex());
  }

  @Override
  public void processBytesWithOptions(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint, FrameData globalData) {
    throw new NotImplementedException2();
  }
}
