/*
 * Defines the abstract decoder contract: a subclass turns a sequence of Integer values into a
 * DecodeResult and can clone itself. copyAll builds a list of per-strategy copies. verifyChecksum
 * lets subclasses split trailing check characters off decoded text and accept the text only when a
 * freshly computed checksum matches them.
 */
package com.belvovio.parser.internal.components.api.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

abstract class DecodeStrategy {
  static class DecodeResult {
    /**
     * Null until a constructor supplies data. The type defaults to NONE, text and checksum default
     * to empty strings, and count starts at 1.
     */
    public Integer[] data = null;
    public SingleDecodeType decodeType = DecodeType.NONE;
    public String text = "";
    public String checksum = "";
    public int count = 1;
    public float score = 0.0F;
    public float weight = 0.0F;

    public DecodeResult(SingleDecodeType decodeType) {
      this.decodeType = decodeType;
    }

    public DecodeResult(SingleDecodeType decodeType, Integer[] data) {
      this.decodeType = decodeType;
      this.data = data;
    }

    public DecodeResult() {
    }
  }

  protected static class ChecksumResult {
    public String data = "";
    public String checksum = "";
    public int offset = 0;
  }

  public abstract DecodeStrategy.DecodeResult decode(Integer[] values, BaseDecodeType decodeType, DecodeOptions2 options);

  public abstract DecodeStrategy copy();

  /**
   * Returns a new list holding copy() of each strategy, in the same order, and leaves the input
   * list untouched. A null list throws NullPointerException at size().
   */
  public static List<DecodeStrategy> copyAll(List<DecodeStrategy> strategies) {
    ArrayList<DecodeStrategy> copies = new ArrayList<DecodeStrategy>();

    for (int index = 0; index < strategies.size(); ++index) {
      DecodeStrategy strategy = strategies.get(index);
      copies.add(strategy.copy());
    }

    return copies;
  }

  /**
   * Ignores its argument, so the base class accepts every pattern.
   */
  public boolean isApplicable(int[] pattern) {
    return true;
  }

  // Splits the trailing checksum digits off the text and verifies them against a freshly computed checksum.
  protected DecodeStrategy.ChecksumResult verifyChecksum(String text, SingleDecodeType decodeType, int checksumLength) {
    DecodeStrategy.ChecksumResult result = new DecodeStrategy.ChecksumResult();
    // The two substrings split text at text.length() - checksumLength. For example, "12345670"
    // with a length of 1 yields expected "0" and data "1234567".
    String expectedChecksum = StringUtils.substring(text, text.length() - checksumLength, checksumLength);
    String data = StringUtils.substring(text, 0, text.length() - checksumLength);
    String checksum = null;
    ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
    ChecksumGenerator generator = factory.createDecodeCalculator(decodeType, data);
    // A type with no calculator leaves checksum null, which fails the check below.
    if (generator != null) {
      checksum = generator.generate();
    }

    // Returns null on mismatch instead of throwing, so callers must test the result for null.
    if (checksum == null || !StringUtils.isEqual(checksum, expectedChecksum)) {
      return null;
    }

    result.checksum = checksum;
    result.data = data;
    return result;
  }
}
