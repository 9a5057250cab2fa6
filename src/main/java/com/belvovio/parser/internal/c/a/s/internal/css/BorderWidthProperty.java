/*
 * Expands the border-width shorthand into the four per-side width longhands. The value is split
 * into components, filled out to four in top, right, bottom, left order, and then written under
 * the caller's important flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.ShorthandPropertyBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;

/**
 * Implements 'Border-width' property.
 */
public class BorderWidthProperty extends ShorthandPropertyBase {

    @Override
    public String getName() {
        return "border-width";
    }

    @Override
    public int getCode() {
        return 64;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock declarations, ComponentValue value, boolean important) {
        // The split gives the components in source order, and the list grows in place below.
        IGenericList<ComponentValue> values = ComponentValueSplitter.split(value);
        // Fill up to four values: top, right, bottom, left.
        switch (values.size()) {
            case 1:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            // For "1px 2px", the first value is copied to bottom and the second to left, so the
            // result is top 1px, right 2px, bottom 1px, left 2px.
            case 2:
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            // For three values, left repeats right (the second item).
            case 3:
                values.addItem(values.get_Item(1));
                break;
        }
        // Four values pass through unchanged; a fifth or later component is reported as the
        // invalid one.
        if (values.size() > 4) {
            throw invalidValueError(values.get_Item(4));
        }

        // Each side gets the component itself, which is parsed later under its own longhand.
        declarations.setProperty("border-top-width", values.get_Item(0), important);
        declarations.setProperty("border-right-width", values.get_Item(1), important);
        declarations.setProperty("border-bottom-width", values.get_Item(2), important);
        declarations.setProperty("border-left-width", values.get_Item(3), important);
    }
}
