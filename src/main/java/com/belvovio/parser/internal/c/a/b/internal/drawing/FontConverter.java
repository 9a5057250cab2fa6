/*
 * Converts a font to and from text of the form "name, sizept". Parsing accepts the shape that
 * formatFont writes and falls back to a fixed default font when the text does not fit it; neither
 * method reads its context or format provider.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.shaded.graphics.internal.core.FloatHelper;
import com.belvovio.parser.internal.barcode.core.FormatProvider;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.core.StringHelper;
import com.belvovio.parser.internal.text.sst.FontWrapper;

public class FontConverter {
    public String formatFont(Object context, FormatProvider formatProvider, FontWrapper font) {
        return StringHelper.format("{0}, {1}pt", font.getName(), font.getSize());
    }

    public FontWrapper parseFont(Object context, FormatProvider formatProvider, String text) {
        // Only the first two comma-separated parts are used, each trimmed; any later parts are
        // ignored.
        String[] arr = StringHelper.split(text, ',');
        String name = null;
        String size = null;
        if (arr.length > 0) {
            name = arr[0].trim();
        }
        if (arr.length > 1) {
            size = arr[1].trim();
        }

        // The size part must end in "pt" with at least one character before it, so "Arial, 10pt"
        // gives name Arial and size 10, while "Arial, 10" or "Arial" alone falls through to the
        // default.
        if (name != null && size != null && size.length() > 2 && size.endsWith("pt")) {
            float value = FloatHelper.parseSingle(StringHelper.substring(size, 0, size.length() - 2));

            return new FontWrapper(name, value, 0);
        }
        return new FontWrapper("Arial", 8.0f, 0);
    }
}
