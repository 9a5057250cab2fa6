package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

//
// Base class for decoders working on packed digit values.
//
abstract class NumericDecoderBase extends BarcodeDecoder {
    //
    // Unpacks coded values. Values of type 3 yield two entries, all others one.
    //
    // @param number Array of packed values
    // @return Array of unpacked values
    //
    protected Integer[] expandDigits(Integer[] number) {
        // Entries are split into a type part (n / 10000) and a payload (n % 10000); e.g. 30507
        // gives type 3, payload 507, which yields 5 and 7.
        ObjectList<Integer> tmp = new ObjectList<Integer>();
        for (int i = 0; i < number.length; i++) {
            int n = (int) number[i];
            int c0 = n / 10000;
            int c = n % 10000;
            switch (c0) {
            case 3:
                // Type 3 carries two two-digit values in its payload, high pair first, so the
                // output can be longer than the input.
                tmp.add((Integer) ((c / 100)));
                tmp.add((Integer) ((c % 100)));
                break;
            default:
                // Any other type keeps only the low two decimal digits of the payload; e.g. 20042
                // yields 42.
                tmp.add((Integer) ((c % 100)));
                break;
            }
        }
        Integer[] result = new Integer[tmp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Integer) ((Integer) tmp.get(i));
        }
        return result;
    }

    //
    // Checks array for values outside 0-9 range.
    //
    // @param d Array of values
    // @return True if any value is greater than 9
    //
    protected boolean hasDigitAboveNine(Integer[] d) {
        for (int i = 0; i < d.length; i++) {
            // Only the upper bound is checked; negative entries are not reported.
            if (9 < (int) d[i]) {
                return true;
            }
        }
        return false;
    }

    //
    // Converts values to a string made of their last decimal digits.
    //
    // @param d One-digit array
    // @return String containing digits
    //
    protected String digitsToString(Integer[] d) {
        BitStringBuilder sb = new BitStringBuilder();
        for (int i = 0; i < d.length; i++) {
            // Only the last decimal digit of each value is kept, so 42 becomes "2"; callers check
            // hasDigitAboveNine first if that loss matters.
            sb.append(IntFormatter.format((int) d[i] % 10, "D1"));
        }
        return sb.toString();
    }

}
