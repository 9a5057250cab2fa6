/*
 * Describes the stroke property by leaving all value handling to CssColorParser. It supplies only
 * the name, the priority, the isEmpty flag and STROKE_INITIAL as initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class Stroke2 extends CssColorParser {
    @Override
    public String getName() {
        return "stroke";
    }

    @Override
    public int getPriority() {
        return 301;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.STROKE_INITIAL;
    }
}
