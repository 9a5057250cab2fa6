/*
 * Parses pitch-range, an inherited property with initial value length50. Parsing a component value
 * returns the converter constant as it is and otherwise requires type code 1. The attached-value
 * overload keeps a previous value that lies in range and otherwise falls back to length50.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ValueFlags;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class PitchRange extends PaddingPropertyDescriptor
{
  @Override
  public String getName()
  {
    return "pitch-range";
  }

  @Override
  public int getPropertyId()
  {
    return 213;
  }

  @Override
  public boolean isInherited()
  {
    return true;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.length50;
  }

  @Override
  public Value parse(ComponentValue value, CssStyleSheet sh)
  {
    // The converter constant skips the type check below and is returned unchanged.
    Value v = super.parse(value, sh);
    if (v == CssKeywordConstants.converter)
      return v;
    // Every other result is cast to TypedValue without a check.
    TypedValue typed = (TypedValue)v;
    // A result whose type code is not 1 throws an exception built from the value's text.
    if (typed.getTypeCode2() != 1)
      throw createException(typed.toString());
    return v;
  }

  @Override
  public Value parse(AttachedValue value, CssStyleSheet sh, String expression, ValueFlags pdl, Value prevValue, int offset)
  {
    // With no previous value, the base class parses the value in full.
    if (prevValue==null)
    {
      return super.parse(value, sh, expression, pdl, prevValue, offset);
    }
    // A previous value must be numeric, because it is cast directly.
    CssNumeric number = (CssNumeric)prevValue;
    // The value is read in unit code 1, and the bounds are inclusive. So 0 and 100 are kept, while
    // -1 or 100.5 give length50.
    float range = number.getFloat((short)1);
    // values outside 0..100 fall back to the initial value
    if (range<0f || range>100f)
      return CssKeywordConstants.length50;
    return number;
  }
}
