/*
 * Describes the text-decoration-skip property as an inherited keyword property with six accepted
 * keywords, including the hyphenated box-decoration. KeywordPropertyBase resolves declared text
 * through the table below, and the value starts at objects.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.KeywordPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Text-decoration-skip' property.
 */
public class TextDecorationSkipProperty extends KeywordPropertyBase {

    /**
     * Keys are the exact keyword spellings; the text "box-decoration" maps to the BOX_DECORATION
     * constant.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("objects", CssKeywordConstants.OBJECTS);
        keywords.put("spaces", CssKeywordConstants.SPACES);
        keywords.put("ink", CssKeywordConstants.INK);
        keywords.put("edges", CssKeywordConstants.EDGES);
        keywords.put("box-decoration", CssKeywordConstants.BOX_DECORATION);
    }

    @Override
    public String getName() {
        return "text-decoration-skip";
    }

    @Override
    public int getCode() {
        return 247;
    }

    @Override
    public boolean isInherited() {
        // Inherited, so descendants take the parent's computed value when they have no declaration
        // of their own.
        return true;
    }

    @Override
    public Value getInitialValue() {
        // OBJECTS is also in the table, so the default matches a declared "objects".
        return CssKeywordConstants.OBJECTS;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
