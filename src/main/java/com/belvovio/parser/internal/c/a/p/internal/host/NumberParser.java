/*
 * Converts one IPv4 part to an unsigned number, choosing radix 16 for a "0x" or "0X" prefix, radix
 * 8 for a leading '0' followed by more characters, and radix 10 otherwise; either prefix sets
 * validationError[0]. For example "0x1F" gives 31, "010" gives 8, and a lone "0" stays decimal.
 */
package com.belvovio.parser.internal.c.a.p.internal.host;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.CodePointPointer;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.byteWriter;

public class NumberParser {

    public byteWriter<Long> parseNumber(String input, boolean[] validationError) {
        validationError[0] = false;
        int radix = 10;
        int start = 0;
        CodePointPointer view = new CodePointPointer(input);
        view.next();

        if (view.remainingLength() >= 2 && view.startsWith("0X", true)) {

            validationError[0] = true;
            radix = 16;
            start = 2;

            view.next();
            view.next();
        } else if (view.remainingLength() >= 2 && view.current() == '0') {

            validationError[0] = true;
            radix = 8;
            start = 1;

            view.next();
        }

        // A bare prefix such as "0x" leaves nothing to read and counts as zero.
        if (view.isEnd()) {
            return new byteWriter<Long>(0L);
        }

        // A character outside the radix gives an empty result, which Ipv4Parser treats as a failed
        // number.
        if (!view.hasOnlyDigits(radix)) {
            return new byteWriter<Long>();
        }

        // start skips the prefix so Convert2 sees only the digits.
        return new byteWriter<Long>(Convert2.toUInt32(StringHelper.substringFrom(input, start), radix));
    }
}
