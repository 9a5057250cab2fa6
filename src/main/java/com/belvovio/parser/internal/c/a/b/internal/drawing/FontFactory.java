/*
 * Builds FontWrapper objects, either by keeping an existing font's family and style at a new size
 * or from a family name plus a Unit size converted to points.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Unit;
import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.text.sst.FontWrapper;

public class FontFactory {
    private static FontWrapper createFont(FontDescriptor font, float size, int style) {
        return new FontWrapper(font, size, style);
    }

    public static FontWrapper resizeFont(FontWrapper font, float newSize) {
        // Only the size changes; family and style come from the given font.
        return createFont(font.getFamily(), newSize, font.getStyle());
    }

    public static FontWrapper createFontInUnit(String fontFamilyName, Unit fontSize, int fontStyle) {
        // The size is read in points through getPoint, and the font is tagged with the point unit
        // so the number and unit agree.
        return new FontWrapper(fontFamilyName, fontSize.getPoint(), fontStyle, GraphicsUnit.POINT.getValue());
    }
}
