/*
 * Converts a string into PDF417 data codewords by numeric, text or byte compaction. The
 * constructor fixes the effective mode: all-digit input goes to numeric, input made only of
 * printable ASCII, tab, CR and LF goes to text, and anything else keeps the caller's choice.
 * encode dispatches on that mode. In AUTO it walks the string, sending runs of at least 13 digits
 * to numeric compaction, runs of at least 5 text characters to text compaction and the rest to
 * byte compaction, and concatenates their codewords. Text compaction splits input into sub-mode
 * segments, inserts latch and shift values, and pairs base-30 values into codewords.
 */
package com.belvovio.parser.internal.pdf417;

import com.belvovio.parser.internal.core.engine.barcode.BarCodeException;
import com.belvovio.parser.internal.core.engine.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417CompactionMode;
import com.belvovio.parser.internal.core.engine.barcode.internal.ms.System.Text.Encoding;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.core.engine.barcode.internal.generics.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.engine.barcode.internal.text.CharClassUtils;

import java.util.Iterator;

/**
 * Text and encoding are fixed in the constructor and read by encode. mode holds the effective mode
 * chosen there, which can differ from the one passed in.
 */
public class Pdf417Encoder {
    
    /**
     * The AUTO initializer is always replaced, because the constructor calls chooseMode and
     * chooseMode assigns mode on every branch.
     */
    protected Pdf417CompactionMode mode = Pdf417CompactionMode.AUTO;
    private String text;
    /**
     * May be null. Byte compaction consults it only when a character is above 255, and
     * encodeSingleByte returns null when it is null. The TEXT branch of encode does not pass it
     * on.
     */
    private Encoding encoding;
    /**
     * Passed to numeric and text compaction as their isMacro argument, where true runs the input
     * through CharClassUtils.normalize first; byte compaction never receives it.
     */
    protected boolean eciEnabled;
    
    /**
     * Null text is treated as empty. text must be assigned before chooseMode, which reads
     * this.text rather than a parameter. chooseMode reads neither encoding nor eciEnabled, so they
     * can be set after it.
     */
    public Pdf417Encoder(String text, Pdf417CompactionMode mode, Encoding encoding, boolean eciEnabled) {
        if (text == null)
            text = "";
        this.text = text;
        chooseMode(mode);
        this.encoding = encoding;
        this.eciEnabled = eciEnabled;
    }
    
    /**
     * Returns the effective mode, e.g. NUMERIC for "123" even when BYTE was requested.
     */
    public Pdf417CompactionMode getMode() {
        return mode;
    }
    
    /**
     * NUMERIC output starts with the 902 latch and byte output with 901 or 924. TEXT output starts
     * without 900, since text compaction is the mode a PDF417 data stream starts in. The default
     * branch covers BYTE and any other value, sending the whole string to byte compaction.
     */
    public IntList encode() {
        switch (mode) {
            case AUTO:
                return encodeAuto(text);
            case NUMERIC:
                return NumericCompaction.encode(text, eciEnabled);
            case TEXT:
                return TextCompaction.encode(text, eciEnabled);
            default:
                return ByteCompaction.encode(text, encoding);
        }
    }
    
    /**
     * Reached only in AUTO, and chooseMode picks TEXT for all-printable input, so the text here is
     * blank or holds a character outside isTextChar. Example "ABCDEéFGHIJ": countTextRun(0) reads
     * five letters, then accepts é because the run starts at 0 and countByteRun there returns 1 (a
     * five-letter run follows). It reads on to 11, so the whole string goes to text compaction
     * with é as an escape segment.
     */
    protected IntList encodeAuto(String text) {
        IntList codes = new IntList();
        // Every one-character string lands here, since countByteRun returns 1 when no character
        // follows. The result is 913 plus the byte, or an empty list when encodeSingleByte returns
        // null.
        if (text.length() == 1 && countByteRun(text, 0) == 1) { // Just encode single byte as binarycompaction
            IntList singles = ByteCompaction.encodeSingleByte(text, encoding);
            if (singles != null)
                codes.addAll(singles);
            return codes;
        }
        // i advances on every pass: when neither threshold is met, countByteRun starts its count
        // at 1 and only increments it, so 0 < byteCount always holds.
        for (int i = 0; i < text.length(); ) {
            int numericCount = countNumericRun(text, i);
            // Digit runs shorter than 13 are left to the text or byte branches; text compaction
            // carries digits in its mixed sub-mode.
            if (numericCount >= 13) {
                codes.addAll(NumericCompaction.encode(StringUtils.substring(text, i, numericCount), eciEnabled));
                i += numericCount;
            } else {
                int textCount = countTextRun(text, i);
                if (textCount >= 5) {
                    // Passing i != 0 prefixes the 900 latch only for a text run that follows an
                    // earlier run. A leading text run needs none.
                    codes.addAll(TextCompaction.encode(StringUtils.substring(text, i, textCount), eciEnabled, encoding, i != 0));
                    i += textCount;
                } else {
                    int byteCount = countByteRun(text, i);
                    if (0 < byteCount) {
                        String bytes = StringUtils.substring(text, i, byteCount);
                        i += byteCount;
                        codes.addAll(ByteCompaction.encode(bytes, encoding));
                    }
                }
            }
        }
        return codes;
    }

