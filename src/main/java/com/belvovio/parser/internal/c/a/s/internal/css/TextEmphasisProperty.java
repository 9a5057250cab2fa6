/*
 * Writes the text-emphasis shorthand as its two longhands, text-emphasis-style and
 * text-emphasis-color. writeProperty splits the value and sorts each component by token type into
 * a style list, a color list, or both. It uses the keyword table of parser 252 to tell style words
 * apart from other identifiers, then writes both lists with the caller's flag. A component of any
 * other type throws before either longhand is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TextEmphasisProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "text-emphasis";
    }

    @Override
    public int getPriority() {
        return 249;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void writeProperty(CssStyleSheet cssStyleSheet, DeclarationBlock declarationBlock, ComponentValue componentValue, boolean z) {
        // identifiers known to property 252 belong to the style, other identifiers to the color
        KeywordMap valueTable = ((ParserBase) cssStyleSheet.getParser(252)).getValueTable();
        // list gathers components for the style longhand and list2 those for the color longhand.
        List list = new List<>();
        List list2 = new List<>();
        Iterator it = ComponentValueSplitter.split(componentValue).iterator();
        try {
            while (it.hasNext()) {
                ComponentValue componentValue2 = (ComponentValue) it.next();
                switch (componentValue2.getType()) {
                    // Type 12 tokens are copied into both lists.
                    case 12:
                        list.addItem(componentValue2);
                        list2.addItem(componentValue2);
                        break;
                    case 35:
                        // A word found in parser 252's table, after normalizing, goes to the style
                        // list; a word not found goes to the color list.
                        if (!valueTable.contains(StringHelper.normalize(componentValue2.getText()))) {
                            list2.addItem(componentValue2);
                            break;
                        } else {
                            list.addItem(componentValue2);
                            break;
                        }
                    case 36:
                        // Type 36 tokens always go to the style list only.
                        list.addItem(componentValue2);
                        break;
                    default:
                        // One unexpected component aborts the whole shorthand, so neither longhand
                        // is written.
                        throw unexpectedToken(componentValue2.getType());
                }
            }
        } finally {
            // The iterator is disposed in the finally block whether the loop ends normally or
            // through the thrown error.
            if (ObjectCasts.isAssignable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Color is written before style, and both lists are passed even when empty; a lone type 36
        // token, for example, leaves list2 empty.
        setLonghandValues(declarationBlock, "text-emphasis-color", list2, z);
        setLonghandValues(declarationBlock, "text-emphasis-style", list, z);
    }
}
