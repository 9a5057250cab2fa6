/*
 * Builds the predictor, color and subtract-green transforms for a lossless ARGB encoder whose
 * pixels, transform bits, hash chain, backward references and bit writer it shares. Each encode
 * method writes a transform header, passes the encoder's pixels through the transform, and, for
 * predictor and color, encodes the per-tile modes in transformData as a sub-image through
 * DeflateEncoder.encodeImage. computeResiduals picks a predictor per tile with selectBestPredictor
 * and writes residuals with writePredictedTile; computeColorTransforms searches per-tile
 * multipliers with findBestColorTransform and applies them. Both keep running histograms of
 * finished tiles against which later tiles are costed.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.core.adapter.imaging.internal.codec.TransformSearchTables;
import com.belvovio.parser.internal.core.adapter.imaging.internal.math.MathUtil;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.adapter.imaging.internal.numerics.Rounding;
import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;

public class PredictorEncoder {
   private static final int TRANSFORM_PRESENT = 1;
   private static final float MAX_COST = 3.4028235E38f;
   private final Vp8LEncoder encoder;
   /**
    * One ARGB entry per tile; needs at least tilesX * tilesY entries.
    */
   private final int[] transformData;
   /**
    * One row of width ints followed by a band of tile rows; computeResiduals needs at least
    * (tileSize + 1) * width entries.
    */
   private final int[] rows;
   private final BitWriter bitWriter;

   PredictorEncoder(int transformSize, long rowBufferSize, Vp8LEncoder encoder) {
      this.rows = new int[(int) rowBufferSize];
      this.transformData = new int[transformSize];
      this.encoder = encoder;
      this.bitWriter = encoder.getBitWriter();
   }

   public final void encodeColorTransform(int width, int height, int quality, MemoryScope memoryScope) {
      int bits = this.encoder.getTransformBits();
      int tilesX = DistanceCodes.subSampleSize(width, bits);
      int tilesY = DistanceCodes.subSampleSize(height, bits);
      this.computeColorTransforms(width, height, bits, quality);
      // Header precedes the sub-image on the same writer: a 1-bit flag, a 2-bit transform type (1
      // here), then bits minus 2 in 3 bits, which fits bits 2 to 9; each putBits writes its first
      // argument in as many bits as its second.
      this.bitWriter.putBits(1, 1);
      this.bitWriter.putBits(1, 2);
      DiagnosticLog.check(bits >= 2, "Does not meet the condition ccolorTransformBits >= 2");
      this.bitWriter.putBits(bits - 2, 3);
      DeflateEncoder.encodeImage(this.transformData, this.encoder.getHashChain(), this.encoder.backwardRefs, tilesX, tilesY, quality, this.bitWriter, memoryScope);
   }

   public final void encodePredictorTransform(int quality, boolean lowEffort, MemoryScope memoryScope) {
      int bits = this.encoder.getTransformBits();
      int tilesX = DistanceCodes.subSampleSize(this.encoder.getWidth(), bits);
      int tilesY = DistanceCodes.subSampleSize(this.encoder.getHeight(), bits);
      this.computeResiduals(this.encoder.getWidth(), this.encoder.getHeight(), bits, lowEffort);
      this.bitWriter.putBits(1, 1);
      // Same header with transform type 0.
      this.bitWriter.putBits(0, 2);
      DiagnosticLog.check(bits >= 2, "Does not meet the condition predBits >= 2");
      this.bitWriter.putBits(bits - 2, 3);
      DeflateEncoder.encodeImage(this.transformData, this.encoder.getHashChain(), this.encoder.backwardRefs, tilesX, tilesY, quality, this.bitWriter, memoryScope);
   }

   void encodeSubtractGreen() {
      this.bitWriter.putBits(1, 1);
      // Type 2 with no sub-image; the green subtraction then covers all width * height pixels.
      this.bitWriter.putBits(2, 2);
      EntropyCalculator.subtractGreen(this.encoder.getArgb().getPixels(), 0, this.encoder.getWidth() * this.encoder.getHeight());
   }

   private void computeColorTransforms(int width, int height, int bits, int quality) {
      int tileSize = 1 << bits;
      int tilesX = DistanceCodes.subSampleSize(width, bits);
      int tilesY = DistanceCodes.subSampleSize(height, bits);
      int[] redHistogram = new int[256];
      int[] blueHistogram = new int[256];
      PredictorModes current = new PredictorModes();
      PredictorModes above = new PredictorModes();
      // above stays zero for the first tile row; current carries the previous tile's modes in scan
      // order as the left neighbour, which at tileX 0 is the last tile of the row above.
      above.reset();
      current.reset();
      PixelBuffer pixels = this.encoder.getArgb().getPixels();

      for (int tileY = 0; tileY < tilesY; tileY++) {
         for (int tileX = 0; tileX < tilesX; tileX++) {
            int tileStartX = tileX * tileSize;
            int tileStartY = tileY * tileSize;
            int tileEndX = MathUtil.min(tileStartX + tileSize, width);
            int tileEndY = MathUtil.min(tileStartY + tileSize, height);
            int tileIndex = tileY * tilesX + tileX;
            if (tileY != 0) {
               // Tiles go in row-major order, so the entry above is already final.
               above.fromArgb(this.transformData[tileIndex - tilesX]);
            }

            this.findBestColorTransform(tileX, tileY, bits, current, above, quality, width, height, redHistogram, blueHistogram).copyTo(current);
            this.transformData[tileIndex] = current.toArgb();
            // The tile is transformed before the histograms below read it.
            this.applyColorTransformToTile(width, height, tileStartX, tileStartY, tileSize, current);

            // Accumulate histograms of the transformed tile, skipping pixels that repeat their neighbours
            for (int y = tileStartY; y < tileEndY; y++) {
               int end = y * width + tileEndX;
               for (int index = y * width + tileStartX; index < end; index++) {
                  int argb = pixels.get(index);
                  // A pixel is counted unless it equals both pixels before it, or it and the two
                  // before it each equal the pixel one row up; indices are linear, so at a row
                  // start the pixels before it lie on the previous row.
                  if ((index < 2 || argb != pixels.get(index - 2) || argb != pixels.get(index - 1))
                     && (
                        index < 2 + width
                           || pixels.get(index - 2) != pixels.get(index - 2 - width)
                           || pixels.get(index - 1) != pixels.get(index - 1 - width)
                           || argb != pixels.get(index - width)
                     )) {
                     // Red counts feed the blue-mode search and blue counts the green/red search
                     // of later tiles.
                     redHistogram[argb >> 16 & 0xFF]++;
                     blueHistogram[argb & 0xFF]++;
                  }
               }
            }
         }
      }
   }

   private void applyColorTransformToTile(int width, int height, int tileStartX, int tileStartY, int tileSize, PredictorModes modes) {
      int start = 0;
      int tileWidth = MathUtil.min(tileSize, width - tileStartX);
      int tileHeight = MathUtil.min(tileSize, height - tileStartY);
      int offset = tileStartY * width + tileStartX + start;

      while (tileHeight-- > 0) {
         EntropyCalculator.applyColorTransform(modes.copy(), this.encoder.getArgb().getPixels(), offset, tileWidth);
         offset += width;
      }
   }

   private void writePredictedTile(int width, int height, int tileX, int tileY, int bits, int mode) {
      int startX = tileX << bits;
      int startY = tileY << bits;
      int tileSize = 1 << bits;
      int rowCount = MathUtil.min(tileSize, height - startY);
      int columnCount = MathUtil.min(tileSize, width - startX);
      Predictor predictor = Predictors.functions[mode];
      int currentRow = 0;
      IntValueCollection argb = this.encoder.getArgb();

      for (int row = 0; row < rowCount; row++) {
         int y = startY + row;
         // For tile row r, upperRow is r * width and currentRow (r + 1) * width, so slot 0 holds
         // the row above the band.
         int upperRow = currentRow;
         currentRow = upperRow + width;

         for (int column = 0; column < columnCount; column++) {
            int x = startX + column;
            int index = y * width + x;
            int predicted;
            if (y == 0) {
               // The first image row predicts from the left pixel, with 0xFF000000 (alpha 255,
               // other channels 0) for the very first pixel; the first column predicts from above;
               // inner pixels use the predictor.
               predicted = x == 0 ? -16777216 : this.rows[currentRow + x - 1];
            } else if (x == 0) {
               predicted = this.rows[upperRow + x];
            } else {
               predicted = predictor.predict(this.rows[currentRow + x - 1], this.rows, upperRow + x);
            }

            // Reads come from the copied rows and writes go to the encoder's pixels, so every
            // prediction uses original values even after residuals are written.
            argb.set(index, DistanceCodes.subPixels(this.rows[currentRow + x], predicted));
         }
      }
   }

   private PredictorModes findBestColorTransform(
      int tileX,
      int tileY,
      int bits,
      PredictorModes left,
      PredictorModes above,
      int quality,
      int width,
      int height,
      int[] redHistogram,
      int[] blueHistogram
   ) {
      int tileSize = 1 << bits;
      int startY = tileY * tileSize;
      int startX = tileX * tileSize;
      int endX = MathUtil.min(startX + tileSize, width);
      int endY = MathUtil.min(startY + tileSize, height);
      int tileWidth = endX - startX;
      int tileHeight = endY - startY;
      int offset = startY * width + startX;
      PredictorModes best = new PredictorModes();
      best.reset();
      // The one-element array lets the searches fill best: first modeBlue from red counts, then
      // modeGreen and modeRed from blue counts.
      PredictorModes[] result = new PredictorModes[]{best};
      this.searchSingleMode(offset, width, tileWidth, tileHeight, left, above, quality, redHistogram, result);
      result[0].copyTo(best);
      result[0] = best;
      this.searchModePair(offset, width, tileWidth, tileHeight, left, above, quality, blueHistogram, result);
      result[0].copyTo(best);
      return best;
   }

   private void searchModePair(int offset, int width, int tileWidth, int tileHeight, PredictorModes left, PredictorModes above, int quality, int[] histogram, PredictorModes[] result) {
      // Quality below 25 uses 1 step, 25 to 50 uses 4, above 50 every entry of
      // TransformSearchTables.steps.
      int iterations = quality < 25 ? 1 : 4;
      if (quality > 50) {
         iterations = TransformSearchTables.steps.length;
      }

      int bestGreen = 0;
      int bestRed = 0;
      float bestCost = (float)this.pairModeCost(offset, width, tileWidth, tileHeight, left, above, bestGreen, bestRed, histogram);

      // Greedy search from (0, 0): a better point is adopted at once, so later directions in the
      // same step start from it.
      for (int iteration = 0; iteration < iterations; iteration++) {
         byte step = TransformSearchTables.steps[iteration];

         for (int direction = 0; direction < TransformSearchTables.directions.length; direction++) {
            int candidateGreen = bestGreen + step * TransformSearchTables.directions[direction][0];
            int candidateRed = bestRed + step * TransformSearchTables.directions[direction][1];
            float cost = (float)this.pairModeCost(offset, width, tileWidth, tileHeight, left, above, candidateGreen, candidateRed, histogram);
            if (cost < bestCost) {
               bestCost = cost;
               bestGreen = candidateGreen;
               bestRed = candidateRed;
            }

            if (quality < 25 && iteration == 4) {
               break;
            }
         }

         // Stops early when a step of 2 still leaves both values at 0.
         if (step == 2 && bestGreen == 0 && bestRed == 0) {
            break;
         }
      }

      // Stored as bytes, keeping the low 8 bits.
      result[0].modeGreen = (byte)bestGreen;
      result[0].modeRed = (byte)bestRed;
   }

   private void searchSingleMode(int offset, int width, int tileWidth, int tileHeight, PredictorModes left, PredictorModes above, int quality, int[] histogram, PredictorModes[] result) {
      // Quality 75 gives 4 + (525 >> 8) = 6 rounds with deltas 32, 16, 8, 4, 2, 1.
      int iterations = 4 + (7 * quality >> 8);
      int best = 0;
      double bestCost = this.singleModeCost(offset, width, tileWidth, tileHeight, left, above, best, histogram);

      for (int iteration = 0; iteration < iterations; iteration++) {
         int delta = 32 >> iteration;

         // Tries best - delta, then best + delta, where best may already have moved to the first
         // candidate.
         for (int offsetDelta = -delta; offsetDelta <= delta; offsetDelta += 2 * delta) {
            int candidate = offsetDelta + best;
            double cost = this.singleModeCost(offset, width, tileWidth, tileHeight, left, above, candidate, histogram);
            if (cost < bestCost) {
               bestCost = cost;
               best = candidate;
            }
         }
      }

      result[0].modeBlue = (byte)best;
   }

   private int selectBestPredictor(int width, int height, int tileX, int tileY, int bits, int[][] accumulated) {
      int predictorCount = 14;
      int startX = tileX << bits;
      int startY = tileY << bits;
      int tileSize = 1 << bits;
      int rowCount = MathUtil.min(tileSize, height - startY);
      int columnCount = MathUtil.min(tileSize, width - startX);
      // The largest float value, so the first mode is always taken.
      double bestCost = 3.4028234663852886E38;
      int bestMode = 0;

      for (int mode = 0; mode < predictorCount; mode++) {
         int currentRow = 0;
         Predictor predictor = Predictors.functions[mode];
         // Rebuilt per mode so each candidate is costed on its own residuals against those of
         // earlier tiles.
         int[][] histograms = new int[4][];

         for (int channel = 0; channel < histograms.length; channel++) {
            histograms[channel] = new int[256];
         }

         for (int row = 0; row < rowCount; row++) {
            int y = startY + row;
            int upperRow = currentRow;
            currentRow = upperRow + width;

            for (int column = 0; column < columnCount; column++) {
               int x = startX + column;
               int predicted;
               if (y == 0) {
                  predicted = x == 0 ? -16777216 : this.rows[currentRow + x - 1];
               } else if (x == 0) {
                  predicted = this.rows[upperRow + x];
               } else {
                  predicted = predictor.predict(this.rows[currentRow + x - 1], this.rows, upperRow + x);
               }

               addToHistograms(histograms, DistanceCodes.subPixels(this.rows[currentRow + x], predicted) & 0xffffffffL);
            }
         }

         double cost = predictionCost(accumulated, histograms);
         // A mode must beat the best by at least 1e-6, so near-ties keep the lower-numbered mode.
         if (bestCost - cost >= 1.0E-6) {
            bestCost = cost;
            bestMode = mode;
         }
      }

      return bestMode;
   }

   private double pairModeCost(int offset, int width, int tileWidth, int tileHeight, PredictorModes left, PredictorModes above, int green, int red, int[] accumulated) {
      int[] histogram = new int[256];
      EntropyCalculator.collectPairHistogram(this.encoder.getArgb(), offset, width, tileWidth, tileHeight, (byte)green, (byte)red, histogram);
      double cost = histogramCost(accumulated, histogram);
      // Each match with the left or above tile's value, compared as unsigned bytes, and a zero
      // value each subtract 3; green 0 matching both neighbours gains 9.
      if (((byte)green & 0xFF) == (left.modeGreen & 0xFF)) {
         cost -= 3.0;
      }

      if (((byte)green & 0xFF) == (above.modeGreen & 0xFF)) {
         cost -= 3.0;
      }

      if (((byte)red & 0xFF) == (left.modeRed & 0xFF)) {
         cost -= 3.0;
      }

      if (((byte)red & 0xFF) == (above.modeRed & 0xFF)) {
         cost -= 3.0;
      }

      if (green == 0) {
         cost -= 3.0;
      }

      if (red == 0) {
         cost -= 3.0;
      }

      return cost;
   }

   private double singleModeCost(int offset, int width, int tileWidth, int tileHeight, PredictorModes left, PredictorModes above, int blue, int[] accumulated) {
      int[] histogram = new int[256];
      EntropyCalculator.collectSingleHistogram(this.encoder.getArgb(), offset, width, tileWidth, tileHeight, (byte)blue, histogram);
      double cost = histogramCost(accumulated, histogram);
      if (((byte)blue & 0xFF) == (left.modeBlue & 0xFF)) {
         cost -= 3.0;
      }

      if (((byte)blue & 0xFF) == (above.modeBlue & 0xFF)) {
         cost -= 3.0;
      }

      if (blue == 0) {
         cost -= 3.0;
      }

      return cost;
   }

   private static double histogramCost(int[] accumulated, int[] histogram) {
      return EntropyCalculator.combinedEntropy(histogram, accumulated) + smallDeltaBonus(histogram, 3, 2.4);
   }

   // Rewards histograms whose mass sits near zero (and wraps around near 256)
   private static double smallDeltaBonus(int[] histogram, int centerWeight, double weight) {
      int span = 16;
      double decay = 0.6;
      // Adds centerWeight times bin 0 and, for distances 1 to 15, weight times bins d and 256 - d,
      // weight shrinking by 0.6 per step; bin 0 = 10 with centerWeight 3 and bins 1 + 255 = 5 at
      // 2.4 give 42, so -4.2.
      double sum = (double)centerWeight * histogram[0];

      for (int i = 1; i < 16; i++) {
         sum += weight * (histogram[i] + histogram[256 - i]);
         weight *= 0.6;
      }

      // Negative, so counts near zero lower the cost; the float cast rounds to float precision.
      return (float)(-0.1 * sum);
   }

   private static double predictionCost(int[][] accumulated, int[][] histograms) {
      double weight = 0.94;
      double cost = 0.0;

      for (int channel = 0; channel < 4; channel++) {
         cost += smallDeltaBonus(histograms[channel], 1, 0.94);
         cost += EntropyCalculator.combinedEntropy(histograms[channel], accumulated[channel]);
      }

      return Rounding.round(cost, 6);
   }

   private void computeResiduals(int width, int height, int bits, boolean lowEffort) {
      int tileSize = 1 << bits;
      int tilesX = DistanceCodes.subSampleSize(width, bits);
      int tilesY = DistanceCodes.subSampleSize(height, bits);
      int start = 0;
      int tileCount = 0;
      byte fixedMode = 11;
      int[][] histograms = new int[4][];

      for (int channel = 0; channel < histograms.length; channel++) {
         histograms[channel] = new int[256];
      }

      for (int tileY = 0; tileY < tilesY; tileY++) {
         int startY = tileY * tileSize;
         // Every band but the last is tileSize rows tall; the last takes the rest.
         int rowCount = tileY < tilesY - 1 ? tileSize : height - startY;
         if (tileY > 0) {
            // Moves the previous band's last original row into slot 0 as the upper neighbour,
            // relying on that band having tileSize rows.
            System.arraycopy(this.rows, width + (tileSize - 1) * width, this.rows, start, width);
         }

         IntValueCollection argb = this.encoder.getArgb();
         // Copied before any tile of the band is predicted, since writePredictedTile overwrites
         // these pixels with residuals.
         IntValueCollection.copyTo(argb, (long)startY * width, this.rows, width, (long)rowCount * width);

         for (int tileX = 0; tileX < tilesX; tileX++) {
            int startX = tileX * tileSize;
            int endX = startX + tileSize;
            if (endX > width) {
               endX = width;
            }

            // Low effort skips the search and uses mode 11 for every tile.
            int mode = lowEffort ? fixedMode : this.selectBestPredictor(width, height, tileX, tileY, bits, histograms);
            // Mode sits in bits 8-15 with alpha 255, e.g. mode 11 gives 0xFF000B00.
            this.transformData[tileY * tilesX + tileX] = (int)(0xFF000000L | mode << 8 & 4294967295L);
            this.writePredictedTile(width, height, tileX, tileY, bits, mode);

            // This tile's fresh residuals join the running histograms used to cost later tiles.
            for (int row = 0; row < tileSize && startY + row < height; row++) {
               for (int x = startX; x < endX; x++) {
                  long pixel = argb.get((startY + row) * width + x) & 4294967295L;
                  addToHistograms(histograms, pixel);
               }
            }

            tileCount++;
         }
      }
   }

   private static void addToHistograms(int[][] histograms, long argb) {
      // Channel 0 is the top byte and 3 the low byte; callers mask the pixel to 32 unsigned bits,
      // so the top byte is 0 to 255.
      histograms[0][(int)((argb & 4294967295L) >>> 24 & 4294967295L)]++;
      histograms[1][(int)((int)((argb & 4294967295L) >> 16 & 4294967295L) & 255 & 4294967295L)]++;
      histograms[2][(int)((int)((argb & 4294967295L) >> 8 & 4294967295L) & 255 & 4294967295L)]++;
      histograms[3][(int)((int)(argb & 4294967295L) & 255 & 4294967295L)]++;
   }
}
