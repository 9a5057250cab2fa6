/*
 * Accepts a HIBC Code 39 result only when the check character computed by HibcLicGenerator over a
 * window of the decoded text equals that window's last character and a fixed start test also
 * passes.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Helper class for processing HIBC Code-39 Pas barcodes.
 */
class HibcCode39PasDecoder extends SymbologyDecoderBase {
  @Override
  public BarcodeDecoder createDecoder() {
    return (BarcodeDecoder) (new HibcCode39PasDecoder());
  }

  @Override
  public BarcodeDecoder.DecodeResult decode(Integer[] symbols, BaseDecodeType range, DecodeOptions2 conf) {
    BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult(DecodeType.HIBC_CODE_39_PAS, symbols);
    // The text is taken from the symbols without the outer ones, and empty text is rejected.
    String text = IntegerArrayUtils.subString(symbols, 1, symbols.length - 2);
    if (StringUtils.isEmpty(text))
      return null;

    // The window starts at offset and spans count characters; when both affix tests pass, it skips
    // 7 leading characters and is 9 shorter.
    int offset = 0, count = text.length();
    if (StringUtils.startsWith(text, "") && StringUtils.endsWith(text, "")) {
      offset += 7;
      count -= 9;
    }
    // Windows shorter than four characters are rejected.
    if (count < 4)
      return null;

    // The generator gets the window minus its last character, and that last character must match
    // the first generated one: with offset 0 and window "ABCDE", "ABCD" is checked against 'E'.
    HibcLicGenerator hibcLicGenerator = new HibcLicGenerator(StringUtils.substring(text, offset, count - 1));
    String gen = hibcLicGenerator.generate();
    char last = text.charAt(offset + count - 1);

    // check character and start are obligatory
    if (null != gen && gen.charAt(0) == last && "".equals(StringUtils.substring(text, offset, 2))) {
      // On success the full text is stored, not the window.
      result.text = text;
      return result;
    }

    return null;
  }
}
