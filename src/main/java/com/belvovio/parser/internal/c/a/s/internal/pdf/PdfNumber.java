/*
 * Stores a PDF number as either an int or a float, whichever constructor was used, and converts
 * between the two on read. getInt and getFloat each prefer their own stored kind and otherwise
 * derive it from the other. The static parsers return null instead of throwing when the text does
 * not parse.
 */
package com.belvovio.parser.internal.c.a.s.internal.pdf;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class PdfNumber extends PdfObject {

    /**
     * Only one of the two fields is given a value by the constructors; the other stays an empty
     * Nullable2.
     */
    private Nullable2<Integer> intValue = new Nullable2<>();
    private Nullable2<Float> floatValue = new Nullable2<>();

    /**
     * With no value at all the result is 0; a float-only number is converted to int through
     * ObjectCasts.toInt32.
     */
    public final int getInt() {
        if (!intValue.getHasValue() && !floatValue.getHasValue()) {
            return 0;
        }
        if (Nullable2.areNotEqual(intValue, null)) {
            return intValue.getValue();
        }
        return ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(getFloat())), 14);
    }

    /**
     * A float-only number returns its float; an int-only number returns getInt widened to float,
     * e.g. 7 gives 7.0.
     */
    public final float getFloat() {
        if (!intValue.getHasValue() && !floatValue.getHasValue()) {
            return 0.0F;
        }
        if (Nullable2.areNotEqual(floatValue, null)) {
            return floatValue.getValue();
        }
        return getInt();
    }

    public PdfNumber(int value) {
        intValue = new Nullable2<>(value);
    }

    public PdfNumber(float value) {
        floatValue = new Nullable2<>(value);
    }

    /**
     * The int form takes priority, then the float form; "null" appears only when neither holds a
     * value.
     */
    @Override
    public String toString() {
        if (intValue.getHasValue()) {
            return Int32.toString(intValue.getValue());
        }
        if (floatValue.getHasValue()) {
            return FloatHelper.toString(floatValue.getValue());
        }
        return "null";
    }

    /**
     * Returns null for text that Int32.tryParse rejects, such as an empty string or a value out of
     * int range.
     */
    public static PdfNumber parseInt(String text) {
        int[] value = new int[]{0};
        boolean success = Int32.tryParse(text, value);
        int result = value[0];
        return success ? new PdfNumber(result) : null;
    }

    /**
     * Parsing uses the invariant culture, so the decimal separator does not depend on the
     * machine's locale.
     */
    public static PdfNumber parseFloat(String text) {
        float[] value = new float[]{0.0F};
        boolean success = FloatHelper.tryParse(text, 511, Cultures.getInvariantCulture(), value);
        float result = value[0];
        return success ? new PdfNumber(result) : null;
    }
}
