/*
 * Handles the top border's width as a non-inherited keyword-or-length property with thin, medium
 * and thick as keywords and medium as the initial value. Its computed value first asks the cascade
 * engine for the computed top border style of the same element. That style decides whether the
 * declared width counts at all.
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

public class BorderTopWidth extends KeywordLengthProperty {
    private static KeywordMap<CssValue> widths = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-top-width";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_TOP_WIDTH;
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
        // Returns the shared static map. BorderTop's expand also reads the keywords of the
        // engine's handler for the top width id to decide which shorthand keywords are width
        // candidates.
        return widths;
    }

    @Override
    public CssValue computeValue(DocumentContext documentContext, CascadeEngine cascadeEngine, String property, ResolutionContext propertyName, CssValue value, int index) {
        // The style is computed with the same document context and property string before the
        // width is looked at.
        CssValue borderStyle = cascadeEngine.getComputedValue(documentContext, property, cascadeEngine.resolveProperty(PropertyId.BORDER_TOP_STYLE));
        // The width is zero while the side's style is none or hidden.
        return CssConstants.NONE != borderStyle && CssConstants.HIDDEN != borderStyle ? (value == CssConstants.INITIAL ? CssConstants.MEDIUM : super.computeValue(documentContext, cascadeEngine, property, propertyName, value, index)) : CssConstants.ZERO;
    }

    static {
        widths.put("thin", CssConstants.THIN);
        widths.put("medium", CssConstants.MEDIUM);
        widths.put("thick", CssConstants.THICK);
    }
}
