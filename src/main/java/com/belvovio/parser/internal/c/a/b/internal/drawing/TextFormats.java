/*
 * Builds StringFormat2 objects for drawing text: a default with fixed format flags and trimming,
 * then horizontal and vertical alignment mapped from a TextAlignment2. Every call returns a new
 * format object.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.text.sst.StringFormat2;

public class TextFormats {
    public static StringFormat2 createDefault() {
        StringFormat2 format = new StringFormat2(StringFormat2.create());

        // 18432 is 0x4800, which does not include the 0x1000 bit that createFromAlignmentWithFlag
        // adds.
        format.setFormatFlags(18432);
        format.setTrimming(1);

        return format;
    }

    public static StringFormat2 createFromAlignment(TextAlignment2 alignment) {
        StringFormat2 format = createDefault();

        // CENTER maps to 1 and RIGHT to 2, while LEFT and any other value fall to 0; a null value
        // throws NullPointerException.
        switch (alignment.getHorizontalAlignment()) {
            case CENTER:
                format.setAlignment(1);
                break;
            case RIGHT:
                format.setAlignment(2);
                break;
            default:
                format.setAlignment(0);
                break;
        }

        // Vertical alignment uses the same numbers: MIDDLE 1, BOTTOM 2, and TOP or any other value
        // 0.
        switch (alignment.getVerticalAlignment()) {
            case MIDDLE:
                format.setLineAlignment(1);
                break;
            case BOTTOM:
                format.setLineAlignment(2);
                break;
            default:
                format.setLineAlignment(0);
                break;
        }

        return format;
    }

    public static StringFormat2 createFromAlignmentWithFlag(TextAlignment2 alignment, boolean isInverted) {
        StringFormat2 format = createFromAlignment(alignment);

        // ORs the 0x1000 bit into the existing flags, turning the default 0x4800 into 0x5800.
        format.setFormatFlags(format.getFormatFlags() | 0x1000);

        return format;
    }
}
