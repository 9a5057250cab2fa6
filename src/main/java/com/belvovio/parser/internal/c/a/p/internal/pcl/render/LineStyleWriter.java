/*
 * Turns a pen into queued line commands. The colour goes first, through the context's pen colour
 * writer. A line attributes command follows, carrying only the cap, join and miter fields that
 * changed since the last pen. When the dash array or offset changes, a dash definition goes out in
 * a slot numbered 1 to 8 and cycling, plus a line type selecting it. A pen width command is always
 * queued last, in points, with its unit taken from the colour writer's current slot. The
 * last-value fields make repeated identical pens cheap.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.render;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.LineCap;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclLineJoin;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.DashDefineCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.LineAttributesCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.LineTypeCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PenWidthCommand;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

import java.util.Arrays;

public class LineStyleWriter extends GraphicsWriter {

  /**
   * Normalized dash arrays keep at most 20 entries.
   */
  private final static int MAX_DASH_LENGTH = 20;
  /**
   * The slot counter wraps to 0 after 8 definitions, so slot numbers 1 to 8 are reused in turn.
   */
  private final static int DASH_CACHE_SIZE = 8;

  private int lastCap = 0;
  private int lastJoin = 0;
  /**
   * Starts at 10, so a first pen with miter limit 10 sends no miter field.
   */
  private float lastMiterLimit = 10.0f;

  private int lastDashOffset = 0;
  private float[] lastDashArray = new float[]{};
  /**
   * Starts at -1, so the first dash change always selects a line type.
   */
  private int lastDashIndex = -1;

  private float[][] dashCache = new float[8][];
  private int dashCacheSize = 0;

  public LineStyleWriter(Pcl6PdfComposer composer) {
    super(composer);
  }

  public void writeLineStyle(Pen2 pen, boolean singlePen) throws InterruptedException {
    context.getPenColorWriter().writeColor(pen.getColor(), singlePen);

    LineAttributesCommand lineAttributesCommand = new LineAttributesCommand();

    if (pen.getCap() != lastCap) {
      lineAttributesCommand.setStartCap(toLineCap(pen.getCap()).getValue());
      lineAttributesCommand.pending = true;
      lastCap = pen.getCap();
    }

    if (pen.getJoin() != lastJoin) {
      lineAttributesCommand.setJoinStyle(toLineJoin(pen.getJoin()).getValue());
      lineAttributesCommand.pending = true;
      lastJoin = pen.getJoin();
    }

    if (pen.getMiterLimit() != lastMiterLimit) {
      lineAttributesCommand.setMiterLimit(pen.getMiterLimit());
      lineAttributesCommand.pending = true;
      lastMiterLimit = pen.getMiterLimit();
    }

    if (lineAttributesCommand.pending) {
      commands.put(lineAttributesCommand);
    }

    // The width becomes points as follows: pen width × |scale x × resolution y| ÷ UNIT_FACTOR,
    // converted to points and rounded.
    float pixelRatio = Math.abs(context.getGraphicsState().getScale().getX()
            * context.getGraphicsState().getResolution().getY());
    float lineWidth = pen.getWidth() * pixelRatio / PCLCalculator.UNIT_FACTOR;
    lineWidth = PCLCalculator.roundToPrecision(PCLCalculator.toPoints(lineWidth));

    if (pen.getDashOffset() != lastDashOffset || !dashArraysEqual(pen.getDashArray(), lastDashArray)) {
      int cacheIndex;
      float[] dashArray = normalizeDash(pen.getDashArray());

      cacheIndex = findDashIndex(pen.getDashArray());
      if (cacheIndex == -1) {
        DashDefineCommand dashDefineCommand = new DashDefineCommand();
        dashDefineCommand.setDashArray(dashArray);
        // Slots are sent one-based, so slot 0 is defined and later selected as 1.
        dashDefineCommand.setIndex(dashCacheSize + 1);
        dashDefineCommand.pending = true;
        commands.put(dashDefineCommand);

        cacheIndex = dashCacheSize;

        dashCacheSize++;
        if (dashCacheSize == DASH_CACHE_SIZE) {
          dashCacheSize = 0;
        }
      }

      if (cacheIndex != lastDashIndex) {
        // The line type length is the sum of the raw dash entries times the point width. Example:
        // dash {3, 1} at width 2 gives 8.
        float lineLength = scaleDash(pen.getDashArray(), lineWidth);
        LineTypeCommand lineTypeCommand = new LineTypeCommand();
        lineTypeCommand.setLineType(cacheIndex + 1);
        lineTypeCommand.setLineWidth(lineLength);
        lineTypeCommand.setOutline(1);
        lineTypeCommand.pending = true;
        commands.put(lineTypeCommand);
        lastDashIndex = cacheIndex;
      }
      lastDashOffset = pen.getDashOffset();
      lastDashArray = pen.getDashArray();
    }

    PenWidthCommand penWidthCommand = new PenWidthCommand();
    penWidthCommand.setPenWidth(lineWidth);
    penWidthCommand.setPenWidthUnit(context.getColorWriter().getCurrentIndex());
    penWidthCommand.pending = true;

    commands.put(penWidthCommand);
  }

  public void applyFlag(boolean restore) {
  }

  /**
   * Caps 2 and 18 map to round, 1 and 17 to square, 3 to triangle, and anything else to butt.
   */
  private LineCap toLineCap(int cap) {
    if (cap == 2 || cap == 18) {
      return LineCap.ROUND;
    }
    if (cap == 1 || cap == 17) {
      return LineCap.SQUARE;
    }
    if (cap == 3) {
      return LineCap.TRIANGLE;
    }
    return LineCap.BUTT;
  }

  /**
   * Join 1 maps to beveled, 2 to round, and anything else to mitered.
   */
  private PclLineJoin toLineJoin(int join) {
    if (join == 1) {
      return PclLineJoin.BEVELED;
    }
    if (join == 2) {
      return PclLineJoin.ROUND;
    }
    return PclLineJoin.MITERED;
  }

  private boolean dashArraysEqual(float[] arr1, float[] arr2) {
    return Arrays.equals(arr1, arr2);
  }

  /**
   * Each entry becomes its percentage of the whole pattern. Example: {3, 1} totals 4 and gives
   * {75, 25}. An all-zero array divides by zero and yields NaN entries.
   */
  private float[] normalizeDash(float[] dash) {
    float dashLength = sumDash(dash);
    int end = dash.length;

    if (end > MAX_DASH_LENGTH) {
      end = MAX_DASH_LENGTH;
    }

    float[] result = new float[end];
    for (int i = 0; i < end; i++) {
      result[i] = dash[i] / dashLength * 100;
    }

    return result;
  }

  /**
   * Scans slots below dashCacheSize and stops at the first empty slot. It returns the matching
   * slot, or -1 when none matches.
   */
  private int findDashIndex(float[] dash) {
    for (int i = 0; i < dashCacheSize; i++) {
      if (dashCache[i] == null) {
        break;
      }
      if (dashArraysEqual(dashCache[i], dash)) {
        return i;
      }
    }

    return -1;
  }

  private float sumDash(float[] dash) {
    float result = 0;
    for (float value : dash) {
      result += value;
    }

    return result;
  }

  private float scaleDash(float[] dashArray1, float value) {
    return sumDash(dashArray1) * value;
  }
}
