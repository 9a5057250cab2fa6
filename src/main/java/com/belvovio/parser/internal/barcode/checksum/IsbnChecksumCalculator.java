/*
 * Adds nothing, so ISBN values get the same Gs1Mod10ChecksumB computation as EAN_13.
 */
package com.belvovio.parser.internal.barcode.checksum;

class IsbnChecksumCalculator extends Gs1Mod10ChecksumB {

    public IsbnChecksumCalculator(String value) {
        super(value);
    }

}
