package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.generic.ObjectList;

public class AztecDecoder {


    private int savedGroup = DecoderAztecGroup.Upper;
    private int currentGroup = DecoderAztecGroup.Upper;
    private int prevGroup = ShiftOrLatch.Latch;
    private int shiftFlag = ShiftOrLatch.Latch;
    private static final int CODE_ZERO_A = 0x00;
    private static final int CODE_ZERO_B = 0x00;
    private static final int CODE_28 = 0x1c;
    private static final int CODE_29 = 0x1d;
    private static final int CODE_30 = 0x1e;
    private static final int CODE_30_B = 0x1e;
    private static final int CODE_29_B = 0x1d;
    private static final int CODE_31 = 0x1f;
    private static final int CODE_14 = 0x0e;
    private static final int CODE_15 = 0x0f;
    private static final int CODE_28_B = 0x1c;
    private static final int CODE_31_B = 0x1f;
    private static final int WORD_SIZE_8 = 8;
    private static final int WORD_SIZE_5 = 5;
    private static final int WORD_SIZE_11 = 11;

    private AztecDecoder() {


        this.upperTable = new UpperTable();
        this.lowerTable = new LowerTable();
        this.mixedTable = new MixedTable();
        this.punctTable = new PunctTable();
        this.digitTable = new DigitTable();
    }

    private final UpperTable upperTable;
    private final LowerTable lowerTable;
    private final MixedTable mixedTable;
    private final PunctTable punctTable;
    private final DigitTable digitTable;

    private String decodeText(String strStream) {
        if (strStream == null || strStream.length() < WORD_SIZE_5) {
            return null;
        }

        com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.TextBuilder sb = new com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.TextBuilder();

        int wordSize;

        while (strStream.length() >= (wordSize = wordSize(currentGroup))) {
            String[] parts1 = {strStream};

            String strCode = takeBits(wordSize, parts1);
            strStream = parts1[0];
            if (isFlgStart(currentGroup, strCode)) {
                String[] flgParts = {strStream};
                sb.append(readFlgChars(takeBits(3, flgParts)));
                strStream = flgParts[0];
                if (shiftFlag == ShiftOrLatch.Shift) {
                    currentGroup = savedGroup;
                    shiftFlag = prevGroup;
                }
            } else if (isBinaryShiftCode(currentGroup, strCode)) {
                String[] parts = {strStream};
                sb.append(readBinaryShift(parts));
                strStream = parts[0];
            } else {
                int[] box2 = {savedGroup};
                int[] box3 = {currentGroup};
                int[] box4 = {prevGroup};
                int[] box5 = {shiftFlag};
                boolean isTransformed = applyTransition(box2, box3, box4, box5, strCode);
                savedGroup = box2[0];
                currentGroup = box3[0];
                prevGroup = box4[0];
                shiftFlag = box5[0];
                if (isTransformed) {
                    continue;
                }
                String caracter = lookup(currentGroup, strCode);
                if (caracter != null) {
                    sb.append(caracter);
                }
                if (shiftFlag == ShiftOrLatch.Shift) {
                    currentGroup = savedGroup;
                    shiftFlag = prevGroup;
                }
            }
        }
        return sb.toString();
    }

    private String lookup(int group, String strCode) {
        int intCode = Convert2.parseInt32(strCode, 2);
        switch (group) {
            case DecoderAztecGroup.Upper:
                return upperTable.lookup(intCode);
            case DecoderAztecGroup.Lower:
                return lowerTable.lookup(intCode);
            case DecoderAztecGroup.Mixed:
                return mixedTable.lookup(intCode);
            case DecoderAztecGroup.Punct:
                return punctTable.lookup(intCode);
            case DecoderAztecGroup.Digit:
                return digitTable.lookup(intCode);
            default:
                throw new BarCodeRecognitionException("Aztec - Unexpected group");
        }
    }

