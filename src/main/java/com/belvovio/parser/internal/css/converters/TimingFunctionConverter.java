/*
 * Converts animation and transition timing keywords to and from the TimingFunction enum.
 * toCssString maps the enum's numeric code to a keyword. tryParse normalizes the input, looks up
 * its index in a six-entry table and switches on that index to store the constant in the caller's
 * one-element array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.TimingFunction;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class TimingFunctionConverter extends ValueConverter<TimingFunction> {
    @Override
    public String toCssString(TimingFunction value) {
        // Codes 0 to 5 map to linear, ease, ease-in, ease-out, ease-in-out and cubic-bezier. Other
        // codes throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "linear";

            case 1:
                return "ease";

            case 2:
                return "ease-in";

            case 3:
                return "ease-out";

            case 4:
                return "ease-in-out";

            case 5:
                return "cubic-bezier";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The order here matches the code order in toCssString, and tryParse's cases follow it by
     * position.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "linear",
            "ease",
            "ease-in",
            "ease-out",
            "ease-in-out",
            "cubic-bezier");

    /**
     * cubic-bezier is treated as a plain keyword: index 5 sets CUBIC_BEZIER and no curve arguments
     * are read or stored. For example, "ease-out" is at index 3 and yields EASE_OUT. Anything not
     * in the table returns false and writes nothing.
     */
    @Override
    public boolean tryParse(String txt, TimingFunction[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = TimingFunction.LINEAR;
                return true;

            case 1:
                result[0] = TimingFunction.EASE;
                return true;

            case 2:
                result[0] = TimingFunction.EASE_IN;
                return true;

            case 3:
                result[0] = TimingFunction.EASE_OUT;
                return true;

            case 4:
                result[0] = TimingFunction.EASE_IN_OUT;
                return true;

            case 5:
                result[0] = TimingFunction.CUBIC_BEZIER;
                return true;

            default:
                return false;

        }
    }
}
