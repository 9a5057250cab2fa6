package com.belvovio.parser.internal.embedded.vendor.barcode.internal.databar;

import com.belvovio.parser.internal.embedded.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Element;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.text.CharClassUtils;
import com.belvovio.parser.internal.embedded.vendor.barcode.internal.collections.ObjectList;

import java.util.List;

/**
 * Provides binary data encodation in accordance with GS1 Databar specs
 */
public class FilterParams {
    /**
     * This marks the end of a variable-length element inside the text being compacted. It is
     * written as 01111 in the non-numeric modes and as the value 10 in numeric pairs.
     */
    protected static final char separator = (char) 207;


    /**
     * Creates filter binary data for exapanded GS1 Databar based on input string
     *
     * @param codetext   Input string which may contain GS1 Application Identifiers
     * @param linkFlag   Value of the leading linkage bit
     * @param doubleSize Whether codetext must be in GS1 Application Identifiers format
     * @return Filter binary data
     */
    public static String encode(String codetext, boolean linkFlag, boolean doubleSize) {
        return encode(codetext, linkFlag, doubleSize, -1);
    }

    /**
     * Creates filter binary data for exapanded GS1 Databar based on input string
     *
     * @param codetext   Input string which may contain GS1 Application Identifiers
     * @param linkFlag   Value of the leading linkage bit
     * @param doubleSize Whether codetext must be in GS1 Application Identifiers format
     * @param symbols    Preset number of symbols, not positive to calculate it
     * @return Filter binary data
     */
    public static String encode(String codetext, boolean linkFlag, boolean doubleSize, int symbols) {
        if (codetext.length() <= 0)
            throw new BarCodeException("Codetext cannot be empty.");

        for (int i = 0; i < codetext.length(); ++i) {
            if (!isValidChar(codetext.charAt(i)))
                throw new BarCodeException("Incorrect char:\"" + codetext.charAt(i) + "\" in position:" + i);
        }

        List<Gs1Element> list = splitElements(codetext, doubleSize);

        String binaryData = encodeBits(selectMode(list), list, linkFlag, symbols);

        // Valid output is a whole number of 12-bit symbols, at least 36 bits and no more than 252
        // bits. padBits guarantees the multiple of 12 only when no preset symbol count is given.
        if (binaryData.length() < 36 || 0 != (binaryData.length() % 12)) {
            throw new BarCodeException("Error in binary data encoding. Binary data length:" + binaryData.length());
        }
        if (252 < binaryData.length()) {
            throw new BarCodeException("Data string exeeds allowed 252 data bits. Binary data length:" + binaryData.length());
        }
        return binaryData;
    }

    /**
     * Select encodation method based on input elements list
     *
     * @param list Elements of the codetext
     * @return Bits of the encodation method
     */
    protected static String selectMode(List<Gs1Element> list) {
        if (list.size() == 0)
            throw new BarCodeException("Codetext is empty");

        // This checks the single-purpose encodations before the general ones, because the first
        // matching rule decides the method. Every specific method needs AI 01 to be first, with a
        // value starting with 9.
        if (list.size() == 2 && list.get(0).getApplicationId().equals("01") && list.get(0).getValue().startsWith("9")) {
            if (list.get(1).getApplicationId().equals("3103") && list.get(1).isValueInRange(0, 32767))
                return "0100";
            if (list.get(1).getApplicationId().equals("3202") && list.get(1).isValueInRange(0, 9999))
                return "0101";
            if (list.get(1).getApplicationId().equals("3203") && list.get(1).isValueInRange(0, 22767))
                return "0101";
        }

        // A three-element list with a weight of up to 99999 and a yyMMdd date chooses one of eight
        // date methods. The 310 versus 320 prefix of the AI sets the last bit, and the date AI 11,
        // 13, 15 or 17 sets the middle two bits.
        if (list.size() == 3 && list.get(0).getApplicationId().equals("01") && list.get(0).getValue().startsWith("9")
                && list.get(1).isValueInRange(0, 99999) && list.get(2).matchesDate("yyMMdd")) {
            if (list.get(1).getApplicationId().startsWith("310") && list.get(2).getApplicationId().equals("11"))
                return "0111000";
            if (list.get(1).getApplicationId().startsWith("320") && list.get(2).getApplicationId().equals("11"))
                return "0111001";
            if (list.get(1).getApplicationId().startsWith("310") && list.get(2).getApplicationId().equals("13"))
                return "0111010";
            if (list.get(1).getApplicationId().startsWith("320") && list.get(2).getApplicationId().equals("13"))
                return "0111011";
            if (list.get(1).getApplicationId().startsWith("310") && list.get(2).getApplicationId().equals("15"))
                return "0111100";
            if (list.get(1).getApplicationId().startsWith("320") && list.get(2).getApplicationId().equals("15"))
                return "0111101";
            if (list.get(1).getApplicationId().startsWith("310") && list.get(2).getApplicationId().equals("17"))
                return "0111110";
            if (list.get(1).getApplicationId().startsWith("320") && list.get(2).getApplicationId().equals("17"))
                return "0111111";
        }

        if (list.size() == 2 && list.get(0).getApplicationId().equals("01") && list.get(0).getValue().startsWith("9")
                && list.get(1).isValueInRange(0, 99999)) {
            if (list.get(1).getApplicationId().startsWith("310"))
                return "0111000";
            if (list.get(1).getApplicationId().startsWith("320"))
                return "0111001";
        }

        // AIs 3920-3923 and 3930-3933 pass only through the fourth AI digit, which is later
        // checked to be 0..3 and written in 2 bits.
        if (2 <= list.size() && list.get(0).getApplicationId().equals("01") && list.get(0).getValue().startsWith("9")) {
            if (list.get(1).isApplicationIdInRange(3920, 3923))
                return "01100";
            if (list.get(1).isApplicationIdInRange(3930, 3933))
                return "01101";
        }

        // Any other list that starts with AI 01 uses the GTIN method, and everything else,
        // including raw text, falls back to general method 00.
        if (1 <= list.size() && list.get(0).getApplicationId().equals("01"))
            return "1";

        return "00";
    }

