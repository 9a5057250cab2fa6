/*
 * Encodes GS1 codetext as a string of '0' and '1' characters, sized to the capacity
 * SymbolCapacity.find gives for the symbol size. encode splits the text with character 207 as the
 * FNC1 separator, then passes one shared one-element position array and one StringBuilder first to
 * AiEncoder and then to C40Encoder. AiEncoder writes a short header and may pack a leading AI 11
 * or 17 date or AI 90 data; C40Encoder encodes everything from the position AiEncoder left behind.
 * Each stage reads and advances that position, so the order AiEncoder, C40Encoder, fillPadding
 * must be kept. Padding then fills the string up to the capacity.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.shaded.vendor.barcode.BarCodeException;
import com.belvovio.parser.internal.c.a.b.internal.barcode.ElementRule;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Decoder;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.c.a.b.internal.pdf417.BarcodeTypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.pdf417.SymbolCapacity;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.StringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.collections.ObjectMap;

/**
 * Internal composite bar code encoder: turns GS1 codetext into a bit string made of
 * the AI-specific prefix, the general-purpose compaction and the padding.
 * Character 207 stands for the FNC1 separator.
 */
public class CompositeBarEncoder {
    /**
     * Symbol size used for capacity lookups, here and in both inner encoders; the setter is
     * private, so it is fixed at construction.
     */
    private int symbolSize;
    public int getSymbolSize() {
        return this.symbolSize;
    }

    private void setSymbolSize(int value) {
        this.symbolSize = value;
    }

    public CompositeBarEncoder(int symbolSize) {
        setSymbolSize(symbolSize);
    }

    public String encode(String data) {
        StringBuilder result = new StringBuilder();
        // Fields come back with character 207 as the separator, which readAi, nextAi and the C40
        // mode checks all look for.
        String reduced = Gs1Decoder.decodeSeparated(data, (char) 207, "Invalid codetext");
        // A one-element array, so AiEncoder and C40Encoder can both advance the same cursor; a
        // plain int would be passed by value.
        int[] position = {0};
        // reduced must hold at least one character, or charAt throws; a leading FNC1 is skipped
        // before any AI is read.
        if (reduced.charAt(0) == 207) {
            position[0] = position[0] + 1;
        }
        AiEncoder aiEnc = new AiEncoder(getSymbolSize());
        // Writes the header and, for AI 11 or 17 or accepted AI 90 data, consumes those fields;
        // otherwise it writes 0 and leaves the cursor where it found it.
        aiEnc.encode(reduced, position, result);
        int position1 = position[0];
        C40Encoder c40Enc = new C40Encoder(getSymbolSize());
        // Encodes the rest of reduced, starting from wherever AiEncoder left the cursor.
        c40Enc.encode(reduced, position, result);
        int position2 = position[0];
        fillPadding(result);
        return result.toString();
    }

    /**
     * Repeats 00100 up to the capacity found for the current length, cutting the last copy short:
     * with 12 bits left it appends 00100, 00100 and 00 (5+5+2); with none left it adds nothing.
     */
    private void fillPadding(StringBuilder result) {
        int availableCapacity = SymbolCapacity.find(result.getLength(), getSymbolSize()).getCapacity() - result.getLength();
        int expectedAmount = availableCapacity;
        while (expectedAmount > 0) {
            int paddingSize = MathUtil.min(5, expectedAmount);
            result.append(StringUtils.substring("00100", 0, paddingSize));
            expectedAmount -= paddingSize;
        }
    }

    /**
     * Writes the leading method bits: 10 plus a packed date for AI 11 or 17, 11 plus packed AI 90
     * data, or just 0 when neither applies.
     */
    private static class AiEncoder {
        private int symbolSize;
        public int getSymbolSize() {
            return this.symbolSize;
        }

        private void setSymbolSize(int value) {
            this.symbolSize = value;
        }

        public AiEncoder(int symbolSize) {
            setSymbolSize(symbolSize);
        }

