/*
 * Describes the fill property, which parses through PaintPropertyBase and supplies its own name,
 * code, inheritance flag and initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.PaintPropertyBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Fill' property.
 */
public class FillProperty extends PaintPropertyBase {

    @Override
    public String getName() {
        return "fill";
    }

    @Override
    public int getCode() {
        return 300;
    }

    @Override
    public boolean isInherited() {
        // Unlike most properties here, fill is inherited.
        return true;
    }

    @Override
    public Value getInitialValue() {
        // Used when no declaration and no inherited value applies.
        return CssKeywordConstants.DEFAULT_FILL;
    }
}
