/*
 * Static helpers that turn an 8-bit grayscale bitmap into one-dimensional int profiles (a 256-bin
 * histogram, row or column sums, gradients, darkness sums) and then rescale, threshold and analyse
 * them. quantize chains scaleHistogram, valueCounts, otsuThreshold and thresholdHistogram, and
 * binarize fixes that chain at 63 levels and output 255. findRuns splits a profile into zero and
 * nonzero runs, and detectPeaks marks local maxima and minima, with boundaryValue labelling the
 * two ends. No state is kept between calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.collections.ObjectList;

public class HistogramUtils
{
  /**
   * Each byte is masked to 0..255 before use as a bin, so the counts sum to data.length.
   */
  public static int[] buildHistogram(ByteBitmap2 img)
  {
    int[] hist = new int[256];
    byte[] dt = img.data;
    for (int i = 0; i < dt.length; i++)
      hist[(0xFF & dt[i])] += 1;
    return hist;
  }

  public static int[] rowSums(ByteBitmap2 img)
  {
    // Data is read row-major at y*width+x; a 2x2 image with bytes {10,20,30,40} gives {30,70}.
    int[] s = new int[img.height];
    int w = img.width;
    int h = img.height;
    byte[] dt = img.data;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        s[y] += (0xFF & dt[(y * w + x)]);
    return s;
  }

  public static int[] columnSums(ByteBitmap2 img)
  {
    // Same read as rowSums, totalled per column: the 2x2 example gives {40,60}.
    int[] s = new int[img.width];
    int w = img.width;
    int h = img.height;
    byte[] dt = img.data;
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        s[x] += (0xFF & dt[(y * w + x)]);
    return s;
  }

  // Otsu's method: the threshold that maximises the between-class variance
  public static int otsuThreshold(int[] hist)
  {
    int n = hist.length;
    int thr = 0;
    float sumAll = 0.0F;
    int wb = 0;
    float sumB = 0.0F;
    float maximum = 0.0F;
    int total = 0;
    for (int i = 0; i < n; i++)
    {
      total += hist[i];
      sumAll += hist[i] * i;
    }
    // wb is the background count up to bin i; the loop stops once no foreground is left, and the
    // strict comparison keeps the lowest index among equal maxima. Example: {2,0,2} scores v=16 at
    // i=0 and again at i=1, so 0 is returned; an all-zero input also returns 0.
    for (int i = 0; i < n; i++)
    {
      wb += hist[i];
      if (wb != 0)
      {
        int wf = total - wb;
        if (wf == 0) {
          break;
        }
        sumB += hist[i] * i;
        float mb = sumB / wb;
        float mf = (sumAll - sumB) / wf;
        float v = (float) wb * wf * (mb - mf) * (mb - mf);
        if (maximum < v)
        {
          maximum = v;
          thr = i;
        }
      }
    }
    return thr;
  }

  /**
   * The largest entry maps to newmax, rounding half up: with max 200 and newmax 63, an entry of
   * 100 gives 31.5+0.5, stored as 32. The clamp keeps float error from passing newmax; an all-zero
   * input returns zeros.
   */
  public static int[] scaleHistogram(int[] hist, int newmax)
  {
    int[] res = new int[hist.length];
    int max = 0;
    for (int i = 0; i < res.length; i++)
      if (max < hist[i]) {
        max = hist[i];
      }
    if (0 == max) {
      return res;
    }
    for (int i = 0; i < res.length; i++)
    {
      int v = (int)(0.5F + (float) hist[i] / max * newmax);
      if (newmax < v) {
        v = newmax;
      }
      res[i] = v;
    }
    return res;
  }

  public static int[] valueCounts(int[] hist, int numValues)
  {
    // Every input value is used as an index, so it must lie in 0..numValues; quantize meets this
    // through scaleHistogram's clamp.
    int[] cnt = new int[numValues + 1];
    for (int i = 0; i < hist.length; i++) {
      cnt[hist[i]] += 1;
    }
    return cnt;
  }

  public static int[] thresholdHistogram(int[] hist, int thr, int value)
  {
    // Only entries strictly above thr become value; an entry equal to thr becomes 0.
    int[] result = new int[hist.length];
    for (int i = 0; i < hist.length; i++) {
      if (thr < hist[i]) {
        result[i] = value;
      }
    }
    return result;
  }

  public static int[] binarize(int[] hist)
  {
    return quantize(hist, 63, 255);
  }

  // Scales the values to [0, levels], then thresholds them with Otsu's method on their value counts
  public static int[] quantize(int[] hist, int levels, int value)
  {
    int[] scaled = scaleHistogram(hist, levels);
    int[] steps = valueCounts(scaled, levels);
    int thr = otsuThreshold(steps);
    return thresholdHistogram(scaled, thr, value);
  }

  public static int[] smoothHistogram(int[] hist, int neighborhoodSize)
  {
    // The PrefixSums mean is rounded by adding 0.5 before truncation, so 2.5 becomes 3.
    int[] result = new int[hist.length];
    PrefixSums psums = new PrefixSums(hist);
    for (int i = 0; i < result.length; i++) {
      float mean = psums.mean(i, neighborhoodSize);
      result[i] = (int)(mean + 0.5F);
    }
    return result;
  }

  public static int[] invertHistogram(int[] hist)
  {
    // {1,5,3} becomes {4,0,2}; max starts at 0, so an all-negative input is only negated.
    int[] res = new int[hist.length];
    int max = 0;
    for (int i = 0; i < res.length; i++)
      if (max < hist[i]) {
        max = hist[i];
      }
    for (int i = 0; i < res.length; i++) {
      res[i] = (max - hist[i]);
    }
    return res;
  }

  public static ObjectList<Run2> findRuns(int[] hist, int foreground)
  {
    // The runs alternate, cover the array in order, and carry foreground when nonzero or 0 when
    // zero; created tracks which kind is open. Example: {0,0,3,4,0} gives (0, length 2, start 0),
    // (fg, 2, 2), (0, 1, 4). An empty array throws on hist[0].
    ObjectList<Run2> res = new ObjectList();
    int length = 1;
    int start = 0;
    boolean created = true;
    if (0 == hist[0]) {
      created = false;
    }
    for (int i = 1; i < hist.length; i++)
    {
      if ((true == created) && (0 == hist[i]))
      {
        res.addItem(new Run2(foreground, length, start));
        created = false;
        length = 1;
        start = i;
      }
      else if ((false == created) && (0 < hist[i]))
      {
        res.addItem(new Run2(0, length, start));
        created = true;
        length = 1;
        start = i;
      }
      else
      {
        length++;
      }
    }
    if (0 < length) {
      if (true == created) {
        res.addItem(new Run2(foreground, length, start));
      } else {
        res.addItem(new Run2(0, length, start));
      }
    }
    return res;
  }

  public static int[] rowGradients(ByteBitmap2 img)
  {
    // Each row totals its absolute differences to the row below, so at least two rows are needed.
    int[] s = new int[img.height];
    int w = img.width;
    int h = img.height;
    byte[] dt = img.data;
    for (int y = 0; y < h - 1; y++) {
      for (int x = 0; x < w; x++)
      {
        s[y] += MathUtil.abs((0xFF & dt[(y * w + x)]) - (0xFF & dt[((y + 1) * w + x)]));
      }
    }
    // The last row is compared with the row above instead, so it repeats row h-2's total.
    int y = h - 1;
    for (int x = 0; x < w; x++) {
      s[y] += MathUtil.abs((0xFF & dt[(y * w + x)]) - (0xFF & dt[((y - 1) * w + x)]));
    }
    return s;
  }

  public static int[] columnGradients(ByteBitmap2 img)
  {
    int[] s = new int[img.width];
    int w = img.width;
    int h = img.height;
    byte[] dt = img.data;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w - 1; x++)
      {
        s[x] += MathUtil.abs((0xFF & dt[(y * w + x)]) - (0xFF & dt[(y * w + x + 1)]));
      }
    }
    // The last column is compared with its left neighbour, repeating column w-2's total.
    int x = w - 1;
    for (int y = 0; y < h; y++) {
      s[x] += Math.abs((0xFF & dt[(y * w + x)]) - (0xFF & dt[(y * w + x - 1)]));
    }
    return s;
  }

  public static int percentileValue(int[] hist, int newmax, double percentile)
  {
    // Entries are scaled onto 0..newmax and counted per bin; the first bin whose cumulative count
    // reaches round(length*percentile) is chosen, and its smallest original entry is returned.
    // Example: {0,10,20,30}, newmax 3, percentile 0.5 gives one entry per bin, target 2 reached at
    // bin 1, result 10. A maximum of 0 or less returns 0.
    int max = 0;
    for (int i = 0; i < hist.length; i++)
      if (max < hist[i]) {
        max = hist[i];
      }
    if (max <= 0) {
      return 0;
    }
    double scale = (double) newmax / max;
    int[] cnt = new int[newmax + 1];
    for (int i = 0; i < hist.length; i++)
    {
      int j = (int)(hist[i] * scale + 0.5D);
      cnt[j] += 1;
    }
    int sb = (int)(hist.length * percentile + 0.5D);
    int nb = 0;
    int ibin = 0;
    for (int j = 0; j < cnt.length; j++)
    {
      ibin = j;
      nb += cnt[j];
      if (sb <= nb) {
        break;
      }
    }
    int binMinValue = max;
    for (int i = 0; i < hist.length; i++)
    {
      int j = (int)(hist[i] * scale + 0.5D);
      if ((j == ibin) && (hist[i] < binMinValue)) {
        binMinValue = hist[i];
      }
    }
    return binMinValue;
  }

  public static int[] darknessSums(ByteBitmap2 img)
  {
    // A column of three 0 pixels scores 765, so darker columns score higher.
    int[] sums = new int[img.width];
    for (int row = 0; row < img.height; row++) {
      for (int column = 0; column < img.width; column++) {
        sums[column] += (0xFF - (0xFF & img.getPixel(column, row)));
      }
    }
    return sums;
  }

  public static void detectPeaks(int[] hist, RowData[][] ri, ObjectList<Quadruple>[] p)
  {
    // Results go out through the one-element arrays ri and p. A change of value stores the step in
    // third and moves iLastPeak to i-1, the start of the current flat stretch. When hist[i]
    // exceeds both the next entry and hist[iLastPeak], indices iLastPeak+1..i are recorded with
    // phase 2 (ExtremaKind.MAXIMUM's value); the mirrored case records phase 1. Example: {1,3,3,2}
    // records indices 1 and 2 as phase 2 at i=2.
    int iLastPeak = 0;

    RowData[] rowdata = (RowData[])ArrayUtils.toJavaArray(ArrayUtils.newArray(TypeUtils.typeOf(RowData.class), hist.length));
    ri[0] = rowdata;
    p[0] = new ObjectList();

    ri[0][0].second = 0;
    ri[0][0].first = hist[0];
    for (int i = 1; i < hist.length - 1; i++)
    {
      ri[0][i].second = i;
      ri[0][i].first = hist[i];
      if (hist[i] != hist[(i - 1)])
      {
        iLastPeak = i - 1;
        ri[0][i].third = (hist[i] - hist[(i - 1)]);
      }
      if ((hist[i] > hist[(i + 1)]) && (hist[i] > hist[iLastPeak]))
      {
        for (int j = iLastPeak + 1; j < i + 1; j++)
          p[0].addItem(new Quadruple(ri[0][j], 2));
      }
      else if ((hist[i] < hist[(i + 1)]) && (hist[i] < hist[iLastPeak]))
      {
        for (int j = iLastPeak + 1; j < i + 1; j++)
          p[0].addItem(new Quadruple(ri[0][j], 1));
      }
    }
    // The loop never classifies the first or last index, so this block fills the last entry and
    // gives both ends a phase.
    if ((p != null) && (p.length != 0) && (p[0].size() != 0))
    {
      int ylast = ri[0].length - 1;
      ri[0][ylast].second = ylast;
      ri[0][ylast].first = hist[ylast];
      ri[0][ylast].third = (hist[ylast] - hist[(ylast - 1)]);
      // the leading and trailing runs of equal values take the boundary type next to them
      int v = boundaryValue(ri[0][0], p[0].getItem(0));
      p[0].insertItem(0, new Quadruple(ri[0][0], v));
      // Entries equal to the first value go in at 1, 2, ..., keeping index order after index 0.
      for (int i = 1; ri[0][0].first == ri[0][i].first; i++) {
        p[0].insertItem(i, new Quadruple(ri[0][i], v));
      }
      v = boundaryValue(ri[0][ylast], p[0].getItem(p[0].size() - 1));
      p[0].insertItem(p[0].size(), new Quadruple(ri[0][ylast], v));
      // Inserting each earlier equal entry at the same position pushes later ones right, keeping
      // ascending order before ylast.
      int last = p[0].size() - 1;
      for (int i = ylast - 1; ri[0][ylast].first == ri[0][i].first; i--) {
        p[0].insertItem(last, new Quadruple(ri[0][i], v));
      }
    }
  }

  public static CLSCompliant computeRange(RowData[] ri)
  {
    // second ends as the largest first and first as the smallest; an empty array leaves 0 and
    // Integer.MAX_VALUE.
    CLSCompliant r = new CLSCompliant();
    r.setSecond( 0);
    r.setFirst( 2147483647);
    r.setThird( 0);
    r.setFourth( 2147483647);
    for (int i = 0; i < ri.length; i++)
    {
      RowData item = ri[i];
      if (item.first > r.getSecond()) {
        r.setSecond( item.first);
      }
      if (item.first < r.getFirst()) {
        r.setFirst( item.first);
      }
    }
    return r;
  }

  /**
   * An end equal in value to its nearest classified point shares its phase; otherwise it takes the
   * opposite, so an end beside a maximum counts as a minimum. Other phases throw.
   */
  public static int boundaryValue(RowData ri, Quadruple p)
  {
    if (ri.first == p.first) {
      return p.phase;
    }
    if (p.phase == 2) {
      return 1;
    }
    if (p.phase == 1) {
      return 2;
    }
    throw new SystemException3("Histogram: unknown boundary type");
  }

  /**
   * One run from findRuns: foreground or 0, its length, and its start index.
   */
  public static class Run2
  {
    public Run2(int value, int length, int start)
    {
      this.value = value;
      this.length = length;
      this.start = start;
    }
    public int value;
    public int length;
    public int start;
  }
}
