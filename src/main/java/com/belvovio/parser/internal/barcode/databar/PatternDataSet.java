/*
 * Collects weighted patterns as rows and derives two groupings from them. Length groups
 * (PatchRule) gather patterns of equal length with a rounded mean checksum weight, a bitmask per
 * pattern with an index from mask to first position, and the range of above-midpoint counts.
 * Matrix groups gather patterns of equal length and checksum into a bitmap, one row per pattern,
 * with an index from pattern key to kind. buildGroups must run after the rows are added; rows
 * added later and clear do not update groups.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;

class PatternDataSet {
  public ObjectList<WeightedPattern> rows = new ObjectList<WeightedPattern>();

  public ObjectList<PatchRule> lengthGroups = null;

  public ObjectList<MatrixGroup> matrixGroups = null;

  public PatternDataSet() {
  }

  /**
   * Builds a bit mask where each bit is set when the value lies below the midpoint of the value range.
   */
  protected static int toBitmask(byte[] values) {
    // Empty input gives 0; when all values are equal the threshold equals the minimum, so no bit
    // is set.
    if (values.length <= 0)
      return 0;

    // Bytes are read unsigned through & 255.
    int minimum = values[0] & 255, maximum = values[0] & 255;
    for (int q = 0; q < values.length; ++q) {
      int val = values[q] & 255;
      if (val < minimum)
        minimum = val;
      if (maximum < val)
        maximum = val;
    }

    // average threshold
    float threshold = minimum + 0.5f * (maximum - minimum);

    // Bit q is set when value q is below the midpoint: {10, 200, 50} gives threshold 105 and mask
    // 1 + 4 = 5. Since unit doubles in int arithmetic, values past the 32nd add no bits.
    int mask = 0;
    for (int q = 0, unit = 1; q < values.length; ++q, unit *= 2) {
      int value = 1;
      if (threshold <= (values[q] & 255))
        value = 0;

      mask += value * unit;
    }

    return mask;
  }

  /**
   * Groups appear in the order their length is first seen, and the first pattern of a new length
   * seeds the group through the PatchRule constructor.
   */
  public void buildLengthGroups(SingleDecodeType type) {
    lengthGroups = new ObjectList<PatchRule>();

    // group by length
    for (int q = 0; q < rows.size(); ++q) {
      WeightedPattern pattern = rows.get(q);

      // find group
      boolean added = false;
      for (int p = 0; p < lengthGroups.size(); ++p) {
        if (pattern.data.length == lengthGroups.get(p).length) {
          lengthGroups.get(p).patterns.add(pattern);
          added = true;
          break;
        }
      }

      // create new group for this length
      if (added == false) {
        PatchRule newGroup = new PatchRule(pattern, type);
        lengthGroups.add(newGroup);
      }
    }

    // weight for length groups
    for (int q = 0; q < lengthGroups.size(); ++q) {
      PatchRule group = lengthGroups.get(q);
      double sum = 0;
      for (int p = 0; p < group.patterns.size(); ++p)
        sum += group.patterns.get(p).checksum;

      sum /= group.patterns.size();

      // The weight is the rounded mean checksum: checksums 3, 4 and 4 average 3.67 and give weight
      // 4.
      group.weight = (int) MathUtil.round(sum);
    }

    // values and index for length groups
    for (int q = 0; q < lengthGroups.size(); ++q) {
      PatchRule group = lengthGroups.get(q);
      group.values = new int[group.patterns.size()];

      group.minValue = Integer.MAX_VALUE;
      group.maxValue = 0;
      for (int p = 0; p < group.patterns.size(); ++p) {
        WeightedPattern pattern = group.patterns.get(p);

        // pattern value
        int val = toBitmask(pattern.data);
        // valueIndex keeps the position of the first pattern with each mask, so later duplicates
        // do not overwrite it.
        group.values[p] = val;

        // add to index
        if (!group.valueIndex.containsKey(val))
          group.valueIndex.put(val, p);

        // min and max
        int cnt = countAboveMidpoint(pattern.data);
        // The range tracks countAboveMidpoint per pattern, e.g. {10, 200, 50} counts 1.
        group.minValue = Math.min(group.minValue, cnt);
        group.maxValue = Math.max(group.maxValue, cnt);
      }

      // An empty group resets the MAX_VALUE sentinel so both bounds are 0.
      if (group.patterns.size() <= 0)
        group.minValue = group.maxValue = 0;
    }
  }

  /**
   * Matrix groups has same length.
   *
   * @param type
   */
  public void buildMatrixGroups(SingleDecodeType type) {
    matrixGroups = new ObjectList<MatrixGroup>();

    // group by length and offset
    for (int q = 0; q < rows.size(); ++q) {
      WeightedPattern pattern = rows.get(q);

      // find group
      boolean added = false;
      for (int p = 0; p < matrixGroups.size(); ++p) {
        // A pattern joins a group only when its length equals the width and its checksum equals
        // the group offset.
        if (pattern.data.length == matrixGroups.get(p).width && pattern.checksum == matrixGroups.get(p).offset) {
          matrixGroups.get(p).patterns.add(pattern);
          added = true;
          break;
        }
      }

      // create new group for this length
      if (added == false) {
        MatrixGroup newGroup = new MatrixGroup(pattern, type);
        matrixGroups.add(newGroup);
      }
    }

    // construct matrix for matrix groups
    for (int q = 0; q < matrixGroups.size(); ++q) {
      MatrixGroup group = matrixGroups.get(q);
      // The bitmap is the pattern length wide and the pattern count high, and row p holds pattern
      // p's bytes.
      group.bitmap = new ByteBitmap2(group.width, group.patterns.size());
      byte[] data = group.bitmap.data;
      // For each key, only the first pattern's kind is recorded.
      for (int p = 0; p < group.patterns.size(); ++p) {
        // fill row data
        WeightedPattern pattern = group.patterns.get(p);
        for (int j = 0; j < group.width; ++j)
          data[p * group.width + j] = pattern.data[j];

        // index of pattern
        int key = ScanHelper.patternKey(pattern.data, group.offset);

        // remember label
        if (!group.valueIndex.containsKey(key))
          group.valueIndex.put(key, pattern.kind);
      }
    }
  }

  /**
   * Both groupings are rebuilt from the current rows, replacing any earlier ones.
   */
  public void buildGroups(SingleDecodeType type) {
    buildLengthGroups(type);
    buildMatrixGroups(type);
  }

  /**
   * Uses the same midpoint as toBitmask but counts values at or above it; for up to 32 values this
   * equals the length minus the number of set mask bits.
   */
  protected static int countAboveMidpoint(byte[] values) {
    if (values.length <= 0)
      return 0;

    int minimum = values[0] & 255, maximum = values[0] & 255;
    for (int q = 0; q < values.length; ++q) {
      int val = values[q] & 255;
      if (val < minimum)
        minimum = val;
      if (maximum < val)
        maximum = val;
    }

    // average threshold
    float threshold = minimum + 0.5f * (maximum - minimum);
    int count = 0;
    for (int q = 0; q < values.length; ++q) {
      if (threshold <= (values[q] & 255))
        ++count;
    }

    return count;
  }

  /**
   * After clear both groupings are null, so buildGroups must run again before they are read.
   */
  public void clear() {
    rows = new ObjectList<WeightedPattern>();
    lengthGroups = null;
    matrixGroups = null;
  }

  public void addAllRows(ObjectList<WeightedPattern> values) {
    for (int q = 0; q < values.size(); ++q)
      rows.add(values.get(q));
  }

  public void addRow(WeightedPattern pattern) {
    rows.add(pattern);
  }

  /**
   * The int versus char parameter selects a different WeightedPattern constructor overload, so
   * offset rows and labelled rows are built differently.
   */
  public void addRowAtOffset(byte[] values, int offset) {
    rows.add(new WeightedPattern(values, offset));
  }

  public void addRowWithLabel(byte[] values, char kind) {
    rows.add(new WeightedPattern(values, kind));
  }

  public void addIntRowWithLabel(int[] values, char kind) {
    rows.add(new WeightedPattern(values, kind));
  }

  public void addIntRowAtOffset(int[] values, int offset) {
    rows.add(new WeightedPattern(values, offset));
  }
}
