/*
 * Parses min-height by running the base parser and then rejecting negative unit or function
 * values. The initial value is the length0 constant, and the property is not inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class MinHeight extends PaddingPropertyDescriptor
{
  @Override
  public String getName()
  {
    return "min-height";
  }

  @Override
  public int getPropertyId()
  {
    return 175;
  }

  @Override
  public boolean isInherited()
  {
    return false;
  }

  @Override
  public Value getInitialValue()
  {
    return CssKeywordConstants.length0;
  }

  @Override
  public Value parse(ComponentValue value, CssStyleSheet stylesheet)
  {
    // Base parsing happens first, so its errors and non-numeric results reach the caller
    // unchanged.
    Value result = super.parse(value, stylesheet);
    // Keywords and other non-numeric results cast to null and skip the check.
    CssNumeric number = ObjectCasts.castTo(result,CssNumeric.class);
    if (number!=null)
    {
      // Only these two numeric kinds are sign-checked, and other numerics are returned as they
      // are.
      if (ObjectCasts.isInstanceOf(number, UnitValue.class)||ObjectCasts.isInstanceOf(number, CssFunction.class))
      {
        // The value is read in its own unit, so its sign is kept. A height of -5 throws with the
        // value's CSS text, while 0 passes.
        float height = number.getFloat(number.getUnit());
        if (height<0f)
          throw ErrorFactory.invalidPropertyValue(number.toCss());
      }
    }
    return result;
  }
}
