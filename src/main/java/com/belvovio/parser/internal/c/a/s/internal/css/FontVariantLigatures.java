/*
 * Describes font-variant-ligatures, an inherited property with initial value normal. Its keywords
 * come from a static map of ligature and contextual keywords. All parsing is inherited, and this
 * class supplies only the name, id, inheritance flag, initial value and keyword table.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class FontVariantLigatures extends ParserBase
{
  /**
   * The map is filled once and shared by all instances. Each keyword is paired with its no- form,
   * alongside normal and none.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("normal", CssKeywordConstants.normal);
    keywords.put("none", CssKeywordConstants.none);
    keywords.put("common-ligatures", CssKeywordConstants.commonLigatures);
    keywords.put("no-common-ligatures", CssKeywordConstants.noCommonLigatures);
    keywords.put("discretionary-ligatures", CssKeywordConstants.discretionaryLigatures);
    keywords.put("no-discretionary-ligatures", CssKeywordConstants.noDiscretionaryLigatures);
    keywords.put("historical-ligatures", CssKeywordConstants.historicalLigatures);
    keywords.put("no-historical-ligatures", CssKeywordConstants.noHistoricalLigatures);
    keywords.put("contextual", CssKeywordConstants.contextual);
    keywords.put("no-contextual", CssKeywordConstants.noContextual);
  }

  @Override
  public String getName()
  {
    return "font-variant-ligatures";
  }

  @Override
  public int getPropertyId()
  {
    return 123;
  }

  @Override
  public boolean isInherited()
  {
    return true;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.normal;
  }

  /**
   * Returns the shared static field itself on every call.
   */
  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
