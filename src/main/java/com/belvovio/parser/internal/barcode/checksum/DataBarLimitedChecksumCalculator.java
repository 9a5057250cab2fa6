/*
 * Inherits all checksum behaviour from Gs1Mod10Checksum, passing the value to its constructor.
 */
package com.belvovio.parser.internal.barcode.checksum;

class DataBarLimitedChecksumCalculator extends Gs1Mod10Checksum {

  public DataBarLimitedChecksumCalculator(String value) {
    super(value);
  }
}
