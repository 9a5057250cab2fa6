/*
 * Base for parsers that do not produce a single Value: parse and getDefaultValue always throw
 * NotSupportedException. Subclasses instead implement writeProperty, storing results into a
 * DeclarationBlock through the two setProperty helpers.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public abstract class ReadOnlyValueParser extends ValueParserBase
{
    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        throw new NotSupportedException("See individual properties.");
    }

    /**
     * Because computeColor in ValueParserBase returns getDefaultValue for a null value, that call
     * also throws here unless a subclass overrides it.
     */
    @Override
    public Value getDefaultValue()
    {
        throw new NotSupportedException("See individual properties.");
    }

    public abstract void writeProperty(CssStyleSheet media, DeclarationBlock style, ComponentValue token, boolean resolve);

    protected final void setProperty(DeclarationBlock style, String name, ComponentValue value, boolean throwWhenInexistent)
    {
        style.set(name, value, throwWhenInexistent);
    }

    protected final void setProperty(DeclarationBlock style, String name, IGenericList<ComponentValue> list, boolean throwWhenInexistent)
    {
        // An empty list leaves the style untouched; otherwise ComponentValueSplitter combines the
        // list into one component value before it is set.
        if (list.size() == 0)
            return;

        ComponentValue value = ComponentValueSplitter.split(list).getValue();
        style.set(name, value, throwWhenInexistent);
    }
}
