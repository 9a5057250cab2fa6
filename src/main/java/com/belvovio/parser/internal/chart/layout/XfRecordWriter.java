/*
 * Builds the 16-byte body of a record with id 47 from a CellStyleState. Bytes 0 to 9 hold the
 * parent, font, format, border and fill indices, two bytes each. Bytes 10 to 12 hold rotation,
 * indent and packed alignment. Byte 13 holds shrink, text direction, protection and quote-prefix
 * bits, and byte 14 holds the apply flags. Byte 15 is never written.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.model.common.util.ByteConverter2;

class XfRecordWriter extends BiffRecord {
    XfRecordWriter() {
        recordId = 47;
    }

    /// <summary>
    /// Writes Xf record data for provided style info.
    /// </summary>
    void writeXf(CellStyleState styleInfo) {
        // A fresh zero-filled array on each call, so byte 15, and bytes 10 and 11 without
        // alignment, stay 0.
        data = new byte[16];

        if (!styleInfo.hasParent) {
            data[0] = (byte)0xFF;
            data[1] = (byte)0xFF;
        } else
            System.arraycopy(com.belvovio.parser.internal.chart.layout.model.common.util.ByteConverter2.toBytes(styleInfo.parentIndex), 0, data, 0, 2);

        System.arraycopy(ByteConverter2.toBytes(styleInfo.fontIndex), 0, data, 2, 2);

        // Indices above 4 are stored one lower, e.g. 5 becomes 4 and 7 becomes 6, while 4 stays 4.
        if (styleInfo.formatIndex > 4)
            System.arraycopy(ByteConverter2.toBytes(styleInfo.formatIndex - 1), 0, data, 4, 2);
        else
            System.arraycopy(ByteConverter2.toBytes(styleInfo.formatIndex), 0, data, 4, 2);

        System.arraycopy(ByteConverter2.toBytes(styleInfo.borderIndex), 0, data, 6, 2);
        System.arraycopy(ByteConverter2.toBytes(styleInfo.fillIndex), 0, data, 8, 2);

        int prop;

        Style linkedStyle = styleInfo.style;
        if (styleInfo.alignment != null) {
            data[10] = (byte)styleInfo.alignment.getRotation();
            data[11] = (byte)styleInfo.alignment.getIndent();

            // The horizontal code sits in the low bits and the vertical code is shifted left 3;
            // e.g. codes 2 and 1 give 2 | 8 = 10, or 0x4A with wrapping.
            prop = IntConverter.toHorizontalCode(styleInfo.alignment.horizontalAlignment) | (IntConverter.toVerticalCode(styleInfo.alignment.verticalAlignment) << 3);
            if (styleInfo.alignment.isWrapped()) {
                prop |= 0x40;
            }

            data[12] = (byte)prop;
            prop = 0;
            if (styleInfo.alignment.isShrinkToFit()) {
                prop |= 1;
            }

            if (styleInfo.alignment.getTextDirection() == 1) {
                prop |= 0x04;
            } else if (styleInfo.alignment.getTextDirection() == 2) {
                prop |= 0x08;
            }
        } else {
            // Without alignment the values come from the linked Style, which must then be
            // non-null; no wrap bit is set on this path.
            prop = linkedStyle.getHorizontalAlignment();
            int valign = linkedStyle.getVerticalAlignment();
            prop = IntConverter.toHorizontalCode(prop) | (IntConverter.toVerticalCode(valign) << 3);

            data[12] = (byte)prop;
            prop = 0;
            if (linkedStyle.getShrinkToFit()) {
                prop |= 1;
            }

            if (linkedStyle.getTextDirection() == 1) {
                prop |= 4;
            } else if (linkedStyle.getTextDirection() == 2) {
                prop |= 8;
            }
        }
        // Missing protection counts as locked.
        if (styleInfo.protection != null) {
            if (styleInfo.protection.locked) {
                prop |= 0x10;
            }
            if (styleInfo.protection.hidden) {
                prop |= 0x20;
            }
        } else {
            prop |= 0x10;
        }

        if (styleInfo.quotePrefix) {
            prop |= 0x80;
        }

        data[13] = (byte)prop;
        prop = 0;
        // With a parent, set bits mark attributes applied and border and fill have no bit; without
        // one, bits mark attributes not applied, e.g. only applyFont false gives 0x02.
        if (styleInfo.hasParent) {
            if (styleInfo.applyNumberFormat) {
                prop |= 0x01;
            }

            if (styleInfo.applyFont) {
                prop |= 0x02;
            }

            if (styleInfo.applyAlignment) {
                prop |= 0x04;
            }

            if (styleInfo.applyProtection) {
                prop |= 0x20;
            }
        } else {
            if (!styleInfo.applyNumberFormat) {
                prop |= 0x01;
            }

            if (!styleInfo.applyFont) {
                prop |= 0x02;
            }

            if (!styleInfo.applyAlignment) {
                prop |= 0x04;
            }

            if (!styleInfo.applyBorder) {
                prop |= 0x08;
            }

            if (!styleInfo.applyFill) {
                prop |= 0x10;
            }

            if (!styleInfo.applyProtection) {
                prop |= 0x20;
            }
        }

        data[14] = (byte)prop;
    }
}
