/*
 * Dithers incoming pixels to a palette with Floyd–Steinberg error diffusion, one image row at a
 * time. transformPixels copies each row into one of two padded row arrays. Once two full rows are
 * present, diffuseError quantizes the upper row and pushes its error into the lower one, and
 * ditherRow passes the finished row on. Finished rows collect in a band buffer that flushBuffer
 * sends to the next transform when it is full. rowCount, the row arrays and the band state persist
 * across calls, so the code expects rows in top-to-bottom order.
 */
package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.dithering;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.errors.ImagingException;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BufferAllocator;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelBuffer;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class FloydSteinbergDitherer extends Ditherer {
   private final IntPixelTransform target;
   private final int[] buffer;
   /**
    * Both row arrays are width + 2 long. Cells 0 and width + 1 are padding, so diffusion at the
    * first and last columns can write its outer neighbours without bounds checks. The padding is
    * reset to replacementValue each time a row is loaded.
    */
   private final int[] currentRow;
   private final int[] nextRow;
   private final int[] paletteColors;
   /**
    * Finished rows held in buffer but not yet sent on. pendingBounds is the image rectangle that
    * buffer currently covers.
    */
   private int pendingRows;
   private Rectangle2 pendingBounds = new Rectangle2();
   /**
    * Complete rows loaded so far. It only grows when an incoming area reaches the image's right
    * edge.
    */
   private int rowCount;

   public FloydSteinbergDitherer(int width, int height, Rectangle2 area, int bitsPerPixel, IndexedPalette palette, IntPixelTransform next, boolean transparencyEnabled, int transparentIndex, int replacementValue) {
      super(width, height, bitsPerPixel, area.copy(), next, transparencyEnabled, transparentIndex, replacementValue, palette);
      this.target = next;
      this.currentRow = new int[width + 2];
      this.nextRow = new int[width + 2];
      PixelBuffer pixelBuffer = BufferAllocator.allocate(area.copy());
      if (pixelBuffer.getBounds().getHeight() >= 1 && pixelBuffer.getBounds().getWidth() >= 1) {
         this.buffer = pixelBuffer.getPixels();
         pixelBuffer.getBounds().copyTo(this.pendingBounds);
         this.paletteColors = new int[this.palette.getCount()];
         // BlockCopy takes byte offsets and lengths, hence the shift by two for four-byte ints
         // here and below.
         BlockCopy.copyBlock(this.palette.getValues(), 0, this.paletteColors, 0, this.palette.getCount() << 2);
      } else {
         throw new ImagingException("Cannot allocate buffer. Fatal exception.");
      }
   }

   public IntPixelTransform getNextDitherer() {
      return this.target;
   }

   @Override
   public void transformPixels(Rectangle2 area, int[] pixels, Point2 topLeft, Point2 bottomRight) {
      int offset = 0;
      int areaWidth = area.getWidth();
      int total = areaWidth * area.getHeight();
      int top = area.getTop();
      int left = area.getLeft();
      boolean reachesRightEdge = area.getRight() == this.getWidth();
      // Set once the last image row is reached, so one padded row is fed to flush it.
      boolean padLastRow = false;

      while(offset < total || padLastRow) {
         int count = MathUtil.min(this.getWidth(), areaWidth);
         int[] row = this.nextRow;
         if (this.rowCount == 0) {
            row = this.currentRow;
         }

         if (padLastRow) {
            for(int index = 0; index < row.length; ++index) {
               row[index] = this.replacementValue;
            }
         } else {
            row[0] = this.replacementValue;
            row[this.getWidth() + 1] = this.replacementValue;
            // Pixels land at left + 1 so the leading padding cell is skipped.
            BlockCopy.copyBlock(pixels, offset << 2, row, left + 1 << 2, count << 2);
         }

         offset += count;
         if (reachesRightEdge) {
            ++this.rowCount;
            // A single-row image has no row below it, so one padded row is fed to flush it.
            if (this.rowCount == 1 && this.getHeight() == 1) {
               padLastRow = true;
            }
            if (this.rowCount >= 2) {
               this.diffuseError(this.currentRow, this.nextRow);
               // The row just diffused is the one above the row loaded last. For example, with a
               // full-width area starting at top 0, after row 1 is loaded offset is 2 × width, so
               // y = 2 - 2 + 0 = 0.
               int y = offset / areaWidth - 2 + top;
               this.ditherRow(y);
               // Stop after the last output or image row, since no row below it remains to load.
               if (y == this.bounds2.getBottom() - 1 || y == this.getHeight() - 1) {
                  break;
               }

               // The lower row, now carrying diffused error, becomes the upper row of the next
               // pair.
               System.arraycopy(this.nextRow, 0, this.currentRow, 0, this.currentRow.length);
               // When y is the second-last image row, the last row needs a padded partner. The
               // next pass fills nextRow with replacementValue and pushes offset past total, so y
               // becomes height - 1, that row is dithered, and the loop breaks.
               padLastRow = y == this.getHeight() - 2;
            }
         }
      }

      // Sends the band only if it is full; a partial band waits for later calls.
      this.flushBuffer();
   }

   private void ditherRow(int y) {
      Rectangle2 rowRect = new Rectangle2(0, y, this.getWidth(), 1);
      // Rows outside the output rectangle are dropped only after diffusion, so their error still
      // reaches the rows below.
      Rectangle2 visible = Rectangle2.intersect(this.bounds2.copy(), rowRect.copy()).copy();
      if (visible.getWidth() > 0 && visible.getHeight() > 0) {
         if (this.pendingBounds.getWidth() == this.bounds2.getWidth()) {
            this.flushBuffer();
            int targetOffset = this.pendingRows * this.pendingBounds.getWidth();
            int sourceOffset = this.bounds2.getLeft() + 1;
            int length = this.pendingBounds.getWidth();
            BlockCopy.copyBlock(this.currentRow, sourceOffset << 2, this.buffer, targetOffset << 2, length << 2);
            ++this.pendingRows;
         } else {
            int left = this.bounds2.getLeft();
            int right = this.bounds2.getRight();

            // When the buffer is narrower than the output rectangle, the row is sent at once in
            // chunks of the buffer's width. Each chunk is copied to the buffer's start, until the
            // rectangle's right edge is reached.
            for(int count = MathUtil.min(right - left, this.pendingBounds.getWidth()); count > 0; count = MathUtil.min(right - left, this.pendingBounds.getWidth())) {
               BlockCopy.copyBlock(this.currentRow, left + 1 << 2, this.buffer, 0, count << 2);
               Rectangle2 chunk = new Rectangle2(left, this.pendingBounds.getTop(), count, 1);
               this.target.transformPixels(chunk.copy(), this.buffer, chunk.getLocation().copy(), new Point2(chunk.getRight(), chunk.getBottom()));
               left += count;
            }

            this.pendingBounds.offset(0, 1);
         }

      }
   }

   private void flushBuffer() {
      // A band is full once pendingRows reaches its height. The band then moves down and is
      // clipped to the output rectangle, so a short last band fills earlier. For example, 10
      // output rows with a 4-row buffer give bands over rows 0–4, 4–8 and 8–10.
      if (this.pendingRows >= this.pendingBounds.getHeight()) {
         Rectangle2 rect = new Rectangle2(this.bounds2.getLeft(), this.pendingBounds.getTop(), this.pendingBounds.getWidth(), this.pendingBounds.getHeight());
         this.target.transformPixels(rect.copy(), this.buffer, rect.getLocation().copy(), new Point2(this.pendingBounds.getRight(), this.pendingBounds.getBottom()));
         this.pendingBounds.offset(0, this.pendingRows);
         if (this.pendingBounds.getBottom() > this.bounds2.getBottom()) {
            Rectangle2.fromLTRB(this.pendingBounds.getLeft(), this.pendingBounds.getTop(), this.pendingBounds.getRight(), this.bounds2.getBottom()).copyTo(this.pendingBounds);
         }

         this.pendingRows = 0;
      }
   }

   // Spreads the quantization error with the weights 7/16, 3/16, 5/16 and 1/16.
   private void diffuseError(int[] current, int[] next) {
      // Columns 1 to width hold the real pixels. Each is quantized only when transparency is off
      // or none of the five cells involved equals transparentIndex. For example, red 200 mapped to
      // 255 gives an error of -55/16 = -3.4375, so the right neighbour's red drops by about 24.
      // Each updated neighbour gets a top byte of 0xFF, channels clamped to 0–255, and then
      // mapIndex.
      for(int x = 1; x < this.getWidth() + 1; ++x) {
         int pixel = current[x];
         int right = current[x + 1];
         int belowLeft = next[x - 1];
         int below = next[x];
         int belowRight = next[x + 1];
         if (!this.bounds || pixel != this.transparentIndex && right != this.transparentIndex && belowLeft != this.transparentIndex && below != this.transparentIndex && belowRight != this.transparentIndex) {
            int mapped = this.mapIndex(this.paletteColors[this.colorIndexer.getIndex(pixel)]);
            int mappedRed = mapped >> 16 & 255;
            int mappedGreen = mapped >> 8 & 255;
            int mappedBlue = mapped & 255;
            int red = pixel >> 16 & 255;
            int green = pixel >> 8 & 255;
            int blue = pixel & 255;
            double errorRed = (double)(red - mappedRed) / 16.0;
            double errorGreen = (double)(green - mappedGreen) / 16.0;
            double errorBlue = (double)(blue - mappedBlue) / 16.0;
            current[x] = mapped;
            current[x + 1] = this.mapIndex(-16777216 | this.clampChannel(TypeUtils.convert(7.0D * errorRed + (double)(right >> 16 & 255), 14)) << 16 | this.clampChannel(TypeUtils.convert(7.0D * errorGreen + (double)(right >> 8 & 255), 14)) << 8 | this.clampChannel(TypeUtils.convert(7.0D * errorBlue + (double)(right & 255), 14)));
            next[x - 1] = this.mapIndex(-16777216 | this.clampChannel(TypeUtils.convert(3.0D * errorRed + (double)(belowLeft >> 16 & 255), 14)) << 16 | this.clampChannel(TypeUtils.convert(3.0D * errorGreen + (double)(belowLeft >> 8 & 255), 14)) << 8 | this.clampChannel(TypeUtils.convert(3.0D * errorBlue + (double)(belowLeft & 255), 14)));
            next[x] = this.mapIndex(-16777216 | this.clampChannel(TypeUtils.convert(5.0D * errorRed + (double)(below >> 16 & 255), 14)) << 16 | this.clampChannel(TypeUtils.convert(5.0D * errorGreen + (double)(below >> 8 & 255), 14)) << 8 | this.clampChannel(TypeUtils.convert(5.0D * errorBlue + (double)(below & 255), 14)));
            next[x + 1] = this.mapIndex(-16777216 | this.clampChannel(TypeUtils.convert(errorRed + (double)(belowRight >> 16 & 255), 14)) << 16 | this.clampChannel(TypeUtils.convert(errorGreen + (double)(belowRight >> 8 & 255), 14)) << 8 | this.clampChannel(TypeUtils.convert(errorBlue + (double)(belowRight & 255), 14)));
         }
      }

   }

   /**
    * Limits a channel to 0–255; for example, -24 becomes 0 and 300 becomes 255.
    */
   private int clampChannel(int value) {
      return MathUtil.max(0, MathUtil.min(255, value));
   }
}