    /**
     * Counts consecutive characters 0 to 9 from startPosition. Returns 0 when the first one is not
     * a digit or startPosition is at the end.
     */
    private int countNumericRun(String text, int startPosition) {
        int count = 0;
        for (int i = startPosition; i < text.length() && isDigit(text.charAt(i)); count++, i++)
            ;
        return count;
    }

    /**
     * Measures how far a text-compaction run reaches from startPosition. It stops before any
     * position where 13 or more digits begin, leaving them for numeric compaction. It also stops
     * at a non-text character, unless the run started at 0 or is already 5 long and countByteRun
     * there is 1. That means the character is last, or is directly followed by a text run of at
     * least 5 or a digit run of at least 13.
     */
    private int countTextRun(String text, int startPosition) {
        int count = 0;
        for (int i = startPosition; i < text.length(); i++, count++) {
            if (countNumericRun(text, i) >= 13)
                break;
            boolean isTextCh = isTextChar(text.charAt(i));
            if (!isTextCh && !((startPosition == 0 || count >= 5) && countByteRun(text, i) == 1))
                break;
        }
        return count;
    }

    /**
     * Counts a byte-compaction run. The first character is always taken, and the run grows until a
     * position where a text run of at least 5 or a digit run of at least 13 begins.
     */
    private int countByteRun(String text, int startPosition) {
        int count = 1;
        for (int i = startPosition + 1; i < text.length(); i++, count++) {
            // countByteRun calls countTextRun only at positions after its own start, and
            // countTextRun calls countByteRun only at or after its start. Each round trip
            // therefore moves right, and the recursion ends at the end of the string.
            if (countTextRun(text, i) >= 5 || countNumericRun(text, i) >= 13)
                break;
        }
        return count;
    }
    
    /**
     * Whole-string checks win over the request: "0042" gives NUMERIC and "Ab 1" gives TEXT
     * whatever was asked. A requested BYTE or AUTO survives only for text holding a character
     * outside isTextChar, or for empty or blank text, which both checks reject.
     */
    private void chooseMode(Pdf417CompactionMode mode) {
        if (isNumeric(this.text)) {
            this.mode = Pdf417CompactionMode.NUMERIC;
        } else if (isText(this.text)) {
            this.mode = Pdf417CompactionMode.TEXT;
        } else {
            this.mode = mode;
        }
    }
    
