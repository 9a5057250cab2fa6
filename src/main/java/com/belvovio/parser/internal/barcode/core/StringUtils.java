/*
 * Provides static string helpers that validate arguments, throwing the package's exception types,
 * and then delegate to java.lang.String, StringBuilder or a culture's compare info. Composite
 * formatting runs through formatInto, which scans a template for {index,width:format} items,
 * parses each one with parseItem and parseInt, and renders the chosen argument through a provider
 * formatter, NumberFormatter, IConvertible or toString. Character splitting goes through
 * splitInternal, which records separator positions first and then cuts substrings; string
 * splitting repeatedly searches for the nearest separator. Comparison and search overloads map a
 * StringComparison code to a culture and CompareOptions before delegating. No instance state
 * exists; the shared Empty field and the WhiteSpaceChars table supply defaults for many methods.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.shared.runtime.core.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.shared.runtime.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.shared.runtime.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

@RuntimeTypeMarker
public final class StringUtils
{
    /**
     * Type token passed to provider.getFormat in formatInto; a non-null result is cast to
     * StringFormatter2 and takes priority over every other way of rendering an argument.
     */
    private static final Type2 formatterType = TypeUtils.getTypeOf(StringFormatter2.class);

    /**
     * All members are static; the private constructor keeps other classes from creating instances.
     */
    private StringUtils()
    {
    }

    /**
     * Ignores its argument and throws NotImplementedException2 on every call, so it never returns
     * a value.
     */
    public static String unsupported(String id)
    {
        throw new NotImplementedException2();
    }

    /**
     * Null yields the shared Empty string; any other object is turned into a new String built from
     * its toString result.
     */
    public static String toSafeString(Object o)
    {
        if (o == null)
            return Empty;

        if (o.getClass() == byte.class)
            return fromByte((Byte)o);

        return new String(o.toString());
    }

    /**
     * Builds a string from a one-element byte array; the String constructor without a charset
     * decodes it with the platform default charset.
     */
    public static String fromByte(byte arg)
    {
        return new String(new byte[]{arg});
    }

    /**
     * Checks length and startIndex before the null check, so a null array combined with a negative
     * argument reports the range error first.
     */
    public static String fromChars(char[] arg, int startIndex, int length)
    {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (arg == null)
            throw new ArgumentNullException2("value");

        // The sum is widened to long so it cannot wrap; startIndex 2,000,000,000 plus length
        // 500,000,000 would overflow int and turn negative, slipping past the bound.
        if ((long)startIndex + length > arg.length)
            throw new ArgumentOutOfRangeException2("startIndex");

        return new String(arg, startIndex, length);
    }

    /**
     * Unlike the ranged overload, a null array yields Empty instead of throwing.
     */
    public static String fromChars(char[] value)
    {
        if (value == null)
            return Empty;

        return new String(value);
    }

    /**
     * Treats the single byte as a one-element array, so the only ranges accepted are (0,0), (0,1)
     * and (1,0). For example, startIndex 1 with length 1 gives 2 > 1 and throws.
     */
    public static String fromByte(byte b, int startIndex, int length)
    {
        byte[] value = {b};

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (startIndex + length > value.length)
            throw new ArgumentOutOfRangeException2("startIndex");

        return new String(value, startIndex, length);
    }

    /**
     * Null and zero length count alike; a string made only of whitespace is not empty here.
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /**
     * A null value is accepted only when startIndex and length are both zero and enc is non-null,
     * and then yields Empty. For a non-null value the bytes are decoded by the String constructor
     * without a charset argument.
     */
    public static String fromByte(Byte value, int startIndex, int length, Encoding2 enc)
    {
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex");

        if (value == null)
        {
            if (length > 0 || startIndex > 0)
                throw new ArgumentNullException2("value");

            if (enc == null)
                throw new ArgumentNullException2("value");

            return Empty;
        }

        // Unboxes the value into a one-element array, so the same three accepted ranges as the
        // primitive overload apply.
        byte[] array = {value};

        if (startIndex + length > array.length)
            throw new ArgumentOutOfRangeException2("startIndex");

        return new String(array, startIndex, length);
    }

    /**
     * Fills a new array with count copies of ch; for example, repeat('-', 3) gives "---". A count
     * of 0 returns a literal without allocating, and a negative count throws.
     */
    public static String repeat(char ch, int count)
    {
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count");

        if (count == 0)
            return "";

        char[] chars = new char[count];

        for (int i = 0; i < count; i++)
            chars[i] = ch;

        return new String(chars);
    }

    /**
     * The bound is written as startIndex > length - count so the sum cannot overflow. For example,
     * "abcdef" with startIndex 2 and count 3 passes (2 <= 6 - 3), and StringBuilder.delete(2, 5)
     * removes "cde", giving "abf".
     */
    public static String remove(String value, int startIndex, int count)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");

        if (startIndex > value.length() - count)
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");

        return new StringBuilder(value).delete(startIndex, startIndex + count).toString();
    }

    /**
     * Keeps the first startIndex characters by passing the whole tail to remove; for example,
     * "abcdef" with 2 removes 4 characters and gives "ab". startIndex must point inside the
     * string, so a value equal to the length throws.
     */
    public static String truncate(String value, int startIndex)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "StartIndex can not be less than zero");

        if (startIndex >= value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "StartIndex must be less than the length of the string");

        return remove(value, startIndex, value.length() - startIndex);
    }

    /**
     * A null value throws the package's null-reference exception; otherwise every occurrence of
     * oldChar is replaced through String.replace.
     */
    public static String replace(String value, char oldChar, char newChar)
    {
        if (value == null)
            throw new NullReferenceException2();

        return value.replace(oldChar, newChar);
    }

    /**
     * An empty oldValue is rejected; String.replace with an empty target would insert newValue
     * between every character. An empty value returns early, but only after the oldValue checks. A
     * null newValue is treated as Empty, so matches are deleted.
     */
    public static String replace(String value, String oldValue, String newValue)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (oldValue == null)
            throw new ArgumentNullException2("oldValue");

        if (oldValue.length() == 0)
            throw new ArgumentException2("oldValue is the empty string.");

        if (value.length() == 0)
            return value;

        if (newValue == null)
            newValue = Empty;

        return value.replace(oldValue, newValue);
    }

    /**
     * Checks the same arguments as formatInto and then passes a null provider, so items are
     * rendered only through NumberFormatter, IConvertible or toString.
     */
    public static String format(String format, Object... args)
    {
        if (format == null)
            throw new ArgumentNullException2("format");

        if (args == null)
            throw new ArgumentNullException2("args");

        // The cast makes the call resolve to the overload that takes a provider.
        return format((IFormatProvider2)null, format, args);
    }

    public static String format(IFormatProvider2 provider, String format, Object... args)
    {
        // Passes a null builder, so formatInto allocates one sized from the arguments, and the
        // builder's text becomes the result.
        return formatInto(null, provider, format, args).toString();
    }

    /**
     * Appends the expanded template to sb, or to a new builder when sb is null, and returns that
     * builder. Literal text is copied in runs from f0 up to each brace, a doubled brace emits one
     * brace, and each item is rendered and padded to its width.
     */
    public static BitStringBuilder formatInto(BitStringBuilder sb, IFormatProvider2 provider, String format, Object... args)
    {
        if (format == null)
            throw new ArgumentNullException2("format");

        if (args == null)
            throw new ArgumentNullException2("args");

        // When every argument is a String, the capacity is the sum of their lengths plus the
        // template length. For example, args "ab" and "cde" with a 10-character template give 15.
        // The first null or non-String argument stops the scan, and the default-sized builder is
        // used.
        if (sb == null)
        {
            int capacity = 0;

            int i = 0;
            while (i < args.length)
            {
                String s = null;
                if (args[i] instanceof String)
                    s = (String)args[i];
                if (s == null)
                    break;

                capacity += s.length();
                i++;
            }

            if (i == args.length)
                //noinspection AssignmentToMethodParameter
                sb = new BitStringBuilder(capacity + format.length());
            else
                //noinspection AssignmentToMethodParameter
                sb = new BitStringBuilder();
        }

        // offsets
        int pos = 0;
        // f0 marks the start of the literal run not yet copied, while pos is the read cursor that
        // runs ahead of it.
        int f0 = pos;

        // matched parameter index
        int index;

        // matched field width
        int width;

        // matched format specifier
        String format0;

        // if format uses left align
        boolean isLeftAlign;

        // search for text within '{' and '}'
        while (pos < format.length())
        {
            // After this read, pos already points past ch, so the literal run before a brace ends
            // at pos - 1.
            char ch = format.charAt(pos++);

            // found '{'
            if (ch == '{')
            {

                // Copies the pending literal run of pos - f0 - 1 characters starting at f0. For
                // "{{", f0 is then set to the second brace and pos skips it, so that brace is
                // copied as literal text with the next run.
                sb.append(format, f0, pos - f0 - 1);

                // is escaped
                if (format.charAt(pos) == '{')
                    f0 = pos++;

                    // start of valid "{index, width:format}" sequence
                else
                {
                    // Single-element arrays act as out parameters, so parseItem can hand back the
                    // advanced position and every parsed part of the item at once.
                    int[] ppos = {pos};
                    int[] pindex = {0};
                    int[] pwidth = {0};
                    boolean[] pisLeftAlign = {false};
                    String[] pformat0 = {null};
                    parseItem(
                            format,
                            ppos,
                            pindex,
                            pwidth,
                            pisLeftAlign,
                            pformat0);
                    pos = ppos[0];
                    index = pindex[0];
                    width = pwidth[0];
                    isLeftAlign = pisLeftAlign[0];
                    format0 = pformat0[0];

                    // Only the upper bound needs checking here, because parseItem already rejects
                    // a negative index.
                    if (index >= args.length)
                        throw new InvalidItemFormatException("Index (zero based) must be greater than or equal to zero and less than the size of the argument list.");

                    Object arg = args[index];
                    String sArg;
                    StringFormatter2 formatter = null;
                    // The provider is asked for a formatter once per item, not once per call.
                    if (provider != null)
                        formatter = (StringFormatter2)provider.getFormat(formatterType);

                    // Rendering precedence: a null argument becomes Empty, then the provider's
                    // formatter is used, then NumberFormatter for boxed numbers and DecimalValue,
                    // then IConvertible, then toString. format0 is null when the item has no ':'
                    // part.
                    if (arg == null)
                        sArg = Empty;
                    else if (formatter != null)
                        sArg = formatter.format(format0, arg, provider);
                    else if (isPrimitive(arg))
                        sArg = NumberFormatter.format(arg, format0, provider);
                    else if (arg instanceof IConvertible)
                        sArg = ((IConvertible)arg).toFormattedString(format0, provider);
                    else
                        sArg = arg.toString();

                    // A null result from a formatter is treated as Empty so that the padding step
                    // below has a length to measure.
                    if (sArg == null)
                        sArg = Empty;

                    // Padding uses spaces only and never truncates. For example, "{0,-5}" with
                    // "ab" appends "ab" and then 3 spaces, while "{0,5}" puts the 3 spaces first.
                    // A width at or below the text length appends the text unchanged.
                    if (width > sArg.length())
                    {
                        int pad = (width - sArg.length());
                        if (isLeftAlign)
                        {
                            sb.append(sArg);
                            sb.append((char)32, pad);
                        }
                        else
                        {
                            sb.append((char)32, pad);
                            sb.append(sArg);
                        }
                    }
                    else
                        sb.append(sArg);

                    // The next literal run starts just after the item's closing brace, where
                    // parseItem left pos.
                    f0 = pos;
                }
            }

            // found '}'
            else if (ch == '}')
            {
                // is not escaped!
                if (!(pos < format.length() && format.charAt(pos) == '}'))
                    throw new InvalidItemFormatException("Input string was not in a correct format.");

                // Reached only for "}}", since a lone '}' throws just before this point. The run
                // up to the first brace is copied, f0 moves to the second brace so that brace is
                // emitted with the next run, and pos skips it.
                sb.append(format, f0, pos - f0 - 1);
                f0 = pos++;
            }
        }

        // Copies any literal text after the last brace or item.
        if (f0 < format.length())
            sb.append(format, f0, format.length() - f0);

        // Returns the same builder that was passed in or allocated, so callers can keep appending
        // to it.
        return sb;
    }

    /**
     * Parses the text after '{' in the form index[, -width][:format]} starting at ppos[0], writes
     * each part to its out array, and leaves ppos[0] just past the closing '}'. For example,
     * "1,-4:X}" yields index 1, left alignment, width 4 and format "X".
     */
    private static void parseItem(String format, int[] ppos, int[] pindex, int[] pwidth, boolean[] pisLeftAlign, String[] pformat0)
    {
        int pos;
        int index;
        int width;
        boolean isLeftAlign;
        String format0;

        int length = format.length();

        // parseInt returns -1 when no digit is present or when the digits run to the end of the
        // template, so a missing index and an unterminated item both fail here.
        index = parseInt(format, ppos);
        pindex[0] = index;

        if (index < 0)
            throw new InvalidItemFormatException("Input string was not in a correct format.");

        pos = ppos[0];

        // Whitespace is skipped only after the comma; a space between the index and the comma
        // makes this test fail, and the closing-brace check below then throws.
        if (pos < length && format.charAt(pos) == ',')
        {
            pos++;

            while (pos < length && CharHelper.isWhiteSpace(format.charAt(pos)))
                pos++;

            int from = pos;
            // from equals pos here, so Empty is stored as the starting format text; a ':' part is
            // later appended to it.
            format0 = substring(format, from, pos - from);
            pformat0[0] = format0;

            // A '-' directly before the width selects left alignment and is consumed before the
            // width digits are read.
            isLeftAlign = (pos < length && format.charAt(pos) == '-');
            pisLeftAlign[0] = isLeftAlign;

            if (isLeftAlign)
                pos++;

            ppos[0] = pos;

            // The width uses the same parseInt, so a missing width, a space between '-' and the
            // digits, or a width running to the end of the template all fail.
            width = parseInt(format, ppos);
            pwidth[0] = width;

            if (width < 0)
                throw new InvalidItemFormatException("Input string was not in a correct format.");

            pos = ppos[0];
        }
        else
        {
            // Without a comma the width is 0, so the padding branch in formatInto never applies,
            // and alignment is irrelevant.
            pwidth[0] = 0;
            pisLeftAlign[0] = false;
            pformat0[0] = Empty;
        }

        // The format part is everything after ':' up to the next '}', taken verbatim, so it cannot
        // itself contain '}'.
        if (pos < length
                && format.charAt(pos) == ':')
        {
            int from = ++pos;
            while (pos < length && format.charAt(pos) != '}')
                pos++;
            pformat0[0] = concat(pformat0[0], substring(format, from, pos - from));
        }
        else
            pformat0[0] = null;

        // The item must end at '}'; pos++ runs only when pos is in range, and on success it moves
        // past the brace.
        if (!(pos < length && format.charAt(pos++) == '}'))
            throw new InvalidItemFormatException("Input string was not in a correct format.");

        ppos[0] = pos;
    }

    /**
     * Reads consecutive ASCII digits from ppos[0] into a decimal value; for example, "12}" gives 1
     * * 10 + 2 = 12. It returns -1 and leaves ppos[0] untouched when no digit was read or when the
     * digits reach the end of the string, since a well-formed item always needs a character after
     * them.
     */
    private static int parseInt(String format, int[] ppos)
    {
        int pos = ppos[0];
        int v = 0;
        int length = format.length();
        char ch;

        while (pos < length)
        {
            ch = format.charAt(pos);
            if (ch < '0' || ch > '9')
                break;

            v = v * 10 + ch - '0';
            pos++;
        }

        if (pos == ppos[0] || pos == length)
            v = -1; // set failure;
        else
            ppos[0] = pos;

        return v;
    }

    /**
     * Copies count characters from value, starting at sourceIndex, into dst at dstIdx. Both bounds
     * are written with subtraction to avoid overflow; for example, a value of length 5 with count
     * 3 allows sourceIndex up to 2.
     */
    public static void getChars(String value, int sourceIndex, char[] dst, int dstIdx, int count)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (dst == null)
            throw new ArgumentNullException2("destination");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Cannot be negative");

        if (dstIdx < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Cannot be negative.");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative.");

        if (sourceIndex > value.length() - count)
            throw new ArgumentOutOfRangeException2("sourceIndex", "sourceIndex + count > Length");

        if (dstIdx > dst.length - count)
            throw new ArgumentOutOfRangeException2("destinationIndex", "destinationIndex + count > destination.Length");

        value.getChars(sourceIndex, sourceIndex + count, dst, dstIdx);
    }

    /**
     * startIndex may equal the length, which appends. An empty insertValue returns value
     * unchanged, and an empty value returns insertValue, both without building a new string.
     */
    public static String insert(String value, int startIndex, String insertValue)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (insertValue == null)
            throw new ArgumentNullException2("value");

        if ((startIndex < 0) || (startIndex > value.length()))
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be less than or equal to length of string.");

        if (insertValue.length() == 0)
            return value;

        if (value.length() == 0)
            return insertValue;

        final StringBuilder sb = new StringBuilder(value);

        return sb.insert(startIndex, insertValue).toString();
    }

    /**
     * An empty value returns -1 before delegating; otherwise the search covers the whole string
     * from index 0.
     */
    public static int indexOfAny(String value, char[] anyOf)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        return indexOfAny(value, anyOf, 0);
    }

    /**
     * startIndex may equal the length. An empty value or an empty anyOf returns -1 without
     * searching; otherwise the search runs from startIndex to the end of the string.
     */
    public static int indexOfAny(String value, char[] anyOf, int startIndex)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2();

        if (StringUtils.isNullOrEmpty(value) || anyOf == null || anyOf.length == 0 || startIndex > value.length())
            return -1;

        return indexOfAny(value, anyOf, startIndex, value.length() - startIndex);
    }

    /**
     * Scans positions startIndex to startIndex + count - 1 and tests every anyOf entry in order at
     * each position, returning the first matching position. When the match is a high surrogate and
     * neither the last scanned position nor the last anyOf entry, the next anyOf entry must also
     * equal the next character of value, so adjacent entries act as a surrogate pair.
     */
    public static int indexOfAny(String value, char[] anyOf, int startIndex, int count)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2();

        if (count < 0 || startIndex > value.length() - count)
            throw new ArgumentOutOfRangeException2("count",
                    "Count cannot be negative, and startIndex + count must be less than length of the string.");

        int i = startIndex;
        // num is the last index searched, inclusive; for example, startIndex 2 with count 3 gives
        // 4.
        int num = i + count - 1;
        int num2 = anyOf.length - 1;
        while (i <= num)
        {
            char ch = value.charAt(i);
            for (int j = 0; j <= num2; ++j)
            {
                if (anyOf[j] == ch)
                {
                    if (i >= num || j >= num2 || !Character.isHighSurrogate(ch))
                        return i;
                    if (anyOf[j + 1] == value.charAt(i + 1))
                        return i;
                }
            }

            ++i;
        }

        return -1;
    }

    /**
     * Scans from the last character backward and returns the first position whose character
     * appears in anyOf; an empty anyOf never matches and gives -1.
     */
    public static int lastIndexOfAny(String value, char[] anyOf)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        for (int i = value.length() - 1; i >= 0; i--)
            for (int j = 0; j < anyOf.length; j++)
                if (value.charAt(i) == anyOf[j])
                    return i;

        return -1;
    }

    /**
     * startIndex must lie inside the string; the search runs from startIndex down to index 0 and
     * returns the highest matching position.
     */
    public static int lastIndexOfAny(String value, char[] anyOf, int startIndex)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should be less than length of string.");

        if (value.length() == 0)
            return -1;

        if (value.length() <= startIndex)
            startIndex = value.length() - 1;

        for (int i = startIndex; i >= 0; i--)
            for (int j = 0; j < anyOf.length; j++)
                if (value.charAt(i) == anyOf[j])
                    return i;

        return -1;
    }

    /**
     * Searches the count positions ending at startIndex, from startIndex down to startIndex -
     * count + 1; for example, startIndex 5 with count 3 checks 5, 4 and 3. The earlier check keeps
     * that window from going below index 0.
     */
    public static int lastIndexOfAny(String value, char[] anyOf, int startIndex, int count)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (anyOf == null)
            throw new ArgumentNullException2();

        if (value.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || > this.Length");

        if (count < 0 || count > value.length())
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        if (value.length() == 0)
            return -1;

        if (value.length() <= startIndex)
            startIndex = value.length() - 1;

        for (int i = startIndex; i >= 0 && i > startIndex - count; i--)
            for (int j = 0; j < anyOf.length; j++)
                if (value.charAt(i) == anyOf[j])
                    return i;

        return -1;
    }

    /**
     * Trims the characters listed in WhiteSpaceChars from both ends.
     */
    public static String trim(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return trim(value, WhiteSpaceChars);
    }

    /**
     * A null or empty trimChars falls back to the whitespace table through trim(String). start and
     * end move inward while their characters belong to trimChars; for example, "--ab-" with '-'
     * stops at start 2 and end 4, giving "ab". The same instance is returned when nothing was
     * removed.
     */
    public static String trim(String value, char... trimChars)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (trimChars == null || trimChars.length == 0)
            return trim(value);

        if (value.length() == 0)
            return Empty;

        int start = 0;
        int end = value.length();

        while (start < end && contains(trimChars, value.charAt(start)))
            start++;

        // The start < end guard stops the backward scan where the forward scan ended, so a string
        // made only of trim characters becomes empty.
        while (start < end && contains(trimChars, value.charAt(end - 1)))
            end--;

        if (start <= 0 && end >= value.length())
            return value;

        return value.substring(start, end);
    }

    /**
     * Trims only leading characters from the WhiteSpaceChars table.
     */
    public static String trimStart(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return trimStart(value, StringUtils.WhiteSpaceChars);
    }

    /**
     * With trimChars given, start advances past matching characters. Otherwise skipWhitespace
     * walks forward from 0 with step 1 and returns the first non-whitespace index, or the length
     * when every character is whitespace.
     */
    public static String trimStart(String value, char... trimChars)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (value.length() == 0)
            return Empty;

        int length = value.length();
        int start = 0;

        if (trimChars != null && trimChars.length != 0)
            while (start < length && contains(trimChars, value.charAt(start)))
                start++;
        else
            start = skipWhitespace(value, 0, value.length(), 1);

        // The original instance is returned when nothing was trimmed.
        return start > 0 ? value.substring(start) : value;
    }

    /**
     * Returns the prefix that ends at the last character not to be trimmed. A null or empty
     * trimChars selects whitespace trimming through skipWhitespace.
     */
    public static String trimEnd(String value, char... trimChars)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (value.length() == 0)
            return Empty;

        int start = 0;
        int length = value.length();

        if (trimChars != null && trimChars.length != 0)
            while (length > 0 && contains(trimChars, value.charAt(length - 1)))
                length--;
        else
        {
            // skipWhitespace walks backward from the last index toward -1, returning the index of
            // the last non-whitespace character, or -1 when every character is whitespace. Adding
            // 1 turns that index into a length; for example, "ab  " gives 1, then 2, so the result
            // is "ab".
            length = skipWhitespace(value, value.length() - 1, -1, -1);
            length += 1;
        }

        return length < value.length() ? value.substring(start, length) : value;
    }

    /**
     * Moves index from start by step until it reaches end or hits a non-whitespace character, and
     * returns where it stopped. end is exclusive in the direction of travel, so it is returned
     * when every visited character is whitespace.
     */
    private static int skipWhitespace(String value, int start, int end, int step)
    {
        int index = start;

        while (index != end)
        {
            char ch = value.charAt(index);
            // Below 133, only space and the control range 9..13 count as whitespace. From 133
            // upward, a fixed set of code points plus the range 8192..8203 counts, matching the
            // entries of WhiteSpaceChars.
            if (ch < 133)
            {
                if (ch != 32 && (ch < 9 || ch > 13))
                    break;
            }
            else if (ch != 160 && ch != 65279 && ch != 12288 && ch != 133 && ch != 5760 && ch != 8232 && ch != 8233 && (ch < 8192 || ch > 8203))
                break;

            index += step;
        }

        return index;
    }

    /**
     * Linear search over array; it returns at the first equal element.
     */
    private static boolean contains(char[] array, char c)
    {
        for (int i = 0; i < array.length; i++)
            if (array[i] == c)
                return true;
        return false;
    }

    /**
     * A null separator becomes empty, and the separator goes before every value except the first;
     * for example, ", " with 1, 2, 3 gives "1, 2, 3".
     */
    public static String join(String separator, int... values)
    {
        if (separator == null)
            separator = "";

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int e : values)
        {
            if (first)
                first = false;
            else
                sb.append(separator);

            sb.append(e);
        }
        return sb.toString();
    }

    /**
     * Null elements contribute no text but still receive separators; for example, {"a", null, "b"}
     * with "-" gives "a--b".
     */
    public static String join(String separator, String[] values)
    {
        if (values == null)
            throw new ArgumentNullException2("value");

        if (separator == null)
            separator = "";

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String e : values)
        {
            if (first)
                first = false;
            else
                sb.append(separator);

            if (e != null)
                sb.append(e);
        }
        return sb.toString();
    }

    /**
     * Builds the result by copying the first element and then concatenating the running string,
     * the separator and the next element for each later one. startIndex equal to the array length
     * passes the range check only with count 0, and then returns Empty; count 0 elsewhere also
     * yields Empty.
     */
    public static String join(String separator, String[] value, int startIndex, int count)
    {
        if (value == null)
            throw new ArgumentNullException2("value");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "< 0");

        if (startIndex > value.length - count)
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex + count > value.length");

        if (startIndex == value.length)
            return Empty;

        if (separator == null)
            separator = Empty;

        String str = Empty;
        boolean isFirst = true;

        for (int i = startIndex; i < startIndex + count; i++)
        {
            // Null elements are joined as Empty, so separators still appear around them.
            String rightStr = value[i] != null
                    ? value[i] : Empty;
            if (isFirst)
            {
                isFirst = false;
                str = copy(rightStr);
            }
            else
            {
                String[] list = new String[]
                        {
                                str, separator, rightStr
                        };

                str = concatAll(list);
            }
        }

        return str;
    }

    /**
     * First records every separator position in indices, sized to the string length because that
     * is the most positions there can be. It then cuts the l + 1 pieces between them. Adjacent or
     * edge separators give empty pieces; for example, "a,,b," with ',' gives "a", "", "b", "".
     */
    public static String[] split(String value, char separator)
    {
        if (value == null)
            throw new NullReferenceException2();

        int length = value.length();
        int[] indices = new int[length];
        int l = 0;
        for (int i = 0; i < length; i++)
            if (value.charAt(i) == separator)
                indices[l++] = i;

        String[] words = new String[l + 1];
        if (l == 0)
        {
            words[0] = value;
            return words;
        }

        int k = 0;
        int start = 0;
        for (int i = 0; i < l; i++)
        {
            int idx = indices[i];
            words[k++] = value.substring(start, idx);
            start = idx + 1;
        }
        words[k] = value.substring(start, length);

        return words;
    }

    /**
     * The null array cast selects the char-separator overload, which splits on WhiteSpaceChars
     * with no limit and keeps empty pieces.
     */
    public static String[] splitWhitespace(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return split(value, (char[])null);
    }

    /**
     * Splits with no limit on the number of pieces.
     */
    public static String[] split(String s, String[] separator, int options)
    {
        if (s == null)
            throw new NullReferenceException2();
        return split(s, separator, Integer.MAX_VALUE, options);
    }

    /**
     * Validates count and options. A count of 0 returns an empty array and a count of 1 returns s
     * as the only element, both before any separator is examined.
     */
    public static String[] split(String s, String[] separator, int count, int options)
    {
        if (s == null)
            throw new NullReferenceException2();

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        else if (options != StringSplitOptions.None && options != StringSplitOptions.RemoveEmptyEntries)
            throw new ArgumentException2(concatAll("Illegal enum value: ", options, "."));

        // Special cases, early out.
        if (count <= 1)
            return count == 0 ? new String[0] : new String[]
                    {
                            s
                    };

        // 0xFFFFFFFF is the int -1, which widens to a long with every bit set, so the mask leaves
        // the RemoveEmptyEntries bit unchanged and only that bit decides the flag.
        boolean removeEmptyEntries = ((0xFFFFFFFF & ((long)options & StringSplitOptions.RemoveEmptyEntries)) != 0);

        // Without string separators, splitting falls back to characters and uses the whitespace
        // table with the same count and flag.
        if (separator == null || separator.length == 0)
            return splitInternal(s, null, count, removeEmptyEntries);

        if (s.length() == 0 && removeEmptyEntries)
            return new String[]
                    {
                    };

        ObjectList ret = new ObjectList();
        int splitCount = 0;
        int nextSplitIndex = 0;
        while (nextSplitIndex < s.length())
        {
            // find the nearest match of any separator
            int matchedSeparatorIdx = -1;
            // Each pass searches every separator from nextSplitIndex and keeps the earliest match.
            // On a tie the separator listed first wins, because only a strictly smaller index
            // replaces the current choice.
            int nextSplitMatchIndex = Integer.MAX_VALUE;

            for (int seperatorIdx = 0; seperatorIdx < separator.length; seperatorIdx++)
            {
                // Null and empty separators are skipped; an empty separator would otherwise match
                // at every position without advancing.
                if (separator[seperatorIdx] == null || separator[seperatorIdx].length() == 0)
                    continue;

                // The search is ordinal and covers the rest of s from nextSplitIndex.
                int newMatchIndex = indexOf(s, separator[seperatorIdx], nextSplitIndex, s.length() - nextSplitIndex, StringComparison.Ordinal);

                if (newMatchIndex >= 0 && newMatchIndex < nextSplitMatchIndex)
                {
                    matchedSeparatorIdx = seperatorIdx;
                    nextSplitMatchIndex = newMatchIndex;
                }
            }

            // No separator occurs in the rest of the string, so the remainder is left for the
            // final element.
            if (matchedSeparatorIdx == -1)
                break;

            // An empty piece, where the match sits right at nextSplitIndex, is kept only when
            // empties are not removed. Once count - 1 pieces are stored, the loop stops so the
            // remainder becomes the last element. For example, "a,b,c" with "," and count 2 gives
            // "a" and then "b,c".
            if (nextSplitMatchIndex != nextSplitIndex || !removeEmptyEntries)
            {
                // keep the remainder of the string for the final element
                if (ret.size() == count - 1)
                    break;
                ret.append(substring(s, nextSplitIndex, nextSplitMatchIndex - nextSplitIndex));
            }

            // Continues after the matched separator, using the length of the separator that was
            // actually chosen.
            nextSplitIndex = nextSplitMatchIndex + separator[matchedSeparatorIdx].length();
            splitCount++;
        }

        // No separator matched at all, so the whole string is the single element.
        if (splitCount == 0)
            return new String[]
                    {
                            s
                    };

        // When removing empties, a string made only of separators that ends on a separator leaves
        // nothing and yields an empty array.
        if (removeEmptyEntries && splitCount != 0 && nextSplitIndex == s.length() && ret.size() == 0)
            return new String[0];

        // The remainder is appended unless empties are removed and it is empty because a separator
        // ended the string.
        if (!removeEmptyEntries || nextSplitIndex != s.length())
            ret.append(substring(s, nextSplitIndex));

        return (String[])ret.toArray(new String[]
                {
                });
    }

    /**
     * Splits on the given characters, or on whitespace when none are given, with no limit and
     * empty pieces kept.
     */
    public static String[] split(String value, char... separator)
    {
        if (value == null)
            throw new NullReferenceException2();
        return split(value, separator, Integer.MAX_VALUE, StringSplitOptions.None);
    }

    /**
     * Unlike the string-separator overload, the empty-input check under RemoveEmptyEntries comes
     * before the count shortcut, so "" with count 1 returns an empty array here.
     */
    public static String[] split(String value, char[] separator, int count, int options)
    {
        if (value == null)
            throw new NullReferenceException2();
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Count cannot be less than zero.");
        if (options != StringSplitOptions.None && options != StringSplitOptions.RemoveEmptyEntries)
            throw new ArgumentException2(concatAll("Illegal enum value: ", options, "."));

        boolean removeEmpty = ((0xFFFFFFFF & ((long)options & StringSplitOptions.RemoveEmptyEntries)) != 0);

        if (value.length() == 0 && removeEmpty)
            return new String[0];

        if (count <= 1)
            return count == 0 ? new String[0] : new String[]{value};

        // After validation, options != None is equivalent to RemoveEmptyEntries being set.
        return splitInternal(value, separator, count, options != StringSplitOptions.None);
    }

    /**
     * Cuts value at every character in separator, or at WhiteSpaceChars when none is given, and
     * applies both the count limit and the removal of empty pieces. With removal it compacts the
     * pieces; when the last kept piece still holds separators and the limit allows, that piece is
     * split again recursively.
     */
    private static String[] splitInternal(String value, char[] separator, int count, boolean removeEmptyEntries)
    {
        if (separator == null || separator.length == 0)
            separator = WhiteSpaceChars;

        int length = value.length();
        int[] indices = new int[length];
        int l = 0;
        int i, j;

        // The inner break records each position once, even if a character appears twice in
        // separator.
        for (i = 0; i < length; i++)
            for (j = 0; j < separator.length; j++)
                if (value.charAt(i) == separator[j])
                {
                    indices[l++] = i;
                    break;
                }

        // A string made only of separators has a separator at every position, so with removal it
        // yields an empty array.
        if (l == length && removeEmptyEntries)
            return new String[0];

        String[] words;
        int rightIndex = l;

        // With a limit smaller than the separator count, only count cuts are considered;
        // Integer.MAX_VALUE means unlimited.
        if (count != Integer.MAX_VALUE && count < l)
            rightIndex = count;

        words = new String[rightIndex + 1];

        if (l == 0)
        {
            words[0] = value;
            return words;
        }

        int k = 0;
        int start = 0;
        for (i = 0; i < rightIndex; i++)
        {
            // Stops after count - 1 cuts when limited, so the tail from start, separators
            // included, forms the last piece. For example, "a b c" with count 2 cuts once, giving
            // "a" and "b c".
            if ((count != Integer.MAX_VALUE) && i >= count - 1)
                break;

            final int idx = indices[i];
            final String subStr = value.substring(start, idx);
            // Empty pieces are skipped when removing, so k can lag behind i and leave null slots
            // at the end of words.
            if (!subStr.equals(Empty) || !removeEmptyEntries)
                words[k++] = subStr;

            start = idx + 1;
        }

        String lastStr = value.substring(start, length);
        if (!removeEmptyEntries || !lastStr.equals(Empty))
        {
            // Leading separators are stripped from the tail piece. For example, "a  b" split on
            // space with count 2 gives "a" and "b" instead of " b".
            if (lastStr.length() > 0)
                lastStr = skipLeadingSeparators(lastStr, separator);
            words[k] = lastStr;
        }

        // words has rightIndex + 1 slots, but a limited split fills only count of them, so the
        // array is cut to count. In the "a b c" example, {"a", "b c", null} becomes {"a", "b c"}.
        if (words.length > count && !removeEmptyEntries)
        {
            String[] result = new String[count];
            ArrayUtils.copy(words, 0, result, 0, count);
            return result;
        }

        // Compaction: indexes collects the positions of non-null, non-empty pieces, and result
        // receives them in order.
        if (removeEmptyEntries)
        {
            k = 0;
            i = 0;
            int[] indexes = new int[words.length];
            for (String word : words)
            {
                if (word != null && !word.equals(Empty))
                    indexes[k++] = i;
                i++;
            }
            if (k > 0)
            {
                String[] result = new String[k];
                for (i = 0; i < k; i++)
                {
                    result[i] = words[indexes[i]];
                }

                // If fewer than count pieces were kept and the last one still contains a
                // separator, it is split again with the remaining budget count - k, and the new
                // pieces replace it. When k is 1, the whole result comes from splitting that piece
                // with the full count.
                if (k < count && StringUtils.indexOfAny(result[k - 1], separator) != -1)
                {
                    if (k == 1)
                        return StringUtils.splitInternal(result[k - 1], separator, count, removeEmptyEntries);

                    String[] splitStrings = StringUtils.splitInternal(result[k - 1], separator, count - k, removeEmptyEntries);

                    String[] merged = new String[k - 1 + splitStrings.length];
                    ArrayUtils.copy(result, 0, merged, 0, k - 1);
                    ArrayUtils.copy(splitStrings, 0, merged, k - 1, splitStrings.length);
                    result = merged;
                }

                return result;
            }

            // Every piece was empty or null, so nothing is returned.
            return new String[0];
        }
        else
            return words;
    }

    /**
     * Drops the first character while it is a separator; for example, ",,x" with ',' gives "x". A
     * string made only of separators ends as empty, and indexOfAny then returns -1 and stops the
     * loop.
     */
    private static String skipLeadingSeparators(String value, char[] separators)
    {
        String tempStr = value;

        while (StringUtils.indexOfAny(tempStr, separators) == 0)
        {
            tempStr = StringUtils.substring(tempStr, 1);
        }

        return tempStr;
    }

    /**
     * Limits the number of pieces and keeps empty ones.
     */
    public static String[] split(String value, char[] separator, int count)
    {
        if (value == null)
            throw new NullReferenceException2();

        return split(value, separator, count, StringSplitOptions.None);
    }

    /**
     * Splits with no limit; the short options value widens to int for the validating overload.
     */
    public static String[] split(String value, char[] separator, short options)
    {
        if (value == null)
            throw new NullReferenceException2();

        return split(value, separator, Integer.MAX_VALUE, options);
    }

    /**
     * Null on either side is treated as an empty string.
     */
    public static String concat(String str0, String str1)
    {
        if (str0 == null)
            str0 = "";

        if (str1 == null)
            str1 = "";

        return str0 + str1;
    }

    /**
     * A null prefix is treated as empty before the character is appended.
     */
    public static String concat(String str0, char ch1)
    {
        if (str0 == null)
            str0 = "";

        return str0 + ch1;
    }

    /**
     * A null prefix is treated as empty, and the int is appended in decimal form.
     */
    public static String concat(String str0, int intValue1)
    {
        if (str0 == null)
            str0 = "";

        return str0 + intValue1;
    }

    /**
     * Only str0 is replaced when null; a null builder appends the text "null" under Java string
     * concatenation.
     */
    public static String concat(String str0, StringBuilder sb1)
    {
        if (str0 == null)
            str0 = "";

        return str0 + sb1;
    }

    /**
     * Only str0 is replaced when null; obj1 is appended through Java string concatenation, so a
     * null obj1 appends "null".
     */
    public static String concat(String str0, Object obj1)
    {
        if (str0 == null)
            str0 = "";

        return str0 + obj1;
    }

    /**
     * Lowercases with the invariant culture when CultureInfo2.invariant() returns one, and with
     * the current culture otherwise.
     */
    public static String toLower(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return CultureInfo2.invariant() != null
                ? toLower(value, CultureInfo2.invariant())
                : toLowerCurrent(value);
    }

    /**
     * Lowercases under the culture that CultureInfo2.current() returns.
     */
    public static String toLowerCurrent(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return toLower(value, CultureInfo2.current());
    }

    /**
     * Converts the culture to a java.util.Locale through CultureInfo2.toLocale and applies Java's
     * locale-sensitive lowercasing.
     */
    public static String toLower(String value, CultureInfo2 culture)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (culture == null)
            throw new ArgumentNullException2("culture");

        return value.toLowerCase(CultureInfo2.toLocale(culture));
    }

    /**
     * Prefix test under the current culture's compare info with no options.
     */
    public static boolean startsWith(String instance, String value)
    {
        if (instance == null)
            throw new NullReferenceException2();
        if (value == null)
            throw new ArgumentNullException2("value");
        return CultureInfo2.current().compareInfo().startsWith(instance, value, CompareOptions.None);
    }

    /**
     * Maps each StringComparison code to a culture and CompareOptions. Both ordinal codes still go
     * through the current culture's compare info, with an ordinal option.
     */
    public static boolean startsWith(String instance, String value, short comparisonType)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        switch (comparisonType)
        {
            case StringComparison.CurrentCulture:
                return CultureInfo2.current().compareInfo().startsWith(instance, value, CompareOptions.None);
            case StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo2.current().compareInfo().startsWith(instance, value, CompareOptions.IgnoreCase);
            case StringComparison.InvariantCulture:
                return CultureInfo2.invariant().compareInfo().startsWith(instance, value, CompareOptions.None);
            case StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo2.invariant().compareInfo().startsWith(instance, value, CompareOptions.IgnoreCase);
            case StringComparison.Ordinal:
                //noinspection ConstantConditions
                return CultureInfo2.current().compareInfo().startsWith(instance, value, CompareOptions.Ordinal);
            case StringComparison.OrdinalIgnoreCase:
                //noinspection ConstantConditions
                return CultureInfo2.current().compareInfo().startsWith(instance, value, CompareOptions.OrdinalIgnoreCase);
            default:
                // Any other code throws; its message is built through this class's own format, and
                // so through formatInto.
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    /**
     * A null culture falls back to the current culture, and ignoreCase selects
     * CompareOptions.IgnoreCase.
     */
    public static boolean startsWith(String instance, String value, boolean ignoreCase, CultureInfo2 culture)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (culture == null)
            culture = CultureInfo2.current();

        return culture.compareInfo().startsWith(instance, value, ignoreCase ? CompareOptions.IgnoreCase : CompareOptions.None);
    }

    /**
     * Maps each StringComparison code to a culture and CompareOptions, as startsWith does; both
     * ordinal codes use the current culture's compare info.
     */
    public static boolean endsWith(String instance, String value, short comparisonType)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        switch (comparisonType)
        {
            case StringComparison.CurrentCulture:
                return CultureInfo2.current().compareInfo().endsWith(instance, value, CompareOptions.None);
            case StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo2.current().compareInfo().endsWith(instance, value, CompareOptions.IgnoreCase);
            case StringComparison.InvariantCulture:
                return CultureInfo2.invariant().compareInfo().endsWith(instance, value, CompareOptions.None);
            case StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo2.invariant().compareInfo().endsWith(instance, value, CompareOptions.IgnoreCase);
            case StringComparison.Ordinal:
                //noinspection ConstantConditions
                return CultureInfo2.current().compareInfo().endsWith(instance, value, CompareOptions.Ordinal);
            case StringComparison.OrdinalIgnoreCase:
                //noinspection ConstantConditions
                return CultureInfo2.current().compareInfo().endsWith(instance, value, CompareOptions.OrdinalIgnoreCase);
            default:
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparisonType), "comparisonType");
        }
    }

    /**
     * A null culture falls back to the current culture, and a null value throws before any
     * comparison.
     */
    public static boolean endsWith(String instance, String value, boolean ignoreCase, CultureInfo2 culture)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        if (culture == null)
            culture = CultureInfo2.current();

        return culture.compareInfo().endsWith(instance, value, ignoreCase ? CompareOptions.IgnoreCase : CompareOptions.None);
    }

    /**
     * Suffix test under the current culture's compare info with no options.
     */
    public static boolean endsWith(String instance, String value)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        return CultureInfo2.current().compareInfo().endsWith(instance, value, CompareOptions.None);
    }

    /**
     * Reference equality comes first, so two nulls are equal; otherwise String.equals decides, and
     * a null instance is unequal to any non-null value.
     */
    public static boolean equals(String instance, String value)
    {
        return instance == value || instance != null && instance.equals(value);
    }

    /**
     * String.equals returns false for any value that is not a String with the same characters.
     */
    public static boolean equals(String instance, Object value)
    {
        //noinspection ObjectEquality
        return instance == value || instance != null && instance.equals(value);
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise the strings are equal only when
     * compare under the given comparison returns 0.
     */
    public static boolean equals(String instance, String value, short comparison)
    {
        //noinspection ObjectEquality
        return instance == value || instance != null && value != null && compare(instance, value, comparison) == 0;
    }

    /**
     * Culture-aware comparison under the current culture with no options.
     */
    public static int compare(String strA, String strB)
    {
        return CultureInfo2.current().compareInfo().compare(strA, strB, CompareOptions.None);
    }

    /**
     * Current-culture comparison, ignoring case when ignoreCase is true.
     */
    public static int compare(String strA, String strB, boolean ignoreCase)
    {
        return CultureInfo2.current().compareInfo().compare(strA, strB, ignoreCase ? CompareOptions.IgnoreCase : CompareOptions.None);
    }

    /**
     * Unlike startsWith, a null culture here throws instead of defaulting to the current culture.
     */
    public static int compare(String strA, String strB, boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        return culture.compareInfo().compare(strA, strB, ignoreCase ? CompareOptions.IgnoreCase : CompareOptions.None);
    }

    /**
     * Case-sensitive substring comparison under the current culture.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length)
    {
        return compare(strA, indexA, strB, indexB, length, false, CultureInfo2.current());
    }

    /**
     * Substring comparison under the current culture, optionally ignoring case.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase)
    {
        return compare(strA, indexA, strB, indexB, length, ignoreCase, CultureInfo2.current());
    }

    /**
     * Length 0 returns 0 before the null and range checks, so even out-of-range indices compare
     * equal. A null string sorts before a non-null one. Each side's length is clamped to what
     * remains after its index; for example, "abc" at index 1 with length 5 compares 2 characters.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length, boolean ignoreCase, CultureInfo2 culture)
    {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        if (length == 0)
            return 0;

        if (strA == null)
            if (strB == null)
                return 0;
            else
                return -1;

        if (strB == null)
            return 1;

        if (indexA > strA.length()
                || indexB > strB.length()
                || indexA < 0
                || indexB < 0
                || length < 0)
            throw new ArgumentException2();

        long options = ignoreCase ? CompareOptions.IgnoreCase : CompareOptions.None;
        int lenA = length;
        int lenB = length;

        if (length > strA.length() - indexA)
            lenA = strA.length() - indexA;

        if (length > strB.length() - indexB)
            lenB = strB.length() - indexB;

        return culture.compareInfo().compare(strA, indexA, lenA, strB, indexB, lenB, options);
    }

    /**
     * Culture codes go through the culture-aware overload, while the two ordinal codes use this
     * class's substring comparisons instead of a compare info.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length, short comparison)
    {
        switch (comparison)
        {
            case StringComparison.CurrentCulture:
                return compare(strA, indexA, strB, indexB, length, false, CultureInfo2.current());
            case StringComparison.CurrentCultureIgnoreCase:
                return compare(strA, indexA, strB, indexB, length, true, CultureInfo2.current());
            case StringComparison.InvariantCulture:
                return compare(strA, indexA, strB, indexB, length, false, CultureInfo2.invariant());
            case StringComparison.InvariantCultureIgnoreCase:
                return compare(strA, indexA, strB, indexB, length, true, CultureInfo2.invariant());
            case StringComparison.Ordinal:
                return compareOrdinal(strA, indexA, strB, indexB, length);
            case StringComparison.OrdinalIgnoreCase:
                return compareIgnoreCase(strA, indexA, strB, indexB, length);
            default:
                // The parameter name is appended to the message text, and no separate argument is
                // passed to ArgumentException2.
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparison) + "\r\nParameter name: comparisonType");
        }
    }

    /**
     * Passes options straight to the culture's compare info after the null-culture check.
     */
    public static int compare(String strA, String strB, CultureInfo2 culture, long options)
    {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        return culture.compareInfo().compare(strA, strB, options);
    }

    /**
     * Nulls order as in the other overloads, and each side's length is clamped to what remains
     * after its index before delegating.
     */
    public static int compare(String strA, int indexA, String strB, int indexB, int length, CultureInfo2 culture, long options)
    {
        if (culture == null)
            throw new ArgumentNullException2("culture");

        if (strA == null)
            return strB == null ? 0 : -1;

        if (strB == null)
            return 1;

        int lenA = length;
        int lenB = length;

        if (length > strA.length() - indexA)
            lenA = strA.length() - indexA;

        if (length > strB.length() - indexB)
            lenB = strB.length() - indexB;

        return culture.compareInfo().compare(strA, indexA, lenA, strB, indexB, lenB, options);
    }

    /**
     * Maps a StringComparison code to a whole-string comparison; the ordinal codes use
     * String.compareTo or compareToIgnoreCase.
     */
    public static int compare(String strA, String strB, short comparison)
    {
        switch (comparison)
        {
            case StringComparison.CurrentCulture:
                return compare(strA, strB, false, CultureInfo2.current());

            case StringComparison.CurrentCultureIgnoreCase:
                return compare(strA, strB, true, CultureInfo2.current());

            case StringComparison.InvariantCulture:
                return compare(strA, strB, false, CultureInfo2.invariant());

            case StringComparison.InvariantCultureIgnoreCase:
                return compare(strA, strB, true, CultureInfo2.invariant());

            case StringComparison.Ordinal:
                return compareOrdinal(strA, strB);

            case StringComparison.OrdinalIgnoreCase:
                return compareIgnoreCase(strA, strB);

            default:
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparison) + "\r\nParameter name: comparisonType");
        }
    }

    /**
     * Null sorts before non-null. String.compareTo compares UTF-16 code units and returns the
     * difference of the first differing characters, or the length difference when one string is a
     * prefix of the other.
     */
    public static int compareOrdinal(String strA, String strB)
    {
        if (strA == null)
            return strB == null ? 0 : -1;

        if (strB == null)
            return 1;

        return strA.compareTo(strB);
    }

    /**
     * Compares up to length characters from each index; a side with fewer characters left
     * contributes only what remains. For example, "abcd" at 2 and "cd" at 0 with length 5 both
     * give "cd" and return 0.
     */
    public static int compareOrdinal(String strA, int indexA, String strB, int indexB, int length)
    {
        if (strA == null)
            return strB == null ? 0 : -1;

        if (strB == null)
            return 1;

        if (indexA > strA.length()
                || indexB > strB.length()
                || indexA < 0
                || indexB < 0
                || length < 0)
            throw new ArgumentException2();

        String subStrA = strA.substring(indexA, Math.min(indexA + length, strA.length()));
        String subStrB = strB.substring(indexB, Math.min(indexB + length, strB.length()));
        return subStrA.compareTo(subStrB);
    }

    /**
     * Null sorts before non-null; String.compareToIgnoreCase folds case character by character
     * without a locale.
     */
    private static int compareIgnoreCase(String strA, String strB)
    {
        if (strA == null)
            return strB == null ? 0 : -1;

        if (strB == null)
            return 1;

        return strA.compareToIgnoreCase(strB);
    }

    /**
     * Same bounds and clamping as the ordinal substring comparison, with case folded by
     * compareToIgnoreCase.
     */
    private static int compareIgnoreCase(String strA, int indexA, String strB, int indexB, int length)
    {
        if (strA == null)
            return strB == null ? 0 : -1;

        if (strB == null)
            return 1;

        if (indexA > strA.length()
                || indexB > strB.length()
                || indexA < 0
                || indexB < 0
                || length < 0)
            throw new ArgumentException2();

        String subStrA = strA.substring(indexA, Math.min(indexA + length, strA.length()));
        String subStrB = strB.substring(indexB, Math.min(indexB + length, strB.length()));
        return subStrA.compareToIgnoreCase(subStrB);
    }

    // the value and other strings should be case sensitive
    public static int indexOf(String instance, String value)
    {
        // An empty value matches at 0, even in an empty instance. Otherwise an ordinal search runs
        // over the whole instance through the current culture's compare info.
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        if (value.length() == 0)
            return 0;

        if (instance.length() == 0)
            return -1;

        return CultureInfo2.current().compareInfo().indexOf(
                instance,
                value,
                0,
                instance.length(),
                CompareOptions.Ordinal);
    }

    /**
     * Searches from startIndex to the end of the string.
     */
    public static int indexOf(String instance, String value, int startIndex)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return indexOf(instance, value, startIndex, instance.length() - startIndex);
    }

    /**
     * The range checks allow startIndex equal to the length only with count 0. An empty value
     * returns startIndex; otherwise the current culture's compare info searches the window without
     * an explicit options argument.
     */
    public static int indexOf(String instance, String value, int startIndex, int count)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        if (startIndex < 0 || startIndex > instance.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative, and should not exceed length of string.");

        if (count < 0 || startIndex > instance.length() - count)
            throw new ArgumentOutOfRangeException2("count", "Cannot be negative, and should point to location in string.");

        if (value.length() == 0)
            return startIndex;

        if (startIndex == 0 && instance.length() == 0)
            return -1;

        if (count == 0)
            return -1;

        return CultureInfo2.current().compareInfo().indexOf(instance,
                value,
                startIndex,
                count);
    }

    /**
     * Searches from startIndex to the end of the string under the given comparison.
     */
    public static int indexOf(String instance, String value, int startIndex, short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return indexOf(instance, value, startIndex, instance.length() - startIndex, comparison);
    }

    /**
     * Searches the whole string under the given comparison.
     */
    public static int indexOf(String instance, String value, short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return indexOf(instance, value, 0, instance.length(), comparison);
    }

    /**
     * The two culture codes use their named cultures, while both ordinal codes use the invariant
     * culture's compare info with an ordinal option. Argument checks are left to the compare info.
     */
    public static int indexOf(String instance, String value, int startIndex, int count, short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        switch (comparison)
        {
            case StringComparison.CurrentCulture:
                return CultureInfo2.current().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.None);
            case StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo2.current().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.IgnoreCase);
            case StringComparison.InvariantCulture:
                return CultureInfo2.invariant().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.None);
            case StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo2.invariant().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.IgnoreCase);
            case StringComparison.Ordinal:
                //noinspection ConstantConditions
                return CultureInfo2.invariant().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.Ordinal);
            case StringComparison.OrdinalIgnoreCase:
                //noinspection ConstantConditions
                return CultureInfo2.invariant().compareInfo().indexOf(instance, value, startIndex, count, CompareOptions.OrdinalIgnoreCase);
            default:
                throw new ArgumentException2(format("Invalid value '{0}' for StringComparison", comparison), "comparisonType");
        }
    }

    /**
     * Searches for the character from index 0.
     */
    public static int indexOf(String instance, char value)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return indexOf(instance, value, 0);
    }

    /**
     * startIndex equal to the length is allowed and returns -1 instead of throwing.
     */
    public static int indexOf(String instance, char value, int startIndex)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");

        if (startIndex > instance.length())
            throw new ArgumentOutOfRangeException2("startIndex", "startIndex > this.length");

        if (startIndex == 0 && instance.length() == 0)
            return -1;

        if (startIndex == instance.length())
            return -1;

        return instance.indexOf(value, startIndex);
    }

    /**
     * String.indexOf searches to the end, so a hit at or beyond startIndex + count lies outside
     * the window. For example, "abcabc" with 'c', 0 and 2 finds 2, which equals 0 + 2, so -1 is
     * returned.
     */
    public static int indexOf(String instance, char value, int startIndex, int count)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (startIndex < 0 || startIndex > instance.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative and must be< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "< 0");

        if (startIndex > instance.length() - count)
            throw new ArgumentOutOfRangeException2("count", "startIndex + count > this.length");

        if (startIndex == 0 && instance.length() == 0)
            return -1;

        if (startIndex == instance.length())
            return -1;

        if (count == 0)
            return -1;

        int result = instance.indexOf(value, startIndex);
        if (result >= startIndex + count)
            return -1;
        return result;
    }

    /**
     * Searches the whole string backward from the last index.
     */
    public static int lastIndexOf(String instance, String value)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return lastIndexOf(instance, value, instance.length() - 1, instance.length());
    }

    /**
     * An empty instance is handled here before delegating; an empty value then gives 0.
     */
    public static int lastIndexOf(String instance, String value, short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (instance.length() == 0)
            return value.length() == 0 ? 0 : -1;

        return lastIndexOf(instance, value, instance.length() - 1, instance.length(), comparison);
    }

    /**
     * A count of startIndex + 1 makes the window run from startIndex down to index 0.
     */
    public static int lastIndexOf(String instance, String value, int startIndex, short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return lastIndexOf(instance, value, startIndex, startIndex + 1, comparison);
    }

    /**
     * count is startIndex + 1 when startIndex lies inside the string, and startIndex when it
     * equals the length. Either way the window reaches back to index 0; for example, length 5 with
     * startIndex 5 gives count 5, covering 4 down to 0 after the later decrement.
     */
    public static int lastIndexOf(String instance, String value, int startIndex)
    {
        if (instance == null)
            throw new NullReferenceException2();

        int count = startIndex;

        if (count < instance.length())
            ++count;

        return lastIndexOf(instance, value, startIndex, count);
    }

    /**
     * startIndex may be -1 or the length; the length is moved to the last index before searching.
     * An empty value returns min(length - 1, startIndex) without searching.
     */
    public static int lastIndexOf(String instance, String value, int startIndex, int count)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        if (instance.length() == 0)
            return value.length() == 0 ? 0 : -1;

        if (startIndex < -1 || startIndex > instance.length())
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || > this.Length");

        if (count < 0 || count > instance.length())
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        if (value.length() == 0)
            return Math.min(instance.length() - 1, startIndex);

        if (startIndex == 0 && instance.length() == 0)
            return -1;

        if (instance.length() == 0 && value.length() > 0)
            return -1;

        if (count == 0)
            return -1;

        if (startIndex == instance.length())
            --startIndex;

        return CultureInfo2.current().compareInfo().lastIndexOf(
                instance,
                value,
                startIndex,
                count
        );
    }

    /**
     * Rejects comparison codes outside 0..5 before the empty-value shortcut. The count check
     * startIndex < count - 1 keeps the window from starting below index 0. Both invariant codes
     * share one case, which picks the options from the code.
     */
    public static int lastIndexOf(
            String instance,
            String value,
            int startIndex,
            int count,
            short comparison)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (value == null)
            throw new ArgumentNullException2("value");

        if (instance.length() == 0)
            return value.length() == 0 ? 0 : -1;

        if (comparison < 0 || comparison > 5)
            throw new ArgumentException2("comparisonType");

        if (value.length() == 0)
            return Math.min(instance.length() - 1, startIndex);

        if (startIndex < 0 || startIndex > instance.length())
            throw new ArgumentOutOfRangeException2("startIndex");

        if (count < 0 || startIndex < count - 1)
            throw new ArgumentOutOfRangeException2("count");

        switch (comparison)
        {
            case StringComparison.CurrentCulture:
                return CultureInfo2.current().compareInfo().lastIndexOf(
                        instance,
                        value,
                        startIndex,
                        count,
                        CompareOptions.None);
            case StringComparison.CurrentCultureIgnoreCase:
                return CultureInfo2.current().compareInfo().lastIndexOf(
                        instance,
                        value,
                        startIndex,
                        count,
                        CompareOptions.IgnoreCase);
            case StringComparison.InvariantCulture:
            case StringComparison.InvariantCultureIgnoreCase:
                return CultureInfo2.invariant().compareInfo().lastIndexOf(
                        instance,
                        value,
                        startIndex,
                        count,
                        comparison == StringComparison.InvariantCulture
                                ? CompareOptions.None
                                : CompareOptions.IgnoreCase);
            case StringComparison.Ordinal:
                return CultureInfo2.invariant().compareInfo().lastIndexOf(
                        instance,
                        value,
                        startIndex,
                        count,
                        CompareOptions.Ordinal);
            case StringComparison.OrdinalIgnoreCase:
                return CultureInfo2.invariant().compareInfo().lastIndexOf(
                        instance,
                        value,
                        startIndex,
                        count,
                        CompareOptions.OrdinalIgnoreCase);
            default:
                throw new ArgumentException2(
                        format("Invalid value '{0}' for StringComparison", comparison),
                        "comparisonType");
        }
    }

    /**
     * An empty string returns -1; otherwise the window covers every index from the last one down
     * to 0.
     */
    public static int lastIndexOf(String instance, char value)
    {

        if (instance == null)
            throw new NullReferenceException2();

        if (instance.length() == 0)
            return -1;

        return lastIndexOf(instance, value, instance.length() - 1, instance.length());
    }

    /**
     * count startIndex + 1 makes the window run from startIndex down to index 0.
     */
    public static int lastIndexOf(String instance, char value, int startIndex)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return lastIndexOf(instance, value, startIndex, startIndex + 1);
    }

    /**
     * Takes the window substring [startIndex - count + 1, startIndex], searches it backward from
     * its last index count - 1, and shifts a hit back into instance coordinates. For example,
     * "abcab" with 'a', 4 and 3 searches "cab", finds 1 and returns 3.
     */
    public static int lastIndexOf(String instance, char value, int startIndex, int count)
    {
        if (instance == null)
            throw new NullReferenceException2();

        if (instance.length() == 0)
            return -1;

        if (startIndex < 0 || startIndex >= instance.length())
            throw new ArgumentOutOfRangeException2("startIndex", "< 0 || >= this.Length");

        if (count < 0 || count > instance.length())
            throw new ArgumentOutOfRangeException2("count", "< 0 || > this.Length");

        if (startIndex - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("startIndex - count + 1 < 0");

        //count + startIndex - count = startIndex
        int startS1 = startIndex - count + 1;
        String subStr = instance.substring(startS1, startIndex + 1);
        int foundIdx = subStr.lastIndexOf(value, count - 1);
        if (foundIdx >= 0)
            foundIdx += startS1;

        return foundIdx;
    }

    /**
     * Uses the ordinal indexOf, so an empty value is always contained.
     */
    public static boolean contains(String instance, String value)
    {
        if (instance == null)
            throw new NullReferenceException2();

        return indexOf(instance, value) != -1;
    }

    /**
     * Interning a fresh copy returns the pool's canonical instance. value itself is returned only
     * when it already is that instance, as for a string literal; otherwise the result is null.
     */
    public static String getInternedOrNull(String value)
    {
        if (value == null)
            throw new ArgumentNullException2("str");

        String internedStr = new String(value).intern();
        if (value == internedStr)
            return internedStr;

        return null;
    }

    /**
     * Returns the canonical pooled instance through String.intern after rejecting null.
     */
    public static String intern(String str)
    {
        if (str == null)
            throw new ArgumentNullException2("str");

        return str.intern();
    }

    /**
     * startIndex 0 returns the same instance before the range check, and startIndex equal to the
     * length gives an empty string.
     */
    public static String substring(String value, int startIndex)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (startIndex == 0)
            return value;

        if (startIndex < 0 || startIndex > value.length())
            throw new ArgumentOutOfRangeException2("startIndex");

        return value.substring(startIndex);
    }

    /**
     * The end bound is written with subtraction to avoid overflow. The full range returns the same
     * instance instead of a copy.
     */
    public static String substring(String value, int startIndex, int length)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Cannot be negative.");

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot be negative.");

        if (startIndex > value.length())
            throw new ArgumentOutOfRangeException2("startIndex", "Cannot exceed length of string.");

        if (startIndex > value.length() - length)
            throw new ArgumentOutOfRangeException2("length", "startIndex + length cannot exceed length of string.");

        if (startIndex == 0 && length == value.length())
            return value;

        return value.substring(startIndex, startIndex + length);
    }

    /**
     * Returns a new array holding every character of str.
     */
    public static char[] toCharArray(String str)
    {
        if (str == null)
            throw new NullReferenceException2();

        return toCharArray(str, 0, str.length());
    }

    /**
     * Copies length characters starting at startIndex into a new array, taking them through
     * ArrayUtils.copy from a full char array of str.
     */
    public static char[] toCharArray(String str, int startIndex, int length)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", "< 0");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "< 0");
        if (startIndex > str.length() - length)
            throw new ArgumentOutOfRangeException2("startIndex", "Must be greater than the length of the string.");

        char[] arr = new char[length];
        ArrayUtils.copy(str.toCharArray(), startIndex, arr, 0, length);
        return arr;
    }

    /**
     * Returns str unchanged and throws the package's null-reference exception for null.
     */
    public static String nonNull(String str)
    {
        if (str == null)
            throw new NullReferenceException2();

        return str;
    }

    /**
     * Uppercases under the culture that CultureInfo2.current() returns.
     */
    public static String toUpperCurrent(String value)
    {
        if (value == null)
            throw new NullReferenceException2();
        return toUpper(value, CultureInfo2.current());
    }

    /**
     * Converts the culture to a java.util.Locale through CultureInfo2.toLocale and applies Java's
     * locale-sensitive uppercasing.
     */
    public static String toUpper(String value, CultureInfo2 culture)
    {
        if (value == null)
            throw new NullReferenceException2();

        if (culture == null)
            throw new ArgumentNullException2("culture");

        return value.toUpperCase(CultureInfo2.toLocale(culture));
    }

    /**
     * Uppercases under the culture that CultureInfo2.invariant() returns.
     */
    public static String toUpperInvariant(String value)
    {
        if (value == null)
            throw new NullReferenceException2();

        return toUpper(value, CultureInfo2.invariant());
    }

    /**
     * @deprecated use <code>charAt(str, index)</code>
     */
    @Deprecated
    public static char getCharAt(String str, int index)
    {
        return charAt(str, index);
    }

    /**
     * A null str throws ArgumentNullException2 here, not the null-reference exception used
     * elsewhere. The explicit index check makes IndexOutOfRangeException2 replace the Java string
     * index exception.
     */
    public static char charAt(String str, int index)
    {
        if (str == null)
            throw new ArgumentNullException2("str");

        if (index < 0 || index >= str.length())
            throw new IndexOutOfRangeException2();

        return str.charAt(index);
    }

    /**
     * True for boxed Byte, Short, Integer, Long, Double and Float, and for DecimalValue. Boxed
     * Character and Boolean are not included, so formatInto renders them through IConvertible or
     * toString.
     */
    private static boolean isPrimitive(Object value)
    {
        boolean result = false;

        if (value instanceof Byte
                || value instanceof Short
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Double
                || value instanceof Float
                || value instanceof DecimalValue)
            result = true;

        return result;
    }

    /**
     * Builds a string of repeat copies of padChar; a negative count throws the standard
     * IndexOutOfBoundsException.
     */
    private static String padding(int repeat, char padChar) throws IndexOutOfBoundsException
    {
        if (repeat < 0)
            throw new IndexOutOfBoundsException("Cannot pad a negative amount: " + repeat);
        final char[] buf = new char[repeat];

        for (int i = 0; i < buf.length; i++)
            buf[i] = padChar;

        return new String(buf);
    }

    /**
     * width is the total target length: shorter strings are extended with ch on the right, and
     * longer ones are returned unchanged. For example, "ab" with 5 and '.' gives "ab...".
     */
    public static String padRight(String str, int width, char ch)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (width < 0)
            throw new ArgumentOutOfRangeException2("totalWidth", "< 0");

        if (str == null)
            return null;

        int pads = width - str.length();

        if (pads <= 0)
            return str;

        return str.concat(padding(pads, ch));
    }

    /**
     * Right-pads with spaces to padLength characters.
     */
    public static String padRight(String str, int padLength)
    {
        if (str == null)
            throw new NullReferenceException2();

        return padRight(str, padLength, ' ');
    }

    /**
     * width is the total target length, with ch added on the left. For example, "ab" with 5 and
     * '0' gives "000ab", and a string already 5 or longer is returned unchanged.
     */
    public static String padLeft(String str, int width, char ch)
    {
        if (str == null)
            throw new NullReferenceException2();

        if (width < 0)
            throw new ArgumentOutOfRangeException2("totalWidth", "< 0");

        if (str == null)
            return null;

        int pads = width - str.length();
        if (pads <= 0)
            return str;

        return padding(pads, ch).concat(str);
    }

    /**
     * Left-pads with spaces to padLength characters.
     */
    public static String padLeft(String str, int padLength)
    {
        if (str == null)
            throw new NullReferenceException2();

        return padLeft(str, padLength, ' ');
    }

    /**
     * Builds a new String from a char array copy, so the result is a distinct instance with equal
     * content.
     */
    public static String copy(String str)
    {
        if (str == null)
            throw new ArgumentNullException2("str");

        final int length = str.length();

        return new String(str.toCharArray(), 0, length);
    }

    /**
     * A null array returns null and an empty array returns "". Null elements are skipped, so {"a",
     * null, "b"} gives "ab".
     */
    public static String concatAll(String... values)
    {
        if (values == null)
            return null;
        if (values.length == 0)
            return "";
        return joinToBuilder(values).toString();
    }

    /**
     * The first pass sums the non-null lengths to presize the builder; the second pass appends
     * those same strings in order.
     */
    private static StringBuilder joinToBuilder(String[] values)
    {
        int totalLen = 0;
        for (String s : values)
            if (s != null)
                totalLen += s.length();

        StringBuilder result = new StringBuilder(totalLen);
        for (String v : values)
            if (v != null)
                result.append(v);

        return result;
    }

    /**
     * This method allocates <code>String</code> arrays so for best results,
     * cast all arguments to <code>String</code> to avoid boxing.
     *
     * @see #concatAll(String...)
     */
    public static String concatAll(Object... values)
    {
        // Elements are converted through toStringArray, so a null element contributes Empty and
        // the others contribute their toString text.
        if (values == null)
            return null;
        if (values.length == 0)
            return "";
        return joinToBuilder(toStringArray(values)).toString();
    }

    /**
     * Maps each element to its toString result, or to Empty when the element is null, keeping
     * positions aligned with values.
     */
    static private String[] toStringArray(Object[] values)
    {
        String[] s = new String[values.length];
        final int len = values.length;
        for (int i = 0; i < len; i++)
            if (values[i] != null)
                s[i] = values[i].toString();
            else
                s[i] = StringUtils.Empty;
            
        return s;
    }

    /**
     * Shared empty string that many methods return as a default or compare pieces against.
     */
    static public String Empty = "";

    /**
     * Characters treated as whitespace by trim, trimStart, splitWhitespace and character splits
     * given no separators. skipWhitespace tests the same set through code-point ranges.
     */
    final static char[] WhiteSpaceChars = new char[]{
            (char)9, (char)10, (char)11, (char)12, (char)13, (char)' ',
            (char)133, (char)160, (char)5760, (char)8192, (char)8193, (char)8194,
            (char)8195, (char)8196, (char)8197, (char)8198, (char)8199, (char)8200,
            (char)8201, (char)8202, (char)8203, (char)8232, (char)8233, (char)12288,
            (char)65279
    };
}
