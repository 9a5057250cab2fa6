/*
 * Holds a bitmap and a collection of candidates keyed by row, column and slot, plus helpers that
 * copy a one-based row into an IntBitmap and build reversed copies of weighted patterns.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.IntBitmap;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

import java.util.Iterator;

abstract class BarcodeRowBase extends DetectionSettingsBase {
  static class ResultCollection {

    /**
     * Candidates are kept in insertion order, and duplicate keys are allowed.
     */
    protected ObjectList<Candidate> candidates = new ObjectList<Candidate>();

    public void addCandidate(Candidate candidate) {
      candidates.add(candidate);
    }

    /**
     * Linear scan that returns the first candidate matching all three keys, so a later duplicate
     * is never found; returns null when none match.
     */
    public Candidate findCandidate(int rowKey, int colKey, int slotKey) {
      Iterator iterator = candidates.getIterator();
      while (iterator.hasNext()) {
        Candidate obj = (Candidate) iterator.next();
        if (obj.rowKey == rowKey && obj.colKey == colKey && obj.slotKey == slotKey)
          return obj;
      }

      return null;
    }
  }

  /**
   * Stores an index range, stride and fixed size limits; subclasses score the candidate through
   * evaluate.
   */
  abstract static class Candidate {
    public int rowKey;

    public int colKey;

    public int slotKey;

    public int weight;

    public int tolerance;

    protected int startIndex;
    protected int endIndex;
    protected int stride;
    protected final int widthLimit;
    protected final int heightLimit;
    protected final int depthLimit;

    /**
     * The parameter order differs from the field order: _bmWidth comes fifth, while _bmHeight and
     * _size come last.
     */
    public Candidate(int _rowKey,
        int _startIndex,
        int _endIndex,
        int _stride,
        int _bmWidth,
        int _colKey,
        int _slotKey,
        int _weight,
        int _tolerance,
        int _bmHeight,
        int _size) {
      rowKey = _rowKey;
      startIndex = _startIndex;
      endIndex = _endIndex;
      stride = _stride;
      widthLimit = _bmWidth;
      colKey = _colKey;
      slotKey = _slotKey;
      weight = _weight;
      tolerance = _tolerance;
      heightLimit = _bmHeight;
      depthLimit = _size;
    }

    public abstract int evaluate(int _height, int _depth);
  }

  public IntBitmap bitmap;

  public ResultCollection results;

  /**
   * Copies a data row into the bitmap at the given one-based row index.
   */
  public static void addDataRowToIntBitmap(int y, IntBitmap bitmap, int[] data) {
    // y is one-based, so valid values run from 1 to the bitmap height, and y = 1 writes row 0; the
    // data length must equal the width exactly.
    y = y - 1;
    if (y < 0 || bitmap.getHeight() <= y)
      throw new ArgumentException2("AddDataRowToIntBitmap incorrect index");
    if (bitmap.getWidth() != data.length)
      throw new ArgumentException2("AddDataRowToIntBitmap incorrect data width");
    int[] matrix = bitmap.getData();
    int stride = bitmap.getWidth();
    // Row-major copy: with width 5 and y = 3, indices 10 to 14 are written.
    for (int q = 0; q < data.length; ++q)
      matrix[y * stride + q] = data[q];
  }

  /**
   * Returns the patterns with reversed data and their kind shifted by the given value.
   */
  protected ObjectList<WeightedPattern> reverseRows(ObjectList<WeightedPattern> rows, int _mod) {
    // Builds a new list and only reads the input; each pattern's bytes are reversed, e.g. {1,2,3}
    // becomes {3,2,1}, and _mod is added to its kind.
    ObjectList<WeightedPattern> ret = new ObjectList<WeightedPattern>();
    for (int q = 0; q < rows.size(); ++q) {
      WeightedPattern pattern = rows.get(q);

      byte[] data = new byte[pattern.data.length];
      for (int p = 0; p < data.length; ++p)
        data[p] = pattern.data[pattern.data.length - 1 - p];

      ret.add(new WeightedPattern(data, pattern.kind + _mod));
    }

    return ret;
  }

}
