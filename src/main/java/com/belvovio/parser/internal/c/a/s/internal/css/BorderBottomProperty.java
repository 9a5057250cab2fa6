/*
 * Splits a border-bottom shorthand value into the three longhands border-bottom-color,
 * border-bottom-style and border-bottom-width. Each token from ComponentValueSplitter.toList is
 * sorted by its type into a color, a style and a width list. Keyword tokens are instead matched,
 * by normalized text, against the value tables of the parsers with ids 59, 62 and 63, which are
 * fetched from the stylesheet. A list left empty receives an "initial" string token, so every call
 * that does not throw writes all three declarations, in the order color, style, width.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BorderBottomProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "border-bottom";
    }

    @Override
    public int getId() {
        return 33;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet cssStyleSheet, DeclarationBlock declarationBlock, ComponentValue componentValue, boolean important) {
        // The keyword sets come from other parsers in the stylesheet, so changing those parsers
        // changes what this shorthand accepts. The first table feeds the color list, the second
        // the style list and the third the width list.
        KeywordMap valueTable = ((ParserBase) cssStyleSheet.getParser(59)).getValueTable();
        KeywordMap valueTable2 = ((ParserBase) cssStyleSheet.getParser(62)).getValueTable();
        KeywordMap valueTable3 = ((KeywordValueParser) cssStyleSheet.getParser(63)).getValueTable();
        List<ComponentValue> componentValues = new List<ComponentValue>();
        List<ComponentValue> componentValues2 = new List<ComponentValue>();
        List<ComponentValue> componentValues3 = new List<ComponentValue>();
        // set when the style is "none" but not read afterwards
        boolean styleIsNone = false;
        // The iterator is disposed in the finally block when it implements IDisposable, so that
        // cleanup runs even if a write or lookup inside the loop throws.
        Iterator<ComponentValue> it = ComponentValueSplitter.toList(componentValue).iterator();
        try {
            while (it.hasNext()) {
                ComponentValue next = it.next();
                // The switch has no default branch, so a token whose type is not listed is dropped
                // without an error.
                switch (next.getType()) {
                    // A type 12 token is offered to every longhand, so it appears once in each of
                    // the three lists.
                    case 12:
                        componentValues.addItem(next);
                        componentValues2.addItem(next);
                        componentValues3.addItem(next);
                        break;
                    // Types 13 through 23 count only as width. Type 27 below counts only as color.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        componentValues3.addItem(next);
                        break;
                    case 27:
                        componentValues.addItem(next);
                        break;
                    case 35:
                        // Normalizing before lookup lets keys in the tables match differently
                        // written input. A word found in more than one table is added to each
                        // matching list. For example, a word present in both the style and width
                        // tables is written to both longhands.
                        String normalize = StringHelper.normalize(next.getStringValue());
                        if (valueTable.get(normalize) != null) {
                            componentValues.addItem(next);
                        }
                        if (valueTable2.get(normalize) != null) {
                            componentValues2.addItem(next);
                            if ("none".equals(normalize)) {
                                styleIsNone = true;
                            }
                        }
                        if (valueTable3.get(normalize) == null) {
                            break;
                        } else {
                            componentValues3.addItem(next);
                            break;
                        }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Fallback example: input holding only a type 27 token gives color that token, while style
        // and width each get a single "initial" token.
        if (componentValues.size() == 0) {
            componentValues.addItem(ComponentValueSplitter.createString(null, "initial"));
        }
        if (componentValues2.size() == 0) {
            componentValues2.addItem(ComponentValueSplitter.createString(null, "initial"));
        }
        if (componentValues3.size() == 0) {
            componentValues3.addItem(ComponentValueSplitter.createString(null, "initial"));
        }
        // The important flag is passed unchanged to all three declarations.
        writeDeclaration(declarationBlock, "border-bottom-color", componentValues, important);
        writeDeclaration(declarationBlock, "border-bottom-style", componentValues2, important);
        writeDeclaration(declarationBlock, "border-bottom-width", componentValues3, important);
    }
}
