/*
 * Expands the text-decoration shorthand into its color, style and line longhands. writeProperty
 * borrows the keyword tables of three registered longhand parsers from the style sheet and sorts
 * each split component into one or more per-longhand lists. It then writes all three longhands, so
 * the style sheet must already have those parsers registered under the codes used.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.Collections.Generic.List;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.KeywordPropertyBase;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.ShorthandPropertyBase;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.ms.System.IDisposable;
import com.belvovio.parser.internal.shaded.vendor.engine.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Implements 'Text-decoration' property.
 */
public class TextDecorationProperty extends ShorthandPropertyBase {

    @Override
    public String getName() {
        return "text-decoration";
    }

    @Override
    public int getCode() {
        return 244;
    }

    @Override
    public boolean isInherited() {
        // Inherited, unlike border-width; the longhands written below carry their own flags.
        return true;
    }

    @Override
    public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock declarations, ComponentValue value, boolean important) {
        // The codes 245, 248 and 246 must resolve to KeywordPropertyBase parsers, or the cast
        // fails before any component is read.
        KeywordMap<Value> decorationColors = ((KeywordPropertyBase) styleSheet.getParser(245)).getValueTable();
        KeywordMap<Value> decorationStyles = ((KeywordPropertyBase) styleSheet.getParser(248)).getValueTable();
        KeywordMap<Value> decorationLines = ((KeywordPropertyBase) styleSheet.getParser(246)).getValueTable();
        // Each list collects the components that belong to one longhand, keeping source order.
        List<ComponentValue> decorationColorList = new List<ComponentValue>();
        List<ComponentValue> decorationStyleList = new List<ComponentValue>();
        List<ComponentValue> decorationLineList = new List<ComponentValue>();

        // Iterates the split components; any component type other than the three cases matches
        // nothing and is dropped without error.
        Iterator<ComponentValue> iterator = ComponentValueSplitter.split(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue component = iterator.next();
                // Type 12 goes to all three longhands, 27 to the color only, 35 is a keyword looked up in each table.
                switch (component.getType()) {
                    case 12:
                        decorationColorList.addItem(component);
                        decorationStyleList.addItem(component);
                        decorationLineList.addItem(component);
                        break;
                    case 27:
                        decorationColorList.addItem(component);
                        break;
                    case 35:
                        // The tables are checked in a fixed order (color, then style, then line),
                        // so a keyword present in more than one table goes only to the first table
                        // that has it.
                        String identifier = StringHelper.toStringValue(component.getText());
                        if (decorationColors.get(identifier) != null) {
                            decorationColorList.addItem(component);
                        } else if (decorationStyles.get(identifier) != null) {
                            decorationStyleList.addItem(component);
                        } else if (decorationLines.get(identifier) != null) {
                            decorationLineList.addItem(component);
                        } else {
                            // Aborts the whole shorthand; because the longhands are written only
                            // after the loop, none of them are set when this fires.
                            throw unknownKeywordError(identifier);
                        }
                        break;
                }
            }
        } finally {
            // The finally block disposes of the iterator on both normal exit and an exception, but
            // only when it implements IDisposable.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // All three longhands are written, even those whose lists stayed empty; for example,
        // "underline" alone fills only the line list but still produces three writeLonghand calls.
        writeLonghand(declarations, "text-decoration-color", decorationColorList, important);
        writeLonghand(declarations, "text-decoration-style", decorationStyleList, important);
        writeLonghand(declarations, "text-decoration-line", decorationLineList, important);
    }
}
