package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The members of System.String, as static helpers over java.lang.String.
 * Comparison types follow System.StringComparison: 0 CurrentCulture, 1 CurrentCultureIgnoreCase,
 * 2 InvariantCulture, 3 InvariantCultureIgnoreCase, 4 Ordinal, 5 OrdinalIgnoreCase.
 */
@Extensions
public final class StringExtensions {

    public static final String Empty = "";

    private StringExtensions() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * String.Concat: a null element counts as the empty string.
     */
    public static String concat(String... values) {
        // A null array throws, while null elements inside it are skipped.
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * The += operator on strings: a null operand counts as the empty string.
     */
    public static String plusEqOperator(String left, String right) {
        // Two null operands give the empty string, never null.
        return concat(left, right);
    }

    /**
     * String.Equals(a, b): ordinal, and two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * ignoreCase picks CurrentCultureIgnoreCase (1), otherwise CurrentCulture (0).
     */
    public static int compare(String a, String b, boolean ignoreCase) {
        return compare(a, b, ignoreCase ? (short) 1 : (short) 0);
    }

    /**
     * The culture argument is not consulted; the default locale decides.
     */
    public static int compare(String a, String b, boolean ignoreCase, IFormatProvider culture) {
        return compare(a, b, ignoreCase);
    }

    /**
     * String.Compare: null sorts before any string; culture comparisons are linguistic, ordinal
     * ones compare UTF-16 code units (upper-cased for OrdinalIgnoreCase).
     */
    public static int compare(String a, String b, short comparisonType) {
        // The same reference, two nulls included, counts as equal before either null check runs.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        switch (comparisonType) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // Types 0 and 1 use the default locale, and 2 and 3 use the root locale.
                Collator collator = Collator.getInstance(comparisonType < 2 ? Locale.getDefault() : Locale.ROOT);
                // Odd types ignore case. SECONDARY strength still separates accents but not case,
                // while TERTIARY separates case too.
                collator.setStrength(comparisonType % 2 == 1 ? Collator.SECONDARY : Collator.TERTIARY);
                return collator.compare(a, b);
            }
            case 4:
                // The result is the code unit difference, not just -1, 0 or 1: "a" against "c"
                // gives -2, so callers should test only the sign.
                return a.compareTo(b);
            case 5:
                // Upper-casing both with the root locale keeps the result independent of the
                // default locale.
                return toUpperInvariant(a).compareTo(toUpperInvariant(b));
            default:
                throw new ArgumentException("The string comparison type passed in is currently not supported.", "comparisonType");
        }
    }

    public static boolean contains(String s, String value) {
        // A null s gets past this check and throws NullPointerException from the Java call
        // instead.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return s.contains(value);
    }

    public static boolean startsWith(String s, String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        return s.startsWith(value);
    }

    public static boolean startsWith(String s, String value, short comparisonType) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // A longer value cannot match, and this check keeps the substring in range.
        if (value.length() > s.length()) {
            return false;
        }
        // Only a prefix of exactly value.length() characters is compared.
        return compare(s.substring(0, value.length()), value, comparisonType) == 0;
    }

    /**
     * The culture is not consulted; ignoreCase picks type 1 or 0.
     */
    public static boolean startsWith(String s, String value, boolean ignoreCase, IFormatProvider culture) {
        return startsWith(s, value, ignoreCase ? (short) 1 : (short) 0);
    }

    public static boolean endsWith(String s, String value, short comparisonType) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() > s.length()) {
            return false;
        }
        // The last value.length() characters are compared under the same rules as compare.
        return compare(s.substring(s.length() - value.length()), value, comparisonType) == 0;
    }

    public static int indexOf(String s, char value) {
        return s.indexOf(value);
    }

    public static int indexOf(String s, char value, int startIndex) {
        // startIndex may equal the length; the search then returns -1.
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        return s.indexOf(value, startIndex);
    }

    /**
     * The first position at or after startIndex where value matches under comparisonType; an
     * empty value matches at startIndex.
     */
    public static int indexOf(String s, String value, int startIndex, short comparisonType) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // Ordinal goes straight to String.indexOf.
        if (comparisonType == 4) {
            return s.indexOf(value, startIndex);
        }
        // Every other type, the culture ones too, compares char by char here; an odd type only
        // adds case folding.
        boolean ignoreCase = comparisonType % 2 == 1;
        // The bound keeps the region inside s. An empty value matches at startIndex, even when
        // startIndex equals the length.
        for (int i = startIndex; i + value.length() <= s.length(); i++) {
            if (s.regionMatches(ignoreCase, i, value, 0, value.length())) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfAny(String s, char[] anyOf, int startIndex) {
        if (anyOf == null) {
            throw new ArgumentNullException("anyOf");
        }
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // A startIndex equal to the length searches nothing and returns -1.
        for (int i = startIndex; i < s.length(); i++) {
            char c = s.charAt(i);
            for (char a : anyOf) {
                if (a == c) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * String.LastIndexOfAny(char[], int, int): searches backward from startIndex over count
     * characters.
     */
    public static int lastIndexOfAny(String s, char[] anyOf, int startIndex, int count) {
        if (anyOf == null) {
            throw new ArgumentNullException("anyOf");
        }
        // An empty string returns -1 before startIndex is checked, so any index is accepted there.
        if (s.length() == 0) {
            return -1;
        }
        if (startIndex < 0 || startIndex >= s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // The window runs from startIndex down to startIndex - count + 1, which must not pass 0.
        // With startIndex 4, count 5 is allowed and count 6 throws.
        if (count < 0 || startIndex - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        // A count of 0 searches nothing.
        for (int i = startIndex; i > startIndex - count; i--) {
            char c = s.charAt(i);
            for (char a : anyOf) {
                if (a == c) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String substring(String s, int startIndex) {
        // A startIndex past the end makes this length negative, but the startIndex check runs
        // first and throws.
        return substring(s, startIndex, s.length() - startIndex);
    }

    /**
     * String.Substring(startIndex, length): a range outside the string throws
     * ArgumentOutOfRangeException.
     */
    public static String substring(String s, int startIndex, int length) {
        if (startIndex < 0 || startIndex > s.length()) {
            throw new ArgumentOutOfRangeException("startIndex", "StartIndex cannot be less than zero or greater than the length of the string.");
        }
        // Written as a subtraction so that startIndex + length cannot overflow: startIndex 1 with
        // length Integer.MAX_VALUE still throws here.
        if (length < 0 || startIndex > s.length() - length) {
            throw new ArgumentOutOfRangeException("length", "Index and length must refer to a location within the string.");
        }
        return s.substring(startIndex, startIndex + length);
    }

    public static String remove(String s, int startIndex, int count) {
        // Same overflow-free form. The exception names startIndex only when startIndex is
        // negative, otherwise count.
        if (startIndex < 0 || count < 0 || startIndex > s.length() - count) {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? "startIndex" : "count", "Index and count must refer to a location within the string.");
        }
        return s.substring(0, startIndex) + s.substring(startIndex + count);
    }

    public static String replace(String s, char oldChar, char newChar) {
        return s.replace(oldChar, newChar);
    }

    /**
     * String.Replace(oldValue, newValue): a null newValue removes the matches; an empty oldValue
     * throws.
     */
    public static String replace(String s, String oldValue, String newValue) {
        if (oldValue == null) {
            throw new ArgumentNullException("oldValue");
        }
        if (oldValue.length() == 0) {
            throw new ArgumentException("String cannot be of zero length.", "oldValue");
        }
        // String.replace with strings matches literally, not as a regex, and a null newValue
        // deletes each match.
        return s.replace(oldValue, newValue == null ? "" : newValue);
    }

    public static String toUpperInvariant(String s) {
        return s.toUpperCase(Locale.ROOT);
    }

    public static String toLowerInvariant(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toLower(String s) {
        return s.toLowerCase(Locale.getDefault());
    }

    public static String toLower(String s, IFormatProvider culture) {
        return toLower(s);
    }

    /**
     * String.Trim(): strips the characters Char.IsWhiteSpace accepts, not only those up to U+0020.
     */
    public static String trim(String s) {
        // With no trim characters given, both ends strip white space.
        return trimEnd(trimStart(s));
    }

    public static String trimStart(String s, char... trimChars) {
        int start = 0;
        while (start < s.length() && isTrimmed(s.charAt(start), trimChars)) {
            start++;
        }
        return s.substring(start);
    }

    public static String trimEnd(String s, char... trimChars) {
        int end = s.length();
        while (end > 0 && isTrimmed(s.charAt(end - 1), trimChars)) {
            end--;
        }
        return s.substring(0, end);
    }

    // A null or empty set means white space, as in .NET.
    private static boolean isTrimmed(char c, char[] trimChars) {
        if (trimChars == null || trimChars.length == 0) {
            return Char.isWhiteSpace(c);
        }
        for (char t : trimChars) {
            if (t == c) {
                return true;
            }
        }
        return false;
    }

    public static String padRight(String s, int totalWidth, char paddingChar) {
        if (totalWidth < 0) {
            throw new ArgumentOutOfRangeException("totalWidth", "Non-negative number required.");
        }
        // A totalWidth at or below the length returns s as is. "ab" padded to width 5 with '.'
        // gives "ab...".
        return s.length() >= totalWidth ? s : s + newString(paddingChar, totalWidth - s.length());
    }

    public static char[] toCharArray(String s) {
        return s.toCharArray();
    }

    public static String newString(char c, int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        // A count of 0 gives the empty string.
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    public static String newString(char[] value) {
        // A null array gives the empty string, unlike the three-argument form, which throws.
        return value == null ? "" : new String(value);
    }

    public static String newString(char[] value, int startIndex, int length) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The subtraction form avoids overflow of startIndex + length.
        if (startIndex < 0 || length < 0 || startIndex > value.length - length) {
            throw new ArgumentOutOfRangeException(startIndex < 0 ? "startIndex" : "length", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        return new String(value, startIndex, length);
    }

    /**
     * String.Join: null elements join as empty strings.
     */
    public static String join(String separator, String... values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // The separator goes before every element but the first, null elements included: ",",
            // "a", null, "b" gives "a,,b". A null separator joins with nothing.
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    /**
     * String.Split(params char[]): empty entries are kept; no separators means white space.
     */
    public static String[] split(String s, char... separator) {
        // Integer.MAX_VALUE leaves the number of pieces unlimited.
        return split(s, separator, Integer.MAX_VALUE, 0);
    }

    public static String[] split(String s, char[] separator, int options) {
        return split(s, separator, Integer.MAX_VALUE, options);
    }

    /**
     * options: 0 None, 1 RemoveEmptyEntries. The last piece holds the rest once count pieces are
     * reached.
     */
    public static String[] split(String s, char[] separator, int count, int options) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        // Scanning stops once count - 1 pieces are kept, so the rest lands in the last piece:
        // "a,b,c" split on ',' with count 2 gives "a" and "b,c". A count of 1 or less leaves s
        // whole. Empty pieces dropped by RemoveEmptyEntries do not count toward the limit.
        for (int i = 0; i < s.length() && parts.size() < count - 1; i++) {
            // isTrimmed makes a null or empty separator set mean white space.
            if (isTrimmed(s.charAt(i), separator)) {
                addPart(parts, s.substring(start, i), options);
                start = i + 1;
            }
        }
        // The piece after the last separator is always added, so "a," gives "a" and "" unless
        // empty entries are removed.
        addPart(parts, s.substring(start), options);
        return parts.toArray(new String[0]);
    }

    /**
     * String.Split(string[], options): at each position the separators are tried in order and the
     * first that matches is taken.
     */
    public static String[] split(String s, String[] separator, int options) {
        if (separator == null || separator.length == 0) {
            // With no separator strings, the split falls back to white space.
            return split(s, (char[]) null, options);
        }
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            String found = null;
            for (String sep : separator) {
                // Null and empty separators are skipped. The first match in array order wins, not
                // the longest: with "a" listed before "ab", "xaby" splits into "x" and "by".
                if (sep != null && sep.length() > 0 && s.startsWith(sep, i)) {
                    found = sep;
                    break;
                }
            }
            if (found != null) {
                addPart(parts, s.substring(start, i), options);
                // Scanning resumes after the separator, so matches never overlap.
                i += found.length();
                start = i;
            } else {
                i++;
            }
        }
        addPart(parts, s.substring(start), options);
        return parts.toArray(new String[0]);
    }

    private static void addPart(ArrayList<String> parts, String part, int options) {
        // Only bit 1 of options is read.
        if ((options & 1) == 0 || part.length() > 0) {
            parts.add(part);
        }
    }

    public static String format(String format, Object... args) {
        return format(null, format, args);
    }

    /**
     * String.Format: items are {index[,alignment][:formatString]}; "{{" and "}}" stand for
     * braces. A null argument formats as the empty string.
     */
    public static String format(IFormatProvider provider, String format, Object... args) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        if (args == null) {
            throw new ArgumentNullException("args");
        }
        // The initial capacity guesses eight chars per argument; the builder grows past it as
        // needed.
        StringBuilder sb = new StringBuilder(format.length() + args.length * 8);
        int pos = 0;
        int len = format.length();
        while (pos < len) {
            char ch = format.charAt(pos++);
            // A lone '}' outside an item throws; "}}" stands for one brace.
            if (ch == '}') {
                if (pos < len && format.charAt(pos) == '}') {
                    pos++;
                    sb.append('}');
                    continue;
                }
                throw invalidFormat();
            }
            if (ch != '{') {
                sb.append(ch);
                continue;
            }
            if (pos < len && format.charAt(pos) == '{') {
                pos++;
                sb.append('{');
                continue;
            }
            // index
            int index = 0;
            int digits = 0;
            while (pos < len && format.charAt(pos) >= '0' && format.charAt(pos) <= '9') {
                index = index * 10 + (format.charAt(pos++) - '0');
                // At most six index digits are read, so the index stays below 1000000 and cannot
                // overflow.
                if (++digits > 6) {
                    throw invalidFormat();
                }
            }
            // An item must start with a digit: "{}", "{ 0}" and "{x}" all throw.
            if (digits == 0) {
                throw invalidFormat();
            }
            pos = skipSpaces(format, pos);
            // alignment
            int width = 0;
            boolean leftJustify = false;
            if (pos < len && format.charAt(pos) == ',') {
                pos = skipSpaces(format, pos + 1);
                // A '-' before the width left-justifies the text.
                if (pos < len && format.charAt(pos) == '-') {
                    leftJustify = true;
                    pos++;
                }
                int widthDigits = 0;
                while (pos < len && format.charAt(pos) >= '0' && format.charAt(pos) <= '9') {
                    width = width * 10 + (format.charAt(pos++) - '0');
                    widthDigits++;
                }
                if (widthDigits == 0) {
                    throw invalidFormat();
                }
                pos = skipSpaces(format, pos);
            }
            // format string
            String itemFormat = null;
            if (pos < len && format.charAt(pos) == ':') {
                StringBuilder fmt = new StringBuilder();
                pos++;
                while (true) {
                    // A format string that reaches the end without its '}' throws.
                    if (pos >= len) {
                        throw invalidFormat();
                    }
                    char c = format.charAt(pos++);
                    // Inside a format string, "{{" and "}}" stand for single braces, and a lone
                    // '{' throws.
                    if (c == '{') {
                        if (pos < len && format.charAt(pos) == '{') {
                            pos++;
                        } else {
                            throw invalidFormat();
                        }
                    } else if (c == '}') {
                        if (pos < len && format.charAt(pos) == '}') {
                            pos++;
                        } else {
                            // Step back onto the single '}' so the check below finds the closing
                            // brace.
                            pos--;
                            break;
                        }
                    }
                    fmt.append(c);
                }
                itemFormat = fmt.toString();
            }
            if (pos >= len || format.charAt(pos) != '}') {
                throw invalidFormat();
            }
            pos++;
            // The index is checked only after the item parses, so a malformed item reports the
            // format error first.
            if (index >= args.length) {
                throw new FormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");
            }
            String text = formatArgument(args[index], itemFormat, provider);
            // Text longer than width is not cut. "ab" under {0,5} gives "   ab", and under {0,-5}
            // gives "ab   ".
            int pad = width - text.length();
            if (!leftJustify && pad > 0) {
                sb.append(newString(' ', pad));
            }
            sb.append(text);
            if (leftJustify && pad > 0) {
                sb.append(newString(' ', pad));
            }
        }
        return sb.toString();
    }

    private static int skipSpaces(String format, int pos) {
        while (pos < format.length() && format.charAt(pos) == ' ') {
            pos++;
        }
        return pos;
    }

    private static FormatException invalidFormat() {
        return new FormatException("Input string was not in a correct format.");
    }

    /**
     * The text of one argument: numbers, dates and booleans as their .NET ToString(format) gives
     * them, anything else through toString.
     */
    private static String formatArgument(Object arg, String format, IFormatProvider provider) {
        if (arg == null) {
            return "";
        }
        // Only Short, Byte and DateTime pass the provider on; the other number types and Decimal
        // format without it.
        if (arg instanceof Integer) {
            return Int32Extensions.toString(((Integer) arg).intValue(), format);
        }
        if (arg instanceof Short) {
            return Int16Extensions.toString(((Short) arg).shortValue(), format, provider);
        }
        if (arg instanceof Byte) {
            return ByteExtensions.toString(((Byte) arg).byteValue(), format, provider);
        }
        if (arg instanceof Long) {
            return Int64Extensions.toString(((Long) arg).longValue(), format);
        }
        if (arg instanceof Double) {
            return DoubleExtensions.toString(((Double) arg).doubleValue(), format);
        }
        if (arg instanceof Float) {
            return SingleExtensions.toString(((Float) arg).floatValue(), format);
        }
        if (arg instanceof Boolean) {
            return BooleanExtensions.toString(((Boolean) arg).booleanValue());
        }
        if (arg instanceof DateTime) {
            return ((DateTime) arg).toString(format, provider);
        }
        if (arg instanceof Decimal) {
            return ((Decimal) arg).toString(format);
        }
        // Any other type, String included, appears as its toString.
        return arg.toString();
    }
}
