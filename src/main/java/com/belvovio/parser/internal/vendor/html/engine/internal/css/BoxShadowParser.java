/*
 * Parses box-shadow by walking the chain of component values and collecting one Value per
 * component into a ValueList. Keyword tokens are matched against a two-entry table of none and
 * inset. Other word tokens go to the parser the stylesheet holds under id 72, and the remaining
 * token types go to the inherited keyword parser. The metadata methods give the name, a priority
 * of 67, non-inherited status and a one-item list as the default.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.vendor.html.engine.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class BoxShadowParser extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        BoxShadowParser.keywords.put("none", CssKeywordConstants.NONE);
        BoxShadowParser.keywords.put("inset", CssKeywordConstants.INSET);
    }

    @Override
    public String getName() {
        return "box-shadow";
    }

    @Override
    public int getPriority() {
        return 67;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // Wrapped in a ValueList so that the default has the same shape as what parse returns.
        return new ValueList(CssKeywordConstants.NONE);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return BoxShadowParser.keywords;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet sheet) {
        ValueList list = new ValueList();
        // A null first component skips the loop and yields an empty list. A sequence of inset
        // followed by a type-0 token yields [INSET, ZERO_NUMBER].
        while (component != null) {
            switch (component.getType()) {
                case 0:
                    list.addItem(CssKeywordConstants.ZERO_NUMBER);
                    break;

                case 35:
                    // known keywords first, otherwise the parser registered under id 72 reads the token
                    String text = StringHelper.normalize(component.getText());
                    Value keyword = getValueTable().get(text);
                    if (keyword != null) {
                        list.addItem(keyword);
                    } else {
                        list.addItem(sheet.getParser(72).parse(component, sheet));
                    }
                    break;

                // A type-12 token anywhere in the chain returns INHERIT at once and discards any
                // items already collected.
                case 12:
                    return CssKeywordConstants.INHERIT;
                default:
                    list.addItem(super.parse(component, sheet));
            }

            component = component.getNext();
        }

        return list;
    }
}
