/*
 * Splits a border-style value into its parts and writes them to the four per-side style
 * properties. Missing parts are filled from earlier ones, and a value with more than four parts is
 * rejected. The property has a fixed name and id and is not inherited. It returns nothing and
 * writes only into the given declaration block.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;

public class BorderStyle2 extends ReadOnlyValueParser
{
  @Override
  public String getName()
  {
    return "border-style";
  }

  @Override
  public int getPropertyId()
  {
    return 57;
  }

  @Override
  public boolean isInherited()
  {
    return false;
  }

  @Override
  public void writeProperty(CssStyleSheet sheet, DeclarationBlock rules, ComponentValue value, boolean warnings)
  {
    // Each list item is one part of the declared value, in source order.
    IGenericList<ComponentValue> values = ComponentValueSplitter.toList(value);
    // expand one to three values to the four sides (top, right, bottom, left)
    switch (values.size())
    {
      // The cases fall through on purpose. One value [a] grows to [a,a], then [a,a,a], then
      // [a,a,a,a]. Two values [a,b] become [a,b,a,b], and three values [a,b,c] become [a,b,c,b].
      case 1:
        values.addItem(values.get_Item(0));
      case 2:
        values.addItem(values.get_Item(0));
      case 3:
        values.addItem(values.get_Item(1));
    }
    // The fifth part is the one reported, so the error points at the first extra token.
    if (values.size()>4)
      throw invalidValue(values.get_Item(4));
    // The indices follow the filled order of top, right, bottom, left, and the warnings flag is
    // passed on unchanged.
    rules.setProperty("border-top-style", values.get_Item(0), warnings);
    rules.setProperty("border-right-style", values.get_Item(1), warnings);
    rules.setProperty("border-bottom-style", values.get_Item(2), warnings);
    rules.setProperty("border-left-style", values.get_Item(3), warnings);
  }
}
