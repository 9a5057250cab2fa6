/*
 * Reads per-glyph horizontal metric pairs followed by the trailing left side bearings, and answers
 * a metric for any glyph id.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.text.util.BinaryReader;

/**
 * Horizontal metrics table (`hmtx`) reader for TrueType/OpenType fonts.
 *
 * Contains the horizontal metrics for every glyph in the font.
 */
public class HmtxTable
{
  public IntShortPair[] horMetrics;
  public short[] leftSideBearings;

  /**
   * Registers a factory so that ObjectCasts can create IntShortPair instances through create().
   */
  static
  {
    ObjectCasts.registerFactory(IntShortPair.class, new ValueProvider()
    {
      public IntShortPair create()
      {
        return new IntShortPair();
      }

      @Override
      public Object get()
      {
        return create();
      }
    });
  }

  public HmtxTable(BinaryReader s, int numberOfHMetrics, int numGlyphs)
  {
    // Negative counts are clamped to zero. The bearings array holds numGlyphs minus the pair
    // count, e.g. 3 pairs and 5 glyphs give 2 bearings.
    horMetrics = new IntShortPair[Math.max(0, numberOfHMetrics)];
    for (int i = 0; i < horMetrics.length; i++)
    {
      horMetrics[i] = new IntShortPair(s);
    }

    leftSideBearings = new short[Math.max(0, numGlyphs - horMetrics.length)];
    for (int i = 0; i < leftSideBearings.length; i++)
    {
      leftSideBearings[i] = s.readInt16();
    }
  }

  public final IntShortPair getMetric(int glyphId)
  {
    if (glyphId >= 0 && glyphId < horMetrics.length)
    {
      return horMetrics[glyphId];
    }

    if (horMetrics.length == 0)
    {
      return new IntShortPair();
    }

    // Glyphs past the pairs reuse the last pair's intValue with their own bearing, e.g. with 3
    // pairs glyph 4 takes leftSideBearings[1]. Ids beyond both arrays, and negative ids, get
    // bearing 0.
    IntShortPair metric = horMetrics[horMetrics.length - 1].copy();
    short leftSideBearing = 0;
    if (glyphId >= horMetrics.length && glyphId - horMetrics.length < leftSideBearings.length)
    {
      leftSideBearing = leftSideBearings[glyphId - horMetrics.length];
    }
    return new IntShortPair(metric.intValue, leftSideBearing);
  }
}
