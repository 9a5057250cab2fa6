/*
 * Parses counter-increment values. A none keyword or a type-12 token anywhere in the sequence
 * returns a single keyword. Otherwise Ident and number tokens become a ValueList in source order;
 * for example, "a 2 b" yields name a, number 2, name b. Pairing names with numbers is left to the
 * value's consumers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2.ListPropertyHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.TokenErrors;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.ValueToken;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lookup.KeyedCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.model.ValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.NumberValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ValueItem;

public class CounterIncrementHandler extends ListPropertyHandler {
    /**
     * Holds only "none". It is both the keyword map exposed to callers and the lookup parseValue
     * uses to spot that keyword.
     */
    private static KeyedCollection<Color2> noneKeywordMap = new KeyedCollection<Color2>();

    static {
        noneKeywordMap.put("none", ColorPalette2.Keywords.NONE);
    }

    public CounterIncrementHandler() {
    }

    @Override
    public String getName() {
        return "counter-increment";
    }

    @Override
    public PropertyId getValueType() {
        return PropertyId.COUNTER_INCREMENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getInitialValue() {
        return ColorPalette2.Keywords.NONE;
    }

    @Override
    public KeyedCollection<Color2> getKeywordMap() {
        return noneKeywordMap;
    }

    @Override
    public Color2 parseValue(ValueToken token, StyleResolver styleResolver) {
        ValueList tokens = new ValueList();
        while (token != null) {
            switch (token.getType()) {
                // Returns DEFAULT as soon as a type-12 token is seen, discarding any entries
                // already collected.
                case 12:
                    return ColorPalette2.Keywords.DEFAULT;

                case 35:
                    // Looks up the raw string value without the normalization
                    // ContentPropertyHandler applies. A match returns NONE even after other names
                    // have been collected.
                    if ((Color2)noneKeywordMap.get(token.getStringValue()) != null) {
                        return ColorPalette2.Keywords.NONE;
                    }

                    tokens.add(ValueItem.ofIdent(token.getStringValue()));
                    break;

                case 13:
                    // Each number is stored as a NumberValue tagged with the short 1.
                    tokens.add(new NumberValue(token.getNumber(), (short) 1));
                    break;

                default:
                    // Any token other than an Ident or a number rejects the whole value.
                    throw TokenErrors.unexpectedToken(token.getType());
            }

            token = token.getNext();
        }

        return tokens;
    }
}
