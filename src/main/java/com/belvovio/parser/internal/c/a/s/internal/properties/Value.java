/*
 * Base for property values that are themselves CSS values: the category is 1, setOwner is ignored,
 * and asDimension, asValue and getSource all return the instance itself. The nested Resolver turns
 * an incoming value into a Value or a CssValue, depending on its type.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.CssDimension;
import com.belvovio.parser.internal.c.a.s.internal.css.CssValue;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;

public abstract class Value extends PropertyValue implements CssValue {

    @Override
    public final int getCategory() {
        return 1;
    }

    /**
     * Ignores its argument; a Value keeps no owner.
     */
    @Override
    public final void setOwner(int i) {
    }

    @Override
    public CssDimension asDimension() {
        return this;
    }

    @Override
    public CssValue asValue() {
        return this;
    }

    @Override
    public Object getSource() {
        return this;
    }

    public static class Resolver extends Property implements Cloneable {
        public Resolver(int propertyId) {
            super(propertyId);
        }

        @Override
        public PropertyValue transformValue(PropertyValue value, ElementNode node, LayoutKey layoutKey) {
            // Keywords are wrapped in a WrappedValue so that they act as a CssValue. This test
            // comes before the Value test.
            if (ObjectCasts.isInstanceOf(value, KeywordValue.class)) {
                return new WrappedValue(value);
            } else if (ObjectCasts.isInstanceOf(value, Value.class)) {
                return value;
            } else if (ObjectCasts.isInstanceOf(value, ErrorLogger.class)) {
                // ErrorLogger values become "px" dimensions scaled by 72/dpi; at 96 dpi the scale
                // is 0.75. The node's owner and its settings must be present.
                float dpi = node.getOwner().getSettings().getDpi();
                float scale = 72.0F / dpi;
                CssDimension dimension = value.asDimension();
                return DimensionFactory.createDimension(dimension.getValue(), "px", scale);
            } else {
                CssValue cssValue = value.asValue();
                // A non-null asValue result is returned as is; otherwise convertValueHook decides.
                return cssValue != null ? (PropertyValue) cssValue : this.convertValueHook(value, node, layoutKey);
            }
        }
    }
}
