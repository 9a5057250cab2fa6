/*
 * Defines border-bottom-color, whose initial value is currentColor. resolveInheritedColor passes
 * ordinary colors to CssColorParser. For a null value, currentColor or initial, it instead returns
 * what the engine resolves for the color property under the same style and key.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.html.engine.core.internal.declarations.PropertyDeclaration;
import com.belvovio.parser.internal.html.engine.core.internal.model.PropertyId;
import com.belvovio.parser.internal.c.a.i.internal.color.CssColorParser;
import com.belvovio.parser.internal.css.keywords.CssConstants;
import com.belvovio.parser.internal.html.engine.core.internal.values.KeywordValue;
import com.belvovio.parser.internal.html.engine.core.internal.values.StyleBuilder;

/**
 * Provides support for border bottom color property.
 */
public class BorderBottomColorProperty extends CssColorParser {
    /**
     * Initializes a new instance of the BorderBottomColorProperty class.
     */
    public BorderBottomColorProperty() {
    }

    /**
     * Gets the name of the property.
     */
    @Override
    public String getName() {
        return "border-bottom-color";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_BOTTOM_COLOR;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public KeywordValue getInitialValue() {
        return CssConstants.Keywords.currentColor;
    }

    @Override
    public KeywordValue resolveInheritedColor(StyleBuilder style, CascadeEngine engine, String key,
            PropertyDeclaration declaration, KeywordValue value, int specificity) {
        // Both checks use identity, so only the shared CssConstants instances count as
        // currentColor or initial. Because the initial value is currentColor, an unset border
        // color also takes the color property path.
        if (value != null && CssConstants.Keywords.currentColor != value
                && CssConstants.Keywords.initial != value) {
            return super.resolveInheritedColor(style, engine, key, declaration, value, specificity);
        }
        // missing, currentColor or initial: use the value of the color property
        String colorPropertyName = engine.getIndexByKey(PropertyId.COLOR);

        return engine.resolvePropertyValue(style, key, colorPropertyName);
    }
}
