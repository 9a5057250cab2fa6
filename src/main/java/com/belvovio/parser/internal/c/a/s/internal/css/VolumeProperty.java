/*
 * Parses volume from the keywords silent through x-loud, or from a numeric value, through the
 * inherited keyword parser, with medium as the default. Afterwards, a UnitValue or CssFunction
 * result outside 0 to 100 is replaced by medium.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.CssValueContext;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class VolumeProperty extends KeywordValueParser {
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "volume";
    }

    @Override
    public int getPriority() {
        return 282;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parseKeyword(AttachedValue value, CssStyleSheet sheet, String text, CssValueContext context, Value key, int index) {
        Value x = super.parseKeyword(value, sheet, text, context, key, index);
        // p2 stays null for keyword results, so those skip the range check.
        CssNumeric p2 = null;
       if(ObjectCasts.isInstanceOf(x, UnitValue.class)) p2 = ObjectCasts.castTo(x, UnitValue.class);
       // If x matched both types, this second cast would overwrite the first.
       if(ObjectCasts.isInstanceOf(x, CssFunction.class)) p2 = ObjectCasts.castTo(x, CssFunction.class);

       // numeric volumes outside 0..100 fall back to medium
       if(p2 != null) {
           // The number is read with getFloat using code 1.
           float num = p2.getFloat((short) 1);
           // Both bounds are inclusive. Example: 100 is kept, while 150 and -0.5 both become
           // MEDIUM.
           if (num < 0.0F || num > 100.0F) return CssKeywordConstants.MEDIUM;
       }
        // Keyword constants and in-range numbers are returned exactly as the base parser produced
        // them.
        return x;
    }

    static {
        // These six keywords are the only ones accepted through getValueTable.
        keywords = new KeywordMap<Value>();
        keywords.put("silent", CssKeywordConstants.SILENT);
        keywords.put("x-soft", CssKeywordConstants.X_SOFT);
        keywords.put("soft", CssKeywordConstants.SOFT);
        keywords.put("medium", CssKeywordConstants.MEDIUM);
        keywords.put("loud", CssKeywordConstants.LOUD);
        keywords.put("x-loud", CssKeywordConstants.X_LOUD);
    }
}
