/*
 * Inherits everything from DataBarOmniDirectionalChecksumCalculator, and through it from
 * Gs1Mod10Checksum, adding no behaviour.
 */
package com.belvovio.parser.internal.barcode.checksum;

class DataBarStackedOmniDirectionalChecksumCalculator extends DataBarOmniDirectionalChecksumCalculator {

  public DataBarStackedOmniDirectionalChecksumCalculator(String value) {
    super(value);
  }
}
