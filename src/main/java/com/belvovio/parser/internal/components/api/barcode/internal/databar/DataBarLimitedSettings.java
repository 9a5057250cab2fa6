/*
 * Holds the fixed lookup data for decoding DECODETYPE DATABAR_LIMITED characters: a pattern table
 * of 14-width rows, a two-row weight bitmap and seven value-range rows. The constructor fills
 * these in a fixed order through overridable builders, and one shared INSTANCE is built when the
 * class loads. PatternRow combines an odd and an even subset value into one character value. The
 * range rows split 0 to 2013570 into seven contiguous spans. Two getters return this symbology's
 * fixed tuning limits.
 */
package com.belvovio.parser.internal.components.api.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.IntBitmap;

/**
 * Extends BarcodeRowBase, whose decodeType, patternTable, bitmap and results fields are filled by
 * the constructor below.
 */
class DataBarLimitedSettings extends BarcodeRowBase {
  /**
   * Eagerly built singleton, so the whole pattern table, bitmap and candidate list exist as soon
   * as the class is initialised.
   */
  public static final DataBarLimitedSettings INSTANCE = new DataBarLimitedSettings();

  /**
   * Protected rather than private, so a subclass can still call it and override the builders it
   * invokes.
   */
  protected DataBarLimitedSettings() {
    // Must be set first: initPatternTable passes this.decodeType to buildMatrixGroups, so setting
    // it later would hand that call whatever the field held before.
    decodeType = DecodeType.DATABAR_LIMITED;

    // Builds the pattern table, then the weight bitmap, then the candidate rows. Each builder is
    // an overridable protected method, so a subclass override runs here before that subclass's own
    // field initialisers have run.
    initPatternTable();
    bitmap = createBitmap();
    results = createCandidates();
  }

  /**
   * Fixed threshold for this symbology; Ean13Settings returns the same 0.8.
   */
  public float getMatchThreshold() {
    return 0.8F;
  }

  /**
   * Fixed deviation limit, returned unchanged on every call.
   */
  public float getMaxDeviation() {
    return 30.0F;
  }

  /**
   * Range row for one group of character values; the fields evaluate reads come from Candidate,
   * filled from the constructor arguments.
   */
  static class PatternRow extends Candidate {
    /**
     * Arguments go to Candidate in the same order. In the table below totalModules is always 26,
     * and oddModules plus evenModules equals it in every row.
     */
    public PatternRow(int totalModules, int group, int minValue, int maxValue, int groupOffset, int oddModules,
                      int evenModules, int oddWidest, int evenWidest, int oddCount, int evenCount) {
      super(totalModules, group, minValue, maxValue, groupOffset, oddModules, evenModules, oddWidest,
          evenWidest, oddCount, evenCount);
    }

    // Combines the odd and even subset values into a single character value.
    @Override
    public int evaluate(int oddValue, int evenValue) {
      // Scales the odd value by the inherited multiplier, then adds the even value and the offset.
      // For example, with a multiplier of 10 and an offset of 100, odd 3 and even 5 give 135.
      // Distinct pairs give distinct results only while evenValue stays below the multiplier.
      return oddValue * this.multiplier + evenValue + this.offset;
    }
  }

  /**
   * Seven rows in ascending group order 1 to 7. Their minValue to maxValue spans meet end to end
   * from 0 to 2013570 with no gap or overlap, and each groupOffset equals its row's minValue.
   */
  protected ResultCollection createCandidates() {
    ResultCollection candidates = new ResultCollection();
    // Module splits mirror across rows: group 1 is 17/9 and group 3 is 9/17, groups 4 and 5 swap
    // 15/11, groups 6 and 7 swap 19/7, and group 2 splits 13/13. The widest values swap the same
    // way.
    candidates.addCandidate(new PatternRow(26, 1, 0, 183063, 0, 17, 9, 6, 3, 6538, 28));
    candidates.addCandidate(new PatternRow(26, 2, 183064, 820063, 183064, 13, 13, 5, 4, 875, 728));
    candidates.addCandidate(new PatternRow(26, 3, 820064, 1000775, 820064, 9, 17, 3, 6, 28, 6454));
    candidates.addCandidate(new PatternRow(26, 4, 1000776, 1491020, 1000776, 15, 11, 5, 4, 2415, 203));
    candidates.addCandidate(new PatternRow(26, 5, 1491021, 1979844, 1491021, 11, 15, 4, 5, 203, 2408));
    candidates.addCandidate(new PatternRow(26, 6, 1979845, 1996938, 1979845, 19, 7, 8, 1, 17094, 1));
    candidates.addCandidate(new PatternRow(26, 7, 1996939, 2013570, 1996939, 7, 19, 1, 8, 1, 16632));
    return candidates;
  }

