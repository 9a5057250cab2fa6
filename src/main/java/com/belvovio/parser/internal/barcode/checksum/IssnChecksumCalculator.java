/*
 * Adds nothing, so ISSN values get the same Gs1Mod10ChecksumB computation as EAN_13.
 */
package com.belvovio.parser.internal.barcode.checksum;

class IssnChecksumCalculator extends Gs1Mod10ChecksumB {

    public IssnChecksumCalculator(String value) {
        super(value);
    }

}
