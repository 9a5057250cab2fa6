/*
 * Static helpers for single UTF-16 chars and for chars at an index in a string. Classification
 * first maps Java's Character.getType constant to a category index through toCategoryIndex; the
 * is* predicates then test ranges of that index: 0 to 4 letters, 8 to 10 numbers, 11 to 13
 * separators, 18 to 24 punctuation, 25 to 28 symbols. Surrogate helpers convert between code
 * points above 0xFFFF and high/low pairs. The *At variants share checkIndex, which rejects a null
 * string or an index outside it before any char is read.
 */
package com.belvovio.parser.internal.primitives;

import com.belvovio.parser.internal.core.ported.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.ported.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.ported.runtime.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.core.ported.runtime.internal.culture.Culture;

public final class CharUtils {
    public static final char MaxChar = (char) 0xFFFF;
    public static final char MinChar = (char) 0x0000;

    public static int compare(char this_, char value) {
        // Returns the raw difference, not -1/0/1: compare('a', 'c') is -2, so callers may rely
        // only on the sign.
        return this_ - value;
    }

    public static int compareToObject(char this_, Object value) {
        if (value == null)
            return 1;

        // Only an exact Character is accepted; a null argument returns 1 rather than throwing.
        if (Character.class != value.getClass())
            throw new ArgumentException("Value is not a System.Char");

        return this_ - Base64.unboxChar(value);
    }

    public static String fromUtf32(int utf32) {
        // Rejects anything outside the Unicode range before the surrogate check, so negative input
        // reports the range error.
        if (utf32 < 0 || utf32 > 0x10ffff)
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");

        // Lone surrogate values are not code points and cannot be encoded on their own.
        if (0xD800 <= utf32 && utf32 <= 0xDFFF)
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");

        if (utf32 < 0x10000)
            return StringUtils.repeatChar((char) utf32, 1);

        // Worked example: 0x1F600 becomes 0xF600; its top ten bits, 0x3D, give high 0xD83D and its
        // low ten bits, 0x200, give low 0xDE00.
        utf32 -= 0x10000;

        return StringUtils.fromChars(new char[] {(char)((utf32 >> 10) + (0xD800)),
                                                            (char)((utf32 % 0x0400) + (0xDC00))});
    }

	public static int toCodePoint(char highSurrogate, char lowSurrogate)
    {
        if (highSurrogate < 0xD800 || 0xDBFF < highSurrogate)
            throw new ArgumentOutOfRangeException("highSurrogate");
        if (lowSurrogate < 0xDC00 || 0xDFFF < lowSurrogate)
            throw new ArgumentOutOfRangeException("lowSurrogate");

        // Inverse of fromUtf32: with 0xD83D and 0xDE00, (0x3D << 10) + 0x200 is 0xF600, plus
        // 0x10000 gives 0x1F600. Subtraction binds tighter than the shift, so the offset is
        // removed before shifting.
        return 0x10000 + ((highSurrogate - 0xD800 << 10) + (lowSurrogate - 0xDC00));
    }

    public static int getCodePointAt(String s, int index) {
        checkIndex(s, index);

        // A non-surrogate char is its own code point.
        if (!isSurrogate(s.charAt(index)))
            return s.charAt(index);

        // A surrogate is valid here only as a high surrogate followed by a low one; a trailing
        // high or a lone low surrogate throws.
        if (!isHighSurrogate(s.charAt(index)) || index == (s.length() - 1) || !isLowSurrogate(s.charAt(index + 1)))
            throw new ArgumentException(StringUtils.format("The string contains invalid surrogate pair character at {0}", new Object[] {index}));

        return toCodePoint(s.charAt(index), s.charAt(index + 1));
    }

    public static boolean areEqual(char first, char second) {
        return first == second;
    }

    public static boolean equalsObject(char this_, Object value) {
        return value != null && value.getClass() == Character.class && this_ == Base64.unboxChar(value);
    }

    public static int getHashCode(char this_) {
        int c = this_;
        // Copies the char into both halves of the int: 'A' (0x41) hashes to 0x00410041.
        return c | (c << 16);
    }

    public static double getNumericValue(char c) {
        return Character.getNumericValue(c);
    }

    public static double getNumericValueAt(String s, int index) {
        checkIndex(s, index);
        return Character.getNumericValue(s.charAt(index));
    }