    /**
     * Splits input string into GS1 Elements consisting of AI and codetext
     *
     * @param codetext   Input string
     * @param doubleSize Whether codetext must be in GS1 Application Identifiers format
     * @return List of elements
     */
    protected static List<Gs1Element> splitElements(String codetext, boolean doubleSize) {
        String[] outErrText = new String[1];
        ObjectList<Gs1Element>[] outElements = new ObjectList[]{new ObjectList<Gs1Element>()};
        String[] outAiLog = new String[]{""};

        //try to decode as AI string
        if (!Gs1Decoder.tryDecode(codetext, '\n', outErrText, outElements, outAiLog)) {
            if (doubleSize) {
                throw new BarCodeException("Wrong GS1 Application Identifiers format");
            }
            //Handle as a raw string
            outElements = new ObjectList[]{new ObjectList<Gs1Element>()};
            outElements[0].add(new Gs1Element("", codetext));
        }
        return outElements[0];
    }

    /**
     * Encodes raw-aligned codetext into binary data string according to specification
     *
     * @param encodation Bits of the encodation method
     * @param list       Elements of the codetext
     * @param linkFlag   Value of the leading linkage bit
     * @param symbols    Preset number of symbols, not positive to calculate it
     * @return Binary data string
     */
    protected static String encodeBits(String encodation, List<Gs1Element> list, boolean linkFlag, int symbols) {
        boolean appendZero = true;
        if (0 < symbols) {
            appendZero = false;
        }

        //Prepare binary stream
        String binLinkFlag = linkFlag ? "1" : "0";
        String binSymbolCharacter = "";
        String binAiData;
        Pair<EncodingMode, String> compaction = null;

        //Select binary encodation mode and encode input data
        if (encodation.equals("0111000") || encodation.equals("0111001") || encodation.equals("0111010")
                || encodation.equals("0111011") || encodation.equals("0111100") || encodation.equals("0111101")
                || encodation.equals("0111110") || encodation.equals("0111111")) {
            compaction = encodeMeasure(list);
        }
        if (encodation.equals("0100")) {
            compaction = encodeWeight(list);
        }
        if (encodation.equals("0101")) {
            compaction = encodeWeightRange(list);
        }
        if (encodation.equals("01100")) {
            compaction = encodeGtinMeasure(list, appendZero);
        }
        if (encodation.equals("01101")) {
            compaction = encodeGtinPrefix(list, appendZero);
        }
        if (encodation.equals("1")) {
            compaction = encodeGtin(list, appendZero);
        }
        if (encodation.equals("00")) {
            compaction = encodeGeneral(list, appendZero);
        }

        //Add the variable length symbol bits
        if (encodation.equals("1") || encodation.equals("00") || encodation.equals("01100") || encodation.equals("01101")) {
            int presetSymbols = 3;
            if (0 >= symbols) {
                // The estimate adds 2 for the symbol bits that have not yet been written. Lengths
                // under 36 keep the minimum of 3 symbols, and longer lengths round up to whole
                // 12-bit symbols.
                int bitLength = binLinkFlag.length() + encodation.length() + compaction.second.length() + 2;
                if (36 <= bitLength) {
                    presetSymbols = bitLength / 12;
                    if (0 != (bitLength % 12))
                        presetSymbols++;
                }
            } else {
                presetSymbols = symbols;
            }
            // The value used for the two symbol bits is one more than the computed or preset
            // count. The first bit is the parity of that value, and the second bit is set only
            // when it exceeds 14.
            presetSymbols++;
            binSymbolCharacter += 0 == presetSymbols % 2 ? "0" : "1";
            binSymbolCharacter += presetSymbols <= 14 ? "0" : "1";
        }

        //Add binary flag, encodation and symbol characters at the beginning of data stream
        binAiData = binLinkFlag + encodation + binSymbolCharacter + compaction.second;

        //Add padding characters at the end of binary stream
        binAiData += padBits(binAiData.length(), compaction.first, symbols);

        return binAiData;
    }

