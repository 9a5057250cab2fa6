/*
 * Describes the non-inherited left property, whose only table keyword, auto, is also its initial
 * value. All parsing comes from the keyword-aware base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class Left extends KeywordValueParser
{
  /**
   * This one-entry static map is filled once, shared by every instance and returned by
   * getValueTable.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("auto", CssKeywordConstants.auto);
  }

  @Override
  public String getName()
  {
    return "left";
  }

  @Override
  public int getPropertyId()
  {
    return 150;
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

  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
