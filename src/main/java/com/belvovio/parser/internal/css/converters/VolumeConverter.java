/*
 * Converts aural volume keywords between the Volume enum and text. toCssString maps the enum's
 * numeric code to one of six keywords, from silent to x-loud. tryParse normalizes the input, looks
 * up its index in a table with the same ordering and returns the matching constant through a
 * one-element array. Numeric volume values are not handled here.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.Volume;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class VolumeConverter extends ValueConverter<Volume> {
    @Override
    public String toCssString(Volume value) {
        // Codes 0 to 5 run from quietest to loudest: silent, x-soft, soft, medium, loud and
        // x-loud. Other codes throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "silent";

            case 1:
                return "x-soft";

            case 2:
                return "soft";

            case 3:
                return "medium";

            case 4:
                return "loud";

            case 5:
                return "x-loud";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Index and code agree for every entry, so adding a level means inserting it at the same
     * position in both switches.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "silent",
            "x-soft",
            "soft",
            "medium",
            "loud",
            "x-loud");

    /**
     * For example, "x-soft" is at index 1 and sets X_SOFT, and "medium" is at index 3 and sets
     * MEDIUM. Unmatched text returns false and leaves result[0] unchanged.
     */
    @Override
    public boolean tryParse(String txt, Volume[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = Volume.SILENT;
                return true;

            case 1:
                result[0] = Volume.X_SOFT;
                return true;

            case 2:
                result[0] = Volume.SOFT;
                return true;

            case 3:
                result[0] = Volume.MEDIUM;
                return true;

            case 4:
                result[0] = Volume.LOUD;
                return true;

            case 5:
                result[0] = Volume.X_LOUD;
                return true;

            default:
                return false;

        }
    }
}
