/*
 * Describes tab-size as a numeric property with no keyword table of its own. Parsing is inherited
 * from NumericParser; this class only supplies the name, an ordering number, isEmpty false and the
 * DEFAULT_TAB_SIZE default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TabSizeProperty extends NumericParser {
    @Override
    public String getName() {
        return "tab-size";
    }

    @Override
    public int getPriority() {
        return 239;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.DEFAULT_TAB_SIZE;
    }
}
