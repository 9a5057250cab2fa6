/*
 * Converts text-transform values between the TextTransform enum and keyword text. toCssString
 * chooses output by the enum's numeric code. tryParse normalizes the text and switches on its
 * index in a keyword table whose order differs from those codes. Neither direction depends on the
 * other, so each mapping must be edited separately.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.TextTransform;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class TextTransformConverter extends ValueConverter<TextTransform> {
    @Override
    public String toCssString(TextTransform value) {
        // Codes 0 to 3 produce "Capitalize", "Uppercase", "Lowercase" and "None" with a leading
        // capital, and code 4 produces lowercase "full-width". Other codes throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "Capitalize";

            case 1:
                return "Uppercase";

            case 2:
                return "Lowercase";

            case 3:
                return "None";

            case 4:
                return "full-width";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The table order is not the code order. For example, lowercase is at index 1 while
     * toCssString uses code 2 for it, so parse cases follow this list only.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "capitalize",
            "lowercase",
            "none",
            "uppercase",
            "full-width");

    /**
     * For example, "uppercase" is at index 3, which sets UPPERCASE and returns true. Unmatched
     * text returns false without touching result[0].
     */
    @Override
    public boolean tryParse(String txt, TextTransform[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = TextTransform.CAPITALIZE;
                return true;

            case 1:
                result[0] = TextTransform.LOWERCASE;
                return true;

            case 2:
                result[0] = TextTransform.NONE;
                return true;

            case 3:
                result[0] = TextTransform.UPPERCASE;
                return true;

            case 4:
                result[0] = TextTransform.FULL_WIDTH;
                return true;

            default:
                return false;

        }
    }
}
