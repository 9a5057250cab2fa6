/*
 * Builds the bar-width tables used to read Interleaved 2 of 5. Ten five-element digit patterns are
 * interleaved into 100 ten-element digit pairs. Start and stop patterns are then attached to those
 * pairs through prependPattern, appendPattern and wrapPatterns. The constructor fills three
 * PatternTables from these lists and groups each one by length for the decode type. The overrides
 * fix the scan parameters: threshold 0.65, block size 12, patch length 6 and offset 7.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

class Interleaved2Of5Patterns extends PatternDecoderBase {
  public static final Interleaved2Of5Patterns INSTANCE = new Interleaved2Of5Patterns();

  protected Interleaved2Of5Patterns() {
    decodeType = DecodeType.INTERLEAVED_2_OF_5;

    ObjectList<BarPattern> digits = buildDigitPatterns();
    // The start kind 10000, the stop kind 20000 and the wrapped kind 30000 all lie above the 0 to
    // 99 range used by digit pairs, so they never collide with a pair's kind.
    BarPattern startPattern = new BarPattern(new int[] { 1, 1, 1, 1 }, 10000);
    BarPattern stopPattern = new BarPattern(new int[] { 3, 1, 1 }, 20000);

    ObjectList<BarPattern> pairs = prependPattern(startPattern, digits);
    ObjectList<BarPattern> guards = appendPattern(stopPattern, digits);
    guards.addRange(wrapPatterns(startPattern, stopPattern, digits, 30000));
  
    // Only the start-prefixed pairs go into patterns. digitPatterns holds the bare pairs, and
    // guardPatterns holds the stop-suffixed and wrapped lists.
    patterns = new PatternTable();
    patterns.addAllRows(pairs);
    patterns.buildLengthGroups(decodeType);

    digitPatterns = new PatternTable();
    digitPatterns.addAllRows(digits);
    digitPatterns.buildLengthGroups(decodeType);

    guardPatterns = new PatternTable();  
    guardPatterns.addAllRows(guards);
    guardPatterns.buildLengthGroups(decodeType);
  }

  /**
   * Each digit row has five widths, two of them 3 and three of them 1. The nested loop combines
   * every ordered pair of digits, which yields 100 patterns whose kind is first digit times ten
   * plus second. For example, digits 4 and 7 give kind 47.
   */
  protected static ObjectList<BarPattern> buildDigitPatterns() {
    ObjectList<BarPattern> digits = new ObjectList<BarPattern>();

    digits.addItem(new BarPattern(new byte[] { 1, 1, 3, 3, 1 }, 0));
    digits.addItem(new BarPattern(new byte[] { 3, 1, 1, 1, 3 }, 1));
    digits.addItem(new BarPattern(new byte[] { 1, 3, 1, 1, 3 }, 2));
    digits.addItem(new BarPattern(new byte[] { 3, 3, 1, 1, 1 }, 3));
    digits.addItem(new BarPattern(new byte[] { 1, 1, 3, 1, 3 }, 4));
    digits.addItem(new BarPattern(new byte[] { 3, 1, 3, 1, 1 }, 5));
    digits.addItem(new BarPattern(new byte[] { 1, 3, 3, 1, 1 }, 6));
    digits.addItem(new BarPattern(new byte[] { 1, 1, 1, 3, 3 }, 7));
    digits.addItem(new BarPattern(new byte[] { 3, 1, 1, 3, 1 }, 8));
    digits.addItem(new BarPattern(new byte[] { 1, 3, 1, 3, 1 }, 9));

    ObjectList<BarPattern> pairs = new ObjectList<BarPattern>();
    for (int i = 0; i < digits.size(); i++) {
      for (int j = 0; j < digits.size(); j++) {
        pairs.addItem(combine(digits.getItem(i), digits.getItem(j)));
      }
    }

    return pairs;
  }

  /**
   * Interleaves two patterns. Slot 2i takes p1's width i and slot 2i+1 takes p2's, so the result
   * is twice p1's length. For example, digit 0 {1,1,3,3,1} with digit 1 {3,1,1,1,3} gives
   * {1,3,1,1,3,1,3,1,1,3} with kind 0*10+1 = 1.
   */
  protected static BarPattern combine(BarPattern p1, BarPattern p2) {
    byte[] data = new byte[p1.data.length * 2];
    for (int i = 0; i < p1.data.length; i++) {
      for (int j = 0; j < 2; j++) {
        if (0 == j) {
          data[(i * 2) + j] = p1.data[i];
        }
        else {
          data[(i * 2) + j] = p2.data[i];
        }
      }
    }

    int k = (p1.kind * 10) + p2.kind;
    return new BarPattern(data, k);
  }

  @Override
  public float getThreshold() {
    return 0.65f;
  }

  @Override
  public int getBlockSize() {
    return 12;
  }

  @Override
  public int getMinPatchLength() {
    return 6;
  }

  @Override
  public int getMaxPatchLength() {
    return 6;
  }

  @Override
  public int getOffset() {
    return 7;
  }

  @Override
  public int getStartIndex() {
    return 1;
  }

  @Override
  public int getEndIndex() {
    return 0;
  }

  @Override
  public int getStep() {
    return 0;
  }

}
