/*
 * Describes the non-inherited break-inside property, with a fixed name and id and auto as its
 * initial value. Its accepted keywords come from a static map of keyword text to shared constants.
 * All parsing is inherited, and this class configures it only through these overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BreakInside extends ParserBase
{
  /**
   * The map is filled once in the static block and shared by every instance. Each key is the
   * keyword as spelled, and each value is its shared constant.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("auto", CssKeywordConstants.auto);
    keywords.put("avoid", CssKeywordConstants.avoid);
    keywords.put("always", CssKeywordConstants.always);
    keywords.put("page", CssKeywordConstants.page);
    keywords.put("left", CssKeywordConstants.left);
    keywords.put("right", CssKeywordConstants.right);
    keywords.put("recto", CssKeywordConstants.recto);
    keywords.put("verso", CssKeywordConstants.verso);
    keywords.put("column", CssKeywordConstants.column);
    keywords.put("region", CssKeywordConstants.region);
    keywords.put("avoid-page", CssKeywordConstants.avoidPage);
    keywords.put("avoid-column", CssKeywordConstants.avoidColumn);
    keywords.put("avoid-region", CssKeywordConstants.avoidRegion);
  }

  @Override
  public String getName()
  {
    return "break-inside";
  }

  @Override
  public int getPropertyId()
  {
    return 293;
  }

  @Override
  public boolean isInherited()
  {
    return false;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.auto;
  }

  /**
   * Returns the same static map on every call, not a copy.
   */
  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