    /**
     * False for null, empty or blank input because of isEmpty; otherwise true only if every
     * character is an ASCII digit.
     */
    protected static boolean isNumeric(String value) {
        if (isEmpty(value))
            return false;
        for (char ch : value.toCharArray()) {
            if (!isDigit(ch))
                return false;
        }
        return true;
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
    
    /**
     * Same shape as isNumeric with isTextChar as the test, so a blank string is rejected even
     * though spaces are text characters.
     */
    protected static boolean isText(String value) {
        if (isEmpty(value))
            return false;
        for (char ch : value.toCharArray()) {
            if (!isTextChar(ch))
                return false;
        }
        return true;
    }

    /**
     * Accepts printable ASCII 32 to 126 plus tab, line feed and carriage return. DEL and every
     * character above 126 fail and end up in byte compaction or in escape segments.
     */
    private static boolean isTextChar(char ch) {
        if (ch >= 32 && ch < 127)
            return true;
        switch (ch) {
            case '\t':
            case '\n':
            case '\r':
                return true;
        }
        return false;
    }
    
    /**
     * Judges emptiness after StringUtils.trim, so a whitespace-only string counts as empty.
     * Numeric compaction also uses this to drop its leftover slice.
     */
    public static boolean isEmpty(String value) {
        return value == null || StringUtils.trim(value).length() == 0;
    }

    /**
     * Encodes digit strings in base 900. The input is cut into 44-digit chunks, each chunk is
     * prefixed with a 1 and converted on its own, and the codewords of all chunks are
     * concatenated.
     */
    protected static class NumericCompaction {

        /**
         * Same as the three-argument form with the 902 latch prepended.
         */
        public static IntList encode(String text, boolean isMacro) {
            return encode(text, isMacro, true);
        }

        /**
         * addLatch false returns the bare codewords without the 902 prefix.
         */
        public static IntList encode(String text, boolean isMacro, boolean addLatch) {
            if (isMacro)
                text = CharClassUtils.normalize(text);
            String slice;
            ObjectList<String> chunks = new ObjectList<>();
            // Example: 100 digits give chunks of 44, 44 and a 12-digit tail. A length that is an
            // exact multiple of 44 leaves an empty slice, which isEmpty drops.
            for (slice = text; slice.length() >= 44; slice = StringUtils.remove(slice, 0, 44))
                chunks.add(slice.substring(0, 44));
            if (!Pdf417Encoder.isEmpty(slice))
                chunks.add(slice);
            IntList codes = encodeGroups(chunks);
            // Empty input yields no codewords and therefore no latch either.
            if (codes.size() > 0 && addLatch)
                codes.insert(0, TextCompaction.NUMERIC_LATCH);
            return codes;
        }

        /**
         * Example for chunk "123": after the prefix the digits are [1,1,2,3], reversed to
         * [3,2,1,1] so index 0 is least significant. 1123 divided by 900 leaves 223 with quotient
         * 1, then 1 leaves 1 with quotient 0, giving [223,1], emitted reversed as [1,223] since
         * 1*900+223 = 1123. A prefixed 44-digit chunk is below 2*10^44, under 900^15, so it needs
         * at most 15 codewords.
         */
        private static IntList encodeGroups(ObjectList<String> chunks) {
            IntList result = new IntList();
            for (int i = 0; i < chunks.size(); i++) {
                IntList codes = new IntList();
                String chunk = chunks.get(i);
                IntList numbers = new IntList();
                for (char ch : chunk.toCharArray())
                    numbers.add(ch - '0');
                // The leading 1 keeps leading zeros: without it, "007" and "7" would both be the
                // value 7 and give the same codewords.
                if (numbers.size() > 0)
                    numbers.insert(0, 1);
                numbers.reverse();
                // Repeats until the quotient's digits total zero. Each pass yields the next
                // base-900 digit, least significant first.
                while (numbers.total() > 0) {
                    int[] remainder = {0};
                    numbers = divide(numbers, 900, remainder);
                    codes.add(remainder[0]);
                }
                codes.reverse();
                for (int j = 0; j < codes.size(); j++)
                    result.add(codes.get(j));
            }
            return result;
        }

        /**
         * Long division of the decimal number held least-significant-first in numbers, with
         * remainder as an out-parameter. The quotient keeps the same length and orientation,
         * leading zeros included, so calls can be chained.
         */
        private static IntList divide(IntList numbers, int divisor, int[] remainder) {
            IntList quotients = new IntList();
            remainder[0] = 0;
            // Walking down from the top index handles the most significant digit first, as long
            // division requires. The remainder stays below divisor, so remainder*10 plus a digit
            // stays small.
            for (int i = numbers.size() - 1; i >= 0; i--) {
                remainder[0] *= 10;
                remainder[0] += numbers.get(i);
                int quotient =  remainder[0] / divisor;
                quotients.add(quotient);
                remainder[0] %= divisor;
            }
            // Quotients were appended most significant first; reversing restores the
            // least-significant-first layout the caller's next division expects.
            quotients.reverse();
            return quotients;
        }
    }
    
    /**
     * Packs bytes into codewords behind a 901, 913 or 924 latch. Groups of 6 bytes become 5
     * base-900 codewords, and leftover bytes take one codeword each.
     */
    public static class ByteCompaction {

        /**
         * Returns text unchanged when every character is at most 255, treating it as Latin-1
         * already. Otherwise the whole string, Latin-1 characters included, goes through encoding,
         * and each resulting byte becomes one char that callers read back with a (byte) cast.
         */
        private static String toLatin1(String text, Encoding encoding) {
            String result = "";
            boolean isLatin1 = true;
            for (char ch : text.toCharArray()) {
                if (((int) ch) > 255) {
                    isLatin1 = false;
                    break;
                }
            }
            if (isLatin1)
                return text;
            // A negative byte sign-extends, so the byte 0xE9 becomes the char 0xFFE9. The later
            // (byte) casts keep only the low 8 bits, so the original byte comes back.
            for (byte b : encoding.getBytes(text))
                result += (char) b;
            return result;
        }

        /**
         * Returns 913 and the byte only when the text converts to exactly one byte. Returns null
         * when encoding is null or the conversion gives zero or several bytes, so callers must
         * check for null.
         */
        public static IntList encodeSingleByte(String text, Encoding encoding) {
            if (encoding == null)
                return null;
            String latin = toLatin1(text, encoding);
            ObjectList<Byte> bytes = new ObjectList<>();
            for (int i = 0; i < latin.length(); i++)
                bytes.add((byte) latin.charAt(i));
            if (bytes.size() != 1)
                return null;
            IntList result = new IntList();
            // 913 shifts to byte compaction for exactly one following codeword, which carries the
            // unsigned byte value 0 to 255.
            result.add((int) TextCompaction.BINARY_COMPACTION_MODE_LATCH1);
            result.add((int) (((byte) bytes.get(0)) & 0xFF));
            return result;
        }

        /**
         * Empty text gives an empty list without any latch.
         */
        public static IntList encode(String text, Encoding encoding) {
            String latin = toLatin1(text, encoding);
            ObjectList<Byte> bytes = new ObjectList<>();
            for (int i = 0; i < latin.length(); i++)
                bytes.add((byte) latin.charAt(i));
            if (bytes.size() == 0)
                return new IntList();
            return encodeBytes((Byte[])bytes.toArray(new Byte[0]));
        }

        /**
         * Chooses the latch by length. Under 6 bytes: 901 and one codeword per byte. An exact
         * multiple of 6: 924 and 5 codewords per group. Otherwise 901, the whole groups packed,
         * then the tail one byte per codeword. Example: 14 bytes give 901, 10 codewords for the
         * first 12 bytes and 2 for the last two, 13 in all.
         */
        private static IntList encodeBytes(Byte[] bytes) {
            IntList result = new IntList();
            if (bytes.length == 0)
                return result;
            if (bytes.length < 6) {
                result.add(TextCompaction.BINARY_COMPACTION_MODE_LATCH);
                for (Byte b : bytes)
                    result.add((int)(b & 0xFF));
                return result;
            }
            if ((bytes.length % 6) == 0) {
                IntList six = encodeSixBytes(bytes);
                six.insert(0, (int) TextCompaction.BINARY_COMPACTION_MODE_LATCH6);
                return six;
            }
            // count*6 is the largest multiple of 6 that fits, so the tail here holds 1 to 5 bytes.
            int count = bytes.length / 6;
            ObjectList<Byte> sixList = new ObjectList<>();
            for (int i = 0; i < count * 6; i++)
                sixList.add(bytes[i]);
            IntList six = encodeSixBytes((Byte[])sixList.toArray(new Byte[0]));
            for (int i = count * 6; i < bytes.length; i++) {
                six.add((int) (bytes[i] & 0xFF));
            }
            six.insert(0, TextCompaction.BINARY_COMPACTION_MODE_LATCH);
            return six;
        }

        /**
         * Reads each 6-byte group as a 48-bit big-endian number and writes it as exactly 5
         * base-900 digits, most significant first. 900^5 is about 5.9*10^14 and 2^48 about
         * 2.8*10^14, so 5 digits always suffice.
         */
        private static IntList encodeSixBytes(Byte[] dataBytes) {
            // Rejects null or a length not divisible by 6, since each pass reads six bytes.
            if (dataBytes == null || (dataBytes.length % 6) != 0)
                throw new BarCodeException("PDF417 Encoder - waiting for multiplyer 6.");
            IntList result = new IntList();
            for (int j = 0; j < dataBytes.length; j += 6) {
                // The group value is a floating-point sum of byte values times powers of 256,
                // handed to TypeUtils.roundToLong. A double represents every integer up to 2^53,
                // more than the 48 bits needed.
                long lrg = TypeUtils.roundToLong(
                    TypeUtils.unsignedByteValue(dataBytes[j], 6)     * MathUtil.power(256.0, 5) +
                    TypeUtils.unsignedByteValue(dataBytes[j + 1], 6) * MathUtil.power(256.0, 4) +
                    TypeUtils.unsignedByteValue(dataBytes[j + 2], 6) * MathUtil.power(256.0, 3) +
                    TypeUtils.unsignedByteValue(dataBytes[j + 3], 6) * MathUtil.power(256.0, 2) +
                    TypeUtils.unsignedByteValue(dataBytes[j + 4], 6) * MathUtil.power(256.0, 1) +
                    TypeUtils.unsignedByteValue(dataBytes[j + 5], 6) * MathUtil.power(256.0, 0),
                14);
                IntList six = new IntList();
                // Repeated division by 900 yields digits least significant first. A group of six
                // zero bytes skips the loop and leaves six empty.
                while (lrg > 0) {
                    int mod = (int) (lrg % 900);
                    long l = lrg / 900L;                    
                    lrg = l;
                    six.add(mod);
                }
                six.reverse();
                // Left-pads to 5 digits, so all-zero bytes give 0,0,0,0,0 and bytes 0,0,0,0,0,1
                // give 0,0,0,0,1, keeping every group at exactly 5 codewords.
                while (six.size() < 5)
                    six.insert(0, 0);
                for (int i = 0; i < six.size(); i++)
                    result.add(six.get(i));
            }
            return result;
        }
    }
    
    /**
     * Four sub-modes (upper, lower, mixed, punctuation) each map a character to a value 0 to 29.
     * Switches between sub-modes are written as latch or shift values, and two values form one
     * codeword. Characters outside the sub-modes are written inline as 913 plus one byte.
     */
    public static class TextCompaction {

        /**
         * Mode codewords also read by the outer class and the other nested classes: 913 shifts one
         * byte, 924 and 901 latch to byte compaction for multiple-of-6 and other lengths, 900
         * latches to text and 902 to numeric compaction.
         */
        private static final int BINARY_COMPACTION_MODE_LATCH1 = 913;
        private static final int BINARY_COMPACTION_MODE_LATCH6 = 924;
        private static final int BINARY_COMPACTION_MODE_LATCH = 901;
        private static final int TEXT_COMPACTION_MODE_LATCH = 900;
        private static final int NUMERIC_LATCH = 902;// to 'Numeric compaction' mode

        /**
         * A run of characters that can all be coded in mode, a TextModeFlags bit set. latchOrShift
         * later narrows mode to the sub-mode actually used and sets latched.
         */
        private static class TextSegment {
            public String text;
            public int mode;
            /**
             * True when the segment is reached by a one-character shift. encodeSegments then keeps
             * its running mode instead of taking the segment's mode.
             */
            public boolean latched;
            
            public TextSegment(String text, int mode) {
                this.text = text;
                this.mode = mode;
            }

            @Override
            public String toString() {
                return StringUtils.format("{0} - {1}", new Object[]{mode, text});
            }
        }

        public static IntList encode(String text, boolean isMacro) {
            return encode(text, isMacro, null, false);
        }

        public static IntList encode(String text, boolean isMacro, Encoding encoding) {
            return encode(text, isMacro, encoding, false);
        }

        /**
         * escape true prepends the 900 latch, for a text run that follows other compaction modes.
         */
        public static IntList encode(String text, boolean isMacro, Encoding encoding, boolean escape) {
            if (isMacro)
                text = CharClassUtils.normalize(text);
            ObjectList<TextSegment> segments = splitSegments(text);
            IntList codes = encodeSegments(segments, encoding);
            if (escape)
                codes.insert(0, TEXT_COMPACTION_MODE_LATCH);
            return codes;
        }

        /**
         * Returns the values that switch from mode to the segment's sub-mode. That is none when
         * mode already covers the segment, one for a direct latch or shift, or two when the route
         * passes through an intermediate sub-mode, as upper to punctuation via mixed (28 then 25).
         */
        private static ObjectList<Integer> segmentCodes(int mode, TextSegment segment) {
            ObjectList<Integer> result = new ObjectList<>();
            Integer[] subMode = new Integer[1];
            int modeCode = latchOrShift(mode, segment, subMode);
            if (modeCode == 0)
                return result;
            // latchCode runs latchOrShift again from the intermediate sub-mode. That second call
            // is the one that narrows segment.mode and sets segment.latched.
            if (subMode[0] != 0) {
                result.add(modeCode);
                modeCode = latchCode(subMode[0], segment);
            }
            result.add(modeCode);
            return result;
        }
        
        /**
         * Splits text greedily into segments whose characters share a sub-mode, narrowing each
         * segment's flags to the intersection of its characters' flags. Each character outside
         * isTextChar becomes its own ESCAPE segment. Example "ab12": 'a' and 'b' share LOWER and
         * '1' has only MIXED, giving "ab" as LOWER and "12" as MIXED. A space carries ALPHA, LOWER
         * and MIXED, so it can join an upper, lower or mixed run.
         */
        private static ObjectList<TextSegment> splitSegments(String text) {
            ObjectList<TextSegment> segments = new ObjectList<>();
            for (String remain = text; !remain.equals(""); ) {
                int modes = charModes(remain.charAt(0));
                if (modes == TextModeFlags.ESCAPE) {
                    segments.add(new TextSegment(remain.substring(0, 1), TextModeFlags.ESCAPE));
                    remain = StringUtils.remove(remain, 0, 1);
                } else {
                    if (remain.length() == 1) {
                        segments.add(new TextSegment(remain, modes));
                        remain = "";
                    } else {
                        int i = 0;
                        // Index 0 always matches because modes came from that character, so each
                        // pass removes at least one character.
                        for (; i < remain.length(); i++) {
                            boolean lastCh = i == remain.length() - 1;
                            int chModes = charModes(remain.charAt(i));
                            boolean matched = (chModes & modes) != 0;
                            if (matched)
                                modes = chModes & modes;
                            if (matched && !lastCh) {
                                continue;
                            } else if (matched && lastCh) {
                                i++;
                            }
                            String segWord = remain.substring(0, i);
                            remain = StringUtils.remove(remain, 0, i);
                            segments.add(new TextSegment(segWord, modes));
                            break;
                        }
                    }
                }
            }
            // An upper-case run of two or more characters that follows a lower segment, directly
            // or across one punctuation segment, is broken into one-character ALPHA segments.
            // latchOrShift then handles each letter on its own, which allows its single-letter
            // shift from lower mode.
            for (int i = 0; i < segments.size(); i++) {
                if (i == segments.size() - 1)
                    continue;
                TextSegment before = i > 0 ? segments.get(i - 1) : null;
                TextSegment segment = segments.get(i);
                TextSegment next = segments.get(i + 1);
                boolean fixFirst = segment.mode == TextModeFlags.LOWER && next.mode == TextModeFlags.ALPHA && next.text.length() > 1;
                boolean fixSecond = before != null && before.mode == TextModeFlags.LOWER && segment.mode == TextModeFlags.PUNCTUATION && next.mode == TextModeFlags.ALPHA && next.text.length() > 1;
                if (fixFirst || fixSecond) {
                    char[] chars = next.text.toCharArray();
                    segments.removeAt(i + 1);
                    // Inserting from the last character back at i + 1 keeps the letters in their
                    // original order. The loop bound is re-read each pass, so the new segments are
                    // visited too.
                    for (int j = chars.length - 1; j >= 0; j--)
                        segments.insert(i + 1, new TextSegment(CharHelper.toString(chars[j]), TextModeFlags.ALPHA));
                }
            }
            return segments;
        }

        /**
         * Builds a list of values 0 to 29, plus raw 913 pairs for escapes, tracking the running
         * sub-mode from ALPHA. Each pair then folds into one codeword as first*30 + second.
         * Example "Ab": 'A' needs no switch and is 0, 'b' needs latch 27 then value 1. That gives
         * 0,27,1, padded with 29 to 0,27,1,29, and the codewords 27 and 59.
         */
        private static IntList encodeSegments(ObjectList<TextSegment> segments, Encoding encoding) {
            TextAlphabets table = TextAlphabets.getInstance();
            IntList multiMode = new IntList();
            IntList codes = new IntList();
            // Text compaction starts in the upper-case sub-mode, so a leading upper-case segment
            // needs no switch value.
            int mode = TextModeFlags.ALPHA;
            for (int i = 0; i < segments.size(); i++) {
                TextSegment segment = segments.get(i);
                // An escape character is written as the 913 pair from encodeSingleByte. The parity
                // steps put that pair at an even index, so the pairing loop below copies it
                // unchanged. From punctuation mode they write at least one 29 (two when the count
                // was even), and the running mode then becomes ALPHA.
                if (segment.mode == TextModeFlags.ESCAPE) {
                    if (mode == TextModeFlags.PUNCTUATION && (multiMode.size() % 2) == 0)
                        multiMode.add(0x1d);
                    if ((multiMode.size() % 2) != 0)
                        multiMode.add(0x1d);
                    if (mode == TextModeFlags.PUNCTUATION)
                        mode = TextModeFlags.ALPHA;
                    IntList escCodes = ByteCompaction.encodeSingleByte(segment.text, encoding);
                    if (escCodes != null)
                        multiMode.addAll(escCodes);
                } else {
                    ObjectList<Integer> modeCodes = segmentCodes(mode, segment);
                    multiMode.addAll(modeCodes);
                    for (char ch : segment.text.toCharArray()) {
                        // codeFor reads the table for segment.mode as narrowed by latchOrShift. A
                        // character missing from that table raises InvalidCodeException.
                        int code = table.codeFor(segment.mode, ch);
                        if (code != -1)
                            multiMode.add(code);
                        else
                            throw new InvalidCodeException("The CodeText is not valid for Text Compaction Mode. Try use the binary compaction mode instead.");
                    }
                    // After a shift the running mode stays as it was, since a shift covers only
                    // the one character.
                    if (!segment.latched)
                        mode = segment.mode;
                }
            }
            // Pads an odd count with 29 so every value has a partner in the pairing loop.
            if ((multiMode.size() % 2) != 0) // ensure even count
                multiMode.add(0x1d);
            // Values below 30 pair into one codeword, e.g. 1 and 29 give 59. A 913 at an even
            // index is copied with its following byte as two separate codewords, which relies on
            // the escape alignment above.
            for (int i = 0; i < multiMode.size(); i += 2) {
                if (multiMode.get(i) == BINARY_COMPACTION_MODE_LATCH1) {
                    codes.add(multiMode.get(i));
                    codes.add(multiMode.get(i + 1));
                } else {
                    codes.add(multiMode.get(i) * 30 + multiMode.get(i + 1));
                }
            }
            return codes;
        }
        
        /**
         * Bit flags, so one character or segment can carry several sub-modes at once, like a space
         * with ALPHA, LOWER and MIXED. ESCAPE marks characters outside isTextChar. Only the four
         * sub-modes are registered with EnumBase.
         */
        static class TextModeFlags extends EnumBase {
            public static final int NONE = 0;
            public static final int ALPHA = 0x1;
            public static final int LOWER = 0x2;
            public static final int MIXED = 0x4;
            public static final int PUNCTUATION = 0x8;
            public static final int ESCAPE = 0x10;            
            
            static { register(new EnumInfo(TextModeFlags.class, Integer.class) {{
                addValue("Alpha", 1L);
                addValue("Lower", 2L);
                addValue("Mixed", 4L);
                addValue("Punctuation", 8L);
            }}); }
        }

        /**
         * Returns ESCAPE alone for characters outside isTextChar, otherwise the union of the
         * sub-modes whose predicate accepts the character. Every character isTextChar accepts gets
         * at least one flag, e.g. '$' gets MIXED and PUNCTUATION.
         */
        private static int charModes(char ch) {
            if (!isTextChar(ch))
                return TextModeFlags.ESCAPE;
            int lastMode = TextModeFlags.NONE;
            if (isUpper(ch))
                lastMode |= TextModeFlags.ALPHA;
            if (isLower(ch))
                lastMode |= TextModeFlags.LOWER;
            if (isMixed(ch))
                lastMode |= TextModeFlags.MIXED;
            if (isPunctuation(ch))
                lastMode |= TextModeFlags.PUNCTUATION;
            return lastMode;
        }

        /**
         * Space counts as upper case, matching value 26 in the upper table.
         */
        private static boolean isUpper(char ch) {
            if (ch == ' ')
                return true;
            if (ch >= 'A' && ch <= 'Z')
                return true;
            return false;
        }

        /**
         * Space counts as lower case, matching value 26 in the lower table.
         */
        private static boolean isLower(char ch) {
            if (ch == ' ')
                return true;
            if (ch >= 'a' && ch <= 'z')
                return true;
            return false;
        }

        /**
         * '#' to '&' and '*' to '9' cover # $ % & * + , - . / and the digits, which together with
         * space and the listed characters form the mixed table's set.
         */
        private static boolean isMixed(char ch) {
            if (ch == ' ')
                return true;
            if (ch >= '#' && ch <= '&')
                return true;
            if (ch >= '*' && ch <= '9')
                return true;
            switch (ch) {
                case '\t':
                case '\r':
                case ':':
                case '=':
                case '^':
                    return true;
            }
            return false;
        }

        /**
         * The switch and ranges accept the same 29 characters that the punctuation table lists.
         */
        private static boolean isPunctuation(char ch) {
            switch (ch) {
                case '\t':
                case '\n':
                case '\r':
                case '!':
                case '"':
                case '$':
                case '\'':
                case '_':
                case '`':
                    return true;
            }
            if (ch >= '(' && ch <= '*')
                return true;
            if (ch >= ',' && ch <= '/')
                return true;
            if (ch >= ':' && ch <= '<')
                return true;
            if (ch >= '>' && ch <= '@')
                return true;
            if (ch >= '[' && ch <= ']')
                return true;
            if (ch >= '{' && ch <= '~')
                return true;

            return false;
        }
        
        /**
         * toMode receives the sub-mode currently in force (encodeSegments passes its running
         * mode), and segment.mode the sub-modes the segment can use. The result is the switch
         * value to write from toMode: 0 when none is needed, a latch, or a one-character shift (29
         * to punctuation, 27 lower to upper). The latches are 27 to lower, 28 to mixed or upper,
         * 25 mixed to punctuation and 29 punctuation to upper. When no direct switch exists,
         * likely[0] names the intermediate sub-mode and the first step is returned.
         */
        private static int latchOrShift(int toMode, TextSegment segment, Integer[] likely) {
            likely[0] = 0;
            boolean singleLetter = segment.text.length() == 1;
            // If the current sub-mode already covers the segment, the segment is narrowed to it. A
            // space segment met in LOWER becomes LOWER and costs nothing.
            if ((toMode & segment.mode) != 0) {
                segment.mode = toMode;
                segment.latched = false;
                return 0;
            }
            boolean toAlpha = (toMode & TextModeFlags.ALPHA) == TextModeFlags.ALPHA;
            boolean toLower = (toMode & TextModeFlags.LOWER) == TextModeFlags.LOWER;
            boolean toMixed = (toMode & TextModeFlags.MIXED) == TextModeFlags.MIXED;
            boolean toPunct = (toMode & TextModeFlags.PUNCTUATION) == TextModeFlags.PUNCTUATION;
            boolean isAlpha = (segment.mode & TextModeFlags.ALPHA) == TextModeFlags.ALPHA;
            boolean isLower = (segment.mode & TextModeFlags.LOWER) == TextModeFlags.LOWER;
            boolean isMixed = (segment.mode & TextModeFlags.MIXED) == TextModeFlags.MIXED;
            boolean isPunct = (segment.mode & TextModeFlags.PUNCTUATION) == TextModeFlags.PUNCTUATION;
            if (toMixed && isAlpha) {
                segment.mode = TextModeFlags.ALPHA;
                segment.latched = false;
                return 28;
            }
            if (toPunct && isAlpha) {
                segment.mode = TextModeFlags.ALPHA;
                segment.latched = false;
                return 29;
            }
            if (toLower && isAlpha && singleLetter) {
                // Single letter, just shift
                segment.mode = TextModeFlags.ALPHA;
                // latched true tells encodeSegments to stay in lower mode after this letter.
                segment.latched = true;
                return 27;
            }
            if (toAlpha && isLower) {
                segment.mode = TextModeFlags.LOWER;
                segment.latched = false;
                return 27;
            }
            if (toMixed && isLower) {
                segment.mode = TextModeFlags.LOWER;
                segment.latched = false;
                return 27;
            }
            if (toAlpha && isMixed) {
                segment.mode = TextModeFlags.MIXED;
                segment.latched = false;
                return 28;
            }
            if (toLower && isMixed) {
                segment.mode = TextModeFlags.MIXED;
                segment.latched = false;
                return 28;
            }
            // A multi-character punctuation run latches from mixed with 25. A single punctuation
            // character from upper, lower or mixed uses the 29 shift instead.
            if (toMixed && isPunct && !singleLetter) {
                segment.mode = TextModeFlags.PUNCTUATION;
                segment.latched = false;
                return 25;
            }
            if (toAlpha && isPunct && singleLetter) {
                segment.mode = TextModeFlags.PUNCTUATION;
                segment.latched = true;
                return 29;
            }
            if (toLower && isPunct && singleLetter) {
                segment.mode = TextModeFlags.PUNCTUATION;
                segment.latched = true;
                return 29;
            }
            if (toMixed && isPunct && singleLetter) {
                segment.mode = TextModeFlags.PUNCTUATION;
                segment.latched = true;
                return 29;
            }
            // Two-step routes leave segment untouched here; segmentCodes completes them through
            // latchCode. Lower to upper, for example, becomes 28 then 28 through mixed.
            if (toAlpha && isPunct && !singleLetter) {
                likely[0] = TextModeFlags.MIXED;
                return 28;
            }
            if (toLower && (isPunct || isAlpha) && !singleLetter) {
                likely[0] = TextModeFlags.MIXED;
                return 28;
            }
            // From punctuation, lower and mixed are reached through upper: 29, then 27 or 28.
            if (toPunct && (isLower || isMixed)) {
                likely[0] = TextModeFlags.ALPHA;
                return 29;
            }
            return -1;
        }

        /**
         * Second step of a two-step route; any further intermediate sub-mode it reports is
         * discarded.
         */
        private static int latchCode(int toMode, TextSegment segment) {
            return latchOrShift(toMode, segment, new Integer[1]);
        }

        /**
         * Value tables for the four sub-modes, built on first use and then shared by every encode
         * call.
         */
        private static class TextAlphabets {

            /**
             * One table row: the value code stands for character in sub-mode mode.
             */
            private class AlphabetEntry {
                public final int mode;
                public final int code;
                public final char character;
                public AlphabetEntry(int modeVal, int code, char val) {
                    mode = modeVal;
                    this.code = code;
                    character = val;
                }
            }

            /**
             * In the upper and lower tables, values 0 to 25 are letters and 26 is space. The
             * remaining values up to 29 are the switch values latchOrShift returns.
             */
            private ObjectList<AlphabetEntry> upperTable;
            private ObjectList<AlphabetEntry> lowerTable;
            private ObjectList<AlphabetEntry> mixedTable;
            private ObjectList<AlphabetEntry> punctuationTable;
            
            private static TextAlphabets instance;
            
            private TextAlphabets() {
                initTables();
            }
            
            private void initTables() {
                upperTable = new ObjectList<>();
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 0, 'A'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 1, 'B'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 2, 'C'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 3, 'D'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 4, 'E'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 5, 'F'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 6, 'G'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 7, 'H'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 8, 'I'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 9, 'J'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 10, 'K'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 11, 'L'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 12, 'M'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 13, 'N'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 14, 'O'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 15, 'P'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 16, 'Q'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 17, 'R'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 18, 'S'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 19, 'T'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 20, 'U'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 21, 'V'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 22, 'W'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 23, 'X'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 24, 'Y'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 25, 'Z'));
                upperTable.add(new AlphabetEntry(TextModeFlags.ALPHA, 26, ' '));

                lowerTable = new ObjectList<>();
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 0, 'a'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 1, 'b'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 2, 'c'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 3, 'd'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 4, 'e'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 5, 'f'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 6, 'g'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 7, 'h'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 8, 'i'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 9, 'j'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 10, 'k'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 11, 'l'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 12, 'm'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 13, 'n'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 14, 'o'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 15, 'p'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 16, 'q'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 17, 'r'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 18, 's'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 19, 't'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 20, 'u'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 21, 'v'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 22, 'w'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 23, 'x'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 24, 'y'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 25, 'z'));
                lowerTable.add(new AlphabetEntry(TextModeFlags.LOWER, 26, ' '));

