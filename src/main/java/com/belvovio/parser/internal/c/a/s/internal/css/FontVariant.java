/*
 * Expands the inherited font-variant shorthand (code 120) into six font-variant longhands.
 * writeProperty borrows the keyword tables of properties 121 to 126 from the stylesheet and splits
 * the declared value into components. Each identifier is sorted into the list of the first
 * longhand whose table knows it, while type-12 components are copied to all six lists. Once every
 * component is sorted, each list is written to the declaration block as its longhand, in a fixed
 * order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class FontVariant extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public int getCode() {
        return 120;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock block, ComponentValue value, boolean simple) {
        // Each cast requires the stylesheet to hold a ParserBase-derived parser under that code,
        // otherwise the cast fails before any component is read.
        KeywordMap alternates = ((ParserBase) styleSheet.getProperty(126)).getValueTable();
        KeywordMap caps = ((ParserBase) styleSheet.getProperty(121)).getValueTable();
        KeywordMap eastAsian = ((ParserBase) styleSheet.getProperty(122)).getValueTable();
        KeywordMap ligatures = ((ParserBase) styleSheet.getProperty(123)).getValueTable();
        KeywordMap numeric = ((ParserBase) styleSheet.getProperty(124)).getValueTable();
        KeywordMap position = ((ParserBase) styleSheet.getProperty(125)).getValueTable();

        // There is one collector per longhand, and a list stays empty when the value names nothing
        // for that longhand.
        List<ComponentValue> listAlternates = new List<ComponentValue>();
        List<ComponentValue> listCaps = new List<ComponentValue>();
        List<ComponentValue> listEastAsian = new List<ComponentValue>();
        List<ComponentValue> listLigatures = new List<ComponentValue>();
        List<ComponentValue> listNumeric = new List<ComponentValue>();
        List<ComponentValue> listPosition = new List<ComponentValue>();

        // The finally block disposes the iterator even when an unknown keyword or bad type throws
        // partway through.
        Iterator iterator = ComponentValueSplitter.split(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue cv = (ComponentValue) iterator.next();
                switch (cv.getType()) {
                    // Identifiers are matched on lowercased text, so Normal and NORMAL behave like
                    // normal.
                    case 35:
                        String s = StringHelper.toLower(cv.getText());
                        // normal and initial reset every longhand; for example, font-variant:
                        // normal puts one normal ident in each of the six lists. A later keyword
                        // can still add to a list, so normal small-caps leaves the caps list with
                        // two entries.
                        if ("normal".equals(s) || "initial".equals(s)) {
                            // A new normal ident is built instead of reusing cv, so a declared
                            // initial is written out as normal. That one ident is shared by all
                            // six lists.
                            ComponentValue normal = ComponentValueSplitter.createIdent(null, "normal");
                            listAlternates.addItem(normal);
                            listCaps.addItem(normal);
                            listEastAsian.addItem(normal);
                            listLigatures.addItem(normal);
                            listNumeric.addItem(normal);
                            listPosition.addItem(normal);
                        } else if (alternates.get(s) != null) {
                            listAlternates.addItem(cv);
                        } else if (caps.get(s) != null) {
                            listCaps.addItem(cv);
                        } else if (eastAsian.get(s) != null) {
                            listEastAsian.addItem(cv);
                        } else if (ligatures.get(s) != null) {
                            listLigatures.addItem(cv);
                        } else if (numeric.get(s) != null) {
                            listNumeric.addItem(cv);
                        } else if (position.get(s) != null) {
                            listPosition.addItem(cv);
                        } else {
                            // An identifier unknown to all six tables aborts the whole shorthand.
                            throw toNameValue(s);
                        }
                        break;
                    // Type-12 components are copied unchanged into every longhand, in the same way
                    // as normal.
                    case 12:
                        listAlternates.addItem(cv);
                        listCaps.addItem(cv);
                        listEastAsian.addItem(cv);
                        listLigatures.addItem(cv);
                        listNumeric.addItem(cv);
                        listPosition.addItem(cv);
                        break;
                    // Any other component type is rejected, so only identifiers and type-12
                    // components get past the loop.
                    default:
                        throw invalidTokenType(cv.getType());
                }
            }
        } finally {
            if (TypeChecks.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Writing starts only after the loop finishes, so a thrown error leaves the block without
        // any longhands from this call.
        writeLonghand(block, "font-variant-alternates", listAlternates, simple);
        writeLonghand(block, "font-variant-caps", listCaps, simple);
        writeLonghand(block, "font-variant-east-asian", listEastAsian, simple);
        writeLonghand(block, "font-variant-ligatures", listLigatures, simple);
        writeLonghand(block, "font-variant-numeric", listNumeric, simple);
        writeLonghand(block, "font-variant-position", listPosition, simple);
    }
}
