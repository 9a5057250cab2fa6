package com.belvovio.parser.internal.barcode.checksum;

/**
 * Checksum generators.
 */
public interface ChecksumGenerator {

    /**
     * Generates checksum for given input string.
     *
     * @return checksum
     */
    String generate();
}
