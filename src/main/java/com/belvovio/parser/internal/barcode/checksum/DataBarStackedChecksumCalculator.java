/*
 * Inherits everything from DataBarOmniDirectionalChecksumCalculator, and through it from
 * Gs1Mod10Checksum.
 */
package com.belvovio.parser.internal.barcode.checksum;

class DataBarStackedChecksumCalculator extends DataBarOmniDirectionalChecksumCalculator {

  public DataBarStackedChecksumCalculator(String value) {
    super(value);
  }
}
