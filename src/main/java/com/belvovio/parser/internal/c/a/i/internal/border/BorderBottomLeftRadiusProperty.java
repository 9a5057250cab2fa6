/*
 * Defines border-bottom-left-radius. parseValue turns the node chain into a KeywordValueList of
 * radii parsed by RadiusProperty, and the initial value is a one-entry list holding zero.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.selectors.CssNode;
import com.belvovio.parser.internal.html.engine.core.internal.properties.RadiusProperty;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValueList;

/**
 * Provides support for border bottom left radius property.
 */
public class BorderBottomLeftRadiusProperty extends RadiusProperty {
    /**
     * Initializes a new instance of the BorderBottomLeftRadiusProperty class.
     */
    public BorderBottomLeftRadiusProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "border-bottom-left-radius";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_BOTTOM_LEFT_RADIUS;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        // A fresh single-entry list on each call, so the initial value has the same list form that
        // parseValue produces.
        return new KeywordValueList(CssConstants.Keywords.zero);
    }

    @Override
    public KeywordValue parseValue(CssNode node, CascadeEngine engine) {
        KeywordValueList result = new KeywordValueList();
        // Each node of the chain, reached through getNext, is parsed by RadiusProperty and
        // appended in order, so "4px 8px" gives a two-entry list. A null node gives an empty list.
        for (; node != null; node = node.getNext()) {
            result.add(super.parseValue(node, engine));
        }

        return result;
    }
}
