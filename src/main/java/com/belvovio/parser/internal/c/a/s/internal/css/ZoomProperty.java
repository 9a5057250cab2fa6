/*
 * Describes the zoom property: a numeric value that also accepts auto, is not inherited and starts
 * at auto. NumericPropertyBase parses numbers and consults the table below for identifiers.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.NumericPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Zoom' property.
 */
public class ZoomProperty extends NumericPropertyBase {

    /**
     * The static table is shared by all instances and returned by getValueTable.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "zoom";
    }

    @Override
    public int getCode() {
        return 299;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The default is the AUTO constant that the table maps "auto" to, so an explicit "auto"
        // and the default are the same value.
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
