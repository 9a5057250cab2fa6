/*
 * Handles the non-inherited top border color, reusing the color parser base class and starting
 * from currentColor. Computing a value either resolves an explicit color through the base class or
 * takes the element's computed color property from the cascade engine.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.c.a.i.internal.color.CssColorParser;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.ResolutionContext;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.internal.values.DocumentContext;
import com.belvovio.parser.internal.ported.markup.core.internal.values.constants.CssConstants;

public class BorderTopColor extends CssColorParser {
    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_TOP_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssConstants.CURRENT_COLOR;
    }

    @Override
    public CssValue computeValue(DocumentContext documentContext, CascadeEngine cascadeEngine, String property, ResolutionContext propertyName, CssValue value, int index) {
        // Without an explicit color the border takes the computed color property.
        return value != null && CssConstants.CURRENT_COLOR != value && CssConstants.INITIAL != value ? super.computeValue(documentContext, cascadeEngine, property, propertyName, value, index) : cascadeEngine.getComputedValue(documentContext, property, cascadeEngine.resolveProperty(PropertyId.COLOR));
    }
}
