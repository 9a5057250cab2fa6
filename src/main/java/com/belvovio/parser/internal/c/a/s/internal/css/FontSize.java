/*
 * Parses font-size, an inherited property whose initial value is medium, by calling the
 * keyword-aware base parser and then adjusting its result. One overload checks a flag at the given
 * offset and replaces some typed results with a fixed constant. The other maps initial to medium
 * and rejects negative numeric sizes. The static map lists the absolute and relative size
 * keywords.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ValueFlags;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class FontSize extends KeywordValueParser
{
  /**
   * The shared static map from keyword text to constant is filled once, and getValueTable returns
   * this same instance.
   */
  private static final KeywordMap<Value> keywords = new KeywordMap<Value>();
  static
  {
    keywords.put("xx-small", CssKeywordConstants.xxSmall);
    keywords.put("x-small", CssKeywordConstants.xSmall);
    keywords.put("small", CssKeywordConstants.small);
    keywords.put("medium", CssKeywordConstants.medium);
    keywords.put("large", CssKeywordConstants.large);
    keywords.put("x-large", CssKeywordConstants.xLarge);
    keywords.put("xx-large", CssKeywordConstants.xxLarge);
    keywords.put("xxx-large", CssKeywordConstants.xxxLarge);
    keywords.put("larger", CssKeywordConstants.larger);
    keywords.put("smaller", CssKeywordConstants.smaller);
  }

  @Override
  public String getName()
  {
    return "font-size";
  }

  @Override
  public int getPropertyId()
  {
    return 116;
  }

  @Override
  public boolean isInherited()
  {
    return true;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.medium;
  }

  @Override
  public KeywordMap<Value> getValueTable()
  {
    return keywords;
  }

  @Override
  public Value parse(AttachedValue value, CssStyleSheet sheet, String expression, ValueFlags flags, Value prevValue, int offset)
  {
    // The base result is always computed first, and the flag only decides whether it is replaced.
    Value result = super.parse(value, sheet, expression, flags, prevValue, offset);
    // When the flag at offset is set, the result must be a TypedValue, because it is cast without
    // a check.
    if (flags.isFlagged(offset))
    {
      TypedValue typed = (TypedValue)result;
      // Only type codes 2 and 3 are replaced, and any other code keeps the base result.
      if (typed.getTypeCode2()==2||typed.getTypeCode2()==3)
        result = CssKeywordConstants.length1Code3;
    }
    return result;
  }

  @Override
  public Value parse(ComponentValue seq, CssStyleSheet sheet)
  {
    // Base parsing runs first, so its results and errors reach the caller unchanged unless handled
    // below.
    Value result = super.parse(seq, sheet);
    // The initial keyword is replaced here by the concrete initial value, medium.
    if (result==CssKeywordConstants.initial)
      return getInitialValue();
    // The cast gives null for non-numeric results such as keywords, which then skip the sign
    // check.
    CssNumeric number = ObjectCasts.castTo(result,CssNumeric.class);
    if (number!=null)
    {
      // Only unit values and functions are checked, and other numeric kinds pass through.
      if (ObjectCasts.isInstanceOf(number, UnitValue.class)||ObjectCasts.isInstanceOf(number, CssFunction.class))
      {
        // The number is read in its own unit, so its sign is kept as written. A size of -2 throws,
        // while 0 is accepted.
        float size = number.getFloat(number.getUnit());
        if (size<0f)
          throw ErrorFactory.invalidPropertyValue(number.toCss());
      }
    }
    return result;
  }
}
