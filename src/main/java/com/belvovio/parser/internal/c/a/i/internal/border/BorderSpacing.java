/*
 * Parses and holds the inherited border-spacing property as a list of lengths. parseValue walks
 * the term chain and parses each term with the length base class. It rejects negative lengths and
 * percentages and duplicates a lone value, so any accepted result has exactly two entries. The
 * initial value, by contrast, is a one-entry list holding zero.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.LengthProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.Dimension;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.Length;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.Percentage;
import com.belvovio.parser.internal.ported.markup.core.internal.objects.TypeUtils;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.SyntaxErrors;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Term;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValueList;
import com.belvovio.parser.internal.ported.markup.core.internal.values.constants.CssConstants;
import com.belvovio.parser.internal.ported.markup.core.system.collections.Generic.List;

public class BorderSpacing extends LengthProperty {
    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // Builds a fresh list on each call, holding a single zero entry rather than two.
        CssValueList initialValue = new CssValueList();
        initialValue.add(CssConstants.ZERO);
        return initialValue;
    }

    @Override
    public CssValue parseValue(Term term, CascadeEngine cascadeEngine) {
        List<CssValue> values = new List<>();
        // This is a do-while, so the first term is parsed before any null check; term must not be
        // null on entry.
        do {
            CssValue value = super.parseValue(term, cascadeEngine);
            Dimension dimension = TypeUtils.safeCast(value, Dimension.class);
            // Negative lengths and percentages are rejected.
            if (dimension != null && (TypeUtils.isInstance(dimension, Length.class) || TypeUtils.isInstance(dimension, Percentage.class)) && dimension.getValue(dimension.getUnit()) < 0.0F) {
                throw SyntaxErrors.negativeValue(dimension.getText());
            }

            values.addItem(value);
            term = term.getNext();
        } while(term != null);

        // A single value stands for both directions: "4px" becomes [4px, 4px].
        if (values.size() == 1) {
            values.addItem(values.get_Item(0));
        }

        // The count is checked only after every term has been parsed. A negative third value
        // therefore throws the negative-value error instead. For "1px 2px 3px", the error is built
        // from the third value, 3px.
        if (values.size() > 2) {
            throw invalidValue((values.get_Item(2)).toString());
        } else {
            return new CssValueList(values);
        }
    }
}
