/*
 * Handles the non-inherited top-right corner radius as a list of length-or-percentage values. Each
 * term in the chain is parsed by the base class and appended in order. The initial value is a
 * one-entry list holding zero.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.LengthPercentageProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.syntax.Term;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValueList;
import com.belvovio.parser.internal.ported.markup.core.internal.values.constants.CssConstants;

public class BorderTopRightRadius extends LengthPercentageProperty {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // A fresh one-entry list is returned on every call.
        return new CssValueList(CssConstants.ZERO);
    }

    @Override
    public CssValue parseValue(Term term, CascadeEngine cascadeEngine) {
        CssValueList value = new CssValueList();

        // Entries are neither counted nor duplicated. For example, "3px 5%" yields [3px, 5%], a
        // lone "3px" stays a single entry, and a null term yields an empty list.
        while(term != null) {
            value.add(super.parseValue(term, cascadeEngine));
            term = term.getNext();
        }

        return value;
    }
}
