/*
 * Describes the voice-duration property: TimePropertyBase parses time values, and the single
 * keyword auto is accepted as well. The value starts at auto and is not inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.TimePropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Voice-duration' property.
 */
public class VoiceDurationProperty extends TimePropertyBase {

    /**
     * Holds only auto; time values are parsed by the base class, not looked up here.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
    }

    @Override
    public String getName() {
        return "voice-duration";
    }

    @Override
    public int getCode() {
        return 275;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The default is the keyword rather than a time, matching the table's only entry.
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
