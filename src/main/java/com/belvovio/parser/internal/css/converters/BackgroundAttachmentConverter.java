/*
 * Converts background-attachment keywords to BackgroundAttachment values and back. Parsing uses
 * the normalized text's index in the table, and formatting switches on the numeric value.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.BackgroundAttachment;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class BackgroundAttachmentConverter extends CssEnumConverter<BackgroundAttachment> {
    /**
     * "scroll" is 0 and "fixed" is 1 in both directions, so reordering breaks the round trip.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("scroll", "fixed");

    @Override
    public String format(BackgroundAttachment value) {
        switch (value.getValue()) {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, BackgroundAttachment[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = BackgroundAttachment.SCROLL;
                return true;
            case 1:
                result[0] = BackgroundAttachment.FIXED;
                return true;
            // Unrecognized text returns false, and result[0] keeps its old value.
            default:
                return false;
        }
    }
}
