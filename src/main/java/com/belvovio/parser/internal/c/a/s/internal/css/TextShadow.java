/*
 * Parses text-shadow into a ValueList by walking sibling components with a position counter that
 * decides how each one is read. Positions 0 and 1 go to the inherited numeric parser. Position 2
 * goes to that parser or to the stylesheet's parser 72, depending on token type, and position 3
 * always goes to parser 72. A leading none ends parsing at once, and a fifth component throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;

public class TextShadow extends NumericParser {

    @Override
    public String getName() {
        return "text-shadow";
    }

    @Override
    public int getPriority() {
        return 258;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        // A new list is built on each call holding only NONE, the same shape parse returns for
        // none.
        return new ValueList(CssKeywordConstants.NONE);
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        ValueList list = new ValueList();

        // i counts the components consumed so far. A null starting component skips the loop and
        // returns an empty list.
        int i = 0;
        ComponentValue current = component;

        // two offsets, then an optional blur or color, then a color (parser 72)
        while (current != null) {
            if (i == 0) {
                if (35 == current.getType()) {
                    // none is recognised only at position 0, and anything after it is never read.
                    // Any other identifier there throws; at this point component and current are
                    // the same node.
                    if (StringHelper.equalsIgnoreCase("none", current.getText(), (short)3)) {
                        list.addItem(CssKeywordConstants.NONE);
                        return list;
                    }
                    else {
                        throw toStringValue(component.getText());
                    }
                }
                else {
                    list.addItem(super.parse(current, styleSheet));
                }
            }
            else if (i == 1) {
                list.addItem(super.parse(current, styleSheet));
            }
            else if (i == 2) {
                // An identifier at position 2 is sent to parser 72, so 1px 2px red gives three
                // items. With 1px 2px 3px red, 3px is parsed as a number and red at position 3
                // becomes the fourth item.
                if (35 == current.getType()) {
                    list.addItem(styleSheet.getParser(72).parse(current, styleSheet));
                }
                else {
                    list.addItem(super.parse(current, styleSheet));
                }
            }
            else if (i == 3) {
                // Position 3 goes to parser 72 whatever its type, even when position 2 was already
                // handled as a color.
                list.addItem(styleSheet.getParser(72).parse(current, styleSheet));
            }
            else {
                // Any fifth component throws; the reported type is read from the first component.
                throw ErrorFactory.unexpectedType(component.getType());
            }

            current = current.getNext();
            i++;
        }

        return list;
    }
}
