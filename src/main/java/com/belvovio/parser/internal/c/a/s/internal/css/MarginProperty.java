/*
 * The value is split, padded to four entries by repeating earlier ones, and written side by side.
 * More than four values are rejected before anything is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;

/**
 * Shorthand "margin": one to four values, expanded into margin-top, margin-right,
 * margin-bottom and margin-left.
 */
public class MarginProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "margin";
    }

    @Override
    public int getPriority() {
        return 162;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet sheet, DeclarationBlock block, ComponentValue values, boolean important) {
        IGenericList<ComponentValue> v = ComponentValueSplitter.split(values);
        // The padding follows the side rule. Example: "1px 2px" becomes [1px, 2px, 1px, 2px], and
        // "1px 2px 3px" becomes [1px, 2px, 3px, 2px]. Padding reuses the same component objects
        // instead of creating new ones.
        switch (v.size()) {
            case 1:
                v.addItem(v.get_Item(0));
                v.addItem(v.get_Item(0));
                v.addItem(v.get_Item(0));
                break;
            case 2:
                v.addItem(v.get_Item(0));
                v.addItem(v.get_Item(1));
                break;
            case 3:
                v.addItem(v.get_Item(1));
                break;
        }

        // The check runs before any setProperty call, so a five-value margin writes no side. The
        // fifth component is the one passed to createError.
        if (v.size() > 4) throw createError(v.get_Item(4));
        block.setProperty("margin-top", v.get_Item(0), important);
        block.setProperty("margin-right", v.get_Item(1), important);
        block.setProperty("margin-bottom", v.get_Item(2), important);
        block.setProperty("margin-left", v.get_Item(3), important);
    }
}
