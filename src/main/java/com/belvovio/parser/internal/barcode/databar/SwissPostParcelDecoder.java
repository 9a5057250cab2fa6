package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.util.Iterator;

/**
 * Decoder for Swiss Post Parcel barcodes.
 */
class SwissPostParcelDecoder extends Code128Reader {
  @Override
  public BarcodeDecoder createDecoder() {
    return (BarcodeDecoder) (new SwissPostParcelDecoder());
  }

  @Override
  public BarcodeDecoder.DecodeResult decode(Integer[] symbols, BaseDecodeType range, DecodeOptions2 conf) {
    BarcodeDecoder.DecodeResult result = new BarcodeDecoder.DecodeResult(DecodeType.SWISS_POST_PARCEL, symbols);
    BarcodeDecoder.ChecksumResult decode = decodeData(symbols, conf);
    if (null == decode)
      return null;
    result.checksum = decode.checksum;
    result.level = decode.level;
    result.text = decode.text;

    String text = result.text;
    boolean bHasKnownPrefix = text.length() == 4 && isDigitsOnly(text) && hasKnownPrefix(text);
    boolean bStartT98 = text.length() == 18 && isDigitsOnly(text) && StringUtils.startsWith(text, "98");
    boolean bTooLong = text.length() == 18 && isDigitsOnly(text);

    // if barcode has prefix from the known list then it actually can pass 'false positive' cases
    // and we will consider it as swiss post parcel
    if (!bHasKnownPrefix && !bStartT98) {
      // if prefix is unknown then we need to check if barcode can be checksum-verified
      if (text.length() == 13 && StringUtils.startsWith(text, "") && StringUtils.endsWith(text, "")) {
        BarcodeDecoder.ChecksumResult verify = checkCheckDigit(text);
        if (null != verify) {
          result.checksum = verify.checksum;
          result.text = verify.text;
          return result;
        }
      }

      // we even could not verify barcode, but accept it when Code 128 was not requested
      if (bTooLong && !range.containsAny(DecodeType.CODE_128))
        return result;

      // non other cases could be swiss post then
      return null;
    }

    return result;
  }

  /**
   * Verifies the last digit of the given text as its check digit.
   */
  protected BarcodeDecoder.ChecksumResult checkCheckDigit(String symbols) {
    BarcodeDecoder.ChecksumResult ret = new BarcodeDecoder.ChecksumResult();
    String digits = keepDigits(symbols);
    String last = StringUtils.substring(digits, digits.length() - 1, 1);
    digits = StringUtils.substring(digits, 0, digits.length() - 1);
    ChecksumCalculatorFactory checksumCalculatorFactory = new ChecksumCalculatorFactory();
    ChecksumGenerator checksumGenerator = checksumCalculatorFactory.createDecodeCalculator(DecodeType.SWISS_POST_PARCEL, digits);
    String check = checksumGenerator != null ? checksumGenerator.generate() : null;

    if (null != check && StringUtils.equals(check, last)) {
      ret.checksum = check;
      ret.text = symbols;
      return ret;
    }

    return null;
  }

  protected boolean isDigitsOnly(String text) {
    char[] chars = StringUtils.toCharArray(text);
    for (char ch : chars) {
      if (!CharHelper.isDigit(ch))
        return false;
    }
    return true;
  }

  protected String keepDigits(String text) {
    String ret = "";
    char[] chars = StringUtils.toCharArray(text);
    for (char ch : chars) {
      if (CharHelper.isDigit(ch))
        ret = StringUtils.concat(ret, CharHelper.toString(ch));
    }
    return ret;
  }

  /**
   * Checks whether the text equals one of the known four-digit codes.
   */
  protected boolean hasKnownPrefix(String text) {
    ObjectList prefixes = new ObjectList();

    prefixes.add("0327");
    prefixes.add("0322");
    prefixes.add("0340");
    prefixes.add("0341");
    prefixes.add("0610");
    prefixes.add("1007");
    prefixes.add("2512");
    prefixes.add("0328");
    prefixes.add("0470");
    prefixes.add("0203");

    Iterator iterator = prefixes.getIterator();
    while (iterator.hasNext()) {
      if (StringUtils.equals((String) iterator.next(), text))
        return true;
    }

    return false;
  }
}
