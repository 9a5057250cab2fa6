/*
 * Handles the right border's width as a non-inherited keyword-or-length property with thin, medium
 * and thick as keywords and medium as the initial value. Its computed value depends on the
 * computed right border style, which it asks the cascade engine for. That style must therefore be
 * resolvable for the same element before this width is computed.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.KeywordLengthProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.ResolutionContext;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.util.KeywordMap;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.internal.values.DocumentContext;
import com.belvovio.parser.internal.ported.markup.core.internal.values.constants.CssConstants;

public class BorderRightWidth extends KeywordLengthProperty {
    private static KeywordMap<CssValue> widths = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_RIGHT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssConstants.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return widths;
    }

    @Override
    public CssValue computeValue(DocumentContext documentContext, CascadeEngine cascadeEngine, String property, ResolutionContext propertyName, CssValue value, int index) {
        // Asks the engine for the computed border-right-style, using the same document context and
        // property string, before anything about the width is decided.
        CssValue borderStyle = cascadeEngine.getComputedValue(documentContext, property, cascadeEngine.resolveProperty(PropertyId.BORDER_RIGHT_STYLE));
        // The width is zero while the side's style is none or hidden.
        return CssConstants.NONE != borderStyle && CssConstants.HIDDEN != borderStyle ? (value == CssConstants.INITIAL ? CssConstants.MEDIUM : super.computeValue(documentContext, cascadeEngine, property, propertyName, value, index)) : CssConstants.ZERO;
    }

    static {
        widths.put("thin", CssConstants.THIN);
        widths.put("medium", CssConstants.MEDIUM);
        widths.put("thick", CssConstants.THICK);
    }
}
