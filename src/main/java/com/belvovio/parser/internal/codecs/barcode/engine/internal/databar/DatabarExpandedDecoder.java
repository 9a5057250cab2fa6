/*
 * Turns the bit string of a DataBar Expanded symbol into readable text with parenthesised AI
 * codes. decode checks the minimum length. splitHeader then removes the linked flag and the method
 * prefix, and decodeByMode sends the rest to one decodeMode method. That method reads fixed-width
 * fields, mostly through decodeAi01, and usually passes the remaining bits to decodeGeneralField.
 * decodeGeneralField runs a small state machine over the Numeric, AlphaNumeric and ISO646
 * decoders, which share one Pair holding the unread bits and the text built so far. Character code
 * 10 marks field ends in that text until formatResult drops it or rewrites it as <FNC1>.
 */
package com.belvovio.parser.internal.codecs.barcode.engine.internal.databar;

import com.belvovio.parser.internal.codecs.barcode.engine.BarCodeException;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Element;
import com.belvovio.parser.internal.codecs.barcode.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.codecs.barcode.engine.internal.tuples.Triple;
import com.belvovio.parser.internal.codecs.barcode.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/// <summary>
/// Databar Expanded Decoder.
/// </summary>
public class DatabarExpandedDecoder {
    /// <summary>
    /// Group separator char.
    /// </summary>
    protected static final char GROUP_SEPARATOR = 10;

    /// <summary>
    /// Decodes the Databar Expanded bit stream.
    /// </summary>
    ///
    /// <param name="decodedBitstream">Input decoded bit stream to process.</param>
    /// <param name="isGS1">A value indicating whether it is GS1 or not.</param>
    ///
    /// <returns>The pair of the linked flag and the resulted text.</returns>
    public static Pair<Boolean, String> decode(String decodedBitstream, Boolean isGS1) {

        // Bit strings shorter than 36 characters give an unlinked, empty result. The check also
        // ensures that splitHeader can slice up to eight leading characters without running off
        // the end.
        if (decodedBitstream.length() < 36) {
            return new Pair<Boolean, String>(false, StringUtils.EMPTY);
        }

        //Get linked flag, mode and remaining part.
        Triple<Boolean, String, String> headerSplit = DatabarExpandedDecoder.splitHeader(decodedBitstream);

        //Get linked flag.
        boolean isLinked = headerSplit.first;

        //If no mode was found, return an empty result.
        if (StringUtils.isNullOrEmpty(headerSplit.second)) {
            // An empty mode occurs when the text after the linked flag starts with none of
            // splitHeader's prefixes, for example when it starts with a character other than 0 or
            // 1. The linked flag is then reported as false, whatever the header said.
            return new Pair<Boolean, String>(false, StringUtils.EMPTY);
        }

        // Decoding failures caught inside decodeByMode come back as empty text, so the formatted
        // value can be empty while the header's linked flag is still returned.
        String resultValue = DatabarExpandedDecoder.formatResult(DatabarExpandedDecoder.decodeByMode(headerSplit.second, headerSplit.third), isGS1.booleanValue());
        return new Pair<Boolean, String>(isLinked, resultValue);
    }

    /**
     * Keeps the first of two formatted forms that Gs1Decoder accepts: the text as is, then the
     * text with every separator removed. Any Exception from formatting or validation is swallowed,
     * so the fallback still runs. The fallback returns the raw text. For GS1 output the separators
     * are simply dropped; otherwise each one becomes the literal <FNC1>. For example, "(10)AB" +
     * separator + "(21)7" gives "(10)AB<FNC1>(21)7" when isGS1 is false.
     */
    protected static String formatResult(String inputData, boolean isGS1) {
        try {
            String result = "";
            result = Gs1Element.formatGs1(inputData);

            if (DatabarExpandedDecoder.isValidGs1(result)) {
                return result;
            }

            result = Gs1Element.formatGs1(inputData.replace(Character.toString(DatabarExpandedDecoder.GROUP_SEPARATOR), ""));

            if (DatabarExpandedDecoder.isValidGs1(result)) {
                return result;
            }
        } catch (Exception e) {
        }

        if (isGS1) {
            return inputData.replace(Character.toString(DatabarExpandedDecoder.GROUP_SEPARATOR), "");
        } else {
            return inputData.replace(Character.toString(DatabarExpandedDecoder.GROUP_SEPARATOR), "<FNC1>");
        }
    }

