package com.belvovio.parser.internal.barcode.checksum;

/**
 * Generates checksums for EAN13 barcodes.
 */
public class Ean13Generator extends Ean13CheckGenerator {

    public Ean13Generator(String input) {
        super(input);
    }
}
