/*
 * Converts text-orientation values between the TextOrientation enum and six CSS keywords.
 * toCssString switches on the enum's numeric code to choose a keyword string. tryParse normalizes
 * the input, finds its position in a keyword table and returns the matching constant through a
 * one-element array. The table order and the parse cases must stay aligned.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.TextOrientation;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class TextOrientationConverter extends ValueConverter<TextOrientation> {
    @Override
    public String toCssString(TextOrientation value) {
        // Codes 0 to 5 map to mixed, upright, sideways-right, sideways-left, sideways and
        // use-glyph-orientation. Codes outside that range throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "mixed";

            case 1:
                return "upright";

            case 2:
                return "sideways-right";

            case 3:
                return "sideways-left";

            case 4:
                return "sideways";

            case 5:
                return "use-glyph-orientation";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Each keyword has its own index. Plain "sideways" is index 4, a separate value from the
     * sideways-right entry at index 2 and the sideways-left entry at index 3.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "mixed",
            "upright",
            "sideways-right",
            "sideways-left",
            "sideways",
            "use-glyph-orientation");

    /**
     * For example, "sideways-left" is at index 3, which sets SIDEWAYS_LEFT and returns true. A
     * miss returns false and leaves result[0] as the caller supplied it; the caller's array needs
     * at least one slot.
     */
    @Override
    public boolean tryParse(String txt, TextOrientation[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = TextOrientation.MIXED;
                return true;

            case 1:
                result[0] = TextOrientation.UPRIGHT;
                return true;

            case 2:
                result[0] = TextOrientation.SIDEWAYS_RIGHT;
                return true;

            case 3:
                result[0] = TextOrientation.SIDEWAYS_LEFT;
                return true;

            case 4:
                result[0] = TextOrientation.SIDEWAYS;
                return true;

            case 5:
                result[0] = TextOrientation.USE_GLYPH_ORIENTATION;
                return true;

            default:
                return false;

        }
    }
}
