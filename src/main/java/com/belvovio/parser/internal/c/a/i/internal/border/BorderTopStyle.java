/*
 * Handles the top border's style as a non-inherited keyword property whose initial value is none.
 * It keeps ten style keywords in one static map filled at class load and exposes that map to the
 * keyword base class. Computing a value maps the initial keyword to none directly and leaves every
 * other value to the base class.
 */
package com.belvovio.parser.internal.c.a.i.internal.border;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.ported.markup.core.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.ported.markup.core.internal.numeric.ResolutionContext;
import com.belvovio.parser.internal.ported.markup.core.internal.properties.PropertyId;
import com.belvovio.parser.internal.ported.markup.core.internal.util.KeywordMap;
import com.belvovio.parser.internal.ported.markup.core.internal.values.CssValue;
import com.belvovio.parser.internal.ported.markup.core.internal.values.DocumentContext;
import com.belvovio.parser.internal.ported.markup.core.internal.values.constants.CssConstants;

public class BorderTopStyle extends KeywordProperty {
    /**
     * Shared by every instance and filled only by the static block below.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "border-top-style";
    }

    @Override
    public PropertyId getId() {
        return PropertyId.BORDER_TOP_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssConstants.NONE;
    }

    /**
     * BorderTop's expand reads the keywords of the handler the engine holds for the top style id
     * to sort shorthand terms. When that handler is this class, the lookup sees this map, so
     * adding a keyword here also changes that sorting.
     */
    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue computeValue(DocumentContext documentContext, CascadeEngine cascadeEngine, String property, ResolutionContext propertyName, CssValue value, int index) {
        // A reference match on INITIAL returns NONE without the base class; for example, groove is
        // resolved by the base class instead.
        return value == CssConstants.INITIAL ? CssConstants.NONE : super.computeValue(documentContext, cascadeEngine, property, propertyName, value, index);
    }

    static {
        keywords.put("none", CssConstants.NONE);
        keywords.put("hidden", CssConstants.HIDDEN);
        keywords.put("dotted", CssConstants.DOTTED);
        keywords.put("dashed", CssConstants.DASHED);
        keywords.put("solid", CssConstants.SOLID);
        keywords.put("double", CssConstants.DOUBLE);
        keywords.put("groove", CssConstants.GROOVE);
        keywords.put("ridge", CssConstants.RIDGE);
        keywords.put("inset", CssConstants.INSET);
        keywords.put("outset", CssConstants.OUTSET);
    }
}