        public void encode(String data, int[] position, StringBuilder result) {
            // Taken before readAi moves the cursor, so the fallback below can rewind to the AI
            // itself and let C40Encoder encode it in full.
            int initPosition = position[0];
            String aiString = readAi(data, position);
            if ("11".equals(aiString) || "17".equals(aiString)) {
                result.append("10");
                encodeDate(data, position, aiString, result);
                // When an AI 10 directly follows the date, only its prefix is skipped; C40Encoder
                // then starts at its value and no bits are written for the prefix.
                ElementRule dateRawValueRule = Gs1Parser.findRule(StringUtils.substring(data, position[0]));
                if (dateRawValueRule != null && "10".equals(dateRawValueRule.prefix)) {
                    position[0] = position[0] + dateRawValueRule.prefixLength();
                }
                return;
            }
            // encodeAi90Data runs only for AI 90; it writes nothing before rejecting, so after any
            // other AI or a rejection just 0 is added and the cursor is rewound.
            if (!"90".equals(aiString) || !encodeAi90Data(data, position, result)) {
                result.append("0");
                position[0] = initPosition;
                return;
            }
            // encodeAi90Data already wrote 10 or 11 to flag a following AI 21 or 8004, so those AI
            // digits and the one character before them are skipped rather than encoded again.
            String nextAiString = nextAi(data, position[0]);
            if ("21".equals(nextAiString) || "8004".equals(nextAiString)) {
                position[0] = position[0] + nextAiString.length() + 1;
            }
        }