    /**
     * Encode element list on general format
     *
     * @param list       Elements of the codetext
     * @param appendZero Whether the symbol count is calculated
     * @return Final compaction mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeGeneral(List<Gs1Element> list, boolean appendZero) {
        String overallValue = "";
        for (int i = 0; i < list.size(); i++) {
            overallValue += formatElement(list.get(i), (list.size() - 1) == i);
        }
        Pair<EncodingMode, String> result = compact(overallValue, 5, appendZero);

        Pair<EncodingMode, String> binaryData = new Pair<>(result.first, result.second);
        return binaryData;
    }

    /**
     * Encode element list on general gtin format
     *
     * @param list       Elements of the codetext
     * @param appendZero Whether the symbol count is calculated
     * @return Final compaction mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeGtin(List<Gs1Element> list, boolean appendZero) {
        //Prepare first element, contains 13 digits
        String firstElementNumber = list.get(0).getValue();
        String firstElementData = "";
        // A 14-digit GTIN loses its last character, which is the check digit. The first remaining
        // digit goes into 4 bits and the next 12 digits go into four 10-bit groups.
        if (14 == firstElementNumber.length()) {
            firstElementNumber = StringHelper.remove(firstElementNumber, 13, 1);
        }
        String firstBlockNumber = Convert2.toStringWithBase(firstElementNumber.charAt(0) - '0', 2);
        firstElementNumber = StringHelper.remove(firstElementNumber, 0, 1);  //First digit
        firstElementData += StringHelper.padLeft(firstBlockNumber, 4, '0');

        while (0 < firstElementNumber.length()) {
            String currentBlock = Convert2.toStringWithBase(Convert2.toInt32(firstElementNumber.substring(0, 3)), 2);
            firstElementNumber = StringHelper.remove(firstElementNumber, 0, 3);
            firstElementData += StringHelper.padLeft(currentBlock, 10, '0');
        }

        String overallValue = "";
        if (1 < list.size()) {
            for (int i = 1; i < list.size(); i++) {
                overallValue += formatElement(list.get(i), (list.size() - 1) == i);
            }
        }
        // The starting length passed to compact counts the bits already placed ahead of the
        // compacted data. These are 1 link bit, a 1-bit method and 2 symbol bits, giving 4, plus
        // the GTIN bits, so compact can size its final numeric digit.
        Pair<EncodingMode, String> result = compact(overallValue, 4 + firstElementData.length(), appendZero);
        result.second = firstElementData + result.second;
        return result;
    }

    /**
     * Encode element list on general gtin measure format
     *
     * @param list       Elements of the codetext
     * @param appendZero Whether the symbol count is calculated
     * @return Final compaction mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeGtinMeasure(List<Gs1Element> list, boolean appendZero) {

        String firstElementData = "";
        firstElementData += encodeNumericValue(list.get(0));

        int digit = list.get(1).getApplicationId().charAt(3) - '0';
        if (0 > digit || 3 < digit)
            throw new BarCodeException("Encodng method 01101, last digit must be between 0 and 3.");
        String block2 = Convert2.toStringWithBase(digit, 2);

        firstElementData += StringHelper.padLeft(block2, 2, '0');

        String overallValue = list.get(1).getValue();
        if (2 < list.size()) {
            overallValue += separator;
            for (int i = 2; i < list.size(); i++) {
                overallValue += formatElement(list.get(i), (list.size() - 1) == i);
            }
        }
        // 8 covers 1 link bit, the 5-bit method and 2 symbol bits. The second element's value is
        // compacted directly, and a separator is added only when more elements follow.
        Pair<EncodingMode, String> result = compact(overallValue, 8 + firstElementData.length(), appendZero);
        result.second = firstElementData + result.second;
        return result;
    }

    /**
     * Encode element list on gtin with prifix format
     *
     * @param list       Elements of the codetext
     * @param appendZero Whether the symbol count is calculated
     * @return Final compaction mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeGtinPrefix(List<Gs1Element> list, boolean appendZero) {

        String firstElementData = "";
        firstElementData += encodeNumericValue(list.get(0));

        int digit = list.get(1).getApplicationId().charAt(3) - '0';
        if (0 > digit || 3 < digit)
            throw new BarCodeException("Encodng method 01101, last digit must be between 0 and 3.");
        String block2 = Convert2.toStringWithBase(digit, 2);
        firstElementData += StringHelper.padLeft(block2, 2, '0');

        String firstBlock = list.get(1).getValue();
        // At most a 3-digit prefix is taken from the value and written in 10 bits, with an empty
        // value treated as 0. The rest of the value is then compacted.
        firstBlock = firstBlock.substring(0, Math.min(firstBlock.length(), 3)); //read 3 digit prefix
        if (StringHelper.isEmpty(firstBlock)) {
            firstBlock = "0";
        }

        String firstBlockNumber = Convert2.toStringWithBase(Convert2.toInt32(firstBlock), 2);
        firstElementData += StringHelper.padLeft(firstBlockNumber, 10, '0');

        String overallValue = list.get(1).getValue();
        overallValue = StringHelper.remove(overallValue, 0, Math.min(overallValue.length(), 3));
        if (2 < list.size()) {
            overallValue += separator;
            for (int i = 2; i < list.size(); i++) {
                overallValue += formatElement(list.get(i), (list.size() - 1) == i);
            }
        }
        Pair<EncodingMode, String> result = compact(overallValue, 8 + firstElementData.length(), appendZero);
        result.second = firstElementData + result.second;
        return result;
    }

    /**
     * Encode element list on weight format
     *
     * @param list Elements of the codetext
     * @return Numeric mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeWeight(List<Gs1Element> list) {
        String firstElementData = "";
        firstElementData += encodeNumericValue(list.get(0));

        int weight = Convert2.toInt32(list.get(1).getValue());
        // selectMode has already limited this value to 0..32767. The check here protects against
        // direct calls, since 15 bits can hold at most 32767.
        if (32767 < weight)
            throw new BarCodeException("Value of the (3103) AI cannot be greater than 032767");

        String secondBlock = Convert2.toStringWithBase(weight, 2);
        firstElementData += StringHelper.padLeft(secondBlock, 15, '0');

        Pair<EncodingMode, String> result = new Pair<>(EncodingMode.Numeric, firstElementData);
        return result;
    }

    /**
     * Encode element list on weight range format
     *
     * @param list Elements of the codetext
     * @return Numeric mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeWeightRange(List<Gs1Element> list) {
        String firstElementData = "";
        firstElementData += encodeNumericValue(list.get(0));

        int range = Convert2.toInt32(list.get(1).getValue());
        if (list.get(1).getApplicationId().equals("3202") && 9999 < range)
            throw new BarCodeException("Value of the (3202) AI cannot be greater than 009999");
        if (list.get(1).getApplicationId().equals("3203")) {
            if (22767 < range)
                throw new BarCodeException("Value of the (3203) AI cannot be greater than 022767");
            // For AI 3203 the value is shifted by 10000 so that it stays apart from the 3202 range
            // of 0..9999. The upper limit of 22767 keeps the result at no more than 32767, which
            // fits in 15 bits.
            range += 10000;
        }
        String secondBlock = Convert2.toStringWithBase(range, 2);
        firstElementData += StringHelper.padLeft(secondBlock, 15, '0');

        Pair<EncodingMode, String> result = new Pair<>(EncodingMode.Numeric, firstElementData);
        return result;
    }

    /**
     * Encode element list on measurement format
     *
     * @param list Elements of the codetext
     * @return Numeric mode and binary data
     */
    protected static Pair<EncodingMode, String> encodeMeasure(List<Gs1Element> list) {
        String firstElementData = "";

        //First part
        firstElementData += encodeNumericValue(list.get(0));

        //Second part
        String secondElementNumber = list.get(1).getValue();
        // This joins the fourth AI digit with the value minus its first character. For AI 3103
        // with value 012345 it gives "3" + "12345" = 312345, written in 20 bits. It relies on
        // selectMode having accepted that value only in 0..99999.
        int secondElement = Convert2.toInt32(StringHelper.substring(list.get(1).getApplicationId(), 3, 1) + StringHelper.substring(secondElementNumber, 1, secondElementNumber.length() - 1));
        String secondBlock = Convert2.toStringWithBase(secondElement, 2);
        firstElementData += StringHelper.padLeft(secondBlock, 20, '0');

        //Date part, a fixed value when no date is given
        int thirdBlockNumber;
        if (3 == list.size()) {
            String thirdElementNumber = list.get(2).getValue();
            int part1 = Convert2.toInt32(thirdElementNumber.substring(0, 2)); //Year
            int part2 = Convert2.toInt32(StringHelper.substring(thirdElementNumber, 2, 2)) - 1; //Month
            int part3 = Convert2.toInt32(StringHelper.substring(thirdElementNumber, 4, 2)); //Day
            // The date packs as year*384 + (month-1)*32 + day. For 210315 this gives 21*384 + 2*32
            // + 15 = 8143. When no date is given, 38400 is written, which sits past the largest
            // packed date of 99*384 + 11*32 + 31 = 38399.
            thirdBlockNumber = part1 * 384 + part2 * 32 + part3;
        } else {
            thirdBlockNumber = 38400;
        }

        String firstBlockNumber = StringHelper.padLeft(Convert2.toStringWithBase(thirdBlockNumber, 2), 16, '0');
        firstElementData += firstBlockNumber;

        return new Pair<>(EncodingMode.Numeric, firstElementData);
    }

