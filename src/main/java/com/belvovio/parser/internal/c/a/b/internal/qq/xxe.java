/*
 * Decodes ISMN results from a digit array. It normalizes the digits with c and requires 12
 * entries, then requires the text built by b to be 13 characters and to pass ttr.b against "979".
 * Unless hints.a is OFF, it checks the checksum through a. A null return means rejection at any
 * step.
 */
package com.belvovio.parser.internal.c.a.b.internal.qq;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.ttr;

class xxe extends sse {
    @Override
    public uuq a() {
        return new xxe();
    }

    @Override
    public uuq.ww a(Integer[] digits, BaseDecodeType requestedTypes, zzd hints) {
        // normalize
        digits = c(digits);

        if (digits.length != 12) {
            return null;
        }
        uuq.ww r = new uuq.ww(DecodeType.ISMN, digits);

        // convert to string
        String text = b(digits);

        // check preconditions
        if (ttr.b(text)) {
            return null;
        }
        if (text.length() != 13) {
            return null;
        }
        if (!ttr.b(text, "979")) {
            return null;
        }

        // check or calculate checksum if applicable
        if (ChecksumValidation.OFF != hints.a) {
            // checksum needed
            uuq.qq chk = a(text, DecodeType.ISMN, 1);
            if (null == chk) {
                return null;
            }
            r.d = chk.b;
            text = chk.a;
            r.e = 2;
        }
        r.c = text;

        return r;
    }
}
