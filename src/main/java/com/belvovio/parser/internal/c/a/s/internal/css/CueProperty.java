/*
 * Expands the cue shorthand into cue-before and cue-after. writeProperty splits the value, rejects
 * more than two components, and writes the first component to cue-before and the second to
 * cue-after.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;

public class CueProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "cue";
    }

    @Override
    public int getId() {
        return 87;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet context, DeclarationBlock block, ComponentValue value, boolean isImportant) {
        IGenericList<ComponentValue> elements = ComponentValueSplitter.split(value);

        if (elements.size() > 2) {
            // The error is built from the text of the third component, the first one past the
            // limit.
            throw ErrorFactory.create(elements.get_Item(2).toString());
        }

        // A single value applies to both cue-before and cue-after
        if (elements.size() == 1) {
            // Example: x becomes [x, x], so both longhands get x; a two-component list is used as
            // it is.
            elements.addItem(elements.get_Item(0));
        }

        block.writeProperty("cue-before", elements.get_Item(0), isImportant);
        block.writeProperty("cue-after", elements.get_Item(1), isImportant);
    }
}
