/*
 * Parses richness as a number from 0 to 100 inclusive. The inherited numeric parser reads the
 * value first. Results whose second type code is not 1, and values outside the range, are then
 * rejected with invalid-numeric errors.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.casting.CastHelper;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;

public class Richness extends NumericParser {

    @Override
    public String getName() {
        return "richness";
    }

    @Override
    public int getPriority() {
        return 221;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.DEFAULT_RICHNESS;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        // When castTo yields null, both checks are skipped and null is returned as the parsed
        // value.
        CssNumeric numeric = CastHelper.castTo(super.parse(component, styleSheet), CssNumeric.class);
        if (numeric != null) {
            if (numeric.getTypeCode2() != 1) {
                throw ErrorFactory.invalidNumeric(numeric.getText());
            }

            // richness must lie within 0..100
            float value = numeric.getFloatValue((short)1);
            // Both bounds are inclusive: 0 and 100 pass, while -1 and 100.5 throw.
            if ((value < 0) || (value > 100)) {
                throw ErrorFactory.invalidNumeric(numeric.getText());
            }
        }

        return numeric;
    }
}
