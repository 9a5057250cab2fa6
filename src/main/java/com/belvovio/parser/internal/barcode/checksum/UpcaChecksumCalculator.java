package com.belvovio.parser.internal.barcode.checksum;

/**
 * UPC-A checksum generator. The same as GS1-MOD-10.
 */
class UpcaChecksumCalculator extends Gs1Mod10Checksum {

    public UpcaChecksumCalculator(String input) {
        super(input);
    }
}
