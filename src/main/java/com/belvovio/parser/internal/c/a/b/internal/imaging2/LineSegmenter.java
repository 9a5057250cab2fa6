/*
 * Splits each segment image of a SegmentedImage into horizontal strips, one per text line. detect
 * pastes the segments side by side and estimates the line count. It then binarizes, keeps only
 * isolated row-gradient peaks as separators and cuts every segment at them, writing the strips to
 * each segment's images and the count to lineHeight. splitSegments instead cuts each resized
 * segment into area.lineCount equal bands. update and syncHeight combine the two, and the abort
 * check is polled between costly steps.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging2;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry4.IntPair;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Bounds;

import java.util.ArrayList;
import java.util.List;

public class LineSegmenter {

  public static void update(SegmentedImage x, Bounds area, AbortCheck abort) {
    // Because of the short-circuit, detect always runs first; if it fails or disagrees with
    // area.lineCount, splitSegments overwrites the strips and lineHeight it may already have
    // written.
    if (!detect(x, abort) || area.lineCount != x.lineHeight)
      splitSegments(x, area, abort);
  }

  public static void syncHeight(SegmentedImage x, Bounds area, AbortCheck abort) {
    // On failure area is left unchanged.
    if (detect(x, abort)) {
      if (area.lineCount != x.lineHeight)
        area.lineCount = x.lineHeight;
    }
  }

  public static void splitSegments(SegmentedImage x, Bounds area, AbortCheck abort) {
    // Counts outside 1..90 leave the segments and lineHeight untouched.
    if (1 <= area.lineCount && 90 >= area.lineCount) {
      abort.checkAbort(true);
      x.lineHeight = area.lineCount;
      for (int i = 0; i < x.segments.size(); ++i) {
        abort.checkAbort(true);
        ImageSet slice = x.segments.get(i);
        // Width becomes 102 columns, or for narrow letters a multiple of the width: width 68 gives
        // letterWidth 4 and ceil(1.5) = 2, so 136 columns.
        double letterWidth = slice.image.width / 17.0;
        // Integer division happens before widening: height 50 over 3 lines gives 16.0, which is
        // above 12, so the height becomes 36 rows.
        double letterHeight = slice.image.height / area.lineCount;
        int nw = 6 * 17;
        int nh = slice.image.height;
        if (6 > letterWidth) {
          nw = slice.image.width * (int) MathUtil.ceiling(6 / letterWidth);
        }
        if (12 < letterHeight) {
          nh = area.lineCount * 12;
        }
        ByteBitmap2 img = letterWidth < 10
                ? ImageResampler.resizeNearest(slice.image, new Size2(nw, nh))
                : ImageResampler.resizeArea(slice.image, new Size2(nw, nh));
        // Yields lineCount + 1 boundaries; the ends are pinned to 0 and the full height.
        List<IntPair> runs = uniformRuns(img.height, area.lineCount);
        runs.get(runs.size() - 1).x = img.height;
        runs.get(0).x = 0;
        List<ByteBitmap2> newSlices = new ArrayList<ByteBitmap2>();
        byte[] rawImg = img.bytes;
        for (int j = 0; j < runs.size() - 1; ++j) {
          abort.checkAbort(true);
          int offset = runs.get(j).x;
          int size = gapAt(runs, j);
          // Clips a band that would run past the bottom row.
          if (img.height < offset + size)
            size -= MathUtil.abs(img.height - (offset + size));
          if (0 < size) {
            ByteBitmap2 newSlice = new ByteBitmap2(img.width, size);
            byte[] sliceBuf = newSlice.bytes;
            for (int r = 0; r < newSlice.height; ++r) {
              for (int c = 0; c < newSlice.width; ++c) {
                sliceBuf[r * newSlice.width + c] = rawImg[(r + offset) * img.width + c];
              }
            }
            newSlices.add(newSlice);
          }
        }
        slice.images = newSlices;
      }
    }
  }

  public static boolean detect(SegmentedImage x, AbortCheck abort) {
    abort.checkAbort(true);
    ByteBitmap2 img = concatenate(x, abort);
    abort.checkAbort(true);
    float totalWidth = averageWidth(x);
    abort.checkAbort(true);
    // With no runs, lines is 0 and the float division gives infinity, which leaves scale at 1.
    int lines = countRuns(img, totalWidth, 3, abort);
    float lineHeight = ((float) img.height) / lines;
    int scale = 1;
    if (5 > lineHeight) {
      // 30 rows over 10 lines gives 3, and round(5/3) = 2, so the image doubles and lineHeight
      // becomes 6.
      scale = (int) MathUtil.round(5 / lineHeight);
    }
    abort.checkAbort(true);
    if (1 < scale) {
      img = ImageResampler.resizeNearest(img, new Size2(img.width * scale, img.height * scale));
    }
    lineHeight *= scale;
    abort.checkAbort(true);
    // The window is half the average segment width in scaled pixels, at least 3.
    ByteBitmap2 binary = Thresholding.binarizeNiblack(
            img, 0.05f, MathUtil.max((int) (totalWidth / 2 * scale + 0.5f), 3));

    abort.checkAbort(true);
    int[] gradients = HistogramUtils.rowGradients(binary);
    abort.checkAbort(true);
    int[] peaks = filterPeaks(gradients, 30, 1);
    for (int i = 0; i < peaks.length; ++i) {
      if (2 > peaks[i]) {
        peaks[i] = 0;
      }
    }
    //peaks contains peak dimming gradients greater than unity. If any of these
    //is to be located on a text row, neighboring gradients in delta-radius row
    //must be attenuated at least by this factor
    float lowestAtt = 0.1f;
    // Half a line minus one row on each side, at most the peak count and never below 1.
    int gradWin = MathUtil.max(MathUtil.min((int) (lineHeight / 2 - 1), peaks.length), 1);
    // Each kept peak must stand out from nearby gradients, otherwise detection fails before any
    // segment is touched.
    boolean ok = checkNeighbors(gradients, peaks, gradWin, lowestAtt);
    if (!ok) {
      return false;
    }

    abort.checkAbort(true);

    List<IntPair> lineSeps = runsOf(peaks, 30);
    float rowSep = averageSpacing(lineSeps);
    // A first separator closer to the top than 0.7 of the mean spacing is dropped, then row 0
    // becomes the top boundary.
    if (lineSeps.get(0).x < 0.7f * rowSep) {
      lineSeps.remove(0);
    }
    lineSeps.add(0, new IntPair(0, 30));
    // Likewise drops the last separator when it is too close to the closing boundary.
    if (gapAt(lineSeps, lineSeps.size() - 2) < 0.7f * rowSep) {
      lineSeps.remove(lineSeps.size() - 2);
    }
    // The strip count is one fewer than the boundaries.
    x.lineHeight = lineSeps.size() - 1;

    for (int i = 0; i < x.segments.size(); ++i) {
      abort.checkAbort(true);
      ImageSet slice = x.segments.get(i);
      ByteBitmap2 big = slice.image;
      // Separators are in scaled rows, so each segment is upscaled by the same factor before
      // cutting.
      if (1 < scale) {
        big = ImageResampler.resizeNearest(big,
                new Size2(big.width * scale, big.height * scale));
      }
      abort.checkAbort(true);
      List<ByteBitmap2> lines2 = cutSlices(big, lineSeps);
      slice.images = new ArrayList<ByteBitmap2>();
      slice.images.addAll(lines2);
    }
    return ok;
  }


  /**
   * Divides the largest gradient within gradWin indices of each non-zero peak by the peak's own
   * gradient and fails when the ratio exceeds lowestAtt: a peak of 50 with neighbours up to 4
   * gives 0.08 and passes, while neighbours up to 6 give 0.12 and fail.
   */
  protected static boolean checkNeighbors(int[] gradients, int[] peaks, int gradWin, float lowestAtt) {
    for (int i = 0; i < peaks.length; ++i) {
      if (0 < peaks[i]) {
        float maxn = 0;
        for (int j = -gradWin; j <= gradWin; ++j) {
          if (0 != j) {
            int k = i + j;
            if (0 <= k && peaks.length > k) {
              maxn = MathUtil.maxFloat(maxn, (float) gradients[k]);
            }
          }
        }
        float att = maxn / gradients[i];
        if (lowestAtt < att) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Sums consecutive gaps and divides by the entry count: 0, 10, 20, 30 give 30 / 4 = 7.5; an
   * empty list gives 0.
   */
  protected static float averageSpacing(List<IntPair> lineSeps) {
    if (0 >= lineSeps.size())
      return 0;
    float s = 0;
    for (int i = 0; i < lineSeps.size() - 1; ++i) {
      s += gapAt(lineSeps, i);
    }
    return s / lineSeps.size();
  }

  /**
   * Copies each band between consecutive separators into its own bitmap, clipped to the image:
   * height 95 with separators 80 and 100 gives 15 rows; bands of zero or negative height are
   * skipped.
   */
  protected static List<ByteBitmap2> cutSlices(ByteBitmap2 image, List<IntPair> lineSeps) {
    List<ByteBitmap2> lines2 = new ArrayList<ByteBitmap2>();
    byte[] rawImg = image.bytes;
    for (int i = 0; i < lineSeps.size() - 1; ++i) {
      int offset = lineSeps.get(i).x;
      int size = gapAt(lineSeps, i);
      if (image.height < offset + size)
        size -= MathUtil.abs(image.height - (offset + size));
      if (0 < size) {
        ByteBitmap2 newCat = new ByteBitmap2(image.width, size);
        byte[] catBuf = newCat.bytes;
        for (int y = 0; y < newCat.height; ++y) {
          for (int x = 0; x < newCat.width; ++x) {
            catBuf[y * newCat.width + x] = rawImg[(y + offset) * image.width + x];
          }
        }
        lines2.add(newCat);
      }
    }
    return lines2;
  }

  protected static int gapAt(List<IntPair> lineSeps, int index) {
    return lineSeps.get(index + 1).x - lineSeps.get(index).x;
  }

  /**
   * Appends a closing pair at the array length carrying w.
   */
  protected static List<IntPair> runsOf(int[] lineSeps, int w) {
    List<IntPair> r = new ArrayList<IntPair>();
    for (int i = 0; i < lineSeps.length; ++i) {
      if (0 != lineSeps[i]) {
        r.add(new IntPair(i, lineSeps[i]));
      }
    }
    r.add(new IntPair(lineSeps.length, w));
    return r;
  }

  /**
   * Evenly spaced rounded boundaries: length 100 and 3 lines give 0, 33, 67, 100.
   */
  protected static List<IntPair> uniformRuns(int length, int lineHeight) {
    List<IntPair> r = new ArrayList<IntPair>();
    float lineSize = length / ((float) lineHeight);
    for (int i = 0; i < lineHeight; ++i) {
      r.add(new IntPair((int) (i * lineSize + 0.5f), 30));
    }
    r.add(new IntPair(length, 30));
    return r;
  }

  /**
   * Shrinks the image so an average letter (width / 17) is letterHeight pixels wide, binarizes it
   * and counts dips above 2, ignoring both ends; a width of 170 gives scale 0.3 and window 26. n
   * dips mean n + 1 lines, and none gives 0.
   */
  protected static int countRuns(ByteBitmap2 img, float totalWidth, float letterHeight, AbortCheck abort) {
    int n = 0;
    float scaleff = letterHeight / (totalWidth / 17.0f);
    int threshWin = MathUtil.max((int) (totalWidth / 2 * scaleff + 0.5f), 3);
    abort.checkAbort(true);
    ByteBitmap2 sc = ImageResampler.resizeBilinear(img,
            new Size2((int) (img.width * scaleff), (int) (img.height * scaleff)));
    abort.checkAbort(true);
    ByteBitmap2 binary = Thresholding.binarizeNiblack(sc, 0.05f, threshWin);
    abort.checkAbort(true);
    int[] gradients = HistogramUtils.rowGradients(binary);
    int[] dips = filterPeaks(gradients, 30, 1);
    for (int i = 1; i < dips.length - 1; ++i) {
      if (2 < dips[i]) {
        ++n;
      }
    }
    if (0 < n) {
      ++n;
    }
    return n;
  }

  // keeps only the top value of each rising run of the scaled histogram
  protected static int[] filterPeaks(int[] gradients, int npad, int minrise) {
    // A run starts at a first value of at least minrise or at a rise of at least minrise, and ends
    // at the first fall: a scaled histogram [0, 2, 5, 3, 3, 4, 1] gives [0, 0, 5, 0, 0, 4, 0].
    int[] g2 = HistogramUtils.scaleHistogram(gradients, npad);
    int[] maxd = new int[g2.length];
    int mi = -1;
    int mg = 0;
    int j = 0;
    if (minrise <= g2[0]) {
      mi = 0;
      mg = g2[0];
    }
    for (int i = 1; i < g2.length; ++i) {

      int d = g2[i] - g2[i - 1];
      if (0 > mi && minrise <= d) {
        mg = g2[i];
        mi = i;
        int l = mg - g2[i - 1];
        j = 0;
      } else {
        if (g2[i] < g2[i - 1]) {
          if (0 <= mi) {
            maxd[i - 1] = g2[i - 1];
            mi = -1;
          }
        }
      }
    }
    // A run still open at the end keeps the last value.
    if (0 < mi) {
      maxd[g2.length - 1] = g2[g2.length - 1];
    }
    return maxd;
  }

  protected static float averageWidth(SegmentedImage x) {
    float w = 0;
    for (int i = 0; i < x.segments.size(); ++i) {
      w += x.segments.get(i).image.width;
    }
    return w / x.segments.size();
  }

  /**
   * Widths 30 and 40 with heights 20 and 25 give a 70 by 25 canvas.
   */
  protected static ByteBitmap2 concatenate(SegmentedImage x, AbortCheck abort) {
    int w = 0;
    int h = 0;
    for (int i = 0; i < x.segments.size(); ++i) {
      ByteBitmap2 bi = x.segments.get(i).image;
      w += bi.width;
      h = MathUtil.max(h, bi.height);
    }
    // white canvas that receives all segments side by side
    ByteBitmap2 img = new ByteBitmap2(w, h, (byte) 255);

    byte[] imgBuf = img.bytes;

    int offset = 0;
    for (int i = 0; i < x.segments.size(); ++i) {
      abort.checkAbort(true);
      ByteBitmap2 bi = x.segments.get(i).image;
      byte[] biBuf = bi.bytes;
      for (int y = 0; y < bi.height; ++y) {
        for (int x2 = 0; x2 < bi.width; ++x2) {
          imgBuf[y * img.width + x2 + offset] = biBuf[y * bi.width + x2];
        }
      }
      offset += bi.width;
    }
    return img;
  }
}
