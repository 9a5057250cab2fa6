package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.table.WritingMode;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * This class enables the retrieval of baseline metrics for a specific
 * container entry.
 */
public class BaselineMetrics {
  /**
   * The start point.
   */
  private int start;

  /**
   * The end point.
   */
  private int end;

  /**
   * The available size.
   */
  private int available;

  /**
   * The font size.
   */
  private int fontSize;

  /**
   * The writing mode.
   */
  private WritingMode writingMode;

  /**
   * The current offset.
   */
  private int offset;

  /**
   * The left edge.
   */
  private int leftEdge;

  /**
   * The right edge.
   */
  private int rightEdge;

  /**
   * Initializes a new instance of the BaselineMetrics class.
   *
   * @param start    The start point.
   * @param end      The end point.
   * @param size     The available space.
   * @param fontSize The font size.
   * @param mode     The writing mode.
   */
  public BaselineMetrics(int start, int end, int size, int fontSize, WritingMode mode) {
    this.start = start;
    this.end = end;
    available = size;
    this.fontSize = fontSize;
    writingMode = mode;
    // The offset is computed with the font size used as a baseline code, so the constructor throws
    // ArgumentException unless fontSize is one of the codes computeOffset accepts.
    offset = computeOffset(this.fontSize);
    // Both edges are stored relative to that offset; start 10, end 30, offset 0 give leftEdge 10
    // and rightEdge 30.
    leftEdge = start - offset;
    rightEdge = end - offset;
  }

  /**
   * Gets the font size.
   */
  public final int getFontSize() {
    return fontSize;
  }

  /**
   * Gets the writing mode.
   */
  public final WritingMode getWritingMode() {
    return writingMode;
  }

  /**
   * Gets the baseline for the given alignment.
   *
   * @param baseline The baseline value.
   * @return The baseline value.
   */
  public final int getBaseline(int baseline) {
    int mbStart = 0;
    // Codes 20, 143, 144 and 145 are rejected outright for non-horizontal writing modes.
    if (!isHorizontal()) {
      switch (baseline) {
        case 20:
        case 143:
        case 144:
        case 145:
          throw new ArgumentException(StringHelper.concat(new String[] {"Baseline ", Int32.toString(baseline), " only supported for horizontal writing modes"}));
        default:
          break;
      }
    }

    switch (baseline) {
      case 4:
      case 20:
        mbStart = rightEdge;
        break;
      case 6:
      case 24:
      case 56:
      case 59:
      case 82:
      case 84:
      case 141:
      case 142:
      case 143:
      case 144:
        // The result is relative to the stored offset; for code 24 with start 10 and end 30 the
        // midpoint is 20, so with offset 0 the result is 20.
        mbStart = computeOffset(baseline) - offset;
        break;
      case 14:
      case 145:
        mbStart = leftEdge;
        break;
      default:
        // Any code not listed throws, so callers must pass one of the listed values.
        throw new ArgumentException(Int32.toString(baseline));
    }
    return mbStart;
  }

  /**
   * Determines whether the text is horizontal or not.
   */
  private boolean isHorizontal() {
    return writingMode.isHorizontal();
  }

  /**
   * Computes the offset for the given baseline.
   *
   * @param baseline The baseline value.
   * @return The computed offset.
   */
  private int computeOffset(int baseline) {
    int result = 0;
    switch (baseline) {
      case 6:
        result = 0;
        break;
      case 24:
        // Midpoint written as (start - end) / 2 + end; with start 10 and end 30 this is -10 + 30 =
        // 20, and integer division truncates toward zero.
        result = (start - end) / 2 + end;
        break;
      case 56:
        // With start 25 this is 25 * 0.8 = 20.
        result = ObjectCasts.castToInt(Double.valueOf(MathHelper.round(start * 0.8F)), 14);
        break;
      case 59:
      case 141:
        result = end;
        break;
      case 82:
        result = ObjectCasts.castToInt(Double.valueOf(MathHelper.round(start * 0.5F)), 14);
        break;
      case 84:
        result = available / 2;
        break;
      case 142:
        result = start;
        break;
      default:
        throw new ArgumentException(Int32.toString(baseline));
    }
    return result;
  }

  /**
   * Sets the left and right edges.
   *
   * @param holdingSize  The new left edge.
   * @param renderedSize The new right edge.
   */
  public final void setEdges(int holdingSize, int renderedSize) {
    // These values replace the edges derived in the constructor; later calls to getBaseline for
    // codes 4, 14, 20 and 145 return them unchanged.
    leftEdge = holdingSize;
    rightEdge = renderedSize;
  }

  /**
   * Creates a metrics object for the baseline of the given font size.
   *
   * @param size The font size.
   * @return The created object.
   */
  public final BaselineMetrics withFontSize(int size) {
    // Start, end, size and mode are kept, and the offset is recomputed from the new size, which
    // the constructor also validates as a baseline code.
    return new BaselineMetrics(start, end, available, size, writingMode);
  }
}
