/*
 * Wraps a ten-byte classification record, exposing each byte through its own accessor and printing
 * all ten as named values. The constructor rejects a null or wrong-length array; each accessor
 * then reads one fixed index of that array. toString looks each value up through EnumBase.getName
 * against a matching value type, one line per field.
 */
package com.belvovio.parser.internal.c.a.b.internal.panose;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

public class Panose {
    private byte[] values;

    /**
     * A null array throws ArgumentNullException2, and any length other than ten, such as nine,
     * throws ArgumentException2; the accepted array is kept by reference, so later writes by the
     * caller show through the accessors.
     */
    public Panose(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data.length != 10) {
            throw new ArgumentException2("data");
        }
        this.values = data;
    }

    /**
     * Masking with 0xFF turns Java's signed byte into 0..255, so a stored byte of -1 reads as 255
     * rather than -1.
     */
    public int familyType() {
        return values[0] & 0xFF;
    }

    public int serifStyle() {
        return values[1] & 0xFF;
    }

    public int weight() {
        return values[2] & 0xFF;
    }

    public int proportion() {
        return values[3] & 0xFF;
    }

    public int contrast() {
        return values[4] & 0xFF;
    }

    public int strokeVariation() {
        return values[5] & 0xFF;
    }

    public int armStyle() {
        return values[6] & 0xFF;
    }

    public int letterform() {
        return values[7] & 0xFF;
    }

    public int midline() {
        return values[8] & 0xFF;
    }

    public int xHeight() {
        return values[9] & 0xFF;
    }

    /**
     * Lines follow byte order from index 0 to 9, and each ends with Environment2.NEW_LINE,
     * including the last.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FamilyType: " + EnumBase.getName(FamilyTypeValue.class, familyType())).append(Environment2.NEW_LINE);
        sb.append("SerifStyle: " + EnumBase.getName(SerifStyleValue.class, serifStyle())).append(Environment2.NEW_LINE);
        sb.append("Weight: " + EnumBase.getName(WeightValue.class, weight())).append(Environment2.NEW_LINE);
        sb.append("Proportion: " + EnumBase.getName(ProportionValue.class, proportion())).append(Environment2.NEW_LINE);
        sb.append("Contrast: " + EnumBase.getName(ContrastValue.class, contrast())).append(Environment2.NEW_LINE);
        sb.append("StrokeVariation: " + EnumBase.getName(StrokeVariationValue.class, strokeVariation())).append(Environment2.NEW_LINE);
        sb.append("ArmStyle: " + EnumBase.getName(ArmStyleValue.class, armStyle())).append(Environment2.NEW_LINE);
        sb.append("Letterform: " + EnumBase.getName(LetterformValue.class, letterform())).append(Environment2.NEW_LINE);
        sb.append("Midline: " + EnumBase.getName(MidlineValue.class, midline())).append(Environment2.NEW_LINE);
        sb.append("XHeight: " + EnumBase.getName(XHeightValue.class, xHeight())).append(Environment2.NEW_LINE);
        return sb.toString();
    }
}
