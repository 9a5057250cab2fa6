/*
 * Describes the inherited overflow-wrap property, which has the keywords normal and break-word and
 * uses normal as its initial value. All parsing comes from the reference-parser base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class OverflowWrap extends ReferenceParser
{
  /**
   * The static map is shared by all instances, and getValueTable returns it directly.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("normal", CssKeywordConstants.normal);
    keywords.put("break-word", CssKeywordConstants.breakWord);
  }

  @Override
  public String getName()
  {
    return "overflow-wrap";
  }

  @Override
  public int getPropertyId()
  {
    return 195;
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

  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
