/*
 * Parses and computes font-weight. parse accepts three token types: integers that must be exact
 * hundreds from 100 to 900, one type that yields INHERIT, and identifiers looked up in the keyword
 * table. computeValue runs the inherited computation, then turns keyword results into numeric
 * weight constants. Bolder and lighter are resolved against the parent element's value, which is
 * read through the sheet.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ValueContext;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

// The 'font-weight' property specifies the weight of the glyphs in the font.
public class FontWeightProperty extends KeywordValueParser {

    /**
     * "initial" maps to NORMAL, so it parses to the same constant as "normal" and later computes
     * to weight 400.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("normal", CssKeywordConstants.NORMAL);
        keywords.put("bold", CssKeywordConstants.BOLD);
        keywords.put("bolder", CssKeywordConstants.BOLDER);
        keywords.put("lighter", CssKeywordConstants.LIGHTER);
        keywords.put("initial", CssKeywordConstants.NORMAL);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public String getName() {
        return "font-weight";
    }

    @Override
    public int getPriority() {
        return 127;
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
    public Value parse(ComponentValue values, CssStyleSheet sheet) {
        // Token types other than 12, 13 and 35 are rejected with unexpectedType.
        switch (values.getType()) {
            default:
                throw ErrorFactory.unexpectedType(values.getType());
            case 13:
                // Only the integer value is matched. Anything outside 100 to 900 in steps of 100,
                // such as 450 or 1000, throws. Every branch of the inner switch returns or throws,
                // so control never falls through into case 12.
                int value = values.getIntValue();
                switch (value) {
                    default:
                        throw ErrorFactory.unexpectedType(values.getType());
                    case 100:
                        return CssKeywordConstants.WEIGHT_100;
                    case 200:
                        return CssKeywordConstants.WEIGHT_200;
                    case 300:
                        return CssKeywordConstants.WEIGHT_300;
                    case 400:
                        return CssKeywordConstants.WEIGHT_400;
                    case 500:
                        return CssKeywordConstants.WEIGHT_500;
                    case 600:
                        return CssKeywordConstants.WEIGHT_600;
                    case 700:
                        return CssKeywordConstants.WEIGHT_700;
                    case 800:
                        return CssKeywordConstants.WEIGHT_800;
                    case 900:
                        return CssKeywordConstants.WEIGHT_900;
                }
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                // The lookup ignores case because the text is lower-cased with invariant rules. An
                // unknown word throws unknownKeyword with the original text.
                Value result = this.getValueTable().get(StringHelper.toLowerInvariant(values.getText()));
                if (result == null) {
                    throw unknownKeyword(values.getText());
                }
                return result;
        } // end switch
    }

    // Resolves the keywords to numeric weights; bolder and lighter are relative to the parent's weight.
    @Override
    public Value computeValue(AttachedValue property, CssStyleSheet sheet, String baseUri, ValueContext context, Value computedValue, int pseudoPart) {
        // The inherited result is compared by identity with the keyword constants, so only those
        // exact objects are converted. Numeric weights and all other values reach the final return
        // unchanged.
        Value value = super.computeValue(property, sheet, baseUri, context, computedValue, pseudoPart);
        if (value == CssKeywordConstants.NORMAL) {
            return CssKeywordConstants.WEIGHT_400;
        } else if (value == CssKeywordConstants.BOLD) {
            return CssKeywordConstants.WEIGHT_700;
        } else if (value == CssKeywordConstants.BOLDER) {
            // When there is no parent value, the base weight stays 400, so bolder on a root
            // element computes to 700.
            int weight = 400;
            AttachedValue parent = CssStyleSheet.getParentValue((Property) property);
            if (parent != null) {
                // The parent value is resolved through the sheet, cast to CssFunction, read as a
                // float and converted to an int. If the resolved value were of another class, the
                // cast would throw.
                weight = ObjectCasts.toInt32(Float.valueOf(((CssFunction) sheet.resolveValue(parent, baseUri, pseudoPart)).getFloatValue((short) 1)), 13);
            }
            // Bolder steps up as follows: 100 to 300 give 400, 400 and 500 give 700, and 600 to
            // 900 give 900. Any other number also gives 900. For example, a parent weight of 300
            // yields 400.
            switch (weight) {
                case 400:
                case 500:
                    return CssKeywordConstants.WEIGHT_700;
                case 100:
                case 200:
                case 300:
                    return CssKeywordConstants.WEIGHT_400;
                default:
                case 600:
                case 700:
                case 800:
                case 900:
                    return CssKeywordConstants.WEIGHT_900;
            }
        } else if (value == CssKeywordConstants.LIGHTER) {
            // Lighter also starts from 400 when there is no parent, which gives 100.
            int weight = 400;
            AttachedValue parent = CssStyleSheet.getParentValue((Property) property);
            if (parent != null) {
                weight = ObjectCasts.toInt32(Float.valueOf(((CssFunction) sheet.resolveValue(parent, baseUri, pseudoPart)).getFloatValue((short) 1)), 13);
            }
            // Lighter steps down as follows: 800 and 900 give 700, and 600 and 700 give 400.
            // Everything else, including unlisted numbers, gives 100. For example, a parent weight
            // of 700 yields 400.
            switch (weight) {
                default:
                case 100:
                case 200:
                case 300:
                case 400:
                case 500:
                    return CssKeywordConstants.WEIGHT_100;
                case 600:
                case 700:
                    return CssKeywordConstants.WEIGHT_400;
                case 800:
                case 900:
                    return CssKeywordConstants.WEIGHT_700;
            }
        }
        return value;
    }

}