    public int getSize() {
        return 4;
    }

    public static int getUnicodeCategory(char this_) {
        // Classifies one UTF-16 unit, so each half of a surrogate pair reports the surrogate
        // category, not the pair's.
        return toCategoryIndex(Character.getType(this_));
    }

    // Maps a java.lang.Character type constant to a category index.
    private static int toCategoryIndex(int category) {
        // Character.getType constants are not contiguous with the indices used here, so each is
        // mapped one by one: UPPERCASE_LETTER (1) becomes 0, LOWERCASE_LETTER (2) becomes 1,
        // DECIMAL_DIGIT_NUMBER (9) becomes 8, CONTROL (15) becomes 14. The two quote categories
        // (29, 30) land at 22 and 23, inside the punctuation range.
        switch (category) {
            case 2:
                return 1;

            case 1:
                return 0;

            case 3:
                return 2;

            case 22:
                return 21;

            case 4:
                return 3;

            case 5:
                return 4;

            case 20:
                return 19;

            case 6:
                return 5;

            case 7:
                return 7;

            case 8:
                return 6;

            case 9:
                return 8;

            case 21:
                return 20;

            case 10:
                return 9;

            case 11:
                return 10;

            case 12:
                return 11;

            case 13:
                return 12;

            case 15:
                return 14;

            case 14:
                return 13;

            case 16:
                return 15;

            case 19:
                return 16;

            case 23:
                return 18;

            case 18:
                return 17;

            case 24:
                return 24;

            case 26:
                return 26;

            case 29:
                return 22;

            case 30:
                return 23;

            case 25:
                return 25;

            case 27:
                return 27;

            case 28:
                return 28;

            default:
                // Any other type, such as UNASSIGNED (0), lands on 29, which no predicate in this
                // class tests for.
                return 29;
        }
    }

    public static int getUnicodeCategoryAt(String s, int index) {
        checkIndex(s, index);
        // Beyond Latin-1 it reads the whole code point at index, so a high surrogate starting a
        // valid pair classifies as the supplementary character. The other *At predicates still
        // classify the single char.
        return isLatin1(s.charAt(index)) ? getUnicodeCategory(s.charAt(index)) : toCategoryIndex(Character.getType(Character.codePointAt(s, index)));
    }

    public static boolean isControl(char this_) {
        return getUnicodeCategory(this_) == 14;
    }

    public static boolean isControlAt(String s, int index) {
        return getUnicodeCategoryAt(s, index) == 14;
    }

    public static boolean isDigit(char this_) {
        return getUnicodeCategory(this_) == 8;
    }

    public static boolean isDigitAt(String s, int index) {
        return getUnicodeCategoryAt(s, index) == 8;
    }

    public static boolean isHighSurrogate(char this_) {
        return this_ >= 0xD800 && this_ <= 0xDBFF;
    }