    /**
     * Encode 12 digits of the value following its first digit, in groups of three
     *
     * @param firstElement Element to encode
     */
    protected static String encodeNumericValue(Gs1Element firstElement) {
        String returnBlock = "";
        String firstElementData = "";
        // This takes the 12 characters after the first one, for example the digits after the
        // leading 9 of an AI 01 value. Each group of 3 is written in 10 bits, so 000..999 always
        // fits.
        String firstBlockNumber = StringHelper.substring(firstElement.getValue(), 1, 12);

        while (0 < firstBlockNumber.length()) {
            String currentBlock = Convert2.toStringWithBase(Convert2.toInt32(firstBlockNumber.substring(0, 3)), 2);
            firstBlockNumber = StringHelper.remove(firstBlockNumber, 0, 3);
            firstElementData += StringHelper.padLeft(currentBlock, 10, '0');
        }
        returnBlock += firstElementData;

        return returnBlock;
    }

    /**
     * Adds padding bits at the end of binary data to reach minimal data length
     *
     * @param binaryLength Current length of binary data
     * @param encoding     Compaction mode at the end of binary data
     * @param symbols      Preset number of symbols, not positive to calculate it
     * @return Padding bits
     */
    protected static String padBits(int binaryLength, EncodingMode encoding, int symbols) {
        int paddingBytes = 0;
        if (0 >= symbols) {
            // Without a preset count, data is padded to at least 36 bits, then to the next
            // multiple of 12. For example, 50 bits receive 10 bits of padding.
            if (36 > binaryLength) {  // < min value
                paddingBytes = 36 - binaryLength;
            } else {                                                                    //Multiple of a symbol length
                int rest = binaryLength % 12;
                if (0 != rest) {
                    paddingBytes = 12 - rest;
                }
            }
        } else {
            // With a preset symbol count, padding fills exactly to symbols*12 bits. If the data is
            // already longer, this goes negative and no padding is added, and the length check in
            // encode then decides the result.
            paddingBytes = symbols * 12 - binaryLength;
        }

        String padStr = "";
        if (0 == paddingBytes) {
            return padStr;
        }

        String padding1 = "0000";
        String padding2 = "00100";

        // After numeric data, the 4 zero bits come first and switch the mode away from numeric, so
        // the following 00100 padding blocks are read as a non-numeric sequence. When fewer than 4
        // bits are needed, a truncated 0000 is written.
        if (EncodingMode.Numeric == encoding) {
            if (4 <= paddingBytes) {
                padStr += padding1;
                paddingBytes -= 4;
            } else {
                padStr += padding1.substring(0, paddingBytes);
                paddingBytes = 0;
            }
        }

        if (0 == paddingBytes) {
            return padStr;
        }

        //Prepare string containing minimum of requiered amount of bits
        for (int i = 0; i < paddingBytes / padding2.length(); i++) {
            padStr += padding2;
        }

        int paddingRest = paddingBytes % padding2.length();
        if (0 < paddingRest) {
            padStr += padding2.substring(0, paddingRest);
        }

        return padStr;
    }