    /**
     * Only the boolean from Gs1Decoder.tryDecode is used. The one-element arrays are
     * out-parameters, and whatever they receive is discarded here.
     */
    protected static boolean isValidGs1(String input) {
        String exceptionText = "";
        ObjectList<Object> dummy = new ObjectList<Object>();
        return Gs1Decoder.tryDecode(input, DatabarExpandedDecoder.GROUP_SEPARATOR, new String[1], new ObjectList[]{dummy}, new String[]{exceptionText});
    }

    /**
     * The first character is the linked flag. The method prefix after it has variable length and
     * is recognised by its shortest distinguishing start: 1 takes one bit, 00 two bits, 010 four
     * bits (0100 or 0101), 0110 five bits (01100 or 01101) and 0111 seven bits. Example: "0" + "1"
     * + two header bits + payload gives unlinked, mode "1" and the payload alone.
     */
    protected static Triple<Boolean, String, String> splitHeader(String decodedBitstream) {
        boolean isLinked = decodedBitstream.charAt(0) == '1';
        String resultBitFlow = StringUtils.removeRange(decodedBitstream, 0, 1);
        String modeStr = "";
        String remainingStr = "";

        if (resultBitFlow.startsWith("1")) {
            modeStr = resultBitFlow.substring(0, 1);
            remainingStr = StringUtils.removeRange(resultBitFlow, 0, 1);
        } else if (resultBitFlow.startsWith("00")) {
            modeStr = resultBitFlow.substring(0, 2);
            remainingStr = StringUtils.removeRange(resultBitFlow, 0, 2);
        } else if (resultBitFlow.startsWith("010")) {
            modeStr = resultBitFlow.substring(0, 4);
            remainingStr = StringUtils.removeRange(resultBitFlow, 0, 4);
        } else if (resultBitFlow.startsWith("0110")) {
            modeStr = resultBitFlow.substring(0, 5);
            remainingStr = StringUtils.removeRange(resultBitFlow, 0, 5);
        } else if (resultBitFlow.startsWith("0111")) {
            modeStr = resultBitFlow.substring(0, 7);
            remainingStr = StringUtils.removeRange(resultBitFlow, 0, 7);
        }

        // These four modes carry two more header bits after the mode, and they are dropped here.
        // The other modes start their data right after the mode bits.
        if (modeStr.equals("1") || modeStr.equals("00") || modeStr.equals("01100") || modeStr.equals("01101")) {
            remainingStr = StringUtils.removeRange(remainingStr, 0, 2); //remove top 2 bits
        }

        return new Triple<Boolean, String, String>(isLinked, modeStr, remainingStr);
    }

    /**
     * Any Exception thrown while a mode is decoded, including a length check failing or a bad
     * value in the general field, gives an empty string instead of propagating. An unrecognised
     * mode also gives an empty string.
     */
    protected static String decodeByMode(String mode, String bitStringPayload) {
        try {
            // All eight seven-bit modes share one decoder, which picks its two AI codes from the
            // mode's last three bits.
            if (mode.equals("0111000") || mode.equals("0111001") || mode.equals("0111010") || mode.equals("0111011")
                    || mode.equals("0111100") || mode.equals("0111101") || mode.equals("0111110") || mode.equals("0111111")) {
                return DatabarExpandedDecoder.decodeMode0111(mode, bitStringPayload);
            } else if (mode.equals("0100")) {
                return DatabarExpandedDecoder.decodeMode0100(bitStringPayload);
            } else if (mode.equals("0101")) {
                return DatabarExpandedDecoder.decodeMode0101(bitStringPayload);
            } else if (mode.equals("01100")) {
                return DatabarExpandedDecoder.decodeMode01100(bitStringPayload);
            } else if (mode.equals("01101")) {
                return DatabarExpandedDecoder.decodeMode01101(bitStringPayload);
            } else if (mode.equals("1")) {
                return DatabarExpandedDecoder.decodeMode1(bitStringPayload);
            } else if (mode.equals("00")) {
                return DatabarExpandedDecoder.decodeMode00(bitStringPayload);
            }
        } catch (Exception e) {
            return StringUtils.EMPTY;
        }

        return StringUtils.EMPTY;
    }

