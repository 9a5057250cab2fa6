/*
 * Static character utilities that follow .NET char rules: toCategoryIndex turns Java's Character
 * types into category codes 0 to 29, and the is* predicates test those codes by range, for example
 * 0 to 4 for letters and 18 to 24 for punctuation. Each String overload that calls checkIndex gets
 * a null string or an index outside the string rejected before the char at that index is examined.
 * The surrogate helpers convert between UTF-16 pairs and code points after checking ranges. Case
 * changes go through CultureInfo or Character.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.shaded.ported.core.internal.globalization.CultureInfo;

public final class CharHelper {

    public static final char MaxValue = (char) (0xFFFF);

    public static final char MinValue = (char) (0);

    // Maps a java.lang.Character type to the matching .NET UnicodeCategory value.
    private static int toCategoryIndex(int category)
    {
        // Every Character type not listed, including Character.UNASSIGNED, falls to the default
        // and gives 29. The mark cases are not in index order: ENCLOSING_MARK gets 7 and
        // COMBINING_SPACING_MARK gets 6.
        int index;
        switch (category) {
            case Character.UPPERCASE_LETTER:
                index = 0;
                break;
            case Character.LOWERCASE_LETTER:
                index = 1;
                break;
            case Character.TITLECASE_LETTER:
                index = 2;
                break;
            case Character.MODIFIER_LETTER:
                index = 3;
                break;
            case Character.OTHER_LETTER:
                index = 4;
                break;
            case Character.NON_SPACING_MARK:
                index = 5;
                break;
            case Character.ENCLOSING_MARK:
                index = 7;
                break;
            case Character.COMBINING_SPACING_MARK:
                index = 6;
                break;
            case Character.DECIMAL_DIGIT_NUMBER:
                index = 8;
                break;
            case Character.LETTER_NUMBER:
                index = 9;
                break;
            case Character.OTHER_NUMBER:
                index = 10;
                break;
            case Character.SPACE_SEPARATOR:
                index = 11;
                break;
            case Character.LINE_SEPARATOR:
                index = 12;
                break;
            case Character.PARAGRAPH_SEPARATOR:
                index = 13;
                break;
            case Character.CONTROL:
                index = 14;
                break;
            case Character.FORMAT:
                index = 15;
                break;
            case Character.SURROGATE:
                index = 16;
                break;
            case Character.PRIVATE_USE:
                index = 17;
                break;
            case Character.CONNECTOR_PUNCTUATION:
                index = 18;
                break;
            case Character.DASH_PUNCTUATION:
                index = 19;
                break;
            case Character.START_PUNCTUATION:
                index = 20;
                break;
            case Character.END_PUNCTUATION:
                index = 21;
                break;
            case Character.INITIAL_QUOTE_PUNCTUATION:
                index = 22;
                break;
            case Character.FINAL_QUOTE_PUNCTUATION:
                index = 23;
                break;
            case Character.OTHER_PUNCTUATION:
                index = 24;
                break;
            case Character.MATH_SYMBOL:
                index = 25;
                break;
            case Character.CURRENCY_SYMBOL:
                index = 26;
                break;
            case Character.MODIFIER_SYMBOL:
                index = 27;
                break;
            case Character.OTHER_SYMBOL:
                index = 28;
                break;
            default:
                index = 29;
                break;
        }

        return index;
    }

    /**
     * Returns the difference of the two UTF-16 code units, so only the sign carries the order: 'a'
     * against 'c' gives -2. Both operands fit in 16 bits, so the int result stays within
     * -65535..65535 and cannot overflow.
     */
    public static int compareChars(char c1, char c2) {
        return c1 - c2;
    }

    /**
     * A null argument sorts before any char and yields 1. An object whose runtime class is not
     * exactly Character throws ArgumentException. Otherwise the result is the same code-unit
     * difference as compareChars.
     */
    public static int compareToObject(char source, Object op2) {
        if (op2 == null) {
            return 1;
        }

        if (op2.getClass() != Character.class) {
            throw new ArgumentException("Value is not a System.Char");
        }

        return source - Operators.unboxChar(op2);
    }

    /**
     * Both halves are range-checked before they are combined. Example: 0xD83D and 0xDE00 give 0x3D
     * * 0x400 + 0x200 + 0x10000 = 0x1F600.
     */
    public static int convertToUtf32(char highSurrogate, char lowSurrogate) {
        if (highSurrogate < '\uD800' || '\uDBFF' < highSurrogate) {
            throw new ArgumentOutOfRangeException("highSurrogate");
        }

        if (lowSurrogate < '\uDC00' || '\uDFFF' < lowSurrogate) {
            throw new ArgumentOutOfRangeException("lowSurrogate");
        }

        return (highSurrogate - '\uD800') * 0x400 + (lowSurrogate - '\uDC00') + 0x10000;
    }

    /**
     * A code unit that is not a surrogate is returned as it is. A high surrogate followed by a low
     * surrogate gives the combined code point. A lone low surrogate, or a high surrogate in the
     * last position, throws ArgumentException naming the index.
     */
    public static int convertToUtf32(String s, int index) {
        checkIndex(s, index);

        if (!isSurrogate(s.charAt(index))) {
            return s.charAt(index);
        } else if (isHighSurrogate(s.charAt(index)) && index != s.length() - 1
                && isLowSurrogate(s.charAt(index + 1))) {
            return convertToUtf32(s.charAt(index), s.charAt(index + 1));
        } else {
            throw new ArgumentException(StringUtils.format("The string contains invalid surrogate pair character at {0}", new Object[]{index}));
        }
    }

    /**
     * Code points below 0x10000 become a single char and larger ones become a surrogate pair.
     * Values in the surrogate range itself are rejected even though they are below 0x10FFFF.
     */
    public static String convertFromUtf32(int utf32) {
        if (utf32 < 0 || utf32 > 0x10FFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must be from 0 to 0x10FFFF.");
        }

        if (0xD800 <= utf32 && utf32 <= 0xDFFF) {
            throw new ArgumentOutOfRangeException("utf32", "The argument must not be in surrogate pair range.");
        }

        if (utf32 < 0x10000) {
            return StringUtils.newString((char)utf32, 1);
        } else {
            // Example: 0x1F600 - 0x10000 = 0xF600. Its top ten bits, 0x3D, plus 0xD800 give the
            // high half 0xD83D, and 0xF600 % 0x400 = 0x200 plus 0xDC00 gives the low half 0xDE00.
            utf32 -= 0x10000;
            return StringUtils.newString(new char[]{ (char)((utf32 >> 10) + '\uD800'), (char)(utf32 % 0x400 + '\uDC00') });
        }
    }

    public static boolean areEqual(char c1, char c2) {
        return c1 == c2;
    }

    /**
     * There is no null test here, unlike compareToObject, so a null obj throws
     * NullPointerException from getClass. An object of any class other than Character gives false.
     */
    public static boolean equalsObject(char source, Object obj) {
        return obj.getClass() == Character.class && source == Operators.unboxChar(obj);
    }

    public int getSize() {
        return 4;
    }

    /**
     * Copies the 16-bit value into both halves of the int, so 'A' (0x41) hashes to 0x00410041 and
     * equal chars always hash alike.
     */
    public static int getHashCode(char value) {
        return (int)value | ((int)value << 16);
    }

    /**
     * Character.getNumericValue returns -1 for a char with no numeric value and -2 for a value
     * that is not a non-negative integer. The int is widened to double unchanged.
     */
    public static double getNumericValue(char c) {
        return Character.getNumericValue(c);
    }

    public static double getNumericValue(String s, int index) {
        checkIndex(s, index);
        return Character.getNumericValue(s.charAt(index));
    }

    public static int getUnicodeCategory(char c) {
        return toCategoryIndex(Character.getType(c));
    }

    /**
     * Chars up to 0xFF take the single-char path. Any other char goes through codePointAt, so a
     * high surrogate followed by a low surrogate reports the category of the combined
     * supplementary code point rather than 16. The string forms of isControl and isDigit inherit
     * this behaviour. The other string category predicates look only at the single char at index.
     */
    public static int getUnicodeCategory(String s, int index) {
        checkIndex(s, index);
        if (isLatin1(s.charAt(index))) {
            return getUnicodeCategory(s.charAt(index));
        } else {
            return toCategoryIndex(Character.getType(Character.codePointAt(s, index)));
        }
    }

    /**
     * 14 is the code toCategoryIndex gives Character.CONTROL.
     */
    public static boolean isControl(char c) {
        return getUnicodeCategory(c) == 14;
    }

    public static boolean isControl(String s, int index) {
        return getUnicodeCategory(s, index) == 14;
    }

    /**
     * Only DECIMAL_DIGIT_NUMBER (8) counts, so letter numbers and other numbers are not digits
     * here.
     */
    public static boolean isDigit(char c) {
        return getUnicodeCategory(c) == 8;
    }

    public static boolean isDigit(String s, int index) {
        return getUnicodeCategory(s, index) == 8;
    }

    public static boolean isHighSurrogate(char c) {
        return c >= Character.MIN_HIGH_SURROGATE && c <= Character.MAX_HIGH_SURROGATE;
    }

    public static boolean isHighSurrogate(String s, int index) {
        checkIndex(s, index);
        return isHighSurrogate(s.charAt(index));
    }

    /**
     * True for code units 0x00 through 0xFF, which getUnicodeCategory(String, int) resolves
     * without a code-point lookup.
     */
    private static boolean isLatin1(char c) {
        return c <= (char) 0xff;
    }

    /**
     * Codes 0 through 4 are the five letter categories, from uppercase through other letter.
     */
    public static boolean isLetter(char c) {
        return (getUnicodeCategory(c) <= 4);
    }

    public static boolean isLetter(String s, int index) {
        checkIndex(s, index);
        return isLetter(s.charAt(index));
    }

    /**
     * Letters plus decimal digits only. LETTER_NUMBER (9) and OTHER_NUMBER (10) give false here
     * but true in isNumber.
     */
    public static boolean isLetterOrDigit(char c) {
        int category = getUnicodeCategory(c);
        return category <= 4
                || category == 8;
    }

    public static boolean isLetterOrDigit(String s, int index) {
        checkIndex(s, index);
        return isLetterOrDigit(s.charAt(index));
    }

    /**
     * Only LOWERCASE_LETTER (1) counts, so titlecase and modifier letters are not lower. isUpper
     * likewise accepts only 0.
     */
    public static boolean isLower(char c) {
        return getUnicodeCategory(c) == 1;
    }

    public static boolean isLower(String s, int index) {
        checkIndex(s, index);
        return isLower(s.charAt(index));
    }

    public static boolean isLowSurrogate(char c) {
        return c >= Character.MIN_LOW_SURROGATE && c <= Character.MAX_LOW_SURROGATE;
    }

    public static boolean isLowSurrogate(String s, int index) {
        checkIndex(s, index);
        return isLowSurrogate(s.charAt(index));
    }

    /**
     * Codes 8 to 10 cover decimal digits, letter numbers and other numbers.
     */
    public static boolean isNumber(char c) {
        int category = getUnicodeCategory(c);
        return category >= 8
                && category <= 10;
    }

    public static boolean isNumber(String s, int index) {
        checkIndex(s,index);
        return isNumber(s.charAt(index));
    }

    /**
     * Codes 18 to 24 span connector, dash, start, end, initial quote, final quote and other
     * punctuation.
     */
    public static boolean isPunctuation(char c) {
        int category = getUnicodeCategory(c);
        return category >= 18
                && category <= 24;
    }

    public static boolean isPunctuation(String s, int index) {
        checkIndex(s, index);
        return isPunctuation(s.charAt(index));
    }

    /**
     * Codes 11 to 13 are the space, line and paragraph separators.
     */
    public static boolean isSeparator(char c) {
        int category = getUnicodeCategory(c);
        return category >= 11
                && category <= 13;
    }

    public static boolean isSeparator(String s, int index) {
        checkIndex(s, index);
        return isSeparator(s.charAt(index));
    }

    public static boolean isSurrogate(char c) {
        return c >= Character.MIN_SURROGATE && c <= Character.MAX_SURROGATE;
    }

    public static boolean isSurrogate(String s, int index) {
        checkIndex(s, index);
        return isSurrogate(s.charAt(index));
    }

    /**
     * Only the order high then low is accepted, so a low surrogate followed by a high one gives
     * false.
     */
    public static boolean isSurrogatePair(char highSurrogate, char lowSurrogate) {
        if (highSurrogate >= Character.MIN_HIGH_SURROGATE && highSurrogate <= Character.MAX_HIGH_SURROGATE) {
            return lowSurrogate >= Character.MIN_LOW_SURROGATE && lowSurrogate <= Character.MAX_LOW_SURROGATE;
        } else {
            return false;
        }
    }

    /**
     * At the last index there is no following char, so the result is false rather than an
     * exception. checkIndex still throws for an index outside the string.
     */
    public static boolean isSurrogatePair(String s, int index) {
        checkIndex(s, index);
        if (index + 1 < s.length()) {
            return CharHelper.isSurrogatePair(s.charAt(index), s.charAt(index + 1));
        } else {
            return false;
        }
    }

    /**
     * Codes 25 to 28 cover math, currency, modifier and other symbols.
     */
    public static boolean isSymbol(char c) {
        int category = getUnicodeCategory(c);
        return category >= 25
                && category <= 28;
    }

    public static boolean isSymbol(String s, int index) {
        checkIndex(s, index);
        return isSymbol(s.charAt(index));
    }

    public static boolean isUpper(char c) {
        return getUnicodeCategory(c) == 0;
    }

    public static boolean isUpper(String s, int index) {
        checkIndex(s, index);
        return isUpper(s.charAt(index));
    }

    /**
     * Below 0x1680 a fixed set is tested without any category lookup: the space, 0x9 through 0xD,
     * 0x85 and 0xA0. From 0x1680 up, a char counts when its category is a separator (11 to 13),
     * except 0x200B, which is excluded explicitly.
     */
    public static boolean isWhiteSpace(char c) {
        if (c < 0x1680) {
            return c == ' '
                    || (c >= 0x9 && c <= 0xD)
                    || c == 0x0085
                    || c == 0xa0;
        } else {
            int category = getUnicodeCategory(c);
            return category > 10
                    && category <= 13
                    && c != 0x200B;
        }
    }

    public static boolean isWhiteSpace(String s, int index) {
        checkIndex(s, index);
        return isWhiteSpace(s.charAt(index));
    }

    /**
     * This is the shared precondition for the String overloads that call it. A null string throws
     * ArgumentNullException. An index outside 0..length-1 throws ArgumentOutOfRangeException, so
     * an empty string fails for every index.
     */
    private static void checkIndex(String s, int index) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (0 <= index && index < s.length()) {
            return;
        }

        throw new ArgumentOutOfRangeException("The value of index is less than zero, or greater than or equal to the length of s.");
    }

    /**
     * Any length other than exactly one, including the empty string, throws
     * InvalidItemFormatException. Null is reported separately as ArgumentNullException.
     */
    public static char toChar(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (s.length() != 1) {
            throw new InvalidItemFormatException("s contains more than one character.");
        }

        return s.charAt(0);
    }

    /**
     * Case mapping goes through the current culture's TextInfo. toLowerInvariant instead calls
     * Character.toLowerCase and involves no culture.
     */
    public static char toLower(char c) {
        return toLower(c, CultureInfo.getCurrentCulture());
    }

    public static char toLower(char c, CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toLower(c);
    }

    public static char toLowerInvariant(char c) {
        return Character.toLowerCase(c);
    }

    public static String toString(char c) {
        return StringUtils.newString(c, 1);
    }

    /**
     * The provider is ignored, and the result is always the one-char string from toString(char).
     */
    public static String toString(char c, FormatProvider provider) {
        return toString(c);
    }

    public static char toUpper(char c) {
        return toUpper(c, CultureInfo.getCurrentCulture());
    }

    public static char toUpper(char c, CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        return culture.getTextInfo().toUpper(c);
    }

    public static char toUpperInvariant(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * result serves as an out parameter and needs at least one element. Null or any length other
     * than one stores Character.MIN_VALUE and returns false, where toChar would throw.
     */
    public static boolean tryParseChar(String s, char[] result) {
        if (s != null && s.length() == 1) {
            result[0] = s.charAt(0);
            return true;
        }

        result[0] = Character.MIN_VALUE;
        return false;
    }
}
