/*
 * Adds a not-equal test to the restriction it inherits from.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.StringUtils;

public class NotEqualRestriction extends FloatHelper {
    public NotEqualRestriction(String name, String value) {
        super(name, value);
    }

    @Override
    public boolean matches(String value) {
        // For kind 1 a value matches only when it differs from getValue(). Every other kind uses
        // the inherited test.
        if (getKind() == 1) {
            return !StringUtils.equal(value, getValue());
        }
        return super.matches(value);
    }

}
