/*
 * Finds each pixel of a ByteBitmap2 whose byte is 0 and that LineFilter.accepts, overwrites it
 * with 1 in the bitmap's own data, and returns the (x, y) positions in row-major order.
 * collectComponents resets the shared result lists and splits the data into slices that run in
 * parallel through scanChunk. It then sorts the per-slice lists by start offset and concatenates
 * them. scanChunk relies on those lists already existing, so each run has to start from
 * collectComponents.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.util.Pair;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ComponentScanner implements ParallelAction {

  private ByteBitmap2 image;
  private AbortCheck cancelToken;

  public ComponentScanner(ByteBitmap2 image, AbortCheck abort) {
    this.image = image;
    this.cancelToken = abort;
  }

  public List<ShortSize> collectComponents() {
    components = new ArrayList<ShortSize>();
    this.chunkResults = new ArrayList<Pair<Integer, List<ShortSize>>>();
    cancelToken.checkAbort(true);
    // One slice per 50000 bytes, never fewer than one: 120000 bytes gives 2 slices and 30000 gives
    // 1.
    int n = Math.max(image.data.length / 50000, 1);
    ParallelRunner.defaultRunner.runParallel(n, this);
    cancelToken.checkAbort(true);
    // chunks finish in any order; restore the order of their start offsets
    this.chunkResults.sort(new Comparator() {

      public int compareEntries(Pair<Integer, List<ShortSize>> pair1, Pair<Integer, List<ShortSize>> pair2) {
        return DecimalUtil.sign(pair1.first.intValue() - pair2.first.intValue());
      }

      @Override
      public int compare(Object object, Object object2) {
        return compareEntries((Pair) object, (Pair) object2);
      }
    });
    for (int i = 0; i < this.chunkResults.size(); ++i) {
      components.addAll(this.chunkResults.get(i).second);
    }
    return components;
  }

  @Override
  public void scanChunk(WorkSlice workSlice) {
    ArrayList<ShortSize> arrayList = new ArrayList<ShortSize>();
    byte[] yArray = image.data;
    // Ceiling division so the slices cover every byte: 10 bytes over 3 slices gives size 4 and the
    // ranges [0,4), [4,8) and [8,10).
    int n = image.data.length / workSlice.count;
    if (image.data.length % workSlice.count != 0) {
      ++n;
    }
    int n2 = workSlice.index * n;
    int n3 = Math.min(n2 + n, image.data.length);
    for (int i = n2; i < n3; ++i) {
      // A slice that sees an abort returns without adding its partial list.
      if (cancelToken.checkAbort(false)) {
        return;
      }
      // Splits the flat index into row and column: with width 100, i = 250 gives y 2 and x 50.
      int n4 = i / image.width;
      int n5 = i - n4 * image.width;
      if (yArray[i] != 0 || !LineFilter.accepts(image, n5, n4)) continue;
      // Writing 1 into the input data stops the pixel from matching the zero test again.
      yArray[i] = 1;
      arrayList.add(new ShortSize((short)n5, (short)n4));
    }
    WorkSlice workSlice2 = workSlice;
    // Every slice adds to the same list, so the add is done while holding the lock of the slice's
    // item.
    synchronized (workSlice2.item) {
      chunkResults.add(new Pair<>(n2, arrayList));
    }
  }
    /**
     * Rebuilt by each collectComponents call.
     */
    public List<ShortSize> components;
  /**
   * Holds one entry per finished slice, its start offset and its points, in completion order until
   * sorted.
   */
  public List<Pair<Integer, List<ShortSize>>> chunkResults;
}
