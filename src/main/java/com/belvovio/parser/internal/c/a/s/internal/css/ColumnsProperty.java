/*
 * Writes the columns shorthand into a declaration block as its two longhands, column-width and
 * column-count. writeProperty is the only work the class does, and it passes the caller's flag z
 * through unchanged to every longhand it sets.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;

public class ColumnsProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "columns";
    }

    @Override
    public int getPriority() {
        return 80;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet cssStyleSheet, DeclarationBlock declarationBlock, ComponentValue componentValue, boolean z) {
        // a single value only sets the column width
        if (componentValue.getNext() == null) {
            // In this one-component case column-count is not written at all.
            setLonghandValue(declarationBlock, "column-width", componentValue, z);
            return;
        }
        // With two or more components, position alone decides: "12em 3" gives width 12em and count
        // 3, while "3 12em" gives width 3. Items after the second are never read.
        IGenericList values = ComponentValueSplitter.split(componentValue);
        setLonghandValue(declarationBlock, "column-width", (ComponentValue) values.get_Item(0), z);
        setLonghandValue(declarationBlock, "column-count", (ComponentValue) values.get_Item(1), z);
    }
}
