/*
 * Applies one counter-style declaration to a CssCounterStyleRule. The name is lowercased and
 * looked up in the static propertyNames table, and the resulting index picks a branch. Each branch
 * checks the token type of the component value and writes the result to the rule. For type and
 * fallback, the keyword is first mapped through the static styleTypes table, and the constant's
 * text is stored. A wrong token type or an unknown type keyword throws. An unknown property name
 * is only reported to the owner's error handler, so parsing can go on.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssCounterStyleRule;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class NumberingPropertySetter implements DeclarationBlock {
    /**
     * Rule that receives every value set here; it is fixed by the constructor and shared by all
     * calls.
     */
    private final CssCounterStyleRule writer;

    public NumberingPropertySetter(CssCounterStyleRule writer) {
        this.writer = writer;
    }

    /**
     * Six keywords, each mapped to its keyword constant; the type and fallback branches both look
     * values up here.
     */
    private static final KeywordMap<Value> styleTypes = new KeywordMap<Value>();

    static {
        styleTypes.put("repeating", CssKeywordConstants.REPEATING);
        styleTypes.put("numeric", CssKeywordConstants.NUMERIC);
        styleTypes.put("alphabetic", CssKeywordConstants.ALPHABETIC);
        styleTypes.put("symbolic", CssKeywordConstants.SYMBOLIC);
        styleTypes.put("additive", CssKeywordConstants.ADDITIVE);
        styleTypes.put("non-repeating", CssKeywordConstants.NON_REPEATING);
    }

    @Override
    public final void applyProperty(String name, ComponentValue component, boolean flag) {
        // Case numbers follow the order of names in propertyNames, so "Suffix" lowercases to
        // "suffix" and picks case 1. Any index other than 0 to 4 falls to the default branch.
        switch (propertyNames.indexOf(StringHelper.toLower(name))) {
            case 0: {
                // The type branch accepts token type 35, while every other branch accepts 36.
                if (component.getTokenType() != 35) {
                    throw ErrorFactory.unexpectedToken(component.getTokenType());
                }
                Value found = styleTypes.get(component.getText());
                // A keyword outside the six throws here instead of being reported like an unknown
                // property.
                if (found == null) {
                    throw ErrorFactory.unknownKeyword(component.getText());
                }
                // Stores the constant's text value, not the raw token text.
                this.writer.setType(((TypedValue) found).getTextValue());
                break;
            }
            case 1:
                if (component.getTokenType() != 36) {
                    throw ErrorFactory.unexpectedToken(component.getTokenType());
                }
                // Only the first component is read; any components chained after it are not
                // visited here or in the prefix branch.
                this.writer.setSuffix(component.getText());
                break;
            case 2:
                if (component.getTokenType() != 36) {
                    throw ErrorFactory.unexpectedToken(component.getTokenType());
                }
                this.writer.setPrefix(component.getText());
                break;
            case 3:
                // Walks the chain through getNext until null and appends each text to the glyph
                // list in order. If a later token has the wrong type, it throws after the earlier
                // glyphs have already been added.
                do {
                    if (component.getTokenType() != 36) {
                        throw ErrorFactory.unexpectedToken(component.getTokenType());
                    }
                    this.writer.getGlyphList().addItem(component.getText());
                    component = component.getNext();
                }
                while (component != null);
                break;
            case 4: {
                if (component.getTokenType() != 36) {
                    throw ErrorFactory.unexpectedToken(component.getTokenType());
                }
                // Fallback text goes through the same styleTypes table as type does.
                Value found = styleTypes.get(component.getText());
                this.writer.setFallback(((TypedValue) found).getTextValue());
                break;
            }
            default:
                // The message keeps the name as the caller wrote it, not the lowercased form.
                this.writer.getOwner().getContext().getErrorHandler().report(new DeclarationException(StringHelper.format("Invalid property name '{0}'.", name)));
                break;
        }
    }

    /**
     * The order of these five names fixes the case numbers in applyProperty; reordering them
     * changes which branch runs.
     */
    private final static NameTable propertyNames;

    static {
        propertyNames = new NameTable(
                "type",
                "suffix",
                "prefix",
                "glyphs",
                "fallback");
    }
}
