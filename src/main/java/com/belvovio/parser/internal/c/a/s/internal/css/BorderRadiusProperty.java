/*
 * Expands the border-radius shorthand into its four corner longhands. writeProperty splits the
 * value into components and collects those before the separator as horizontal radii and those
 * after it as vertical radii. It then writes one two-item list per corner when vertical radii
 * exist, or a one-item list per corner otherwise. The corners go in the order top-left, top-right,
 * bottom-right, bottom-left, taking items 0 to 3 of each list.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class BorderRadiusProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public int getId() {
        return 51;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet context, DeclarationBlock block, ComponentValue value, boolean isImportant) {
        IGenericList<ComponentValue> horizontal = new List<ComponentValue>();
        IGenericList<ComponentValue> vertical = new List<ComponentValue>();

        IGenericList<ComponentValue> values = ComponentValueSplitter.split(value);
        // dest starts as the horizontal list and switches to the vertical list at the first
        // separator, so each later component lands in the vertical list; the separator itself is
        // never stored in either list.
        IGenericList<ComponentValue> dest = horizontal;

        // Values after the separator (type 4) are the vertical radii; a second separator is an error
        Iterator<ComponentValue> iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue element = iterator.next();
                if (element.getType() == 4) {
                    if (dest == vertical) {
                        // A second separator finds dest already pointing at the vertical list, so
                        // the input is rejected with an error built from the component type rather
                        // than starting a third group.
                        throw createError(element.getType());
                    }

                    dest = vertical;
                } else {
                    dest.addItem(element);
                }
            }
        } finally {
            // This runs whether the loop ends normally or through the error above, so the iterator
            // is disposed on both paths.
            if (Operators.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // castList always runs on the horizontal list, but on the vertical list only when it holds
        // items; an empty vertical list stays as created and selects the single-value branch
        // below.
        horizontal = castList(horizontal, ComponentValue.class);

        if (vertical.size() != 0) {
            vertical = castList(vertical, ComponentValue.class);
        }

        // Example: a b c d / e f g h gives horizontal [a, b, c, d] and vertical [e, f, g, h], so
        // top-left gets [a, e], top-right [b, f], bottom-right [c, g] and bottom-left [d, h].
        if (vertical.size() != 0) {
            writeList(block, "border-top-left-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(0), vertical.get_Item(0)}), isImportant);
            writeList(block, "border-top-right-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(1), vertical.get_Item(1)}), isImportant);
            writeList(block, "border-bottom-right-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(2), vertical.get_Item(2)}), isImportant);
            writeList(block, "border-bottom-left-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(3), vertical.get_Item(3)}), isImportant);
        } else {
            writeList(block, "border-top-left-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(0)}), isImportant);
            writeList(block, "border-top-right-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(1)}), isImportant);
            writeList(block, "border-bottom-right-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(2)}), isImportant);
            writeList(block, "border-bottom-left-radius", ArrayHelper2.asList(new ComponentValue[] {horizontal.get_Item(3)}), isImportant);
        }
    }
}
