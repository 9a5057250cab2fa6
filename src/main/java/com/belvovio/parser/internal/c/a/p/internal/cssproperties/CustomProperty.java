/*
 * Describes one custom property whose name is fixed per instance, reporting the CUSTOM_PROPERTY
 * id, inheritance, and an empty value list as its initial value. Parsing walks the whole token
 * chain and turns each token into at most one list entry, so the parsed value keeps the tokens in
 * source order.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractNumericProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class CustomProperty extends AbstractNumericProperty {
    /**
     * Set once by the constructor and returned unchanged by getName, so each distinct name needs
     * its own instance.
     */
    private final String propertyName;

    public CustomProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getName() {
        return this.propertyName;
    }

    @Override
    public PropertyId getType() {
        return PropertyId.CUSTOM_PROPERTY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList();
    }

    @Override
    public CSSValue parse(CssToken tok, StyleResolver resolver) {
        GenericList<CSSValue> list = new GenericList<CSSValue>();
        // The do-while reads the first token's type before any null test, so the caller must pass
        // a non-null token; the loop then follows getNext until the chain ends.
        do {
            switch (tok.getType()) {
                case 35:
                    list.addItem(CssCustomIdentValue.ofIdentifier(tok.getStringValue()));
                    break;
                case 36:
                    list.addItem(CssCustomIdentValue.ofString(tok.getStringValue()));
                    break;
                // Type 0 tokens are dropped and leave no entry in the list.
                case 0:
                    break;
                default:
                    // Every other token is handed alone to the numeric base parser, one call per
                    // token, and its result is appended in order.
                    list.addItem(super.parse(tok, resolver));
                    break;
            }
        } while ((tok = tok.getNext()) != null);
        return new CSSValueList(list);
    }
}
