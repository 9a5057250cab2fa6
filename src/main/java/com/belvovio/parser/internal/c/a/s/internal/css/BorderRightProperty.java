/*
 * Expands the border-right shorthand into border-right-color, border-right-style and
 * border-right-width. writeProperty fetches the keyword tables of three other parsers from the
 * style sheet. It sorts each split component into one or more of three lists, by its type and, for
 * keyword components, by which tables contain it. It then fills any empty list with an initial
 * component and writes each list to its longhand.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BorderRightProperty extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public int getId() {
        return 52;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet context, DeclarationBlock block, ComponentValue value, boolean isImportant) {
        // Parsers 59, 62 and 63 are looked up by id on the context; the first two are cast to
        // ParserBase and the third to KeywordValueParser, so each id must map to a parser of that
        // kind or the cast throws.
        KeywordMap<Value> colorValues = ((ParserBase) context.getParser(59)).getValueTable();
        KeywordMap<Value> styleValues = ((ParserBase) context.getParser(62)).getValueTable();
        KeywordMap<Value> widthValues = ((KeywordValueParser) context.getParser(63)).getValueTable();

        boolean isNone = false;
        IGenericList<ComponentValue> colors = new List<ComponentValue>();
        IGenericList<ComponentValue> styles = new List<ComponentValue>();
        IGenericList<ComponentValue> widths = new List<ComponentValue>();

        // Sort each component into the longhand properties it can belong to
        Iterator<ComponentValue> iterator = ComponentValueSplitter.split(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue result = iterator.next();
                // Component types not named in this switch match no case and are added to no list.
                switch (result.getType())
                {
                    case 35:
                    {
                        // The string is normalized before lookup and checked against all three
                        // tables independently, so one keyword can be added to several lists when
                        // more than one table contains it.
                        String keyword = StringHelper.normalize(result.getStringValue());
                        if (colorValues.get(keyword) != null) {
                            colors.addItem(result);
                        }
                        if (styleValues.get(keyword) != null) {
                            styles.addItem(result);
                            isNone |= "none".equals(keyword);
                        }
                        if (widthValues.get(keyword) != null) {
                            widths.addItem(result);
                        }
                        break;
                    }
                    case 27:
                    {
                        // Type 27 components go to the color list only, with no table lookup.
                        colors.addItem(result);
                        break;
                    }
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
                    {
                        // Types 13 through 23 go to the width list only.
                        widths.addItem(result);
                        break;
                    }
                    case 12:
                    {
                        // Type 12 components are added to all three lists, so each longhand
                        // receives them.
                        colors.addItem(result);
                        styles.addItem(result);
                        widths.addItem(result);
                        break;
                    }
                }
            }
        } finally {
            if (Operators.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // A longhand with no matching component gets a single initial component, so all three
        // longhands are always written. Example: if only width components are found, color and
        // style each receive initial.
        if (colors.size() == 0) {
            colors.addItem(ComponentValueSplitter.create(null, "initial"));
        }

        if (styles.size() == 0) {
            styles.addItem(ComponentValueSplitter.create(null, "initial"));
        }

        if (widths.size() == 0) {
            widths.addItem(ComponentValueSplitter.create(null, "initial"));
        }

        // Each longhand is given the whole list collected for it, not just its first item.
        writeList(block, "border-right-color", colors, isImportant);
        writeList(block, "border-right-style", styles, isImportant);
        writeList(block, "border-right-width", widths, isImportant);
    }
}