  /**
   * Two rows of 14 weights each, one weight for each entry of a 14-width pattern row.
   */
  protected IntBitmap createBitmap() {
    // Sized 14 by 2 to hold exactly the two weight rows added below.
    IntBitmap weights = new IntBitmap(14, 2);
    // Rows are addressed as 1 and 2. Both arrays have 14 entries, matching the bitmap width given
    // above.
    this.addDataRowToIntBitmap(1, weights, new int[]{1, 3, 9, 27, 81, 65, 17, 51, 64, 14, 42, 37, 22, 66});
    this.addDataRowToIntBitmap(2, weights, new int[]{20, 60, 2, 6, 18, 54, 73, 41, 34, 13, 39, 28, 84, 74});
    return weights;
  }

  /**
   * Adds 89 rows at offsets 0 through 88, each 14 widths long, then groups the table once, after
   * every row is present.
   */
  protected void initPatternTable() {
    // A fresh table replaces whatever patternTable held, so calling this again rebuilds the table
    // rather than appending to it.
    this.patternTable = new PatternTable();
    // Offsets are consecutive and follow insertion order, so a row's offset equals its position in
    // this list. Every row ends in 1, 1, and the rows at offsets 0, 47 and 88 each total 18 width
    // units.
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1}, 0);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1}, 1);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1, 1}, 2);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1}, 3);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1, 1}, 4);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1, 1}, 5);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1}, 6);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1, 1}, 7);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 3, 1, 1, 1}, 8);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 3, 1, 1, 1, 1, 3, 1, 1, 1}, 9);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1}, 10);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1}, 11);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1}, 12);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1}, 13);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}, 14);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1}, 15);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 1}, 16);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 3, 1, 1, 1}, 17);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 1}, 18);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}, 19);
    this.patternTable.addIntRowAtOffset(new int[]{1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1}, 20);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 3, 1, 1}, 21);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1}, 22);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 2, 1, 1, 1}, 23);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 1, 1}, 24);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1}, 25);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1, 1}, 26);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1}, 27);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1, 1}, 28);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 2, 1, 1, 1}, 29);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 2, 1, 1, 1}, 30);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1}, 31);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1}, 32);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1}, 33);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1}, 34);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 3, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}, 35);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1}, 36);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1}, 37);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1, 1}, 38);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1}, 39);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}, 40);
    this.patternTable.addIntRowAtOffset(new int[]{1, 3, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1}, 41);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 3, 1, 1}, 42);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 2, 1, 1}, 43);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1, 2, 1, 1}, 44);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1}, 45);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1}, 46);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 3, 1, 1}, 47);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 2, 1, 1}, 48);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 2, 1, 1, 3, 2, 1, 1, 1}, 49);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 2, 2, 1, 1}, 50);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1}, 51);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1}, 52);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 2, 1, 1, 1}, 53);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 2, 1, 2, 2, 1, 1, 1, 2, 1, 1, 1}, 54);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 3, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1}, 55);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1}, 56);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1, 1}, 57);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 2, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1}, 58);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 2, 3, 1, 1}, 59);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1}, 60);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 3, 2, 1, 1, 1}, 61);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 1, 2, 2, 1, 1}, 62);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 1, 1, 2, 1, 2, 2, 1, 1, 1}, 63);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 2, 2, 1, 1}, 64);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1}, 65);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1, 1}, 66);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 2, 1, 1, 1}, 67);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 1, 2, 2, 1, 1, 1, 1, 2, 1, 1, 1}, 68);
    this.patternTable.addIntRowAtOffset(new int[]{1, 2, 1, 2, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1}, 69);
    this.patternTable.addIntRowAtOffset(new int[]{1, 3, 1, 1, 2, 1, 1, 1, 1, 1, 2, 1, 1, 1}, 70);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 2, 3, 1, 1}, 71);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1}, 72);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1}, 73);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1}, 74);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1}, 75);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1}, 76);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 1, 2, 2, 1, 1}, 77);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1}, 78);
    this.patternTable.addIntRowAtOffset(new int[]{1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1}, 79);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1}, 80);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 2, 1, 1, 1}, 81);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2, 1, 1}, 82);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 2, 1, 2, 2, 1, 1, 1}, 83);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 3, 1, 1, 2, 1, 1, 1}, 84);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 2, 1, 1, 1}, 85);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 2, 1, 2, 1, 1, 2, 1, 1, 1}, 86);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1}, 87);
    this.patternTable.addIntRowAtOffset(new int[]{2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 1, 1}, 88);
    // Runs only after all 89 rows are added and uses the decodeType set in the constructor.
    this.patternTable.buildMatrixGroups(this.decodeType);
  }
}