    /**
     * Convert GS1Element back into the string for further compaction of an entire string
     *
     * @param gs1Element Element to convert
     * @param last       Whether the element is the last one
     * @return Application identifier and value, followed by a separator when needed
     */
    protected static String formatElement(Gs1Element gs1Element, boolean last) {
        String targetLine = gs1Element.getApplicationId() + gs1Element.getValue();
        // A separator follows only a variable-length element that is not the last one.
        // Fixed-length elements and the final element need no terminator.
        if (!last && null != gs1Element.getInfo() && gs1Element.getInfo().variableLength) {
            targetLine += separator;
        }
        return targetLine;
    }

    /**
     * Try to compress codetext into binary data string
     *
     * @param codetext Text to compress
     * @param startLen Number of bits preceding the compressed data
     * @param append0  Whether the symbol count is calculated
     * @return Final compaction mode and binary data
     */
    protected static Pair<EncodingMode, String> compact(String codetext, int startLen, boolean append0) {
        if (StringHelper.isEmpty(codetext))
            return new Pair<>(EncodingMode.Numeric, "");

        EncodingMode currMode = EncodingMode.Numeric;
        // This test always passes here, because an empty codetext has already returned on the
        // empty check above.
        if (!StringHelper.isEmpty(codetext)) {
            while (true) {
                // Trailing separators are removed, because a separator at the very end marks the
                // close of nothing. A string made only of separators becomes empty, and the loop
                // below then writes no bits.
                if (separator == codetext.charAt(codetext.length() - 1)) {
                    codetext = StringHelper.remove(codetext, codetext.length() - 1, 1);
                    if (StringHelper.isEmpty(codetext))
                        break; //Empty element
                } else {
                    break; //Non-empty element
                }
            }
        }

        Pair<String, String> tupple = new Pair<>(codetext, "");

        while (0 < tupple.first.length()) {
            switch (currMode) {
                case Numeric: {
                    currMode = encodeNumericPair(tupple, startLen, append0);
                    break;
                }
                case AlphaNumeric: {
                    currMode = encodeAlphaNumeric(tupple);
                    break;
                }
                case ISO646: {
                    currMode = encodeIso646(tupple);
                    break;
                }
                default: {
                    throw new BarCodeException("Unknown compaction mode.");
                }
            }
        }

        return new Pair<>(currMode, tupple.second);
    }

