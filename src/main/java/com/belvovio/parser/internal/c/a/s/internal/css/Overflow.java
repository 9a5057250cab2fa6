/*
 * Handles overflow as a shorthand that is written into two longhands rather than parsed into one
 * value. writeProperty splits the component value and rejects more than two items. It then
 * duplicates a lone item and stores overflow-x and overflow-y on the declaration block, passing
 * the boolean flag through unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;

public class Overflow extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "overflow";
    }

    @Override
    public int getPriority() {
        return 193;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    // Expands the shorthand into overflow-x and overflow-y; a single value applies to both
    @Override
    public void writeProperty(CssStyleSheet cssStyleSheet, DeclarationBlock declarationBlock, ComponentValue componentValue, boolean z) {
        IGenericList list = ComponentValueSplitter.split(componentValue);
        // The third item is the first one out of range, so the error is built from it; for example
        // "hidden auto scroll" fails on "scroll".
        if (list.size() > 2) {
            throw toTokenValue((ComponentValue) list.get_Item(2));
        }
        // Adding item 0 a second time makes index 1 exist for the overflow-y write below.
        if (list.size() == 1) {
            list.addItem(list.get_Item(0));
        }
        declarationBlock.setProperty("overflow-x", (ComponentValue) list.get_Item(0), z);
        declarationBlock.setProperty("overflow-y", (ComponentValue) list.get_Item(1), z);
    }
}
