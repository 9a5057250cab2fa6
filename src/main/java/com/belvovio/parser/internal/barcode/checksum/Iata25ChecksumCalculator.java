/*
 * Adds nothing to Ean13CheckGenerator, so IATA_2_OF_5 gets the STANDARD_2_OF_5 computation
 * unchanged.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Iata25ChecksumCalculator extends Ean13CheckGenerator {

    public Iata25ChecksumCalculator(String value) {
        super(value);
    }

}