    /**
     * Encode control and lower case characters into ISO646 subset
     *
     * @param tupple Remaining text and binary data
     * @return Next compaction mode
     */
    protected static EncodingMode encodeIso646(Pair<String, String> tupple) {
        //Variable length separator
        if (separator == tupple.first.charAt(0)) {
            tupple.second += "01111";
            tupple.first = StringHelper.remove(tupple.first, 0, 1);
            return EncodingMode.Numeric;
        }

        //Ended pair of digits
        if (4 <= tupple.first.length() && EncodingMode.Numeric == detectMode(tupple.first.substring(0, 4))
                && EncodingMode.ISO646 != detectMode(tupple.first.substring(0, Math.min(tupple.first.length(), 10)))) {  //Switch from one numeric pair to another
            tupple.second += "000"; //Switch to numeric mode
            return EncodingMode.Numeric;
        }

        //Ended pair of combinations
        if (5 <= tupple.first.length() && EncodingMode.AlphaNumeric == detectMode(tupple.first.substring(0, 5))
                && EncodingMode.ISO646 != detectMode(tupple.first.substring(0, Math.min(tupple.first.length(), 10)))) {
            tupple.second += "00100"; //Switch to Alphanumeric mode
            return EncodingMode.AlphaNumeric;
        }

        //Digits
        if (CharHelper.isDigit(tupple.first.charAt(0))) {
            // Digits are written in 5 bits as their value plus 5, so '0' becomes 5. Uppercase
            // letters are written in 7 bits, 'A' as 64, and lowercase letters are written in 7
            // bits, 'a' as 90.
            return encodeOffset(tupple, (int) ('0') - 5, 5, EncodingMode.ISO646);
        }

        //Uppercase
        if (CharClassUtils.isInClass(tupple.first.charAt(0), true)) {
            return encodeOffset(tupple, (int) ('A') - 64, 7, EncodingMode.ISO646);
        }

        //Lowercase
        if (CharClassUtils.isInClass(tupple.first.charAt(0), false)) {
            return encodeOffset(tupple, (int) ('a') - 90, 7, EncodingMode.ISO646);
        }

        if ('!' == tupple.first.charAt(0)) { //33
            // Punctuation is written as a fixed 8-bit value that sits above the 7-bit letter
            // values.
            return encodeFixed(tupple, 38 + 194, 8, EncodingMode.ISO646);
        }

        if ('\"' == tupple.first.charAt(0)) { //34
            return encodeFixed(tupple, 39 + 194, 8, EncodingMode.ISO646);
        }

        if ('%' == tupple.first.charAt(0)) { //37
            return encodeFixed(tupple, 42 + 192, 8, EncodingMode.ISO646);
        }

        if ('&' == tupple.first.charAt(0)) { //38
            return encodeFixed(tupple, 43 + 192, 8, EncodingMode.ISO646);
        }

        if ('\'' == tupple.first.charAt(0)) { //39
            return encodeFixed(tupple, 44 + 192, 8, EncodingMode.ISO646);
        }

        if ('(' == tupple.first.charAt(0)) { //40
            return encodeFixed(tupple, 45 + 192, 8, EncodingMode.ISO646);
        }

        if (')' == tupple.first.charAt(0)) { //41
            return encodeFixed(tupple, 46 + 192, 8, EncodingMode.ISO646);
        }

        if ('*' == tupple.first.charAt(0)) { //42
            return encodeFixed(tupple, 47 + 192, 8, EncodingMode.ISO646);
        }

        if ('+' == tupple.first.charAt(0)) { //43
            return encodeFixed(tupple, 48 + 192, 8, EncodingMode.ISO646);
        }

        if (',' == tupple.first.charAt(0)) { //44
            return encodeFixed(tupple, 49 + 192, 8, EncodingMode.ISO646);
        }

        if ('-' == tupple.first.charAt(0)) { //45
            return encodeFixed(tupple, 50 + 192, 8, EncodingMode.ISO646);
        }

        if ('.' == tupple.first.charAt(0)) { //46
            return encodeFixed(tupple, 51 + 192, 8, EncodingMode.ISO646);
        }

        if ('/' == tupple.first.charAt(0)) { //47
            return encodeFixed(tupple, 52 + 192, 8, EncodingMode.ISO646);
        }

        if (':' == tupple.first.charAt(0)) { //58
            return encodeFixed(tupple, 53 + 192, 8, EncodingMode.ISO646);
        }

        if (';' == tupple.first.charAt(0)) { //59
            return encodeFixed(tupple, 54 + 192, 8, EncodingMode.ISO646);
        }

        if ('<' == tupple.first.charAt(0)) { //60
            return encodeFixed(tupple, 55 + 192, 8, EncodingMode.ISO646);
        }

        if ('=' == tupple.first.charAt(0)) { //61
            return encodeFixed(tupple, 56 + 192, 8, EncodingMode.ISO646);
        }

        if ('>' == tupple.first.charAt(0)) { //62
            return encodeFixed(tupple, 57 + 192, 8, EncodingMode.ISO646);
        }

        if ('?' == tupple.first.charAt(0)) { //63
            return encodeFixed(tupple, 58 + 192, 8, EncodingMode.ISO646);
        }

        if ('_' == tupple.first.charAt(0)) { //95
            return encodeFixed(tupple, 59 + 192, 8, EncodingMode.ISO646);
        }

        if (' ' == tupple.first.charAt(0)) { //32
            return encodeFixed(tupple, 60 + 192, 8, EncodingMode.ISO646);
        }

        throw new BarCodeException("Error in Databar ISO646 encodation");
    }

