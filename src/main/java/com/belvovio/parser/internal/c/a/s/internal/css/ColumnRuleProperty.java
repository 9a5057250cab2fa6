/*
 * Expands the column-rule shorthand into three longhand declarations. writeProperty splits the
 * components and borrows the keyword tables of the parsers registered under ids 59, 62 and 63. It
 * sorts each component into color, style and width candidate lists, either by its type or, for
 * components matched by name, by table membership. Each list is then written to its longhand
 * through writeList, so the longhand parsers decide what the candidates mean. The class itself
 * only writes declarations and is not inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ColumnRuleProperty extends ReadOnlyValueParser {
    public ColumnRuleProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "column-rule";
    }

    @Override
    public int getId() {
        return 76;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock output, ComponentValue components, boolean assignPageIdsFromPages) {
        // Each cast assumes the registered parser is of that class; a parser of another kind makes
        // the cast throw ClassCastException before any output is written.
        KeywordMap<Value> colorKeywords = ((ParserBase) styleSheet.getPropertyParser(59)).getValueTable();
        KeywordMap<Value> styleKeywords = ((ParserBase) styleSheet.getPropertyParser(62)).getValueTable();
        KeywordMap<Value> widthKeywords = ((KeywordValueParser) styleSheet.getPropertyParser(63)).getValueTable();
        List<ComponentValue> colors = (new List<ComponentValue>());
        List<ComponentValue> styles = (new List<ComponentValue>());
        List<ComponentValue> widths = (new List<ComponentValue>());
        Iterator iterator = ComponentValueSplitter.split(components).iterator();

        // Sort each shorthand component into the longhand lists it may belong to
        try {
            while (iterator.hasNext()) {
                ComponentValue component = (ComponentValue) iterator.next();
                // One component may land in several lists: type 12 goes to all three, types 13 to
                // 23 only to widths, and type 27 only to colors. Any other type except 35 falls
                // through the switch and is silently dropped.
                switch (component.getType()) {
                    case 12:
                        colors.addItem(component);
                        styles.addItem(component);
                        widths.addItem(component);
                        break;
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
                        widths.addItem(component);
                        break;
                    case 27:
                        colors.addItem(component);
                        break;
                    case 35:
                        // The name is lowercased before lookup, so matching ignores case; a name
                        // present in more than one table, for example in both the style and width
                        // tables, is added to each matching list.
                        java.lang.String name = StringHelper.toLower(component.getStringValue());
                        if (colorKeywords.get(name) != null) {
                            colors.addItem(component);
                        }

                        if (styleKeywords.get(name) != null) {
                            styles.addItem(component);
                        }

                        if (widthKeywords.get(name) != null) {
                            widths.addItem(component);
                        }
                }
            }
        } finally {
            // The split sequence's iterator is released even if sorting throws, but only when it
            // implements IDisposable.
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The three lists are written in color, style, width order even when empty; what an empty
        // list produces is up to writeList.
        writeList(output, "column-rule-color", colors, assignPageIdsFromPages);
        writeList(output, "column-rule-style", styles, assignPageIdsFromPages);
        writeList(output, "column-rule-width", widths, assignPageIdsFromPages);
    }
}
