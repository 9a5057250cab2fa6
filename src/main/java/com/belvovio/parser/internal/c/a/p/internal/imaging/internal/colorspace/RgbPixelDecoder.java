/*
 * Decodes each pixel by handing its bytes to pixelReader and taking the first three decoded bytes
 * as red, green and blue of an opaque ARGB int. Row starts and skipped segments also go to
 * pixelReader, so its state matches the position of each writePixels call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class RgbPixelDecoder extends RasterConverter {
   private final ByteRowDecoder pixelReader;

   public RgbPixelDecoder(int bitsPerPixel, int width, int height, Rectangle bounds, ByteRowDecoder pixelReader) {
      super(bitsPerPixel, width, height, bounds.Clone());
      this.pixelReader = pixelReader;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);

      for(int i = 0; i < count; ++i) {
         // A new one-element array per pixel passes the offset in, and the offset decodeRow leaves
         // in it is where the next pixel is read.
         int[] position = new int[]{offset};
         byte[] decoded = this.pixelReader.decodeRow(source, position);
         offset = position[0];
         // Alpha is fixed at 0xFF, and any decoded bytes after the third are not used.
         int argb = -16777216 | (decoded[0] & 255) << 16 | (decoded[1] & 255) << 8 | decoded[2] & 255;
         pixels[destinationIndex[0]++] = argb;
      }

   }

   @Override
   protected void onRowStart() {
      this.pixelReader.reset();
   }

   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      this.pixelReader.onSegment(source, offset, bitOffset, count);
   }
}