    public static boolean isHighSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isHighSurrogate(s.charAt(index));
    }

    private static boolean isLatin1(char ch) {
        return (ch <= 0xff);
    }

    public static boolean isLetter(char this_) {
        // Indices 0 to 4 cover upper, lower, title, modifier and other letters.
        return getUnicodeCategory(this_) <= 4;
    }

    public static boolean isLetterAt(String s, int index) {
        checkIndex(s, index);
        return isLetter(s.charAt(index));
    }

    public static boolean isLetterOrDigit(char this_) {
        int ca = getUnicodeCategory(this_);
        return ca <= 4 || ca == 8;
    }

    public static boolean isLetterOrDigitAt(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    public static boolean isLower(char this_) {
        return getUnicodeCategory(this_) == 1;
    }

    public static boolean isLowerAt(String s, int index) {
        checkIndex(s, index);
        return isLower(s.charAt(index));
    }

    public static boolean isLowSurrogate(char this_) {
        return this_ >= 0xDC00 && this_ <= 0xDFFF;
    }

    public static boolean isLowSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isLowSurrogate(s.charAt(index));
    }

    public static boolean isNumber(char this_) {
        int ca = getUnicodeCategory(this_);
        // Covers decimal digits, letter numbers and other numbers, so it is broader than isDigit.
        return ca >= 8 && ca <= 10;
    }

    public static boolean isNumberAt(String s, int index) {
        checkIndex(s, index);
        return isNumber(s.charAt(index));
    }

    public static boolean isPunctuation(char this_) {
        int ca = getUnicodeCategory(this_);
        return ca >= 18 && ca <= 24;
    }

    public static boolean isPunctuationAt(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    public static boolean isSeparator(char this_) {
        int ca = getUnicodeCategory(this_);
        return ca >= 11 && ca <= 13;
    }

    public static boolean isSeparatorAt(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    public static boolean isSurrogate(char this_) {
        return this_ >= 0xD800 && this_ <= 0xDFFF;
    }

    public static boolean isSurrogateAt(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        if (highSurrogate >= 0xD800 && highSurrogate <= 0xDBFF)
            return lowSurrogate >= 0xDC00 && lowSurrogate <= 0xDFFF;

        return false;
    }

    public static boolean isSurrogatePairAt(String s, int index) {
        checkIndex(s, index);
        // A high surrogate in the last position has no partner and yields false instead of reading
        // past the end.
        return index + 1 < s.length() && isSurrogatePair(s.charAt(index), s.charAt(index + 1));
    }

    public static boolean isSymbol(char this_) {
        int ca = getUnicodeCategory(this_);
        return ca >= 25 && ca <= 28;
    }

    public static boolean isSymbolAt(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    public static boolean isUpper(char this_) {
        return getUnicodeCategory(this_) == 0;
    }

    public static boolean isUpperAt(String s, int index) {
        checkIndex(s, index);
        return isUpper(s.charAt(index));
    }

    public static boolean isWhiteSpace(char this_) {
        // Below 0x1680 a fixed set is used: space, tab through carriage return, U+0085 and U+00A0.
        // The category path handles later separators.
        if (this_ < 0x1680)
            return ((this_ == ' ') || (this_ >= 0x09 && this_ <= 0x0d) || (this_ == '\u0085') || (this_ == '\u00a0'));
        else {
            int category = getUnicodeCategory(this_);
            // Accepts the three separator indices 11 to 13 but excludes U+200B explicitly.
            return category > 10 && category <= 13 && this_ != '\u200b';
        }
    }

    public static boolean isWhiteSpaceAt(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    public static char toChar(String s) {
        if (s == null)
            throw new ArgumentNullException("s");
        // Only a string of exactly one char converts; an empty string also ends in
        // FormatException.
        if (s.length() == 1)
            return s.charAt(0);
        else
            throw new FormatException("s contains more than one character.");
    }

    public static char toLowerCurrent(char this_) {
        return toLowerWithCulture(this_, Culture.current());
    }

    public static char toLowerWithCulture(char this_, Culture culture) {
        // A null culture throws before textInfo is read; toLowerCurrent reaches this method with
        // the current culture.
        if (culture == null)
            throw new ArgumentNullException("culture");

        return culture.textInfo().toLower(this_);
    }

    public static char toLowerInvariant(char this_) {
        return Character.toLowerCase(this_);
    }

    public static String charToString(char this_) {
        return StringUtils.repeatChar(this_, 1);
    }

    public static String charToStringWithProvider(char this_, FormatProvider provider) {
        // The provider is not consulted; output matches charToString.
        return charToString(this_);
    }

    public static char toUpperCurrent(char this_) {
        return toUpperWithCulture(this_, Culture.current());
    }

    public static char toUpperWithCulture(char this_, Culture culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");

        return culture.textInfo().toUpper(this_);
    }

    public static char toUpperInvariant(char this_) {
        return Character.toUpperCase(this_);
    }

    public static boolean tryParseChar(String s, char[] result) {
        // result acts as an output slot needing at least one element; it is reset to 0 whenever
        // the string is null or not exactly one char long.
        if (s == null || s.length() != 1) {
            // method returns default(char) for out/ref parameter
            result[0] = (char) 0;
            return false;
        }

        result[0] = s.charAt(0);
        return true;
    }

    private static void checkIndex(String s, int index) {
        // Shared guard for every *At method: null throws ArgumentNullException, an index below 0
        // or at or past the length throws ArgumentOutOfRangeException.
        if (s == null)
            throw new ArgumentNullException("s");

        if (index < 0 || index >= s.length())
            throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
    }
}
