/*
 * Formats numbers for SVG output through XmlConvert: doubles are first rounded to three decimal
 * places, floats pass through MathUtil.roundFloat, and ints are written as they are.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.xml.XmlConvert;

public class SvgNumberFormat {

    public static String format(double number) {
        return XmlConvert.toString(MathUtil.round(number, 3));
    }

    public static String format(int number) {
        return XmlConvert.toString(number);
    }

    public static String format(float number) {
        return XmlConvert.toString(MathUtil.roundFloat(number));
    }

}
