/*
 * Turns an integer from 0 to 3999 into a Roman numeral by recursion. Each call peels off the
 * largest value that fits from a fixed descending table, which includes the subtractive pairs, and
 * converts the remainder.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentOutOfRangeException;

class RomanNumeralConverter extends NumberConverter {
    /**
     * Converts sequence number into roman representation.
     *
     * @param sequenceNumber Sequence number.
     * @return Roman representation string.
     */
    @Override
    public String convert(int sequenceNumber) {
        // Values outside 0 to 3999 throw. 0 yields the empty string, which is where every
        // recursion ends.
        if ((sequenceNumber < 0) || (sequenceNumber > 3999))
            throw new ArgumentOutOfRangeException("sequenceNumber", "Value must be between 1 and 3999");
        if (sequenceNumber < 1)
            return StringHelper.EMPTY;

        // The checks run from largest to smallest, so each call takes the biggest symbol that
        // fits. Example: 1994 gives M plus convert(994), then CM plus convert(94), XC plus
        // convert(4), and IV plus convert(0), producing MCMXCIV.
        if (sequenceNumber >= 1000) return StringHelper.concat(new String[]{"M", convert(sequenceNumber - 1000)});
        if (sequenceNumber >= 900) return StringHelper.concat(new String[]{"CM", convert(sequenceNumber - 900)});
        if (sequenceNumber >= 500) return StringHelper.concat(new String[]{"D", convert(sequenceNumber - 500)});
        if (sequenceNumber >= 400) return StringHelper.concat(new String[]{"CD", convert(sequenceNumber - 400)});
        if (sequenceNumber >= 100) return StringHelper.concat(new String[]{"C", convert(sequenceNumber - 100)});
        if (sequenceNumber >= 90) return StringHelper.concat(new String[]{"XC", convert(sequenceNumber - 90)});
        if (sequenceNumber >= 50) return StringHelper.concat(new String[]{"L", convert(sequenceNumber - 50)});
        if (sequenceNumber >= 40) return StringHelper.concat(new String[]{"XL", convert(sequenceNumber - 40)});
        if (sequenceNumber >= 10) return StringHelper.concat(new String[]{"X", convert(sequenceNumber - 10)});
        if (sequenceNumber >= 9) return StringHelper.concat(new String[]{"IX", convert(sequenceNumber - 9)});
        if (sequenceNumber >= 5) return StringHelper.concat(new String[]{"V", convert(sequenceNumber - 5)});
        if (sequenceNumber >= 4) return StringHelper.concat(new String[]{"IV", convert(sequenceNumber - 4)});
        if (sequenceNumber >= 1) return StringHelper.concat(new String[]{"I", convert(sequenceNumber - 1)});


        throw new ArgumentOutOfRangeException("sequenceNumber", "Value must be between 1 and 3999");
    }


}
