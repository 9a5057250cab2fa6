/*
 * Adds nothing to Ean13CheckGenerator, so INTERLEAVED_2_OF_5 shares the STANDARD_2_OF_5
 * computation.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Interleaved25ChecksumCalculator extends Ean13CheckGenerator {

    public Interleaved25ChecksumCalculator(String value) {
        super(value);
    }
}
