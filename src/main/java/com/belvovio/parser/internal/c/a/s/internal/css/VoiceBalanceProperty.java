/*
 * Describes the voice-balance property: a numeric property that also accepts five position
 * keywords, is inherited and starts at center. NumericPropertyBase handles numbers and uses the
 * table below for identifiers.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.NumericPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Voice-balance' property.
 */
public class VoiceBalanceProperty extends NumericPropertyBase {

    /**
     * The static table is shared by all instances and is read through getValueTable.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("left", CssKeywordConstants.LEFT);
        keywords.put("center", CssKeywordConstants.CENTER);
        keywords.put("right", CssKeywordConstants.RIGHT);
        keywords.put("leftwards", CssKeywordConstants.LEFTWARDS);
        keywords.put("rightwards", CssKeywordConstants.RIGHTWARDS);
    }

    @Override
    public String getName() {
        return "voice-balance";
    }

    @Override
    public int getCode() {
        return 274;
    }

    @Override
    public boolean isInherited() {
        // Inherited, so a balance set on an ancestor reaches descendants that have no declaration
        // of their own.
        return true;
    }

    @Override
    public Value getInitialValue() {
        // The same CENTER constant that "center" maps to.
        return CssKeywordConstants.CENTER;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
