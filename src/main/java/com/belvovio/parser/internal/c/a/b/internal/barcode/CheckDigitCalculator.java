package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.barcode.checksum.Ean13Generator;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;

class CheckDigitCalculator {

    // Replaces the last digit of the number with a recalculated check digit.
    public String appendCheckDigit(String number) {
        String numberWithOutCheckDigit = number.substring(0, (number.length() - 1));

        // left-pad with zeros to 17 digits before calculating
        String paddedNumber = StringHelper.repeat('0', 17 - numberWithOutCheckDigit.length()) + numberWithOutCheckDigit;

        // Calculates new check digit
        Ean13Generator generator = new Ean13Generator(paddedNumber);
        return numberWithOutCheckDigit + generator.getCheckDigit();
    }
}
