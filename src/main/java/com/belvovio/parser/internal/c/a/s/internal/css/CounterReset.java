/*
 * Parses counter-reset by walking a linked chain of tokens and collecting names and integers into
 * a list. The keyword table holds only none, which stops the walk and returns the none constant.
 * The initial value wraps none in a new list.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class CounterReset extends KeywordValueParser
{
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("none", CssKeywordConstants.none);
  }

  @Override
  public String getName()
  {
    return "counter-reset";
  }

  @Override
  public int getPropertyId()
  {
    return 85;
  }

  @Override
  public boolean isInherited()
  {
    return false;
  }

  @Override
  public Value getInitialValue()
  {
    // A new list is built on each call, so callers never share one initial-value instance.
    return new ValueList(CssKeywordConstants.none);
  }

  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }

  @Override
  public Value parse(ComponentValue seq, CssStyleSheet sheet)
  {
    // Items are collected in token order, and the list is returned only if no case below returns
    // first.
    ValueList list = new ValueList();
    // Walks forwards through getNext links until null, so a null seq yields an empty list.
    for (; seq!=null; seq = seq.getNext())
    {
      // Any token type other than the three handled here throws at once, and whatever was
      // collected is dropped.
      switch (seq.getType())
      {
        default:
          throw ErrorFactory.unexpectedTokenType(seq.getType());
        // Type 12 ends parsing and returns the converter constant, ignoring tokens before and
        // after it.
        case 12:
          return CssKeywordConstants.converter;
        // Type 35 carries a name. A name found in the table (only none) stops parsing with the
        // none constant. Any other name is added as a keyword value, so names a b give two items.
        case 35:
          if ((Value)getValueTable().get(seq.getStringValue())!=null)
            return CssKeywordConstants.none;
          list.addItem(KeywordValue.ofString(seq.getStringValue()));
          break;
        // Type 13 adds its integer with unit code 1. For example, tokens a then 2 give a list of
        // keyword a followed by 2.
        case 13:
          list.addItem(new UnitValue(seq.getInt(), (short)1));
          break;
      }
    }
    return list;
  }
}
