/*
 * Expands the non-inherited list-style shorthand (code 158) into list-style-type,
 * list-style-position and list-style-image. writeProperty takes the keyword tables of properties
 * 161, 160 and 159 from the stylesheet and splits the value into components. Each component goes
 * into every list whose table or component type admits it. list-style-image falls back to none
 * when nothing was collected for it, and then the three lists are written to the block in this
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
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssGradientParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ListStyle extends ReadOnlyValueParser {
    @Override
    public String getName() {
        return "list-style";
    }

    @Override
    public int getCode() {
        return 158;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock block, ComponentValue value, boolean simple) {
        KeywordMap listStyleTypeKeywords = ((ParserBase) styleSheet.getProperty(161)).getValueTable();
        KeywordMap listStylePositionKeywords = ((ParserBase) styleSheet.getProperty(160)).getValueTable();
        // Code 159 is cast to CssGradientParser, so the stylesheet must register that code with a
        // parser of that type or the cast fails.
        KeywordMap listStyleImageKeywords = ((CssGradientParser) styleSheet.getProperty(159)).getValueTable();

        List<ComponentValue> listStyleType = new List<ComponentValue>();
        List<ComponentValue> listStylePosition = new List<ComponentValue>();
        List<ComponentValue> listStyleImage = new List<ComponentValue>();

        Iterator iterator = ComponentValueSplitter.split(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue cv = (ComponentValue) iterator.next();
                switch (cv.getType()) {
                    // Identifiers are compared in lowercase, and one that no table knows is
                    // silently dropped rather than rejected.
                    case 35:
                        String keyword = StringHelper.toLower(cv.getText());
                        // The three checks are independent, so one keyword can land in several
                        // lists. For example, a word present in both the type and image tables is
                        // added to both.
                        if (listStyleTypeKeywords.get(keyword) != null) {
                            listStyleType.addItem(cv);
                        }
                        if (listStylePositionKeywords.get(keyword) != null) {
                            listStylePosition.addItem(cv);
                        }
                        if (listStyleImageKeywords.get(keyword) != null) {
                            listStyleImage.addItem(cv);
                        }
                        break;
                    // Type-12 components are copied to all three longhands.
                    case 12:
                        listStyleType.addItem(cv);
                        listStylePosition.addItem(cv);
                        listStyleImage.addItem(cv);
                        break;

                    // Components of these three types go to list-style-image alone. Any type not
                    // listed falls through the switch and is ignored without an error.
                    case 36:
                    case 41:
                    case 24:
                        listStyleImage.addItem(cv);
                        break;
                }
            }
        } finally {
            // The iterator is disposed even if splitting or iteration throws.
            if (TypeChecks.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Only the image longhand gets a fallback. For example, list-style: square yields type
        // square, an empty position list and image none.
        if (listStyleImage.size() == 0) {
            listStyleImage.addItem(ComponentValueSplitter.createIdent(null, "none"));
        }

        writeLonghand(block, "list-style-type", listStyleType, simple);
        writeLonghand(block, "list-style-position", listStylePosition, simple);
        writeLonghand(block, "list-style-image", listStyleImage, simple);
    }
}
