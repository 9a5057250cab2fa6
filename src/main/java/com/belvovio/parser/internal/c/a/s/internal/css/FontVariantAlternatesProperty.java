/*
 * Describes font-variant-alternates: a keyword table, a default of normal, and a parse override
 * for function notation. parse first checks for token type 41 and, when the function name is found
 * in alternateSelector, builds a FunctionValue from that name and its argument's text. Everything
 * else, including plain keywords and functions with other names, falls back to ParserBase.parse.
 * Both static tables are filled in the static block, which class loading runs before any call to
 * parse.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.cssvalue.FunctionValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontVariantAlternatesProperty extends ParserBase {
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();
    /**
     * indexOf gives 0 for stylistic and 1 for styleset; any other name matches neither case label
     * and falls through to super.parse.
     */
    private static final NameTable alternateSelector;

    @Override
    public String getName() {
        return "font-variant-alternates";
    }

    @Override
    public int getPriority() {
        return 126;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywordMap;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        if (componentValue.getType() == 41) {
            // function notation: the name without its last character selects stylistic or styleset
            String name = StringHelper.normalize(componentValue.getRawText());
            // The substring keeps all but the last character of the normalized text, so a
            // ten-character text such as "stylistic(" becomes "stylistic", and only an exact match
            // selects a case.
            name = StringHelper.substring(name, 0, name.length() - 1);
            switch (alternateSelector.indexOf(name)) {
                case 0:
                case 1:
                    ComponentValue argument = componentValue.getArgument();
                    // A listed function with no argument is an error that names the function; it
                    // does not fall back to the keyword of the same name.
                    if (argument == null) {
                        throw toIdentifierValue(name);
                    }
                    // Only the argument's text is kept, wrapped as a string value, so
                    // stylistic(fancy) gives a FunctionValue named stylistic that holds "fancy".
                    return new FunctionValue(name, KeywordValue.ofString(argument.getText()));
            }
        }
        // Reached by non-function tokens and by functions such as swash(...) whose names are not
        // in alternateSelector.
        return super.parse(componentValue, cssStyleSheet);
    }

    static {
        // The keywords stylistic and styleset are also accepted here in their bare, non-function
        // form.
        keywordMap.add("normal", CssKeywordConstants.NORMAL);
        keywordMap.add("stylistic", CssKeywordConstants.STYLISTIC);
        keywordMap.add("historical-forms", CssKeywordConstants.HISTORICAL_FORMS);
        keywordMap.add("styleset", CssKeywordConstants.STYLESET);
        keywordMap.add("character-variant", CssKeywordConstants.CHARACTER_VARIANT);
        keywordMap.add("swash", CssKeywordConstants.SWASH);
        keywordMap.add("ornaments", CssKeywordConstants.ORNAMENTS);
        keywordMap.add("annotation", CssKeywordConstants.ANNOTATION);
        alternateSelector = new NameTable("stylistic", "styleset");
    }
}
