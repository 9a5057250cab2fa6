/*
 * Inherits all checksum behaviour from Code128ChecksumCalculator, passing the value to its
 * constructor.
 */
package com.belvovio.parser.internal.barcode.checksum;

class Sscc18ChecksumCalculator extends Code128ChecksumCalculator {

  public Sscc18ChecksumCalculator(String value) {
    super(value);
  }

}
