/*
 * Converts transform-style values between the TransformStyle enum and the keywords flat and
 * preserve-3d. Serializing uses the enum's numeric code, and parsing uses the normalized text's
 * index in a two-entry table.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.TransformStyle;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class TransformStyleConverter extends ValueConverter<TransformStyle> {
    @Override
    public String toCssString(TransformStyle value) {
        // Code 0 gives "flat" and code 1 gives "preserve-3d". Any other code throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "flat";

            case 1:
                return "preserve-3d";

            default:
                throw new ArgumentException("value");
        }
    }

    private static final ElementTypeTable keywords = new ElementTypeTable(
            "flat",
            "preserve-3d");

    /**
     * Index 0 yields FLAT and index 1 yields PRESERVE_3D. Any other lookup result returns false,
     * and result[0] keeps whatever the caller put there.
     */
    @Override
    public boolean tryParse(String txt, TransformStyle[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = TransformStyle.FLAT;
                return true;

            case 1:
                result[0] = TransformStyle.PRESERVE_3D;
                return true;

            default:
                return false;

        }
    }
}
