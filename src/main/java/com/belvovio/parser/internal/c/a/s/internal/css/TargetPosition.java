/*
 * Describes the non-inherited target-position property, which accepts above, behind, front and
 * back and uses above as its initial value. All parsing is inherited and configured through these
 * overrides.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TargetPosition extends ParserBase
{
  /**
   * The static keyword map is filled once, shared by all instances and returned by getValueTable.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("above", CssKeywordConstants.above);
    keywords.put("behind", CssKeywordConstants.behind);
    keywords.put("front", CssKeywordConstants.front);
    keywords.put("back", CssKeywordConstants.back);
  }

  @Override
  public String getName()
  {
    return "target-position";
  }

  @Override
  public int getPropertyId()
  {
    return 294;
  }

  @Override
  public boolean isInherited()
  {
    return false;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.above;
  }

  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