    /**
     * Needs 44 bits: a 4-bit leading digit plus four 10-bit groups, each printed as three digits.
     * Together they form the 13 digits that come before the check digit. Any remaining bits are
     * decoded as the general field.
     */
    protected static String decodeMode1(String binaryStr) {
        String resultData = "";

        if (binaryStr.length() < 44) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 1.");
        }

        int dataBits = Convert2.parseInt32(binaryStr.substring(0, 4), 2);
        resultData += Integer.toString(dataBits);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 4);

        for (int i = 0; i < 4; i++) {
            dataBits = Convert2.parseInt32(binaryStr.substring(0, 10), 2);
            binaryStr = StringUtils.removeRange(binaryStr, 0, 10); //remove top 10 bits
            resultData += StringUtils.padLeft(Integer.toString(dataBits), 3, '0');
        }

        // a first digit above 9 gives a 14-digit value, which is rejected
        if (resultData.length() != 13) {
            // A 10-bit group above 999 also prints four digits, so it fails the length test too
            // and ends here with an empty string.
            return "";
        }

        // add check digit
        String checkSumStr = "";
        // The check digit is computed over the 13 digits. If the factory gives no generator, or
        // the generator returns null, the number is emitted without a check digit.
        ChecksumGenerator checksumGen = new ChecksumCalculatorFactory().createDecodeCalculator(DecodeType.DATABAR_EXPANDED, resultData);
        if (checksumGen != null) {
            String checkSumCurrent = checksumGen.generate();
            if (checkSumCurrent != null) {
                checkSumStr = checkSumCurrent;
            }
        }

        resultData += checkSumStr;

        //AI code 01
        resultData = "(01)" + resultData;
        //process remaining data with general decode
        resultData += DatabarExpandedDecoder.decodeGeneralField(binaryStr);
        return resultData;
    }

    /**
     * Mode 00 has no fixed fields, so the whole payload goes through the general field decoder.
     */
    protected static String decodeMode00(String binaryStr) {
        String resultData = "";
        if (binaryStr.length() < 0) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 00.");
        }

        //process all data with general decode
        resultData += DatabarExpandedDecoder.decodeGeneralField(binaryStr);

        return resultData;
    }

    protected static String decodeMode01100(String binaryStr) {
        String resultData = "";

        // Needs 42 bits: 40 for the item number read by decodeAi01 and 2 for the AI 392 digit.
        if (binaryStr.length() < 42) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 01100.");
        }

        //decode AI 01
        resultData += DatabarExpandedDecoder.decodeAi01(binaryStr);
        // decodeAi01 only reads from its own reference to the string, so the 40 bits it used must
        // be removed here before the next field is read.
        binaryStr = StringUtils.removeRange(binaryStr, 0, 40); //remove top 40 bits

        //decode AI 392
        int dataBitsAI392 = Convert2.parseInt32(binaryStr.substring(0, 2), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 2); //remove top 2 bits
        // The two-bit value becomes the last digit of the AI itself; for example, bits 10 give
        // "(3922)".
        resultData += StringUtils.format("(392{0})", new Object[]{dataBitsAI392});

        //process remaining data with general decode
        resultData += DatabarExpandedDecoder.decodeGeneralField(binaryStr);

        return resultData;
    }

    protected static String decodeMode01101(String binaryStr) {
        String resultData = "";

        // Needs 52 bits: 40 for the item number, 2 for the AI 393 digit and 10 for a three-digit
        // value.
        if (binaryStr.length() < 52) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 01101.");
        }

        //decode AI 01
        resultData += DatabarExpandedDecoder.decodeAi01(binaryStr);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 40); //remove top 40 bits

        //decode AI 393
        int dataBitsAI393 = Convert2.parseInt32(binaryStr.substring(0, 2), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 2); //remove top 2 bits
        resultData += StringUtils.format("(393{0})", new Object[]{dataBitsAI393});

        int dataBits393 = Convert2.parseInt32(binaryStr.substring(0, 10), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 10); //remove top 10 bits
        // The 10-bit value is printed as three digits straight after the AI, so 5 becomes "005"
        // and 840 stays "840". The general field follows it.
        resultData += StringUtils.padLeft(Integer.toString(dataBits393), 3, '0');

        //process remaining data with general decode
        resultData += DatabarExpandedDecoder.decodeGeneralField(binaryStr);

        return resultData;
    }

    protected static String decodeMode0100(String binaryStr) {
        String resultData = "";

        // Needs 55 bits: 40 for the item number and 15 for the weight field.
        if (binaryStr.length() < 55) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 0100.");
        }

        //decode AI 01
        resultData += DatabarExpandedDecoder.decodeAi01(binaryStr);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 40); //remove top 40 bits

        //decode AI 3103
        int dataBits = Convert2.parseInt32(binaryStr.substring(0, 15), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 15); //remove top 15 bits
        // The 15-bit value is padded to six digits; for example, 1234 gives "(3103)001234". This
        // method appends nothing after the weight.
        resultData += "(3103)" + StringUtils.padLeft(Integer.toString(dataBits), 6, '0');

        return resultData;
    }

    protected static String decodeMode0101(String binaryStr) {
        String resultData = "";

        if (binaryStr.length() < 55) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 0101.");
        }

        //decode AI 01
        resultData += DatabarExpandedDecoder.decodeAi01(binaryStr);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 40); //remove top 40 bits

        //decode AI 3202-3203
        int dataBits = Convert2.parseInt32(binaryStr.substring(0, 15), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 15); //remove top 15 bits
        // Values of 10000 and up select AI 3203 and are reduced by 10000 first. For example, 12345
        // gives "(3203)002345", while 9876 gives "(3202)009876".
        boolean isOver10K = (10000 <= dataBits);

        if (isOver10K) {
            dataBits -= 10000;
        }

        resultData += (isOver10K) ? "(3203)" : "(3202)";
        resultData += StringUtils.padLeft(Integer.toString(dataBits), 6, '0');

        return resultData;
    }

    protected static String decodeMode0111(String mode, String binaryStr) {
        String resultData = "";
        String ai31xxCode = ""; //AI code 310 or 320
        String ai13xxCode = ""; //date AI code 11, 13, 15 or 17

        // The fifth and sixth mode bits choose the date AI (00 gives 11, 01 gives 13, 10 gives 15,
        // 11 gives 17). The last bit chooses the weight AI, 310 for 0 and 320 for 1.
        switch (mode) {
            case "0111000":
                ai31xxCode = "310";
                ai13xxCode = "11";
                break;
            case "0111001":
                ai31xxCode = "320";
                ai13xxCode = "11";
                break;
            case "0111010":
                ai31xxCode = "310";
                ai13xxCode = "13";
                break;
            case "0111011":
                ai31xxCode = "320";
                ai13xxCode = "13";
                break;
            case "0111100":
                ai31xxCode = "310";
                ai13xxCode = "15";
                break;
            case "0111101":
                ai31xxCode = "320";
                ai13xxCode = "15";
                break;
            case "0111110":
                ai31xxCode = "310";
                ai13xxCode = "17";
                break;
            case "0111111":
                ai31xxCode = "320";
                ai13xxCode = "17";
                break;

            default:
                throw new BarCodeRecognitionException("Databar Expanded - unexpected 7bits sub-mode.");
        }

        // Needs 76 bits: 40 for the item number, 20 for the weight and 16 for the date.
        if (binaryStr.length() < 76) {
            throw new BarCodeRecognitionException("Databar Expanded - unexpected packed data field for method coding = 01 7 bits.");
        }

        //decode AI 01
        resultData += DatabarExpandedDecoder.decodeAi01(binaryStr);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 40); //remove top 40 bits

        //decode AI 310x / 320x
        int dataBits31xx = Convert2.parseInt32(binaryStr.substring(0, 20), 2);
        binaryStr = StringUtils.removeRange(binaryStr, 0, 20); //remove top 20 bits
        // The first character of the zero-padded weight becomes the fourth digit of the AI; for
        // example, 012345 gives "(3100)". The characters after it form the value, left-padded with
        // zeros to six.
        String dataBitsAI31xxStr = StringUtils.padLeft(Integer.toString(dataBits31xx), 6, '0');
        resultData += StringUtils.format("({0}{1})", new Object[]{ai31xxCode, dataBitsAI31xxStr.charAt(0)});
        resultData += StringUtils.padLeft(StringUtils.substring(dataBitsAI31xxStr, 1, dataBitsAI31xxStr.length() - 1), 6, '0');

        //decode date AI (11, 13, 15 or 17)
        int dataBits13xx = Convert2.parseInt32(binaryStr.substring(0, 16), 2);

        // Only values below 38400 are written as a date. A larger value leaves the date out, and
        // its 16 bits are not removed. The value packs year*384 + (month-1)*32 + day. For example,
        // 1000 gives year 2, month 232/32+1 = 8 and day 232%32 = 8, printed as "020808".
        if (dataBits13xx < 38400) {
            int year = (dataBits13xx / 384);
            int month = ((dataBits13xx % 384) / 32) + 1;
            int day = (dataBits13xx % 32);
            binaryStr = StringUtils.removeRange(binaryStr, 0, 16); //remove top 16 bits
            resultData += StringUtils.format("({0}){1}{2}{3}", new Object[]{ai13xxCode, StringUtils.padLeft(Integer.toString(year), 2, '0'),
                    StringUtils.padLeft(Integer.toString(month), 2, '0'),
                    StringUtils.padLeft(Integer.toString(day), 2, '0')});
        }

        return resultData;
    }

    /**
     * Reads four 10-bit groups from the front as twelve digits, each padded to three. A fixed 9 is
     * put in front to make the 13 digits the check digit is computed over. For example, groups 1,
     * 234, 567 and 890 give 001234567890, checked as 9001234567890. The caller must remove the 40
     * bits itself. If no generator or no value comes back, the check digit is left out.
     */
    protected static String decodeAi01(String binaryStr) {
        String resultData = "";
        int dataBits = 0;

        for (int i = 0; i < 4; i++) {
            dataBits = Convert2.parseInt32(binaryStr.substring(0, 10), 2);
            binaryStr = StringUtils.removeRange(binaryStr, 0, 10); //remove top 10 bits
            resultData += StringUtils.padLeft(Integer.toString(dataBits), 3, '0');
        }

        // add check digit

        String checkSumStr = "";
        ChecksumGenerator checksumGen = new ChecksumCalculatorFactory().createDecodeCalculator(DecodeType.DATABAR_EXPANDED, "9" + resultData);
        if (checksumGen != null) {
            String checkSumCurrent = checksumGen.generate();
            if (checkSumCurrent != null) {
                checkSumStr = checkSumCurrent;
            }
        }

        resultData += checkSumStr;

        // The fixed 9 is added to the output only here, after the check digit has been computed
        // with it included.
        resultData = "(01)9" + resultData;
        return resultData;
    }

    /**
     * Always starts in Numeric mode and loops until no unread bits remain. Each decoder either
     * consumes bits from the front, clears a tail too short for a whole value, or throws, so the
     * loop ends. Trailing separators are then stripped. For example, "12" followed by two
     * separators gives "12", and text made only of separators becomes empty.
     */
    protected static String decodeGeneralField(String binaryStr) {
        if (StringUtils.isNullOrEmpty(binaryStr)) {
            return StringUtils.EMPTY;
        }

        CompactionMode currentCompactionMode = CompactionMode.Numeric;
        // Shared mutable state for the decoders: first holds the unread bits and second the
        // decoded text. Each decoder updates both in place and returns the mode for the next step.
        Pair<String, String> encodingData = new Pair<String, String>(binaryStr, "");
        while (0 < encodingData.first.length()) {
            switch (currentCompactionMode) {
                case Numeric:
                    currentCompactionMode = DatabarExpandedDecoder.decodeNumeric(encodingData);
                    break;
                case AlphaNumeric:
                    currentCompactionMode = DatabarExpandedDecoder.decodeAlphanumeric(encodingData);
                    break;

                case ISO646:
                    currentCompactionMode = DatabarExpandedDecoder.decodeIso646(encodingData);
                    break;

                default:
                    throw new BarCodeException("Unknown compaction mode.");
            }
        }

        String result = encodingData.second;
        if (!StringUtils.isNullOrEmpty(result)) {
            do {
                if (DatabarExpandedDecoder.GROUP_SEPARATOR == result.charAt(result.length() - 1)) {
                    result = StringUtils.removeRange(result, result.length() - 1, 1);
                } else {
                    return result;
                }
            } while (!StringUtils.isNullOrEmpty(result));
            return result;
        } else {
            return result;
        }

    }

    /**
     * Fewer than 4 bits are padding and are discarded. A leading 0000 latches to AlphaNumeric, and
     * this check comes before the short-tail case. With 4 to 6 bits left, the first 4 bits hold
     * one final digit plus one (1010 gives 9), and the rest is dropped. Otherwise 7 bits hold a
     * digit pair. Subtract 8, then divide by 11: the quotient and the remainder are the two
     * digits, and 10 stands for the separator. For example, 0010100 = 20 gives 12, so "11", and
     * 1111111 = 127 gives 119, so a separator and then 9.
     */
    protected static CompactionMode decodeNumeric(Pair<String, String> encodingData) {
        if (encodingData.first.length() < 4) {
            encodingData.first = "";
            return CompactionMode.Numeric;
        }

        if (encodingData.first.startsWith("0000")) {
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 4);
            return CompactionMode.AlphaNumeric;
        }

        if (4 <= encodingData.first.length() && encodingData.first.length() < 7) {
            int binaryValue = Convert2.parseInt32(encodingData.first.substring(0, 4), 2);

            if (0 == binaryValue) {
                encodingData.first = "";
            } else {
                binaryValue--;

                encodingData.second += Integer.toString(binaryValue);
                encodingData.first = "";

            }
            return CompactionMode.Numeric;
        }

        if (7 <= encodingData.first.length()) {
            int binaryValue = Convert2.parseInt32(encodingData.first.substring(0, 7), 2);
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 7);
            int tmp = (binaryValue - 8);

            encodingData.second += DatabarExpandedDecoder.toDigitChar(tmp / 11);
            encodingData.second += DatabarExpandedDecoder.toDigitChar(tmp % 11);

            return CompactionMode.Numeric;
        }

        encodingData.first = "";
        return CompactionMode.Numeric;
    }

    /**
     * Values 0 to 9 become that digit. Anything larger becomes the separator; a numeric pair
     * produces at most 10.
     */
    protected static String toDigitChar(int digit) {
        if (digit < 10) {
            return Integer.toString(digit);
        } else {
            return Character.toString(DatabarExpandedDecoder.GROUP_SEPARATOR);
        }
    }

    /**
     * Fewer than 3 bits are discarded as padding, and 000 returns to Numeric. A leading 1 means a
     * 6-bit value: 32 to 57 plus 33 give A to Z, and 58 to 62 give * , - . and /. A 6-bit value of
     * 63 reaches the throw at the end. Otherwise the value has 5 bits: 01111 appends a separator
     * and returns to Numeric, 00100 latches to ISO646, and 5 to 14 plus 43 give 0 to 9. A value
     * cut short by the end of the input is discarded along with the rest.
     */
    protected static CompactionMode decodeAlphanumeric(Pair<String, String> encodingData) {
        if (encodingData.first.length() < 3) {
            encodingData.first = "";
            return CompactionMode.AlphaNumeric;
        }

        if (encodingData.first.startsWith("000")) {
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 3);
            return CompactionMode.Numeric;
        }

        if (encodingData.first.startsWith("1")) {
            if (encodingData.first.length() < 6) {
                encodingData.first = "";
                return CompactionMode.AlphaNumeric;
            }

            int binaryValue = Convert2.parseInt32(encodingData.first.substring(0, 6), 2);
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 6); //remove top 6 bits

            if (32 <= binaryValue && binaryValue <= 57) {
                return DatabarExpandedDecoder.appendOffset(encodingData, binaryValue, 33, CompactionMode.AlphaNumeric);
            } else if (58 == binaryValue) {
                return DatabarExpandedDecoder.appendChar(encodingData, '*', CompactionMode.AlphaNumeric);
            } else if (59 == binaryValue) {
                return DatabarExpandedDecoder.appendChar(encodingData, ',', CompactionMode.AlphaNumeric);
            } else if (60 == binaryValue) {
                return DatabarExpandedDecoder.appendChar(encodingData, '-', CompactionMode.AlphaNumeric);
            } else if (61 == binaryValue) {
                return DatabarExpandedDecoder.appendChar(encodingData, '.', CompactionMode.AlphaNumeric);
            } else if (62 == binaryValue) {
                return DatabarExpandedDecoder.appendChar(encodingData, '/', CompactionMode.AlphaNumeric);
            }

        } else {
            if (encodingData.first.length() < 5) {
                encodingData.first = "";
                return CompactionMode.AlphaNumeric;
            }

            String subBistStr = encodingData.first.substring(0, 5);
            int binaryValue = Convert2.parseInt32(subBistStr, 2);
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 5); //remove top 5 bits

            if (subBistStr.equals("01111")) {
                encodingData.second += DatabarExpandedDecoder.GROUP_SEPARATOR;
                return CompactionMode.Numeric;
            } else if (subBistStr.equals("00100")) {
                return CompactionMode.ISO646;
            } else if (5 <= binaryValue && binaryValue <= 14) {
                // 0 - 9
                return DatabarExpandedDecoder.appendOffset(encodingData, binaryValue, 43, CompactionMode.AlphaNumeric);
            }
        }

        throw new BarCodeException("Error in Alphanumeric decoding");
    }

    /**
     * Appends one character and returns the mode unchanged, so each table entry can be written as
     * a single return.
     */
    protected static CompactionMode appendChar(Pair<String, String> encodingData, char ch, CompactionMode currentCompactionMode) {
        encodingData.second += ch;
        return currentCompactionMode;
    }

    /**
     * The character code is the value plus the offset. For example, 5 + 43 = 48 is '0', and 32 +
     * 33 = 65 is 'A'.
     */
    protected static CompactionMode appendOffset(Pair<String, String> encodingData, int binaryValue, int offset,
            CompactionMode currentCompactionMode) {
        encodingData.second += (char) (binaryValue + offset);
        return currentCompactionMode;
    }

    /**
     * Works like decodeAlphanumeric, except that the first 5 bits choose the width of the value.
     * Up to 15, those 5 bits are the value. From 16 to 28, a 7-bit value is read from the same
     * start. Above 28, an 8-bit value is read. Short tails are discarded, 000 returns to Numeric
     * and 00100 latches back to AlphaNumeric.
     */
    protected static CompactionMode decodeIso646(Pair<String, String> encodingData) {
        if (encodingData.first.length() < 3) {
            encodingData.first = "";
            return CompactionMode.ISO646;
        }

        if (encodingData.first.startsWith("000")) {
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 3);
            return CompactionMode.Numeric;
        }

        if (encodingData.first.length() < 5) {
            encodingData.first = "";
            return CompactionMode.ISO646;
        }

        String subBistStr = encodingData.first.substring(0, 5);
        int binaryValue = Convert2.parseInt32(subBistStr, 2);

        // Only this branch consumes the 5 bits before testing them. The other two branches read
        // again from the same start with a wider window.
        if (binaryValue <= 15) {
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 5); //remove top 5 bits

            if (subBistStr.equals("01111")) {
                encodingData.second += DatabarExpandedDecoder.GROUP_SEPARATOR;
                return CompactionMode.Numeric;
            } else if (subBistStr.equals("00100")) {
                return CompactionMode.AlphaNumeric;
            } else if (5 <= binaryValue && binaryValue <= 14) {
                // 0 - 9
                return DatabarExpandedDecoder.appendOffset(encodingData, binaryValue, 43, CompactionMode.ISO646);
            }
        } else if (15 < binaryValue && binaryValue <= 28) {
            if (encodingData.first.length() < 7) {
                encodingData.first = "";
                return CompactionMode.ISO646;
            }

            int binaryValue2 = Convert2.parseInt32(encodingData.first.substring(0, 7), 2);
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 7); //remove top 7 bits

            // Seven-bit values 64 to 89 plus 1 give A to Z, and 90 to 115 plus 7 give a to z; for
            // example, 90 + 7 = 97 is 'a'.
            if (64 <= binaryValue2 && binaryValue2 <= 89) {
                return DatabarExpandedDecoder.appendOffset(encodingData, binaryValue2, 1, CompactionMode.ISO646);
            } else if (90 <= binaryValue2 && binaryValue2 <= 115) {
                return DatabarExpandedDecoder.appendOffset(encodingData, binaryValue2, 7, CompactionMode.ISO646);
            }
        } else if (28 < binaryValue) {
            if (encodingData.first.length() < 8) {
                encodingData.first = "";
                return CompactionMode.ISO646;
            }

            int binaryValue3 = Convert2.parseInt32(encodingData.first.substring(0, 8), 2);
            encodingData.first = StringUtils.removeRange(encodingData.first, 0, 8); //remove top 8 bits

            // Eight-bit values 232 to 252 map one to one onto the punctuation marks and the space
            // below. Any other value reaches the throw at the end.
            if (232 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '!', CompactionMode.ISO646);
            } else if (233 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '"', CompactionMode.ISO646);
            } else if (234 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '%', CompactionMode.ISO646);
            } else if (235 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '&', CompactionMode.ISO646);
            } else if (236 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '\'', CompactionMode.ISO646);
            } else if (237 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '(', CompactionMode.ISO646);
            } else if (238 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, ')', CompactionMode.ISO646);
            } else if (239 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '*', CompactionMode.ISO646);
            } else if (240 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '+', CompactionMode.ISO646);
            } else if (241 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, ',', CompactionMode.ISO646);
            } else if (242 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '-', CompactionMode.ISO646);
            } else if (243 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '.', CompactionMode.ISO646);
            } else if (244 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '/', CompactionMode.ISO646);
            } else if (245 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, ':', CompactionMode.ISO646);
            } else if (246 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, ';', CompactionMode.ISO646);
            } else if (247 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '<', CompactionMode.ISO646);
            } else if (248 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '=', CompactionMode.ISO646);
            } else if (249 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '>', CompactionMode.ISO646);
            } else if (250 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '?', CompactionMode.ISO646);
            } else if (251 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, '_', CompactionMode.ISO646);
            } else if (252 == binaryValue3) {
                return DatabarExpandedDecoder.appendChar(encodingData, ' ', CompactionMode.ISO646);
            }
        }

        // Reached when a consumed value matches no entry in any branch; the rest of the payload is
        // not decoded.
        throw new BarCodeException("Error in ISO646 decoding");
    }

    /// <summary>
    /// Compaction mode.
    /// </summary>
    protected enum CompactionMode {
        /// <summary>
        /// Numeric compaction.
        /// </summary>
        Numeric,

        /// <summary>
        /// Alphanumeric compaction.
        /// </summary>
        AlphaNumeric,

        /// <summary>
        /// ISO 646 compaction.
        /// </summary>
        ISO646;
    }
}
