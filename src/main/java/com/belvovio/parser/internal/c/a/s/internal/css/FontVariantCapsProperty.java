/*
 * Describes font-variant-caps: a static table maps seven keyword spellings to shared constants,
 * and the overrides report the name, id 121, that the property is inherited and that NORMAL is its
 * initial value. ParserBase does the parsing and reads the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;

public class FontVariantCapsProperty extends ParserBase {
    /**
     * One map for all instances, filled once when the class loads; getValueTable returns this same
     * object.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("normal", CssKeywordConstants.NORMAL);
        keywords.put("small-caps", CssKeywordConstants.SMALL_CAPS);
        keywords.put("all-small-caps", CssKeywordConstants.ALL_SMALL_CAPS);
        keywords.put("petite-caps", CssKeywordConstants.PETITE_CAPS);
        keywords.put("all-petite-caps", CssKeywordConstants.ALL_PETITE_CAPS);
        keywords.put("unicase", CssKeywordConstants.UNICASE);
        keywords.put("titling-caps", CssKeywordConstants.TITLING_CAPS);
    }

    public FontVariantCapsProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "font-variant-caps";
    }

    @Override
    public int getId() {
        return 121;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getInitialValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
