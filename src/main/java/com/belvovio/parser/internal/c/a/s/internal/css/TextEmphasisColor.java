/*
 * Describes text-emphasis-color as a color property parsed by CssColorParser, with CURRENT_COLOR
 * as its initial value. computeValue reads its result from the style sheet for the null and
 * CURRENT_COLOR cases and defers to the base color computation for every other value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.ComputedStyle;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextEmphasisColor extends CssColorParser {
    @Override
    public String getName() {
        return "text-emphasis-color";
    }

    @Override
    public int getPriority() {
        return 250;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.CURRENT_COLOR;
    }

    // An unset or current-color value resolves to the value of property 72
    @Override
    public Value computeValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, ComputedStyle computedStyle, Value value, int i) {
        // The value from getPropertyValue goes through resolveValue with the same attached value
        // and str, and computedStyle and i are not used on this path. The CURRENT_COLOR test is by
        // identity, so only that constant object takes this branch.
        return (value == null || CssKeywordConstants.CURRENT_COLOR == value) ? cssStyleSheet.resolveValue(attachedValue, str, cssStyleSheet.getPropertyValue(72)) : super.computeValue(attachedValue, cssStyleSheet, str, computedStyle, value, i);
    }
}