                mixedTable = new ObjectList<>();
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 0, '0'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 1, '1'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 2, '2'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 3, '3'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 4, '4'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 5, '5'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 6, '6'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 7, '7'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 8, '8'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 9, '9'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 10, '&'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 11, '\r'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 12, '\t'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 13, ','));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 14, ':'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 15, '#'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 16, '-'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 17, '.'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 18, '$'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 19, '/'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 20, '+'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 21, '%'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 22, '*'));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 23, '='));
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 24, '^'));
                // 25 is skipped because in mixed mode it is the latch to punctuation; 27 to 29 are
                // switch values too.
                mixedTable.add(new AlphabetEntry(TextModeFlags.MIXED, 26, ' '));

                punctuationTable = new ObjectList<>();
                // Uses 0 to 28; 29 in this sub-mode is the latch back to upper case.
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 0, ';'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 1, '<'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 2, '>'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 3, '@'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 4, '['));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 5, '\\'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 6, ']'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 7, '_'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 8, '`'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 9, '~'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 10, '!'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 11, '\r'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 12, '\t'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 13, ','));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 14, ':'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 15, '\n'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 16, '-'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 17, '.'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 18, '$'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 19, '/'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 20, '"'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 21, '|'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 22, '*'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 23, '('));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 24, ')'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 25, '?'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 26, '{'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 27, '}'));
                punctuationTable.add(new AlphabetEntry(TextModeFlags.PUNCTUATION, 28, '\''));
            }
            
            /**
             * Picks one table by flag priority lower, mixed, punctuation, falling back to upper,
             * so a multi-flag mode such as ALPHA with LOWER reads the lower table. It then scans
             * linearly and returns -1 when the character is absent, e.g. a line feed under MIXED.
             */
            public int codeFor(int mode, char ch) {
                ObjectList<AlphabetEntry> table = upperTable;
                if ((mode & TextModeFlags.LOWER) == TextModeFlags.LOWER)
                    table = lowerTable;
                else if ((mode & TextModeFlags.MIXED) == TextModeFlags.MIXED)
                    table = mixedTable;
                else if ((mode & TextModeFlags.PUNCTUATION) == TextModeFlags.PUNCTUATION)
                    table = punctuationTable;
                Iterator iterator = table.getIterator();
                while (iterator.hasNext()) {
                    AlphabetEntry entry = (AlphabetEntry) iterator.next();
                    if (entry.character == ch)
                        return entry.code;
                }
                return -1;
            }
            
            /**
             * Creates the tables on the first call and returns that same instance afterwards.
             */
            public static TextAlphabets getInstance() {
                TextAlphabets ins = instance;
                if (ins == null) {
                    ins = instance = new TextAlphabets();
                }
                return ins;
            }
        }
    }
}
