/*
 * Parses a parenthesised, space-separated string of three CSS lengths into three doubles.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

class ShapeMargin {
    public ShapeMargin(String value) {
        super();
        // Null and empty input are both rejected with the same exception.
        if (StringExtensions.isNullOrEmpty(value))
            throw new ArgumentNullException("value");

        value = StringExtensions.replace(value, "(", "");
        value = StringExtensions.replace(value, ")", "");
        // "()" strips to empty and leaves all three fields at 0.
        if (!"".equals(value)) {
            String[] values = StringExtensions.split(value, ' ');
            // Fewer than three parts leaves all fields at 0, and parts after the third are
            // ignored; "(1px 2px 3px)" fills all three fields.
            if (values.length < 3)
                return;

            first = CssValueHelper.parseUnitLength(values[0]);
            second = CssValueHelper.parseUnitLength(values[1]);
            third = CssValueHelper.parseUnitLength(values[2]);
        }
    }

    private double first;

    private double second;

    private double third;
}
