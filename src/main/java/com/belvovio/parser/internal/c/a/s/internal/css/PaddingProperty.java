/*
 * Expands the padding shorthand into padding-top, padding-right, padding-bottom and padding-left.
 * writeProperty splits the value and pads a list of one to three components out to four by
 * repeating earlier items. It rejects a list longer than four, then writes items 0 to 3 to top,
 * right, bottom and left in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;

public class PaddingProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "padding";
    }

    @Override
    public int getId() {
        return 198;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet context, DeclarationBlock block, ComponentValue value, boolean isImportant) {
        IGenericList<ComponentValue> values = ComponentValueSplitter.split(value);

        // Expand one to three values into top, right, bottom, left
        switch (values.size()) {
            case 1: {
                // One value a becomes [a, a, a, a].
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            }
            case 2: {
                // Two values a b become [a, b, a, b]: bottom copies top and left copies right.
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            }
            case 3: {
                // Three values a b c become [a, b, c, b]: left copies right.
                values.addItem(values.get_Item(1));
                break;
            }
        }

        // Padding never grows a list past four, so only input that arrived with five or more
        // components fails here; the error names the fifth component.
        if (values.size() > 4) {
            throw createError(values.get_Item(4));
        }

        block.writeProperty("padding-top", values.get_Item(0), isImportant);
        block.writeProperty("padding-right", values.get_Item(1), isImportant);
        block.writeProperty("padding-bottom", values.get_Item(2), isImportant);
        block.writeProperty("padding-left", values.get_Item(3), isImportant);
    }
}
