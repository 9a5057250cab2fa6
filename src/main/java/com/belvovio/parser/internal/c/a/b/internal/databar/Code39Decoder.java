/*
 * Turns an array of codewords into Code 39 text. DigitsUtils.subString builds the text from index
 * 1 onward, with codewords.length - 2 as its second bound. When checksum validation is on, the
 * text is validated and may be replaced. The method returns a filled DecodedValue, or null when
 * there is no text or the checksum fails.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class Code39Decoder extends DecodeStrategy {

  @Override
  public DecodeStrategy copy() {
    // The decoder keeps no fields, so a fresh instance is a full copy.
    return new Code39Decoder();
  }

  @Override
  public DecodeStrategy.DecodedValue decode(Integer[] codewords, BaseDecodeType decodeType, DecodeContext context) {
    DecodeStrategy.DecodedValue c = new DecodeStrategy.DecodedValue(DecodeType.CODE_39_STANDARD, codewords);
    String text = DigitsUtils.subString(codewords, 1, codewords.length - 2);
    if (StringUtils.isNullOrEmpty(text)) {
      return null;
    }

    // validateChecksum runs only when validation is ON. A null CheckResult rejects the read.
    // Otherwise the checksum and the returned text replace the raw text, and the checksum level is
    // set to 3.
    if (ChecksumValidation.ON == context.checksumValidation) {
      DecodeStrategy.CheckResult p = validateChecksum(text, DecodeType.CODE_39_STANDARD, 1);
      if (null == p) {
        return null;
      }
      c.checksum = p.checksum;
      c.checksumLevel = 3;
      text = p.text;
    }

    c.text = text;

    return c;
  }

}