    private static boolean applyTransition(int[] savedGroup, int[] currentGroup, int[] prevGroup, int[] shiftFlag, String strCode) {
        int intCode = Convert2.parseInt32(strCode, 2);

        switch (currentGroup[0]) {
            case DecoderAztecGroup.Upper:
                switch (intCode) {
                    case CODE_29:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Mixed;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_30:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Digit;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_28:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Lower;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    //zero-b
                    case CODE_ZERO_B:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Punct;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;

                        return true;
                    default:
                        return false;
                }

            case DecoderAztecGroup.Lower:
                switch (intCode) {
                    case CODE_29:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Mixed;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_30:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Digit;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_28:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Upper;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;
                        return true;
                    //zero-b
                    case CODE_ZERO_B:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Punct;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;

                        return true;
                    default:
                        return false;
                }
            case DecoderAztecGroup.Mixed:
                switch (intCode) {
                    case CODE_29_B:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Upper;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_28_B:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Lower;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    case CODE_30_B:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Punct;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    //zero-b
                    case CODE_ZERO_B:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Punct;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;
                        return true;
                    default:
                        return false;
                }
            case DecoderAztecGroup.Punct:
                switch (intCode) {
                    case CODE_31_B:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Upper;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    default:
                        return false;
                }
            case DecoderAztecGroup.Digit:
                switch (intCode) {
                    case CODE_15:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Upper;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;
                        return true;
                    case CODE_14:
                        savedGroup[0] = currentGroup[0];

                        currentGroup[0] = DecoderAztecGroup.Upper;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Latch;
                        return true;
                    //zero-b
                    case CODE_ZERO_B:
                        savedGroup[0] = currentGroup[0];
                        currentGroup[0] = DecoderAztecGroup.Punct;
                        prevGroup[0] = shiftFlag[0];
                        shiftFlag[0] = ShiftOrLatch.Shift;
                        return true;
                    default:
                        return false;
                }
            default:
                throw new BarCodeRecognitionException("Unexpected Group value");
        }
    }

    private static boolean isFlgStart(int currentGroup, String strCode) {
        int intCode = Convert2.parseInt32(strCode, 2);
        return currentGroup == DecoderAztecGroup.Punct && intCode == CODE_ZERO_A;
    }

    private static String readFlgChars(String strCode) {

        int flgValue = Convert2.parseInt32(strCode, 2);

        if (flgValue > 6) {
            throw new BarCodeRecognitionException("Unexpected FLG value");
        }
        if (flgValue == 0) {
            return CharHelper.toString('\u001d');
        }

        String s = "";
        for (int i = 1; i <= flgValue; i++) {
            s += IntFormatter.format(i);
        }
        return StringHelper.padLeft(s, 6, '\u0030');
    }

    private static boolean isBinaryShiftCode(int currentGroup, String strCode) {
        if (currentGroup != DecoderAztecGroup.Upper && currentGroup != DecoderAztecGroup.Lower && currentGroup != DecoderAztecGroup.Mixed) {
            return false;
        }

        int intCode = Convert2.parseInt32(strCode, 2);
        return intCode == CODE_31;
    }

    private static String readBinaryShift(String[] strBinary) {
        if (strBinary[0].length() < 5) {
            return "";
        }

        int binaryLength = Convert2.parseInt32(takeBits(WORD_SIZE_5, strBinary), 2);
        if (binaryLength == 0) {
            if(strBinary[0].length() < 11) return "";
            binaryLength = Convert2.parseInt32(takeBits(WORD_SIZE_11, strBinary), 2) + 31;
        }

        String result = "";

        if(strBinary[0].length() < binaryLength * 8) return "";

        for (int i = 0; i < binaryLength; i++) {
            int code = Convert2.parseInt32(takeBits(WORD_SIZE_8, strBinary), 2);
            result += CharHelper.toString((char) code);
        }
        return result;
    }

    private static String takeBits(int wordSize, String[] strStream) {
        String result = StringHelper.substring(strStream[0], 0, wordSize);
        strStream[0] = StringHelper.remove(strStream[0], 0, wordSize);
        return result;
    }

    private static int wordSize(int currentGroup) {
        switch (currentGroup) {
            case DecoderAztecGroup.Upper:
            case DecoderAztecGroup.Lower:
            case DecoderAztecGroup.Mixed:
            case DecoderAztecGroup.Punct:
                return WORD_SIZE_5;
            case DecoderAztecGroup.Digit:
                return 4;
        }
        throw new BarCodeRecognitionException("Unexpected CurrentGroup");
    }

    public static String decode(String strStream) {
        return strStream == null ? null : new AztecDecoder().decodeText(strStream);
    }

    private static final class ShiftOrLatch extends EnumBase {
        public final static int Shift = 0;
        public final static int Latch = 1;

