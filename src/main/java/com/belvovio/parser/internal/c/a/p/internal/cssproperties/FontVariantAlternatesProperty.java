/*
 * Describes font-variant-alternates as an inherited keyword property. Plain keywords go through
 * the table and the KeywordProperty parent. Function tokens named stylistic or styleset are
 * handled here: their argument becomes a custom identifier inside a keyword value that carries the
 * function name. Function tokens with any other name, such as swash, fall through to the parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.impl.CssKeywords;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.values.CssKeywordValue;

/**
 * Represents the css font-variant-alternates property.
 */
public class FontVariantAlternatesProperty extends KeywordProperty {

    /**
     * Positions matter: index 0 is stylistic and index 1 is styleset, and parseValue handles both
     * the same way.
     */
    private final static AttributeNames alternateFeatureKeys = new AttributeNames("stylistic",
            "styleset");

    /**
     * Holds the bare keyword forms, including stylistic and styleset without parentheses; the
     * function forms are not in this table.
     */
    private static KeywordMap<CSSValue> fontVariantAlternatesValues = new KeywordMap<>(CSSValue.class);

    static {
        fontVariantAlternatesValues.put("normal", CssKeywords.NORMAL);
        fontVariantAlternatesValues.put("stylistic", CssKeywords.STYLISTIC);
        fontVariantAlternatesValues.put("historical-forms", CssKeywords.HISTORICAL_FORMS);
        fontVariantAlternatesValues.put("styleset", CssKeywords.STYLESET);
        fontVariantAlternatesValues.put("character-variant", CssKeywords.CHARACTER_VARIANT);
        fontVariantAlternatesValues.put("swash", CssKeywords.SWASH);
        fontVariantAlternatesValues.put("ornaments", CssKeywords.ORNAMENTS);
        fontVariantAlternatesValues.put("annotation", CssKeywords.ANNOTATION);
    }

    @Override
    public String getName() {
        return "font-variant-alternates";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getValues() {
        return fontVariantAlternatesValues;
    }

    @Override
    public CSSValue parseValue(CssToken token, StyleResolver resolver) {
        // Function tokens such as stylistic(...) and styleset(...)
        if (token.getType() == 41) {
            // Normalized before lookup so the name can match the listed entries; the normalized
            // name is also what the result stores.
            String functionName = StringHelper.normalize(token.getFunctionName());
            // A listed name gives position 0 or 1. Any other result has no case, so control leaves
            // the switch and reaches the parent parser.
            switch (alternateFeatureKeys.indexOf(functionName)) {
                case 0:
                case 1:
                    CssToken arg = token.getArguments();
                    // A function with no argument token is rejected by throwing the result of
                    // unsupported with the function name.
                    if (arg == null) {
                        throw unsupported(functionName);
                    }
                    // Only the argument token's string is kept. For example, styleset(foo) becomes
                    // a keyword value named styleset holding a custom identifier made from foo.
                    return new CssKeywordValue(functionName,
                            CssCustomIdentValue.of(arg.getStringValue()));
            }
        }
        // Reached by every non-function token and by functions other than stylistic and styleset.
        return super.parseValue(token, resolver);
    }

}