    /**
     * Encode upper case characters into Alphanumeric
     *
     * @param tupple Remaining text and binary data
     * @return Next compaction mode
     */
    protected static EncodingMode encodeAlphaNumeric(Pair<String, String> tupple) {
        //Variable length separator
        if (separator == tupple.first.charAt(0)) {
            tupple.second += "01111";
            tupple.first = StringHelper.remove(tupple.first, 0, 1);
            return EncodingMode.Numeric;
        }

        //Lowercase character
        if (isIso646Char(tupple.first.charAt(0))) {
            tupple.second += "00100"; //Switch to ISO646 mode
            return EncodingMode.ISO646;
        }

        //Ended sextet of digits
        if (6 <= tupple.first.length() && EncodingMode.Numeric == detectMode(tupple.first.substring(0, 6))) {  //Switch from numeric
            tupple.second += "000"; //Switch to numeric mode
            return EncodingMode.Numeric;
        }

        //Ended quartet of digits
        if (4 <= tupple.first.length() && tupple.first.length() < 6 && EncodingMode.Numeric == detectMode(tupple.first)) {  //Switch from numeric
            tupple.second += "000"; //Switch to numeric mode
            return EncodingMode.Numeric;
        }

        //Digits
        if (CharHelper.isDigit(tupple.first.charAt(0))) {
            return encodeOffset(tupple, (int) ('0') - 5, 5, EncodingMode.AlphaNumeric);
        }

        //Uppercase
        if (CharClassUtils.isInClass(tupple.first.charAt(0), true)) {
            // Uppercase letters are written in 6 bits, with 'A' as 32. Digits are written in 5
            // bits as their value plus 5.
            return encodeOffset(tupple, (int) ('A') - 32, 6, EncodingMode.AlphaNumeric);
        }

        if ('*' == tupple.first.charAt(0)) { //42
            return encodeFixed(tupple, 48 + 10, 6, EncodingMode.AlphaNumeric);
        }

        if (',' == tupple.first.charAt(0)) { //44
            return encodeFixed(tupple, 49 + 10, 6, EncodingMode.AlphaNumeric);
        }

        if ('-' == tupple.first.charAt(0)) { //45
            return encodeFixed(tupple, 50 + 10, 6, EncodingMode.AlphaNumeric);
        }

        if ('.' == tupple.first.charAt(0)) { //46
            return encodeFixed(tupple, 51 + 10, 6, EncodingMode.AlphaNumeric);
        }

        if ('/' == tupple.first.charAt(0)) { //47
            return encodeFixed(tupple, 52 + 10, 6, EncodingMode.AlphaNumeric);
        }

        throw new BarCodeException("Error in Databar Alphanumeric encodation");
    }

    /**
     * Encode the first character as its distance from the given offset
     *
     * @param tupple      Remaining text and binary data
     * @param offset      Value subtracted from the character code
     * @param symbolLenth Number of bits to write
     * @param codemode    Mode to return
     * @return Next compaction mode
     */
    protected static EncodingMode encodeOffset(Pair<String, String> tupple, int offset, int symbolLenth, EncodingMode codemode) {
        int currentCharNumber = tupple.first.charAt(0) - offset;
        tupple.second += StringHelper.padLeft(Convert2.toStringWithBase(currentCharNumber, 2), symbolLenth, '0');
        tupple.first = StringHelper.remove(tupple.first, 0, 1);
        return codemode;
    }

    /**
     * Encode the first character as a fixed value
     *
     * @param tupple      Remaining text and binary data
     * @param charNum     Value to write
     * @param symbolLenth Number of bits to write
     * @param codemode    Mode to return
     * @return Next compaction mode
     */
    protected static EncodingMode encodeFixed(Pair<String, String> tupple, int charNum, int symbolLenth, EncodingMode codemode) {
        tupple.second += StringHelper.padLeft(Convert2.toStringWithBase(charNum, 2), symbolLenth, '0');
        tupple.first = StringHelper.remove(tupple.first, 0, 1);
        return codemode;
    }

