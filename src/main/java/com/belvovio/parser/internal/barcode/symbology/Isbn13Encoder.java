/*
 * Prepares ISBN input for the EAN-13 encoder by filtering it and prefixing 979 when absent. The
 * static addPrefix gives other code the same result.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.barcode.options.BaseEncodeOptions;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.helpers.BarcodeCleaner;

public class Isbn13Encoder extends Ean13Encoder {
    private static final String BOOKLAND_PREFIX = "979";

    public Isbn13Encoder(BaseEncodeOptions encodeOptions) {
        super(encodeOptions);
    }

    @Override
    public String encode(String data) {
        data = addPrefix(data);

        return super.encode(data);
    }

    public static String addPrefix(String data) {
        data = BarcodeCleaner.filter(data, BarcodeCleaner.ALLOWED_CHARS, 12);

        // Example: 123456789 becomes 979123456789; input that already starts with 979 is left
        // unchanged.
        if (!StringUtils.startsWith(data, BOOKLAND_PREFIX)) {
            data = StringUtils.concat(new String[]{BOOKLAND_PREFIX, data});
        }

        return data;
    }
}
