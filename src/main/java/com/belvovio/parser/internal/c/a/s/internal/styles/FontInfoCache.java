/*
 * Lazily caches three font properties of one styled element, computing each on first request
 * through a fresh FontInfoReader over the same source and returning the stored result afterwards.
 * The three getters are independent, so asking for one never reads the others and no call order is
 * needed.
 */
package com.belvovio.parser.internal.c.a.s.internal.styles;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class FontInfoCache
{
  private StyledElement source;
  private Nullable2<Integer> styleFlags = new Nullable2<>();
  private Nullable2<Float> fontSize = new Nullable2<>();
  private String fontFamily;

  public FontInfoCache(StyledElement source)
  {
    this.source = source;
  }

  public final int getStyleFlags()
  {
    // The reader runs only while the flags field compares equal to null; after the first call the
    // stored integer is returned.
    if(Nullable2.areEqual(styleFlags, null))
    {
      FontInfoReader reader = new FontInfoReader(source);
      styleFlags = new Nullable2<>(reader.getFontStyleFlags());
    }
    return styleFlags.getValue();
  }

  public final float getFontSize()
  {
    if(Nullable2.areEqual(fontSize, null))
    {
      FontInfoReader reader = new FontInfoReader(source);
      fontSize = new Nullable2<>(reader.getFontSize());
    }
    return fontSize.getValue();
  }

  public final String getFontFamily()
  {
    if(fontFamily == null)
    {
      FontInfoReader reader = new FontInfoReader(source);
      fontFamily = reader.getFontFamily();
    }
    return fontFamily;
  }
}