    /**
     * Encode digits and separators in numeric mode
     *
     * @param tupple      Remaining text and binary data
     * @param symbolLenth Number of bits preceding the compressed data
     * @param appendZero  Whether the symbol count is calculated
     * @return Next compaction mode
     */
    protected static EncodingMode encodeNumericPair(Pair<String, String> tupple, int symbolLenth, boolean appendZero) {

        //Not a digit, switch to alphanumeric mode
        if (!isNumericOrSeparator(tupple.first.charAt(0))) {
            // 0000 is the switch from numeric to alphanumeric mode. It is written both for a
            // non-digit character and for a digit that is followed by a non-digit.
            tupple.second += "0000";
            return EncodingMode.AlphaNumeric;
        }

        //Non-last two elements
        if (2 <= tupple.first.length()) {
            if (isNumericOrSeparator(tupple.first.charAt(0)) && isNumericOrSeparator(tupple.first.charAt(1))) {
                // Each pair of symbols, digit or separator, maps to a value 11*a + b + 8, so "12"
                // gives 11*1+2+8 = 21 and two separators give 11*10+10+8 = 128. The result always
                // fits in 7 bits.
                int encodedPair = 11 * digitValue(tupple.first.charAt(0)) + digitValue(tupple.first.charAt(1)) + 8; //Encoded number
                tupple.second += StringHelper.padLeft(Convert2.toStringWithBase(encodedPair, 2), 7, '0');
                tupple.first = StringHelper.remove(tupple.first, 0, 2);
                return EncodingMode.Numeric;
            } else {
                tupple.second += "0000";
                return EncodingMode.AlphaNumeric;
            }
        }

        //Bits left to fill the current symbol
        int totalBits = symbolLenth + tupple.second.length();
        int symbols = 0;
        if (36 <= totalBits) {
            symbols = totalBits % 12;
            if (0 != symbols) {
                symbols = 12 - symbols;
            }
        } else {
            symbols = 36 - totalBits;
        }

        // With a preset symbol count, padBits fills up to symbols*12 bits, so a whole extra
        // symbol's worth of 12 bits is added before the 4-to-6-bit test.
        if (!appendZero) {
            symbols += 12;
        }

        // With 4 to 6 bits left in the current symbol, a lone final digit takes 4 bits as value+1.
        // Otherwise it is paired with a separator and written in 7 bits, for example '7' gives
        // 11*7+10+8 = 95.
        if (4 <= symbols && 7 > symbols) {  //Single digit in 4 bits
            int secondToLast = digitValue(tupple.first.charAt(0)) + 1; //Encoded number
            tupple.second += StringHelper.padLeft(Convert2.toStringWithBase(secondToLast, 2), 4, '0');
        } else {                                 //Digit paired with a separator
            int secondToLast = 11 * digitValue(tupple.first.charAt(0)) + 10 + 8; //Encoded number
            tupple.second += StringHelper.padLeft(Convert2.toStringWithBase(secondToLast, 2), 7, '0');
        }

        tupple.first = "";
        return EncodingMode.Numeric;
    }

    /**
     * Detects most possible encodation mode for data stream string
     *
     * @param codetext Text to check
     * @return Detected mode
     */
    protected static EncodingMode detectMode(String codetext) {
        EncodingMode currEnc = EncodingMode.Numeric;
        for (int i = 0; i < codetext.length(); ++i) {
            char symbol = codetext.charAt(i);
            // Data is treated as numeric until a character that is neither a digit nor a separator
            // appears. It then moves to alphanumeric, and stops at ISO646 on the first character
            // that only ISO646 can hold.
            if (EncodingMode.Numeric == currEnc) {
                if (!isNumericOrSeparator(symbol)) {
                    currEnc = EncodingMode.AlphaNumeric;
                }
            }
            if (EncodingMode.AlphaNumeric == currEnc) {
                if (isIso646Char(symbol)) {
                    currEnc = EncodingMode.ISO646;
                    break;
                }
            }
        }
        return currEnc;
    }

    /**
     * Converts digit characters into it's numerical values
     *
     * @param numeric Digit or separator
     * @return Value of the digit, 10 for the separator
     */
    protected static int digitValue(char numeric) {
        // A separator counts as 10, the eleventh symbol in the base-11 pair encoding used by
        // encodeNumericPair.
        if (separator == numeric) {
            return 10;
        }
        return (int) (numeric - '0');
    }

    protected static boolean isNumericOrSeparator(char value) {
        return CharHelper.isDigit(value) || (separator == value);
    }

    protected static boolean isValidChar(char value) {
        return CharHelper.isDigit(value)
                || isIso646Char(value)
                || CharClassUtils.isInClass(value, true)
                || ('*' == value)
                || (',' == value)
                || ('-' == value)
                || ('.' == value)
                || ('/' == value);
    }

    protected static boolean isIso646Char(char charValue) {
        return ((charValue >= 'a' && charValue <= 'z')
                || ('!' == charValue)
                || ('\"' == charValue)
                || ('%' == charValue)
                || ('&' == charValue)
                || ('\'' == charValue)
                || ('(' == charValue)
                || (')' == charValue)
                || ('+' == charValue)
                || (':' == charValue)
                || (';' == charValue)
                || ('<' == charValue)
                || ('=' == charValue)
                || ('>' == charValue)
                || ('?' == charValue)
                || ('_' == charValue)
                || (' ' == charValue));
    }

    protected enum EncodingMode {
        Numeric,
        AlphaNumeric,
        ISO646;

        public static EncodingMode[] copyValues() {
            return (EncodingMode[]) values().clone();
        }

        public static EncodingMode fromName(String name) {
            return Enum.valueOf(EncodingMode.class, name);
        }
    }
}
