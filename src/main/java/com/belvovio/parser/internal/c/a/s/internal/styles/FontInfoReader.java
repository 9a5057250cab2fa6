/*
 * Derives font facts for a styled element from the CssStyle its getContext returns: a bit set of
 * style flags, a size, and a comma-joined family string. Each getter reads the margin and list
 * readers of that style afresh, and sizes come either from a fixed index table or from
 * FontSizeParser.
 */
package com.belvovio.parser.internal.c.a.s.internal.styles;

import com.belvovio.parser.internal.css.CssStyle;
import com.belvovio.parser.internal.c.a.s.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontSizeParser;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class FontInfoReader
{
  private final StyledElement source;
  private final CssStyle fontInfo;

  public FontInfoReader(StyledElement source)
  {
    this.source = source;
    this.fontInfo = source.getContext();
  }

  public final CssStyle getFontInfo()
  {
    return fontInfo;
  }

  /**
   * Maps an indexed size to a fixed number, where indexes 0 and 1 share 7.5. Any index outside 0
   * to 7 throws KeyNotFoundException, which getFontSize passes on to its caller.
   */
  private static float getSizeForIndex(int index)
  {
    switch(index)
    {
      case 0:
      case 1:
        return 7.5f;
      case 2:
        return 10.0f;
      case 3:
        return 14f;
      case 4:
        return 16f;
      case 5:
        return 18f;
      case 6:
        return 24f;
      case 7:
        return 36f;
      default:
        throw new KeyNotFoundException();
    }
  }

  // Bit flags: 2 for style kind 1 or 2, 4 and 8 for list type 1 and 4, 1 for a weight of 700 or more.
  public final int getFontStyleFlags()
  {
    // For kind 2, list type 4 and weight 700, the flags build up as 2, then 2|8 = 10, then 10|1 =
    // 11.
    int flags = getFontInfo().getMarginReader().getKind() != 1 && this.getFontInfo().getMarginReader().getKind() != 2 ? 0 : 2;
    if(getFontInfo().getListReader().getType() == 1)
      flags |= 4;
    if(getFontInfo().getListReader().getType() == 4)
      flags |= 8;
    if(getFontInfo().getMarginReader().getWeightInfo().getValue() >= 700)
      flags |= 1;
    return flags;
  }

  // Falls back to 14 when the size text cannot be parsed.
  public final float getFontSize()
  {
    if(getFontInfo().getMarginReader().getSizeInfo().isIndexed())
      return getSizeForIndex(getFontInfo().getMarginReader().getSizeInfo().getIndex());
    // The one-element array receives the parsed size from tryParseSize. Its initial 16 is never
    // returned on failure, because the method then answers 14.
    float[] parsedSize = new float[]{16f};
    boolean parsed = FontSizeParser.tryParseSize(getFontInfo().getMarginReader().getSizeInfo().toString(), parsedSize, 16f, source);
    float size = parsedSize[0];
    if(parsed)
      return size;
    return 14f;
  }

  public final String getFontFamily()
  {
    if(fontInfo.getMarginReader().getFamilyList().size() == 0)
      return "Times New Roman";
    // The names are joined with commas and unquoted as one string, so a list of Arial and Verdana
    // reaches unquote as Arial,Verdana.
    String[] strArray = new String[getFontInfo().getMarginReader().getFamilyList().size()];
    getFontInfo().getMarginReader().getFamilyList().copyToTArray(strArray, 0);
    return StringHelper.unquote(StringHelper.join(",", strArray));
  }
}