        /**
         * Packs YYMMDD as year*384 + (month-1)*32 + day in 16 bits, then one bit: 0 for AI 11, 1
         * for AI 17. Each month gets 32 slots and each year 384 = 12*32, so no two dates share a
         * value; when getYear gives 24 for 240315 the value is 24*384 + 2*32 + 15 = 9295, and for
         * two-digit years the largest, 99/12/31, is 38399, below 2^16.
         */
        private static void encodeDate(String data, int[] position, String aiString, StringBuilder result) {
            // Any RuntimeException raised while reading, building or writing the date is replaced
            // by the single YYMMDD format error.
            try {
                DateTime2 date = parseDate(StringUtils.substring(data, position[0], 6)).getDate();
                int symbol = date.getYear() * 384 + (date.getMonth() - 1) * 32 + date.getDay();
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(symbol, 2), 16, '0'));
            } catch (RuntimeException e) {
                throw new BarCodeException("Incorrect date format. It should be 'YYMMDD'");
            }
            if ("11".equals(aiString)) {
                result.append("0");
            }
            if ("17".equals(aiString)) {
                result.append("1");
            }
            // The cursor moves past the six date digits only once they have been encoded.
            position[0] = position[0] + 6;
        }

        /**
         * Reads up to three digits and one capital letter from AI 90 data. With more than three
         * digits, or no letter after the digits, nothing is written, the position stays the
         * same and false is returned.
         */
        private boolean encodeAi90Data(String data, int[] position, StringBuilder result) {
            char character;
            String aiDigits = "";
            // i is a local index, so the cursor stays untouched until the data is accepted.
            int i = position[0];
            while (true) {
                // At the end of data the letter slot takes FNC1 (207) and scanning stops without
                // rejecting.
                if (i >= data.length()) {
                    character = 207;
                    break;
                }
                char ch = data.charAt(i);
                if (ch < '0' || ch > '9') {
                    if (ch < 'A' || ch > 'Z') {
                        return false;
                    }
                    character = ch;
                    break;
                } else {
                    aiDigits = StringUtils.concat(aiDigits, TypeUtils.toString(ch));
                    i++;
                }
            }
            if (aiDigits.length() > 3) {
                return false;
            }
            // An empty digit run, as when the data starts with a capital, counts as number 0.
            int aiNumber = StringUtils.isNullOrEmpty(aiDigits) ? 0 : IntFormatter.parse(aiDigits);
            // Header 11 marks AI 90 packing; from here on the data is committed and no false is
            // returned.
            result.append("11");
            // The switch takes case 2 when the alpha run will be used, and case 0 otherwise. The
            // run starts right after the letter, where position ends up below.
            boolean alphaRun = isAlphaRun(data, i + 1);
            switch (alphaRun ? AiModeSet.ALPHA_MODE : AiModeSet.ALPHANUMERIC_MODE) {
                case 0:
                    result.append("0");
                    break;
                case 1:
                    result.append("10");
                    break;
                case 2:
                    result.append("11");
                    break;
                default:
                    break;
            }
            // The cursor still points at the start of the AI 90 data, so this finds the AI after
            // the first FNC1 that follows it: 10 flags AI 21, 11 flags AI 8004, and 0 flags
            // anything else.
            String nextAiString = nextAi(data, position[0]);
            if ("21".equals(nextAiString)) {
                result.append("10");
            } else if ("8004".equals(nextAiString)) {
                result.append("11");
            } else {
                result.append("0");
            }
            encodeAiNumberAndLetter(aiNumber, character, result);
            // Skips the digits plus one character for the letter.
            position[0] = position[0] + aiDigits.length() + 1;
            if (alphaRun) {
                encodeAlphaRun(data, position, result);
            }
            return true;
        }

        /**
         * Short form: a 5-bit number and the letter's 4-bit value from
         * BarcodeTypeUtils.charValues, used only for numbers below 31, so those 5 bits are never
         * 11111; number 7 gives 00111. Otherwise 11111 escapes to a 10-bit number, which holds up
         * to 1023 and so any three-digit value, and a 5-bit offset of the letter from 'A'.
         */
        private static void encodeAiNumberAndLetter(int ai, char character, StringBuilder result) {
            if (ai < 31 && BarcodeTypeUtils.charValues.containsKey(Character.valueOf(character))) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ai, 2), 5, '0'));
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(BarcodeTypeUtils.charValues.get(Character.valueOf(character)).intValue(), 2), 4, '0'));
            } else {
                result.append("11111");
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ai, 2), 10, '0'));
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(character - 'A', 2), 5, '0'));
            }
        }

        /**
         * Writes the alpha run that starts at the position. The caller uses it only when
         * isAlphaRun holds there.
         */
        private void encodeAlphaRun(String data, int[] position, StringBuilder result) {
            while (position[0] < data.length()) {
                char ch = data.charAt(position[0]);
                if (ch >= '0' && ch <= '9') {
                    // Digits become 6-bit ch + 4: '0' (48) gives 52 = 110100 and '9' gives 61 =
                    // 111101.
                    result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch + 4, 2), 6, '0'));
                } else if (ch >= 'A' && ch <= 'Z') {
                    // Capitals become 5-bit offsets 0 to 25 from 'A'; 'C' gives 00010.
                    result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - 'A', 2), 5, '0'));
                } else {
                    // The position is left on the character that stopped the run.
                    return;
                }
                position[0] = position[0] + 1;
            }
            int remind = SymbolCapacity.find(result.getLength(), getSymbolSize()).getCapacity() - result.getLength();
            if (position[0] < data.length()) {
                result.append(StringUtils.substring(Convert2.toStringWithBase(32, 2), 0, MathUtil.min(remind, 5)));
            }
        }

        /**
         * Counts digits and capitals from index up to the next FNC1 or the end of data. True when
         * capitals outnumber digits and no other character comes first.
         */
        private static boolean isAlphaRun(String data, int index) {
            int numericCounter = 0;
            int alphaCounter = 0;
            for (; index < data.length() && data.charAt(index) != 207; index++) {
                char ch = data.charAt(index);
                if (ch >= '0' && ch <= '9') {
                    numericCounter++;
                } else if (ch >= 'A' && ch <= 'Z') {
                    alphaCounter++;
                } else {
                    return false;
                }
            }
            // A tie counts as no alpha run: "A1" gives false and "AB1" gives true.
            return alphaCounter > numericCounter;
        }

        /**
         * StringUtils.substring takes a start and a length here, so "240315" yields 24, 3 and 15;
         * the year goes to DateTime2 as the two-digit number.
         */
        private static DateTime2 parseDate(String date) {
            int year = IntFormatter.parse(StringUtils.substring(date, 0, 2));
            int month = IntFormatter.parse(StringUtils.substring(date, 2, 2));
            int day = IntFormatter.parse(StringUtils.substring(date, 4, 2));
            return new DateTime2(year, month, day);
        }

        /**
         * Skips one FNC1 at the cursor, moves the cursor past the prefix of the rule Gs1Parser
         * matches there and returns that prefix; text that matches no rule throws
         * BarCodeException.
         */
        private static String readAi(String data, int[] position) {
            if (data.charAt(position[0]) == 207) {
                position[0] = position[0] + 1;
            }
            ElementRule rule = Gs1Parser.findRule(StringUtils.substring(data, position[0]));
            if (rule == null) {
                throw new BarCodeException("Internal error in GS1CompositeBarEncoder");
            }
            position[0] = position[0] + rule.prefixLength();
            return rule.prefix;
        }

        /**
         * Finds the next FNC1 at or after index and returns the AI that follows it, or "" when
         * none matches or no FNC1 is found at or after index.
         */
        private static String nextAi(String data, int index) {
            while (index < data.length() && data.charAt(index) != 207) {
                index++;
            }
            if (index >= data.length()) {
                return "";
            }
            // index + 1 skips the FNC1 itself before the rule is matched.
            ElementRule p = Gs1Parser.findRule(StringUtils.substring(data, index + 1));
            return p == null ? "" : p.prefix;
        }

        /**
         * Mode values for the switch in encodeAi90Data, also registered with EnumBase under
         * display names.
         */
        private static final class AiModeSet extends EnumBase {
            public static final int ALPHANUMERIC_MODE = 0;
            public static final int NUMERIC_MODE = 1;
            public static final int ALPHA_MODE = 2;

            static {
                EnumBase.register(new EnumBase.EnumEntry(AiModeSet.class, Integer.class) {
                    {
                        add("Alphanumeric", 0L);
                        add("Numeric", 1L);
                        add("Alpha", 2L);
                    }
                });
            }
        }
    }

    /**
     * Encodes the rest of the codetext while switching among numeric, alphanumeric and ISO646
     * modes, held as the plain ints 1, 0 and 2, and writes a latch pattern on every change of
     * mode.
     */
    private static class C40Encoder {
        /**
         * Widths are set at the call sites: 0 as 4 bits (0000) to leave numeric mode, 0 as 3 bits
         * (000) to enter it, and 4 as 5 bits (00100) between alphanumeric and ISO646 in either
         * direction.
         */
        private static int alphanumericLatch = 0;
        private static int numericLatch = 0;
        private static int iso646Latch = 4;
        /**
         * Shared static tables filled once in the static block below: 6-bit alphanumeric codes for
         * five punctuation marks, and 8-bit ISO646 codes for 21 characters.
         */
        private static ObjectMap<Character, Integer> shift2Values = new ObjectMap<>();

        private static ObjectMap<Character, Integer> shift3Values;
        private int symbolSize;
        public int getSymbolSize() {
            return this.symbolSize;
        }

        private void setSymbolSize(int value) {
            this.symbolSize = value;
        }

        public C40Encoder(int symbolSize) {
            setSymbolSize(symbolSize);
        }

        public void encode(String data, int[] position, StringBuilder result) {
            // Always starts in numeric mode (1).
            int mode = 1;
            while (true) {
                if (position[0] >= data.length()) {
                    break;
                } else if (mode == 1 && position[0] < data.length() - 1) {
                    // With at least two characters left, a digit pair is tried first; if it fails,
                    // 0000 is written and the same characters are retried in alphanumeric mode on
                    // the next pass.
                    if (encodeNumericPair(data.charAt(position[0]), data.charAt(position[0] + 1), result)) {
                        position[0] = position[0] + 2;
                    } else {
                        result.append(StringUtils.padLeft(Convert2.toStringWithBase(alphanumericLatch, 2), 4, '0'));
                        mode = 0;
                    }
                } else if (mode != 1 || position[0] != data.length() - 1) {
                    // Here the mode is 0 or 2. Each helper returns the mode that should handle the
                    // current character: the same mode means it was written and the cursor moves
                    // on, while another mode means nothing was written and a latch goes first.
                    if (mode == 0) {
                        int result2 = encodeAlphanumeric(data, position[0], result);
                        if (result2 == mode) {
                            position[0] = position[0] + 1;
                        } else if (result2 == 1) {
                            result.append(StringUtils.padLeft(Convert2.toStringWithBase(numericLatch, 2), 3, '0'));
                            mode = 1;
                        } else if (result2 == 2) {
                            result.append(StringUtils.padLeft(Convert2.toStringWithBase(iso646Latch, 2), 5, '0'));
                            mode = 2;
                        }
                    }
                    // Also runs in the same pass right after a switch from alphanumeric, so the
                    // character that caused the switch is written in ISO646 at once.
                    if (mode == 2) {
                        int result3 = encodeIso646(data, position[0], result);
                        if (result3 == mode) {
                            position[0] = position[0] + 1;
                        } else if (result3 == 1) {
                            result.append(StringUtils.padLeft(Convert2.toStringWithBase(numericLatch, 2), 3, '0'));
                            mode = 1;
                        } else if (result3 == 0) {
                            result.append(StringUtils.padLeft(Convert2.toStringWithBase(iso646Latch, 2), 5, '0'));
                            mode = 0;
                        }
                    }
                } else if (encodeNumericPair(data.charAt(position[0]), (char) 207, result)) {
                    // With one character left in numeric mode, it is paired with FNC1 (value 10),
                    // so a final digit d gives 11*d + 18; a last character that is not a digit
                    // fails the pair and reaches the exception below.
                    position[0] = position[0] + 1;
                } else {
                    throw new BarCodeException("Internal error in GS1CompositeBarEncoder");
                }
            }
            // Ending in numeric mode adds up to four zero bits, fewer if the capacity leaves less
            // room: 2 bits left gives 00, and 9 bits left gives 0000.
            if (mode == 1) {
                int remind = SymbolCapacity.find(result.getLength(), getSymbolSize()).getCapacity() - result.getLength();
                result.append(StringUtils.padLeft("", MathUtil.min(remind, 4), '0'));
            }
        }

        /**
         * Returns the consecutive digits and FNC1 characters from offset onward, in order; for
         * "123A" at 0 it returns 1, 2 and 3, and the mode checks use only the list's size.
         */
        private static ObjectList<Character> numericRun(String data, int offset) {
            ObjectList<Character> numericList = new ObjectList<>();
            int pos;
            the_loop: do {
                pos = offset;
                if (pos >= data.length()) {
                    break the_loop;
                }
                if (!isDigit(data.charAt(pos))) {
                    if (!isFnc1(data.charAt(pos))) {
                        break the_loop;
                    }
                }
                numericList.add(Character.valueOf(data.charAt(pos)));
                offset = pos + 1;
            } while (offset < data.length());
            return numericList;
        }

        /**
         * Both characters must be digits or FNC1, and not both FNC1. Each maps to 0-9, or 10 for
         * FNC1, and the pair to 11*first + second + 8 in 7 bits; '4' and '7' give 59 = 0111011.
         * Results run from 8 to 127, whereas FNC1 with FNC1 would be 128 and not fit. Since every
         * result is at least 8, a pair never starts with 0000.
         */
        private static boolean encodeNumericPair(char first, char second, StringBuilder result) {
            int firstValue;
            if ((!isDigit(first) && !isFnc1(first)) || (!isDigit(second) && !isFnc1(second))) {
                return false;
            }
            if (!isDigit(first) && !isDigit(second)) {
                return false;
            }
            if (isFnc1(first)) {
                firstValue = 10;
            } else {
                firstValue = Character.getNumericValue(first);
            }
            int v1 = firstValue;
            int v2 = isFnc1(second) ? 10 : Character.getNumericValue(second);
            int v = ((11 * v1) + v2) + 8;
            result.append(StringUtils.padLeft(Convert2.toStringWithBase(v, 2), 7, '0'));
            return true;
        }

        private boolean encodeFinalDigit(char character, StringBuilder result) {
            if (!isDigit(character)) {
                return false;
            }
            int remind = SymbolCapacity.find(result.getLength(), getSymbolSize()).getCapacity() - result.getLength();
            if (remind >= 4 && remind < 7) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(Character.getNumericValue(character) + 1, 2), 4, '0'));
                result.append(StringUtils.padLeft("", remind - 4, '0'));
            }
            encodeNumericPair(character, (char) 207, result);
            return true;
        }

        /**
         * Returns 1 when numeric mode should take over: six or more digits or FNC1 ahead, or four
         * or more that reach the end, e.g. four at offset 10 of a 14-character text. Returns 2
         * without writing when the character has no alphanumeric code, and 0 after writing it.
         */
        private static int encodeAlphanumeric(String data, int offset, StringBuilder result) {
            ObjectList<Character> numericList = numericRun(data, offset);
            if (numericList.size() >= 6 || (numericList.size() >= 4 && numericList.size() + offset >= data.length())) {
                return 1;
            }
            char ch = data.charAt(offset);
            if (!isAlphanumeric(ch)) {
                return 2;
            }
            if (isDigit(ch)) {
                // Digits as ch - '+' give 5 ('0') to 14 ('9') and FNC1 gives 15; these 5-bit codes
                // are at most 15, so they start with 0, while the 6-bit codes, 32 and up, start
                // with 1.
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - '+', 2), 5, '0'));
            } else if (isFnc1(ch)) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(15, 2), 5, '0'));
            } else if (shift2Values.containsKey(Character.valueOf(ch))) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(shift2Values.get(Character.valueOf(ch)).intValue(), 2), 6, '0'));
            } else if (ch >= 'A' && ch <= 'Z') {
                // 'A' (65) - '!' (33) gives 32 and 'Z' gives 57, so the letters take 32 to 57 and
                // shift2Values takes 58 to 62.
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - '!', 2), 6, '0'));
            } else {
                throw new BarCodeException(StringUtils.format("Invalid character '{0}'", new Object[]{TypeUtils.toString(ch)}));
            }
            return 0;
        }

        /**
         * For anything other than FNC1 it first checks whether to leave ISO646: for numeric (1)
         * when four or more digits or FNC1 lie ahead, or else for alphanumeric (0) when five or
         * more alphanumeric characters follow in a row. Otherwise it writes the character and
         * returns 2; FNC1 is always written here without a switch.
         */
        private static int encodeIso646(String data, int offset, StringBuilder result) {
            char ch = data.charAt(offset);
            if (!isFnc1(ch)) {
                int i = 0;
                // i counts the run of alphanumeric characters that starts at offset.
                for (int i2 = offset; i2 < data.length() && isAlphanumeric(data.charAt(i2)); i2++) {
                    i++;
                }
                ObjectList<Character> numericList = numericRun(data, offset);
                if (numericList.size() >= 4) {
                    return 1;
                }
                if (i >= 5) {
                    return 0;
                }
            }
            if (isDigit(ch)) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - '+', 2), 5, '0'));
            } else if (isFnc1(ch)) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(15, 2), 5, '0'));
            } else if (shift3Values.containsKey(Character.valueOf(ch))) {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(shift3Values.get(Character.valueOf(ch)).intValue(), 2), 8, '0'));
            } else if (ch >= 'A' && ch <= 'Z') {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - 1, 2), 7, '0'));
            } else if (ch >= 'a' && ch <= 'z') {
                result.append(StringUtils.padLeft(Convert2.toStringWithBase(ch - 7, 2), 7, '0'));
            } else {
                throw new BarCodeException(StringUtils.format("Invalid character '{0}'", new Object[]{TypeUtils.toString(ch)}));
            }
            return 2;
        }

        private static boolean isDigit(char ch) {
            return ch >= '0' && ch <= '9';
        }

        private static boolean isFnc1(char ch) {
            return ch == 207;
        }

        /**
         * Exactly the characters encodeAlphanumeric can write: digits, FNC1, the five shift2Values
         * marks and capitals.
         */
        private static boolean isAlphanumeric(char ch) {
            return isDigit(ch) || isFnc1(ch) || shift2Values.containsKey(Character.valueOf(ch)) || (ch >= 'A' && ch <= 'Z');
        }

        /**
         * Named values matching the int modes encode uses (0 alphanumeric, 1 numeric, 2 ISO646),
         * registered with EnumBase.
         */
        private static final class C40ModeSet extends EnumBase {
            public static final int ALPHANUMERIC_MODE = 0;
            public static final int NUMERIC_MODE = 1;
            public static final int ISO646_MODE = 2;

            static {
                EnumBase.register(new EnumBase.EnumEntry(C40ModeSet.class, Integer.class) {
                    {
                        add("Alphanumeric", 0L);
                        add("Numeric", 1L);
                        add("ISO646", 2L);
                    }
                });
            }
        }

        static {
            // Static initializers run in textual order, so shift2Values already exists here;
            // shift3Values is created in this block.
            shift2Values.add(Character.valueOf('*'), 58);
            shift2Values.add(Character.valueOf(','), 59);
            shift2Values.add(Character.valueOf('-'), 60);
            shift2Values.add(Character.valueOf('.'), 61);
            shift2Values.add(Character.valueOf('/'), 62);
            shift3Values = new ObjectMap<>();
            shift3Values.add(Character.valueOf('!'), 232);
            shift3Values.add(Character.valueOf('\"'), 233);
            shift3Values.add(Character.valueOf('%'), 234);
            shift3Values.add(Character.valueOf('&'), 235);
            shift3Values.add(Character.valueOf('\''), 236);
            shift3Values.add(Character.valueOf('('), 237);
            shift3Values.add(Character.valueOf(')'), 238);
            shift3Values.add(Character.valueOf('*'), 239);
            shift3Values.add(Character.valueOf('+'), 240);
            shift3Values.add(Character.valueOf(','), 241);
            shift3Values.add(Character.valueOf('-'), 242);
            shift3Values.add(Character.valueOf('.'), 243);
            shift3Values.add(Character.valueOf('/'), 244);
            shift3Values.add(Character.valueOf(':'), 245);
            shift3Values.add(Character.valueOf(';'), 246);
            shift3Values.add(Character.valueOf('<'), 247);
            shift3Values.add(Character.valueOf('='), 248);
            shift3Values.add(Character.valueOf('>'), 249);
            shift3Values.add(Character.valueOf('?'), 250);
            shift3Values.add(Character.valueOf('_'), 251);
            shift3Values.add(Character.valueOf(' '), 252);
        }
    }
}