        static {
            register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(ShiftOrLatch.class, Integer.class) {
                {
                    addConstant("Shift", (long) Shift);
                    addConstant("Latch", (long) Latch);
                }
            });
        }
    }

    private static final class DecoderAztecGroup extends EnumBase {
        public final static int Upper = 0;
        public final static int Lower = 1;
        public final static int Mixed = 2;
        public final static int Punct = 3;
        public final static int Digit = 4;

        static {
            register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(DecoderAztecGroup.class, Integer.class) {
                {
                    addConstant("Upper", (long) Upper);
                    addConstant("Lower", (long) Lower);
                    addConstant("Mixed", (long) Mixed);
                    addConstant("Punct", (long) Punct);
                    addConstant("Digit", (long) Digit);
                }
            });
        }
    }

    private static class CharEntry {
        public final int code;
        public final String text;

        public CharEntry(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    private static class UpperTable {
        private final ObjectList<CharEntry> entries = new ObjectList<CharEntry>();

        public UpperTable() {
            entries.add(new CharEntry(1, " "));
            entries.add(new CharEntry(2, "A"));
            entries.add(new CharEntry(3, "B"));
            entries.add(new CharEntry(4, "C"));
            entries.add(new CharEntry(5, "D"));
            entries.add(new CharEntry(6, "E"));
            entries.add(new CharEntry(7, "F"));
            entries.add(new CharEntry(8, "G"));
            entries.add(new CharEntry(9, "H"));
            entries.add(new CharEntry(10, "I"));
            entries.add(new CharEntry(11, "J"));
            entries.add(new CharEntry(12, "K"));
            entries.add(new CharEntry(13, "L"));
            entries.add(new CharEntry(14, "M"));
            entries.add(new CharEntry(15, "N"));
            entries.add(new CharEntry(16, "O"));
            entries.add(new CharEntry(17, "P"));
            entries.add(new CharEntry(18, "Q"));
            entries.add(new CharEntry(19, "R"));
            entries.add(new CharEntry(20, "S"));
            entries.add(new CharEntry(21, "T"));
            entries.add(new CharEntry(22, "U"));
            entries.add(new CharEntry(23, "V"));
            entries.add(new CharEntry(24, "W"));
            entries.add(new CharEntry(25, "X"));
            entries.add(new CharEntry(26, "Y"));
            entries.add(new CharEntry(27, "Z"));
        }

        public String lookup(int code) {
            for (CharEntry entry : entries) {
                if (entry.code == code) {
                    return entry.text;
                }
            }
            return null;
        }
    }

    private static class LowerTable {
        private final ObjectList<CharEntry> entries = new ObjectList<CharEntry>();

        public LowerTable() {
            entries.add(new CharEntry(1, " "));
            entries.add(new CharEntry(2, "a"));
            entries.add(new CharEntry(3, "b"));
            entries.add(new CharEntry(4, "c"));
            entries.add(new CharEntry(5, "d"));
            entries.add(new CharEntry(6, "e"));
            entries.add(new CharEntry(7, "f"));
            entries.add(new CharEntry(8, "g"));
            entries.add(new CharEntry(9, "h"));
            entries.add(new CharEntry(10, "i"));
            entries.add(new CharEntry(11, "j"));
            entries.add(new CharEntry(12, "k"));
            entries.add(new CharEntry(13, "l"));
            entries.add(new CharEntry(14, "m"));
            entries.add(new CharEntry(15, "n"));
            entries.add(new CharEntry(16, "o"));
            entries.add(new CharEntry(17, "p"));
            entries.add(new CharEntry(18, "q"));
            entries.add(new CharEntry(19, "r"));
            entries.add(new CharEntry(20, "s"));
            entries.add(new CharEntry(21, "t"));
            entries.add(new CharEntry(22, "u"));
            entries.add(new CharEntry(23, "v"));
            entries.add(new CharEntry(24, "w"));
            entries.add(new CharEntry(25, "x"));
            entries.add(new CharEntry(26, "y"));
            entries.add(new CharEntry(27, "z"));
        }

        public String lookup(int code) {
            for (CharEntry entry : entries) {
                if (entry.code == code) {
                    return entry.text;
                }
            }
            return null;
        }
    }

    private static class MixedTable {
        private final ObjectList<CharEntry> entries = new ObjectList<CharEntry>();

        public MixedTable() {
            entries.add(new CharEntry(1, " "));
            entries.add(new CharEntry(2, CharHelper.toString('\u0001')));
            entries.add(new CharEntry(3, CharHelper.toString('\u0002')));
            entries.add(new CharEntry(4, CharHelper.toString('\u0003')));
            entries.add(new CharEntry(5, CharHelper.toString('\u0004')));
            entries.add(new CharEntry(6, CharHelper.toString('\u0005')));
            entries.add(new CharEntry(7, CharHelper.toString('\u0006')));
            entries.add(new CharEntry(8, CharHelper.toString('\u0007')));
            entries.add(new CharEntry(9, CharHelper.toString('\u0008')));
            entries.add(new CharEntry(10, CharHelper.toString('\u0009')));
            entries.add(new CharEntry(11, CharHelper.toString('\n')));
            entries.add(new CharEntry(12, CharHelper.toString('\u000B')));
            entries.add(new CharEntry(13, CharHelper.toString('\u000C')));
            entries.add(new CharEntry(14, CharHelper.toString('\r')));
            entries.add(new CharEntry(15, CharHelper.toString('\u001b')));
            entries.add(new CharEntry(16, CharHelper.toString('\u001c')));
            entries.add(new CharEntry(17, CharHelper.toString('\u001d')));
            entries.add(new CharEntry(18, CharHelper.toString('\u001e')));
            entries.add(new CharEntry(19, CharHelper.toString('\u001f')));
            entries.add(new CharEntry(20, "@"));
            entries.add(new CharEntry(21, "\\"));
            entries.add(new CharEntry(22, "^"));
            entries.add(new CharEntry(23, "_"));
            entries.add(new CharEntry(24, "`"));
            entries.add(new CharEntry(25, "|"));
            entries.add(new CharEntry(26, "~"));
            entries.add(new CharEntry(27, CharHelper.toString('\u007f')));
        }

        public String lookup(int code) {
            for (CharEntry entry : entries) {
                if (entry.code == code) {
                    return entry.text;
                }
            }
            return null;
        }
    }

    private static class PunctTable {
        private final ObjectList<CharEntry> entries = new ObjectList<CharEntry>();

        public PunctTable() {
            entries.add(new CharEntry(1, "\r"));
            entries.add(new CharEntry(2, "\r\n"));
            entries.add(new CharEntry(3, ". "));
            entries.add(new CharEntry(4, ", "));
            entries.add(new CharEntry(5, ": "));
            entries.add(new CharEntry(6, "!"));
            entries.add(new CharEntry(7, "\""));
            entries.add(new CharEntry(8, "#"));
            entries.add(new CharEntry(9, "$"));
            entries.add(new CharEntry(10, "%"));
            entries.add(new CharEntry(11, "&"));
            entries.add(new CharEntry(12, "'"));
            entries.add(new CharEntry(13, "("));
            entries.add(new CharEntry(14, ")"));
            entries.add(new CharEntry(15, "*"));
            entries.add(new CharEntry(16, "+"));
            entries.add(new CharEntry(17, ","));
            entries.add(new CharEntry(18, "-"));
            entries.add(new CharEntry(19, "."));
            entries.add(new CharEntry(20, "/"));
            entries.add(new CharEntry(21, ":"));
            entries.add(new CharEntry(22, ";"));
            entries.add(new CharEntry(23, "<"));
            entries.add(new CharEntry(24, "="));
            entries.add(new CharEntry(25, ">"));
            entries.add(new CharEntry(26, "?"));
            entries.add(new CharEntry(27, "["));
            entries.add(new CharEntry(28, "]"));
            entries.add(new CharEntry(29, "{"));
            entries.add(new CharEntry(30, "}"));
        }

        public String lookup(int code) {
            for (CharEntry entry : entries) {
                if (entry.code == code) {
                    return entry.text;
                }
            }
            return null;
        }
    }

    private static class DigitTable {
        private final ObjectList<CharEntry> entries = new ObjectList<CharEntry>();

        public DigitTable() {
            entries.add(new CharEntry(1, " "));
            entries.add(new CharEntry(2, "0"));
            entries.add(new CharEntry(3, "1"));
            entries.add(new CharEntry(4, "2"));
            entries.add(new CharEntry(5, "3"));
            entries.add(new CharEntry(6, "4"));
            entries.add(new CharEntry(7, "5"));
            entries.add(new CharEntry(8, "6"));
            entries.add(new CharEntry(9, "7"));
            entries.add(new CharEntry(10, "8"));
            entries.add(new CharEntry(11, "9"));
            entries.add(new CharEntry(12, ","));
            entries.add(new CharEntry(13, "."));
        }

        public String lookup(int code) {
            for (CharEntry entry : entries) {
                if (entry.code == code) {
                    return entry.text;
                }
            }
            return null;
        }
    }

}
