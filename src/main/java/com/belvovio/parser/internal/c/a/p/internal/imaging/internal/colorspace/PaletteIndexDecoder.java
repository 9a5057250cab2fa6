/*
 * Turns pixels into ARGB ints by letting indexReader decode each pixel's bytes, then using the
 * first decoded byte as an index into palette. Row starts and skipped segments are forwarded to
 * indexReader, so its state stays in step with the pixels actually written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoders.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class PaletteIndexDecoder extends RasterConverter {
   private final int[] palette;
   private final ByteRowDecoder indexReader;

   public PaletteIndexDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle bounds, ByteRowDecoder indexReader) {
      super(bitsPerPixel, width, height, bounds.Clone());
      this.palette = palette;
      this.indexReader = indexReader;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);
      // position carries the read offset into and out of decodeRow; the value it is left holding
      // becomes where the next pixel starts.
      int[] position = new int[1];

      for(int i = 0; i < count; ++i) {
         position[0] = offset;
         byte[] decoded = this.indexReader.decodeRow(source, position);
         offset = position[0];
         // The index is taken unsigned, 0..255, so palette needs 256 entries to cover every value.
         pixels[destinationIndex[0]++] = this.palette[decoded[0] & 255];
      }

   }

   @Override
   protected void onRowStart() {
      this.indexReader.reset();
   }

   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      this.indexReader.onSegment(source, offset, bitOffset, count);
   }
}
