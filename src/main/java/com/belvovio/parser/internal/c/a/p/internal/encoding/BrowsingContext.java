/*
 * Splits string text into numeric character codes and maps those codes to chars through abstract
 * hooks that a subclass supplies. The detector's mode picks the split: one code per char or per
 * two hex digits (mode 0), fixed two-char or four-hex-digit codes (mode 1), or variable-length
 * codes found by matching prefixes against the detector's ranges (mode 2, and the default case in
 * tokenize and readToken). The dispatch methods walk the same splits but push each code and its
 * running index to a ValueCallback, and decodeText builds a string from those callbacks through
 * decodeChar. byteBuffer and charBuffer are scratch space reused across calls, so concurrent use
 * of one instance mixes their contents.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding;

import com.belvovio.parser.internal.c.a.p.internal.async.Action;
import com.belvovio.parser.internal.c.a.p.internal.async.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.cmap.CMapBase;
import com.belvovio.parser.internal.c.a.p.internal.cmap.Candidate;
import com.belvovio.parser.internal.c.a.p.internal.convert.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.UIntHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public abstract class BrowsingContext {
    /**
     * Supplies the mode that every tokenizing and dispatch method switches on, plus the range
     * tests and the fallback code size; it must be set before any such call, since each one reads
     * it without a null check.
     */
    protected CMapBase detector;
    /**
     * Four slots hold the longest code the byte walks try, four bytes; the walks fill it from
     * index 0 and pass j + 1 as the count in use.
     */
    protected byte[] byteBuffer = new byte[4];
    /**
     * Four slots hold the longest char prefix the range walks try, filled from index 0 with j + 1
     * passed as the count in use.
     */
    protected char[] charBuffer = new char[4];

    /**
     * Text wrapped in angle brackets is trimmed and walked as hex digits through dispatchWords;
     * any other text is walked char by char through dispatchCodes. On both paths, codes the
     * detector cannot place come back as the '\0' char.
     */
    public String decodeText(String nestedMode) {
        if (StringHelper.startsWith(nestedMode, "<") && StringHelper.endsWith(nestedMode, ">")) {
            String inner = StringHelper.trimEnd(StringHelper.trimStart(nestedMode, new char[]{}), new char[]{});
            return decodeViaCallback(inner);
        }
        return decodeDirect(nestedMode);
    }

    /**
     * Chooses one code from the candidates that lookupCodes gives for a char, returning 0 when
     * there are none. When the first candidate passes the whitespace test, 32 wins if it is in the
     * list. Otherwise, for chars below 256 with several candidates, a candidate equal to the char
     * itself wins, so 'A' with candidates [300, 65] yields 65 when the whitespace test on 300
     * fails. Failing both, the first candidate is returned.
     */
    public char pickChar(char Brush2) {
        GenericList<Long> values = lookupCodes(Brush2);
        if (values.size() == 0) return 0;
        if (values.size() > 0 && GeometryHelper.isWhitespaceCode(TypeHelper.toInt32(values.get_Item(0), 10))) {
            for (long value : values) {
                int candidate = (int) value;
                if (candidate == 32) return (char) candidate;
            }
        }
        if (Brush2 < 256 && values.size() > 1) {
            for (long value : values) {
                int candidate = (int) value;
                if (candidate == Brush2) return (char) candidate;
            }
        }
        return (char) values.get_Item(0).intValue();
    }

    /**
     * Widens the char to a long code and hands it to the subclass's decodeChar.
     */
    public char mapChar(char Brush2) {
        return decodeChar(Brush2);
    }

    public abstract String encodeChar(char FillFormatter);

    /**
     * Subclasses return the codes that can map to the given char; pickChar depends on the order,
     * falling back to the first entry.
     */
    protected abstract GenericList<Long> lookupCodes(char FillFormatter);

    /**
     * Maps one code to a char; the two decode paths never pass it the 0xFFFFFFFF marker, replacing
     * that with '\0' themselves.
     */
    protected abstract char decodeChar(long FillFormatter);

    /**
     * Packs the first length bytes big-endian, so {0x12, 0x34} with length 2 gives 0x1234. The
     * shift is done in int arithmetic, so a fourth byte of 0x80 or above makes the int negative
     * and sign-extends into the long; the closing mask keeps only the low 32 bits, so {0x80, 0, 0,
     * 1} gives 0x80000001.
     */
    public long packBytes(byte[] bytes, int length) {
        long ByteOrderBits = 0;
        for (int i = 0; i < length; i++) {
            ByteOrderBits |= (bytes[i] & 0xFF) << (8 * (length - i - 1));
        }
        return ByteOrderBits & 0xFFFFFFFFL;
    }

    /**
     * Same big-endian packing over char values, eight bits per position, so the chars 0x81 and
     * 0x40 give 0x8140.
     */
    public long packChars(char[] chars, int length) {
        long ByteOrderBits = 0;
        for (int i = 0; i < length; i++) {
            ByteOrderBits |= (chars[i]) << (8 * (length - i - 1));
        }
        return ByteOrderBits & 0xFFFFFFFFL;
    }

    /**
     * Packs count chars starting at start the same way; start + count must not exceed the length,
     * or charAt throws StringIndexOutOfBoundsException.
     */
    public long packString(String nestedMode, int start, int count) {
        long ByteOrderBits = 0;
        for (int i = 0; i < count; i++) {
            ByteOrderBits |= (nestedMode.charAt(start + i)) << (8 * (count - i - 1));
        }
        return ByteOrderBits & 0xFFFFFFFFL;
    }

    // Mode 0 reads one char per code, mode 1 two chars per code, any other mode uses the code space ranges.
    public GenericList<Long> tokenize(String nestedMode) {
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return charCodes(nestedMode);
            case 1:
                return packedPairCodes(nestedMode);
            default:
                return variableCodes(nestedMode);
        }
    }

    /**
     * Literal strings go through tokenize on their value; hex strings are cast to PdfStreamObject,
     * so a hex token of any other class throws ClassCastException here.
     */
    public GenericList<Long> readToken(PdfBoolean2 token) {
        if (!token.isHexString()) {
            return tokenize(token.getValue());
        }

        String nestedMode = ((PdfStreamObject) token).getRawText();

        // Drop the last and the first character of the raw hex text.
        String val = StringHelper.remove(StringHelper.remove(nestedMode, (nestedMode.length() - 1), 1), 0, 1);

        // Raw text <00410042> becomes 00410042, which mode 1 splits into 0x41 and 0x42, while mode
        // 0 would give 0x00, 0x41, 0x00, 0x42.
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return pairCodes(val);
            case 1:
                return quadCodes(val);
            default:
                return variableByteCodes(val);
        }
    }

    /**
     * Returns how many codes reached the callback; a null callback or a mode other than 0, 1 or 2
     * yields 0 without reading the text. Unlike tokenize, the mode 2 walk here also reports
     * unmatched stretches, as the 0xFFFFFFFF marker.
     */
    public int dispatchCodes(String nestedMode, ValueCallback callback) {
        if (callback == null) return 0;
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return forEachChar(nestedMode, callback);
            case 1:
                return forEachPair(nestedMode, callback);
            case 2:
                return forEachVariable(nestedMode, callback);
            default:
                return 0;
        }
    }


    /**
     * Each char's UTF-16 value becomes one code, so "AB" gives [65, 66].
     */
    protected GenericList<Long> charCodes(String nestedMode) {
        GenericList<Long> result = new GenericList<>();
        for (int k = 0; k < nestedMode.length(); k++) {
            result.addItem((long) nestedMode.charAt(k));
        }
        return result;
    }

    /**
     * Parses consecutive two-hex-digit groups, so "4142" gives [0x41, 0x42].
     */
    protected GenericList<Long> pairCodes(String nestedMode) {
        GenericList<Long> result = new GenericList<>();
        for (int k = 0; k < nestedMode.length(); k = k + 2) {
            // 515: hexadecimal number style
            result.addItem(UIntHelper.parse(StringHelper.substring(nestedMode, k, 2), 515));
        }
        return result;
    }

    /**
     * Joins each pair of chars into one code, first char high, so the chars 0x01 and 0x02 give
     * 0x0102; text of odd length makes packString read past the end on the last pair and throw.
     */
    protected GenericList<Long> packedPairCodes(String nestedMode) {
        GenericList<Long> result = new GenericList<>();
        for (int k = 0; k < nestedMode.length(); k = k + 2) {
            result.addItem(packString(nestedMode, k, 2));
        }
        return result;
    }

    /**
     * Parses consecutive four-hex-digit groups, so "00410100" gives [0x41, 0x100].
     */
    protected GenericList<Long> quadCodes(String nestedMode) {
        GenericList<Long> result = new GenericList<>();
        for (int k = 0; k < nestedMode.length(); k = k + 4) {
            result.addItem(UIntHelper.parse(StringHelper.substring(nestedMode, k, 4), 515));
        }
        return result;
    }

    /**
     * For each position it tries prefixes of one to four chars and takes the first, shortest one
     * the detector accepts, then resumes after it. If no prefix is accepted, that char is dropped
     * and nothing is added. For instance, if the ranges accept one-byte codes 0x00 to 0x80 and
     * two-byte codes from 0x8140, the chars 0x81, 0x40, 'A' give [0x8140, 0x41].
     */
    protected GenericList<Long> variableCodes(String nestedMode) {
        long ByteOrderBits = 0;
        int i = 0;
        boolean isNotMatchFound = false;

        GenericList<Long> result = new GenericList<>();
        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 3 ? 4 : groupSize;

            // A fresh array each round leaves the unused slots at zero for the detector's test.
            char[] item = new char[4];
            for (int j = 0; j < maxGroupSize; j++) {
                item[j] = nestedMode.charAt(i + j);
                isNotMatchFound = detector.matchesChars(item, j + 1);
                if (isNotMatchFound) {
                    ByteOrderBits = packChars(item, j + 1);
                    i += j + 1;
                    break;
                }
            }

            // The flag is true after an accepted prefix, so this branch runs only when no prefix
            // matched.
            if (!isNotMatchFound) {
                i++;
                continue;
            }

            result.addItem(ByteOrderBits);
        }

        return result;
    }

    /**
     * Same shortest-prefix walk over hex text: each step parses up to four bytes from up to eight
     * digits into byteBuffer and advances two digits per byte used, so "8140" accepted as two
     * bytes moves i by 4. An unmatched byte is skipped two digits at a time with no output.
     */
    protected GenericList<Long> variableByteCodes(String nestedMode) {
        long ByteOrderBits = 0;
        int i = 0;
        var isNotMatchFound = false;

        GenericList<Long> result = new GenericList<>();

        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 7 ? 8 : groupSize;

            for (int j = 0; j < (maxGroupSize / 2); j++) {
                byteBuffer[j] = ByteHelper.parse(StringHelper.substring(nestedMode, i + (j * 2), 2), 515);
                isNotMatchFound = detector.matchesBytes(byteBuffer, j + 1);
                if (isNotMatchFound) {
                    ByteOrderBits = packBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            if (!isNotMatchFound) {
                i += 2;
                continue;
            }

            result.addItem(ByteOrderBits);
        }

        return result;
    }


    /**
     * Sends each char's value with its position as the index and returns the length, so "AB"
     * yields (65, 0), (66, 1) and returns 2.
     */
    protected int forEachChar(String nestedMode, ValueCallback callback) {

        int i = 0;
        for (; i < nestedMode.length(); i++) {
            callback.accept(nestedMode.charAt(i), TypeHelper.toUInt32(Integer.valueOf(i), 9));
        }

        return i;
    }

    /**
     * Sends each char pair packed high-first with its pair index; after the loop i is the length
     * rounded up to even, so six chars return 3.
     */
    protected int forEachPair(String nestedMode, ValueCallback callback) {
        long ByteOrderBits = 0;

        int i = 0;
        for (; i < nestedMode.length(); i = i + 2) {
            callback.accept(packString(nestedMode, i, 2), TypeHelper.toUInt32(Integer.valueOf(i / 2), 9));
        }

        return i / 2;
    }

    /**
     * Every pass of the loop makes one callback, so the indices count code positions including
     * unmatched ones. An accepted prefix of one to four chars is sent packed; otherwise the
     * 0xFFFFFFFF marker is sent and i advances by the detector's code size when matchesAny rejects
     * the first char as a byte, or else by the byte count pickBestCandidate returns. The return
     * value is the number of callbacks made.
     */
    protected int forEachVariable(String nestedMode, ValueCallback callback) {
        int i = 0;
        boolean isNotMatchFound = false;

        long matchedCode = 0;
        long charCode = 0;
        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 3 ? 4 : groupSize;

            for (int j = 0; j < maxGroupSize; j++) {
                charBuffer[j] = nestedMode.charAt(i + j);
                isNotMatchFound = detector.matchesChars(charBuffer, j + 1);
                if (isNotMatchFound) {
                    charCode = packChars(charBuffer, j + 1);
                    i = i + j + 1;
                    break;
                }
            }

            if (!isNotMatchFound) {
                // 0xFFFFFFFF marks a code that could not be matched
                charCode = 0xFFFFFFFFL;
                if (!detector.matchesAny((byte) nestedMode.charAt(i))) {
                    i = i + (int) detector.getCodeSize();
                } else {
                    // The search widens the byte prefix one char at a time, keeping the last
                    // non-empty candidate set; when a wider prefix matches nothing, i moves on by
                    // the best earlier candidate's byte count, and reaching the widest prefix with
                    // matches ends the search the same way.
                    GenericList<Candidate> lastNonEmptylCandidates = null;

                    for (int j = 0; j < maxGroupSize; j++) {
                        if ((i + j) < nestedMode.length()) {
                            byteBuffer[j] = (byte) nestedMode.charAt(i + j);
                        }
                        GenericList<Candidate> candidates = matchCandidates(byteBuffer, j + 1);
                        if (candidates.size() == 0) {
                            i += pickBestCandidate(lastNonEmptylCandidates);
                        } else {
                            lastNonEmptylCandidates = candidates;
                            if (j == maxGroupSize - 1) {
                                i += pickBestCandidate(lastNonEmptylCandidates);
                                break;
                            }
                        }
                    }
                }
            }

            callback.accept(charCode, matchedCode);
            matchedCode++;
        }

        return (int) matchedCode;
    }

    /**
     * Hex-digit counterpart of dispatchCodes: mode 0 reads two digits per code, mode 1 four, mode
     * 2 variable-length byte codes; returns the callback count, or 0 for a null callback or any
     * other mode.
     */
    public int dispatchWords(String nestedMode, ValueCallback callback) {
        if (callback == null) return 0;
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return forEachWord(nestedMode, callback);
            case 1:
                return forEachQuad(nestedMode, callback);
            case 2:
                return forEachVariableByte(nestedMode, callback);
            default:
                return 0;
        }
    }

    /**
     * Limits the walk to code indices firstCode through lastCode inclusive, with the same mode
     * choice and the same zero results as dispatchCodes.
     */
    public int dispatchRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        if (callback == null) return 0;
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return forEachCharInRange(nestedMode, firstCode, lastCode, callback);
            case 1:
                return forEachPairInRange(nestedMode, firstCode, lastCode, callback);
            case 2:
                return forEachVariableInRange(nestedMode, firstCode, lastCode, callback);
            default:
                return 0;
        }
    }


    /**
     * Indexes the text directly, calling back for positions firstCode through lastCode and
     * returning their count; firstCode 2 and lastCode 4 send positions 2, 3 and 4 and return 3.
     * lastCode must be below the text length or charAt throws.
     */
    protected int forEachCharInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        int i = firstCode;
        for (; i < lastCode + 1; i++) {
            callback.accept(nestedMode.charAt(i), TypeHelper.toUInt32(Integer.valueOf(i), 9));
        }

        return i - firstCode;
    }

    /**
     * Pair k starts at offset 2k, so with firstCode 1 and lastCode 3 the offsets 2, 4 and 6 are
     * sent as pairs 1, 2 and 3, i stops at 8, and (8 - 2) / 2 returns 3.
     */
    protected int forEachPairInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        long ByteOrderBits = 0;
        int i = firstCode * 2;
        for (; i < lastCode * 2 + 1; i = i + 2) {
            callback.accept(packString(nestedMode, i, 2), TypeHelper.toUInt32(Integer.valueOf(i / 2), 9));
        }

        return (i - firstCode * 2) / 2;
    }

    /**
     * Variable-length codes cannot be reached by offset, so the walk always starts at the
     * beginning and counts codes as forEachVariable does, calling back only once the index reaches
     * firstCode. When the index passes lastCode it returns that index, lastCode + 1, rather than
     * the callback count: firstCode 2 and lastCode 4 send indices 2, 3 and 4 and return 5. Text
     * that runs out first returns the number of codes scanned.
     */
    protected int forEachVariableInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        int i = 0;
        boolean isNotMatchFound = false;

        long matchedCode = 0;
        long charCode = 0;
        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 3 ? 4 : groupSize;

            for (int j = 0; j < maxGroupSize; j++) {
                charBuffer[j] = nestedMode.charAt(i + j);
                isNotMatchFound = detector.matchesChars(charBuffer, j + 1);
                if (isNotMatchFound) {
                    charCode = packChars(charBuffer, j + 1);
                    i = i + j + 1;
                    break;
                }
            }

            if (!isNotMatchFound) {
                charCode = 0xFFFFFFFFL;
                if (!detector.matchesAny((byte) nestedMode.charAt(i))) {
                    i = i + (int) detector.getCodeSize();
                } else {
                    GenericList<Candidate> lastNonEmptylCandidates = null;

                    // The search runs through every width without stopping at the widest match; i
                    // moves on only when a wider prefix matches nothing.
                    for (int j = 0; j < maxGroupSize; j++) {
                        if ((i + j) < nestedMode.length()) {
                            byteBuffer[j] = (byte) nestedMode.charAt(i + j);
                        }
                        GenericList<Candidate> candidates = matchCandidates(byteBuffer, j + 1);
                        if (candidates.size() == 0) {
                            i += pickBestCandidate(lastNonEmptylCandidates);
                        } else {
                            lastNonEmptylCandidates = candidates;
                        }
                    }
                }
            }

            if (((int) matchedCode > (firstCode - 1))) {
                callback.accept(charCode, matchedCode);
            }
            matchedCode++;

            if (TypeHelper.toUInt32(matchedCode, 10) > lastCode) {
                return TypeHelper.toInt32(matchedCode, 10);
            }
        }

        return (int) matchedCode;
    }

    /**
     * Hex-digit counterpart of dispatchRange, choosing the same three walks as dispatchWords but
     * bounded to indices firstCode through lastCode.
     */
    public int dispatchRangeWords(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        if (callback == null) return 0;
        int _mode = detector.getMode();
        switch (_mode) {
            case 0:
                return forEachWordInRange(nestedMode, firstCode, lastCode, callback);
            case 1:
                return forEachQuadInRange(nestedMode, firstCode, lastCode, callback);
            case 2:
                return forEachVariableByteInRange(nestedMode, firstCode, lastCode, callback);
            default:
                return 0;
        }
    }


    /**
     * Sends each two-digit group with its group index and returns the length halved and rounded
     * up, so "4142" sends (0x41, 0) and (0x42, 1) and returns 2.
     */
    protected int forEachWord(String nestedMode, ValueCallback callback) {
        int i = 0;
        for (; i < nestedMode.length(); i = i + 2) {
            callback.accept(UIntHelper.parse(StringHelper.substring(nestedMode, i, 2), 515), TypeHelper.toUInt32(Integer.valueOf(i / 2), 9));
        }

        return i / 2;
    }

    /**
     * A trailing group shorter than four digits throws FormatException, but only after every
     * complete group before it has reached the callback.
     */
    protected int forEachQuad(String nestedMode, ValueCallback callback) {
        int i = 0;
        for (; i < nestedMode.length(); i = i + 4) {
            if (i + 4 > nestedMode.length()) {
                throw new FormatException();
            }

            callback.accept(UIntHelper.parse(StringHelper.substring(nestedMode, i, 4), 515), TypeHelper.toUInt32(Integer.valueOf(i / 4), 9));
        }

        return i / 4;
    }

    /**
     * Odd-length text gets a "0" inserted before its last digit, so "ABC" becomes "AB0C" and ends
     * in the byte 0x0C; with an even length every step has at least one whole byte, so the
     * matching loop always runs and sets the flag. Each step makes one callback, either an
     * accepted prefix of up to four bytes packed or the 0xFFFFFFFF marker. Returns the number of
     * callbacks.
     */
    protected int forEachVariableByte(String nestedMode, ValueCallback callback) {
        if (nestedMode.length() % 2 == 1) {
            nestedMode = StringHelper.insert(nestedMode, nestedMode.length() - 1, "0");
        }

        int i = 0;
        boolean isNotMatchFound = false;

        long matchedCode = 0;
        long charCode = 0;
        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 7 ? 8 : groupSize;
            for (int j = 0; j < (maxGroupSize / 2); j++) {
                byteBuffer[j] = ByteHelper.parse(StringHelper.substring(nestedMode, i + (j * 2), 2), 515);
                isNotMatchFound = detector.matchesBytes(byteBuffer, j + 1);
                if (isNotMatchFound) {
                    charCode = packBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            // After the marker, i skips the detector's code size in bytes when matchesAny rejects
            // the first byte, or the best candidate's byte count otherwise, both doubled into hex
            // digits.
            if (!isNotMatchFound) {
                charCode = 0xFFFFFFFFL;
                byte cidByte = ByteHelper.parse(StringHelper.substring(nestedMode, i, 2), 515);
                if (!detector.matchesAny(cidByte)) {
                    i = i + ((int) detector.getCodeSize() * 2);
                } else {
                    GenericList<Candidate> lastNonEmptylCandidates = null;
                    // This search stops at the first width that yields no candidates, or at the
                    // last whole byte available.
                    for (int j = 0; j < (maxGroupSize / 2); j++) {
                        byteBuffer[j] = ByteHelper.parse(StringHelper.substring(nestedMode, i + (j * 2), 2), 515);
                        GenericList<Candidate> candidates = matchCandidates(byteBuffer, j + 1);
                        if (candidates.size() == 0) {
                            i += pickBestCandidate(lastNonEmptylCandidates) * 2;
                            break;
                        } else {
                            lastNonEmptylCandidates = candidates;

                            if (j == (maxGroupSize / 2) - 1) {
                                i += pickBestCandidate(lastNonEmptylCandidates) * 2;
                                break;
                            }
                        }
                    }
                }
            }

            callback.accept(charCode, matchedCode);
            matchedCode++;
        }

        return (int) matchedCode;
    }

    /**
     * Group k sits at digits 2k and 2k + 1, so firstCode 1 and lastCode 2 on "414243" send (0x42,
     * 1) and (0x43, 2) and return 2.
     */
    protected int forEachWordInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        int i = firstCode * 2;
        for (; i < (lastCode + 1) * 2; i = i + 2) {
            callback.accept(UIntHelper.parse(StringHelper.substring(nestedMode, i, 2), 515), (i / 2) & 0xFFFFFFFFL);
        }

        return i / 2 - firstCode;
    }

    /**
     * Stops early when fewer than four digits remain, returning the groups sent so far: on ten
     * digits with firstCode 0 and lastCode 5, groups 0 and 1 are sent and the check at offset 8
     * returns 2.
     */
    protected int forEachQuadInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        int i = firstCode * 4;
        for (; i < (lastCode + 1) * 4; i = i + 4) {
            if (i + 4 > nestedMode.length()) {
                return i / 4 - firstCode;
            }

            callback.accept(UIntHelper.parse(StringHelper.substring(nestedMode, i, 4), 515), (i / 4) & 0xFFFFFFFFL);
        }

        return i / 4 - firstCode;
    }

    /**
     * Walks from the start as forEachVariableInRange does, calling back only from index firstCode
     * on, and returns lastCode - firstCode + 1 once the index passes lastCode; text that ends
     * first returns the number of codes scanned. The text is not padded to an even length here.
     */
    protected int forEachVariableByteInRange(String nestedMode, int firstCode, int lastCode, ValueCallback callback) {
        int i = 0;
        boolean isNotMatchFound = false;

        long matchedCode = 0;
        long charCode = 0;
        while (i < nestedMode.length()) {
            int groupSize = nestedMode.length() - i;
            int maxGroupSize = groupSize > 7 ? 8 : groupSize;
            for (int j = 0; j < (maxGroupSize / 2); j++) {
                byteBuffer[j] = ByteHelper.parse(StringHelper.substring(nestedMode, i + (j * 2), 2), 515);
                isNotMatchFound = detector.matchesBytes(byteBuffer, j + 1);
                if (isNotMatchFound) {
                    charCode = packBytes(byteBuffer, j + 1);
                    i += (j + 1) * 2;
                    break;
                }
            }

            if (!isNotMatchFound) {
                charCode = 0xFFFFFFFFL;
                if (!detector.matchesAny((byte) nestedMode.charAt(i))) {
                    i = i + (int) detector.getCodeSize();
                } else {
                    GenericList<Candidate> lastNonEmptylCandidates = null;
                    for (int j = 0; j < (maxGroupSize / 2); j++) {
                        int remaining = i + (j * 2) + 2 < nestedMode.length() ? 2 : 1;
                        byteBuffer[j] = ByteHelper.parse(StringHelper.substring(nestedMode, i + (j * 2), remaining), 515);
                        GenericList<Candidate> candidates = matchCandidates(byteBuffer, j + 1);
                        if (candidates.size() == 0) {
                            i += pickBestCandidate(lastNonEmptylCandidates);
                        } else {
                            lastNonEmptylCandidates = candidates;
                        }
                    }
                }
            }

            if (TypeHelper.toUInt32(matchedCode, 10) > firstCode - 1) {
                callback.accept(charCode, matchedCode);
            }
            matchedCode++;

            if ((matchedCode & 0xFFFFFFFFL) > lastCode) return lastCode - firstCode + 1;
        }

        return (int) matchedCode;
    }

    /**
     * Returns each detector range that accepts the first byteCount bytes, in the detector's order;
     * an empty list means no range fits, which the walks treat as the end of the widening search.
     */
    protected GenericList<Candidate> matchCandidates(byte[] cidBytes, int byteCount) {
        GenericList<Candidate> result = new GenericList<>();
        for (Candidate candidate : detector.getAllRanges()) {
            if (candidate.matches(cidBytes, byteCount)) {
                result.addItem(candidate);
            }
        }
        return result;
    }

    // Among several matching ranges, the one with the smallest first low byte wins.
    protected int pickBestCandidate(GenericList<Candidate> candidates) {
        if (candidates.size() == 1) {
            return candidates.get_Item(0).getByteCount();
        }

        // getBounds fills these with each range's low and high bytes; only the first low byte is
        // compared.
        byte[] lowBytes = new byte[4];
        byte[] highBytes = new byte[4];
        int bestIdx = 0;
        long bestSpan = 0xFFFFFFFFL;
        for (int i = 0; i < candidates.size(); i++) {
            candidates.get_Item(i).getBounds(lowBytes, highBytes);
            if (TypeHelper.toInt32(lowBytes[0], 6) < TypeHelper.toUInt32(bestSpan, 10)) {
                bestSpan = TypeHelper.toUInt32(lowBytes[0], 6);
                bestIdx = i;
            }
        }
        return candidates.get_Item(bestIdx).getByteCount();
    }

    /**
     * Collects one char per callback from dispatchWords, so the result has one char per code
     * index, with '\0' for each 0xFFFFFFFF marker and decodeChar deciding the rest.
     */
    protected String decodeViaCallback(String nestedMode) {
        final TextBuilder2[] sb = {new TextBuilder2()};
        dispatchWords(nestedMode, new ValueCallback() {
            @Override
            public void accept(long FillFormatter, long GlyphData) {
                char decoded = TypeHelper.toUInt32(Long.valueOf(FillFormatter), 10) != TypeHelper.toUInt32(Long.valueOf(0xFFFFFFFFL), 10) ? decodeChar(FillFormatter) : '\0';
                sb[0].append(decoded);
            }
        });
        return sb[0].toString();
    }

    /**
     * Same collection over dispatchCodes, for text whose chars are the code bytes themselves
     * rather than hex digits.
     */
    protected String decodeDirect(String nestedMode) {
        final TextBuilder2[] sb = {new TextBuilder2()};
        dispatchCodes(nestedMode, new ValueCallback() {
            @Override
            public void accept(long FillFormatter, long GlyphData) {
                char decoded = TypeHelper.toUInt32(Long.valueOf(FillFormatter), 10) != TypeHelper.toUInt32(Long.valueOf(0xFFFFFFFFL), 10) ? decodeChar(FillFormatter) : '\0';
                sb[0].append(decoded);
            }
        });
        return sb[0].toString();
    }

    /**
     * Receives each code with its index; subclasses implement accept, and the begin and end pair
     * runs accept through Dispatcher for asynchronous use.
     */
    public static abstract class ValueCallback extends DelegateBase {
        public abstract void accept(long FillFormatter, long GlyphData);

        /**
         * Wraps accept with the given value and index in an Action carrying this delegate, the
         * completion callback and the state object, and returns the handle from Dispatcher.begin.
         */
        public final IAsyncResult2 beginCallback(final long value, final long byteWriter, AsyncCallback2 buildCrossIcon, Object o) {
            return Dispatcher.begin(new Action(this, buildCrossIcon, o) {
                @Override
                public void run() {
                    ValueCallback.this.accept(value, byteWriter);
                }
            });
        }

        /**
         * Passes the handle from beginCallback to Dispatcher.end with this delegate to finish that
         * call.
         */
        public final void endCallback(IAsyncResult2 asyncResult) {
            Dispatcher.end(this, asyncResult);
        }

    }
}
