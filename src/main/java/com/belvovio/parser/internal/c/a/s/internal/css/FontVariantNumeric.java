/*
 * Describes font-variant-numeric, an inherited property with initial value normal. Its keywords
 * come from a static map. All parsing is inherited, and this class supplies only the name, id,
 * inheritance flag, initial value and keyword table.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class FontVariantNumeric extends ParserBase
{
  /**
   * The map is filled once and shared. Besides normal, it covers the figure, spacing, fraction,
   * ordinal and slashed-zero keywords.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("normal", CssKeywordConstants.normal);
    keywords.put("lining-nums", CssKeywordConstants.liningNums);
    keywords.put("oldstyle-nums", CssKeywordConstants.oldstyleNums);
    keywords.put("proportional-nums", CssKeywordConstants.proportionalNums);
    keywords.put("tabular-nums", CssKeywordConstants.tabularNums);
    keywords.put("diagonal-fractions", CssKeywordConstants.diagonalFractions);
    keywords.put("stacked-fractions", CssKeywordConstants.stackedFractions);
    keywords.put("ordinal", CssKeywordConstants.ordinal);
    keywords.put("slashed-zero", CssKeywordConstants.slashedZero);
  }

  @Override
  public String getName()
  {
    return "font-variant-numeric";
  }

  @Override
  public int getPropertyId()
  {
    return 124;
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
   * Returns the same static map on every call.
   */
  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }
}
