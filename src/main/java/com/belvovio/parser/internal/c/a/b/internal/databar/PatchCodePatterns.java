/*
 * Describes Patch Code as six four-element width rows keyed 1 to 6, grouped by length in a
 * PatternTable. The labels array holds six display names in the same order as the keys. The
 * overrides return fixed limits for bar counts, ratio, gap, width, height, area, aspect and fill,
 * and each minimum is below its maximum.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;

class PatchCodePatterns extends PatchDecoderBase {
  public static final PatchCodePatterns INSTANCE = new PatchCodePatterns();

  public String[] labels;

  protected PatchCodePatterns() {
    decodeType = DecodeType.PATCH_CODE;

    patterns = new PatternTable();

    // Each row holds two 3s and two 1s. Together the six rows cover every distinct ordering of two
    // wide and two narrow elements (4 choose 2 = 6), so each ordering has its own key.
    patterns.addIntRowAtOffset(new int[] { 3, 3, 1, 1 }, 1);
    patterns.addIntRowAtOffset(new int[] { 3, 1, 1, 3 }, 2);
    patterns.addIntRowAtOffset(new int[] { 3, 1, 3, 1 }, 3);
    patterns.addIntRowAtOffset(new int[] { 1, 3, 3, 1 }, 4);
    patterns.addIntRowAtOffset(new int[] { 1, 3, 1, 3 }, 5);
    patterns.addIntRowAtOffset(new int[] { 1, 1, 3, 3 }, 6);

    patterns.buildLengthGroups(decodeType);

    labels = new String[] {
      "Patch I",
      "Patch II",
      "Patch III",
      "Patch IV",
      "Patch T",
      "Patch VI",
    };
  }

  /**
   * Start and end each expect four bars, the same as the row length.
   */
  @Override
  public int getStartBars() {
    return 4;
  }

  @Override
  public int getEndBars() {
    return 4;
  }

  @Override
  public float getMinRatio() {
    return 0.6f;
  }

  @Override
  public float getMaxRatio() {
    return 3.7f;
  }

  @Override
  public float getMinGap() {
    return 0.35f;
  }

  @Override
  public float getMaxGap() {
    return 2.0f;
  }

  @Override
  public float getMinWidth() {
    return 0.25f;
  }

  @Override
  public float getMaxWidth() {
    return 1.2f;
  }

  @Override
  public float getMinHeight() {
    return 0.15f;
  }

  @Override
  public float getMaxHeight() {
    return 1.2f;
  }

  @Override
  public float getMinArea() {
    return 4.0f;
  }

  /**
   * The aspect must fall between 1.8 and 2.5, a much narrower band than fill, which runs from 0.35
   * to 3.1.
   */
  @Override
  public float getMinAspect() {
    return 1.8f;
  }

  @Override
  public float getMaxAspect() {
    return 2.5f;
  }

  @Override
  public float getMinFill() {
    return 0.35f;
  }

  @Override
  public float getMaxFill() {
    return 3.1f;
  }

}
