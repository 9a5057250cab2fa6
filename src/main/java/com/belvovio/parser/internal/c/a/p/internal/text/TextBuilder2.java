package com.belvovio.parser.internal.c.a.p.internal.text;

import com.belvovio.parser.internal.annotations.MethodLookup;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Environment2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.Arrays;

@Serializable2
public final class TextBuilder2 {
    private static final int DEFAULT_CAPACITY = 16;

    private char[] chars;
    /**
     * Number of live chars. Slots from length to chars.length are spare capacity and may hold
     * stale data.
     */
    private int length;
    private int maxCapacity;
    /**
     * The last string built by toString, or the string the builder was created from. Null means it
     * must be rebuilt. Any write into chars must clear it first, which is why mutators call
     * ensureCapacityInternal before touching the array.
     */
    private String cachedString;

    /**
     * TextBuilder2 initializer
     *
     * @param value initializing string
     */
    public TextBuilder2(String value, int startIndex, int length, int capacity) {
        this(value, startIndex, length, capacity, Integer.MAX_VALUE);
    }

    /**
     * TextBuilder2 initializer
     *
     * @param value initializing string
     */
    private TextBuilder2(String value, int startIndex, int length, int capacity, int maxCapacity) {
        if (null == value)
            value = "";

        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex cannot be less than zero.");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", length, "Length cannot be less than zero.");

        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity", capacity, "capacity must be greater than zero.");

        if (maxCapacity < 1)
            throw new ArgumentOutOfRangeException2("maxCapacity", "maxCapacity is less than one.");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException2("capacity", "Capacity exceeds maximum capacity.");
        // Written as a subtraction so a large startIndex + length cannot overflow int and slip
        // past the check. The other range checks use the same form.
        if (startIndex > value.length() - length)
            throw new ArgumentOutOfRangeException2("startIndex", startIndex, "StartIndex and length must refer to a location within the string.");

        // Capacity 0 means the default of 16 when maxCapacity allows it. Otherwise the builder
        // starts with an empty array and the empty string cached.
        if (capacity == 0) {
            if (maxCapacity > DEFAULT_CAPACITY) {
                capacity = DEFAULT_CAPACITY;
            } else {
                chars = new char[0];
                cachedString = StringHelper.Empty;
            }
        }
        this.maxCapacity = maxCapacity;

        // The array is at least as long as the initial text, even if the requested capacity is
        // smaller.
        if (chars == null)
            chars = new char[length > capacity ? length : capacity];

        if (length > 0) {
            writeString(0, value, startIndex, length);
        }
        this.length = length;
    }

    /**
     * TextBuilder2 default initializer
     */
    public TextBuilder2() {
        this(null);
    }

    /**
     * TextBuilder2 initializer
     *
     * @param capacity initial capacity
     */
    public TextBuilder2(int capacity) {
        this(StringHelper.Empty, 0, 0, capacity);
    }

    /**
     * TextBuilder2 initializer
     *
     * @param capacity    initial capacity
     * @param maxCapacity maximum capacity
     */
    public TextBuilder2(int capacity, int maxCapacity) {
        this(StringHelper.Empty, 0, 0, capacity, maxCapacity);
    }

    /**
     * TextBuilder2 initialized with a string
     *
     * @param value initializing string
     */
    public TextBuilder2(String value) {
        // Null is treated as empty. The array is sized exactly to the text, and the string is kept
        // as the cache so toString returns it without copying.
        if (value == null) value = StringHelper.Empty;
        length = value.length();
        chars = value.toCharArray();
        cachedString = value;
        maxCapacity = Integer.MAX_VALUE;
    }

    /**
     * Constructs a new TextBuilder2 with string value.
     *  @param value
     *            The initial string of the builder.
     * @param capacity
     *            initial capacity
     */
    public TextBuilder2(String value, int capacity) {
        this(value == null ? "" : value, 0, value == null ? 0 : value.length(), capacity);
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    /**
     * An empty array reports the default capacity clamped to maxCapacity, rather than 0.
     */
    public int getCapacity() {
        if (chars.length == 0)
            return Math.min(maxCapacity, DEFAULT_CAPACITY);
        return chars.length;
    }

    public void setCapacity(int capacity) {
        if (capacity < length)
            throw new ArgumentException3("Capacity must be larger than length");
        if (capacity > maxCapacity)
            throw new ArgumentOutOfRangeException2("value", "Should be less than or equal to MaxCapacity");
        ensureCapacityInternal(capacity);
    }

    /**
     * get string length
     *
     * @return length
     */
    public int getLength() {
        return length;
    }

    /**
     * set string length
     *
     * @param length new string length
     */
    public void setLength(int length) {
        if ((length < 0) || (length > maxCapacity)) {
            throw new ArgumentOutOfRangeException2();
        }
        if (length == this.length) {
            return;
        }
        // Shrinking keeps the array and only clears the cache. Growing pads with '\0' chars.
        if (length < this.length) {
            ensureCapacityInternal(length);
            this.length = length;
        } else {
            appendRepeat('\0', length - this.length);
        }
    }

    /**
     * get character by index
     *
     * @param index character index
     */
    @MethodLookup(name = "Chars")
    public char charAt(int index) {
        if (index >= length || index < 0) {
            throw new IndexOutOfRangeException();
        }
        return chars[index];
    }

    /**
     * set character by index
     *
     * @param index character index
     */
    @MethodLookup(name = "Chars")
    public void setCharAt(int index, char c) {
        if (index >= length || index < 0) {
            throw new IndexOutOfRangeException();
        }
        // A valid cache must be cleared before the array changes, or toString would keep returning
        // the old text.
        if (cachedString != null) {
            ensureCapacityInternal(length);
        }
        setChar(index, c);
    }

    /**
     * get string data
     *
     * @return string
     */
    @Override
    public String toString() {
        if (length == 0) return StringHelper.Empty;
        if (cachedString == null) {
            // The cache is filled lazily and reused until the next mutation. An empty builder
            // always returns StringHelper.Empty and is never cached.
            cachedString = chars.length == length ?
                    new String(chars) : new String(chars, 0, length);
        }

        return cachedString;
    }

    /**
     * get substring
     *
     * @param startIndex substring start index
     * @param count      substring length
     * @return substring
     */
    public String substring(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > length - count) {
            throw new ArgumentOutOfRangeException2();
        }

        final String s = toString();
        // The full range returns the cached string itself instead of a copy.
        return (startIndex == 0 && count == length) ? s : StringHelper.substring(s, startIndex, count);
    }

    /**
     * Returns the actual array length, which may exceed the request because growth doubles. A
     * request above maxCapacity throws from ensureCapacityInternal.
     */
    public int ensureCapacity(int requestedCapacity) {
        if (requestedCapacity < 0)
            throw new ArgumentOutOfRangeException2("Capacity must be greater than 0.");
        if (requestedCapacity <= chars.length)
            return chars.length;
        ensureCapacityInternal(requestedCapacity);
        return chars.length;
    }

    public boolean contentEquals(TextBuilder2 other) {
        if (other == null)
            return false;

        // Lengths are compared first, so builders of different length are rejected without
        // building their strings.
        if (length == other.getLength() && StringHelper.equals(toString(), other.toString()))
            return true;

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextBuilder2 that = (TextBuilder2) o;

        return contentEquals(that);
    }

    @Override
    public int hashCode() {
        int result = length;
        // Only the live prefix is hashed, so spare capacity and stale chars past length do not
        // change the hash. This keeps it consistent with equals.
        result = 31 * result + (chars != null ? Arrays.hashCode(Arrays.copyOf(chars, length)) : 0);
        return result;
    }

    /**
     * Remove part of the string starting from startIndex
     *
     * @param startIndex start index
     * @param count      removed characters count
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 remove(int startIndex, int count) {
        if (startIndex < 0 || count < 0 || startIndex > length - count) {
            throw new ArgumentOutOfRangeException2();
        }
        if (cachedString != null) {
            ensureCapacityInternal(length);
        }
        // Example: "abcdef" with remove(1, 2) shifts "def" to index 1, giving "adef" with length
        // 4. Nothing is shifted when the removed range reaches the end.
        if ((length - (startIndex + count)) > 0) {
            copyChars(startIndex, chars, startIndex + count, (length - (startIndex + count)));
        }
        length -= count;
        return this;
    }

    /**
     * Replace counter character occurrences with another character
     *
     * @param oldChar counter character
     * @param newChar replacement character
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 replaceChar(char oldChar, char newChar) {
        return replaceCharInRange(oldChar, newChar, 0, length);
    }

    /**
     * Replace counter character occurrences with another character from range
     *
     * @param oldChar counter character
     * @param newChar replacement character
     * @param start   range start
     * @param count   range length
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 replaceCharInRange(char oldChar, char newChar, int start, int count) {
        if (start > length - count || start < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        if (cachedString != null) {
            // Called with the current array length only to clear the cache; the array never grows
            // here.
            ensureCapacityInternal(chars.length);
        }
        for (int i = start; i < (start + count); i++) {
            if (chars[i] == oldChar) {
                setChar(i, newChar);
            }
        }

        return this;
    }

    /**
     * Replace counter string occurrences with another string
     *
     * @param oldStr counter string
     * @param newStr replacement string
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 replace(String oldStr, String newStr) {
        return replaceInRange(oldStr, newStr, 0, length);
    }

    /**
     * Replace counter string occurrences with another string in range
     *
     * @param oldStr counter string
     * @param newStr replacement string
     * @param start  range start
     * @param count  range length
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 replaceInRange(String oldStr, String newStr, int start, int count) {
        if (oldStr == null) {
            throw new ArgumentNullException2("The old value cannot be null.");
        }
        if (start < 0 || count < 0 || start > length - count) {
            throw new ArgumentOutOfRangeException2();
        }
        if (oldStr.length() == 0) {
            throw new ArgumentException3("The old value cannot be zero length.");
        }

        // The range is copied out and replaced as a plain string, so only occurrences lying wholly
        // inside [start, start + count) are replaced.
        char[] chars = new char[count];
        System.arraycopy(this.chars, start, chars, 0, count);
        String tmp = new String(chars);
        String transformed = StringHelper.replace(tmp, oldStr, newStr);
        // With no match, the builder and its cached string are left untouched.
        if (StringHelper.equals(transformed, tmp)) {
            return this;
        }
        ensureCapacityInternal((length - count) + transformed.length());

        // The tail after the range is shifted before the new text is written, so it is not
        // overwritten. Example: in "aXbY", range start 1, count 2 ("Xb"), replacing "X" with "ZZ"
        // gives "ZZb". "Y" moves from index 3 to 4, then "ZZb" is written at 1, giving "aZZbY"
        // with length 5. System.arraycopy copies overlapping ranges correctly in either direction.
        if (transformed.length() < count) {
            copyChars(start + transformed.length(), this.chars, start + count, length - start - count);
        } else if (transformed.length() > count) {
            moveChars(start + transformed.length(), this.chars, start + count, (length - start) - count);
        }
        writeString(start, transformed, 0, transformed.length());
        length = (length - count) + transformed.length();

        return this;
    }


    /**
     * append array to {@code TextBuilder2} instance
     *
     * @param sArray {@code char[]} to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(char[] sArray) {
        if (sArray == null) {
            return this;
        }
        int newLength = length + sArray.length;
        if (cachedString != null || chars.length < (newLength)) {
            ensureCapacityInternal(newLength);
        }
        copyChars(length, sArray, 0, sArray.length);
        length = newLength;
        return this;
    }

    /**
     * append string to {@code TextBuilder2} instance
     *
     * @param stringToAppend string to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(String stringToAppend) {
        if (stringToAppend == null) {
            return this;
        }
        // Fast path for the first append of a string longer than the current array. It adopts the
        // string's chars and keeps the string itself as the cache, so a later toString returns the
        // same instance without copying.
        if (length == 0 && stringToAppend.length() < maxCapacity && stringToAppend.length() > chars.length) {
            this.length = stringToAppend.length();
            this.chars = stringToAppend.toCharArray();
            this.cachedString = stringToAppend;
            return this;
        }
        int newLength = length + stringToAppend.length();
        // With a valid cache the call is made even when space suffices, only to clear the cache
        // before writing.
        if (cachedString != null || chars.length < newLength) {
            ensureCapacityInternal(newLength);
        }
        writeString(this.length, stringToAppend, 0, stringToAppend.length());
        length = newLength;
        return this;
    }

    /**
     * append boolean to {@code TextBuilder2} instance
     *
     * @param value boolean to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(boolean value) {
        return append(Boolean.toString(value));
    }

    /**
     * append decimal to {@code TextBuilder2} instance
     *
     * @param value decimal to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(Decimal value) {
        return append(value.toString());
    }

    /**
     * append double to {@code TextBuilder2} instance
     *
     * @param value double to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(double value) {
        return append(Double.toString(value));
    }

    /**
     * append short to {@code TextBuilder2} instance
     *
     * @param value short to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(short value) {
        return append(Short.toString(value));
    }

    /**
     * append integer to {@code TextBuilder2} instance
     *
     * @param value int to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendInt(int value) {
        return append(Integer.toString(value));
    }

    /**
     * append long to {@code TextBuilder2} instance
     *
     * @param value long to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(long value) {
        return append(Long.toString(value));
    }

    /**
     * append Object to {@code TextBuilder2} instance
     *
     * @param value Object to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(Object value) {
        if (value == null) {
            return this;
        }
        return append(value.toString());
    }

    /**
     * append byte to {@code TextBuilder2} instance
     *
     * @param value byte to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(byte value) {
        return append(Byte.toString(value));
    }

    /**
     * append float to {@code TextBuilder2} instance
     *
     * @param value float to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(float value) {
        return append(FloatParser.toString(value));
    }

    /**
     * append character to {@code TextBuilder2} instance
     *
     * @param value character to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 append(char value) {
        int newSize = (this.length + 1);
        if ((this.cachedString != null) || (this.chars.length < newSize)) {
            ensureCapacityInternal(newSize);
        }
        setChar(this.length, value);
        this.length = newSize;
        return this;
    }

    /**
     * Char repeat method
     *
     * @param value  Character to repeat
     * @param repeat Character repeat count
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendRepeat(char value, int repeat) {
        if (repeat < 0) throw new ArgumentOutOfRangeException2();

        // Capacity is reserved once so the loop never reallocates. This also clears the cache.
        ensureCapacityInternal(length + repeat);
        for (int i = 0; i < repeat; i++) {
            setChar(length++, value);
        }
        return this;
    }


    /**
     * append characters array to {@code TextBuilder2} instance
     *
     * @param value      characters array to append
     * @param startIndex copy source offset
     * @param charCount  number of characters to copy
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendChars(char[] value, int startIndex, int charCount) {
        if (value == null) {
            // A null array is accepted only as an empty request, with startIndex and charCount
            // both 0. Anything else throws.
            if (startIndex == 0 && charCount == 0) {
                return this;
            }
            throw new ArgumentNullException2("value");
        }
        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount) {
            throw new ArgumentOutOfRangeException2();
        }

        int newSize = (length + charCount);
        ensureCapacityInternal(newSize);
        copyChars(length, value, startIndex, charCount);
        length = newSize;

        return this;
    }

    /**
     * append string part to {@code TextBuilder2} instance
     *
     * @param value      string part to append
     * @param startIndex copy source offset
     * @param count      number of characters to copy
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendRange(String value, int startIndex, int count) {
        if (value == null) {
            // A null string is ignored unless both startIndex and count are non-zero. If either is
            // 0, the call does nothing.
            if (startIndex != 0 && count != 0) {
                throw new ArgumentNullException2("value");
            }
            return this;
        }
        if (count < 0 || startIndex < 0 || startIndex > value.length() - count) {
            throw new ArgumentOutOfRangeException2();
        }

        int newSize = length + count;
        if ((this.cachedString != null) || (this.chars.length < newSize)) {
            ensureCapacityInternal(newSize);
        }
        writeString(this.length, value, startIndex, count);
        this.length = newSize;
        return this;
    }

    /**
     * append a new line sequence to the end of builder content
     *
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendNewLine() {
        return append(Environment2.newLine);
    }

    /**
     * append a string given as parameter and a new line
     *
     * @param value the string to append
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendLine(String value) {
        // A null value appends only the line break, since append(String) ignores null.
        return append(value).append(Environment2.newLine);
    }

    /**
     * append formatted string to {@code TextBuilder2} instance
     *
     * @param format specified format
     * @param args   format parameters
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendFormat(String format, Object... args) {
        return appendFormat((FormatProvider) null, format, args);
    }

    /**
     * format string builder
     *
     * @param builder  string builder
     * @param provider format provider
     * @param format   format string
     * @param args     format parameter list
     * @return formatted {@code TextBuilder2}
     */
    public static TextBuilder2 format(TextBuilder2 builder, FormatProvider provider, String format, Object... args) {
        if (builder == null) {
            throw new NullReferenceException();
        }
        // Only the very instance returned by Culture.invariant() is accepted, compared by
        // reference. Any other provider throws NotSupportedException2, and the provider is not
        // passed on.
        if (provider == Culture.invariant())
            return builder.appendFormat(format, args);
        throw new NotSupportedException2();
    }

    /**
     * format string builder
     *
     * @param builder string builder
     * @param format  format string
     * @param args    format parameter list
     * @return formatted {@code TextBuilder2}
     */
    public static TextBuilder2 format(TextBuilder2 builder, String format, Object... args) {
        if (builder == null) {
            throw new NullReferenceException();
        }
        if (format == null || args == null) {
            throw new ArgumentNullException2(format == null ? "format" : "args");
        }
        return builder.appendFormat(format, args);
    }

    /**
     * replace string in string builder
     *
     * @param builder  string builder
     * @param oldStr   replaced string
     * @param newValue replacement value
     * @return transformed {@code TextBuilder2}
     */
    public static TextBuilder2 replace(TextBuilder2 builder, String oldStr, String newValue) {
        if (builder == null) {
            throw new NullReferenceException();
        }
        if (oldStr == null) {
            throw new ArgumentNullException2("oldStr");
        }
        if ("".equals(oldStr)) {
            throw new ArgumentException3("oldStr");
        }
        // A null replacement is treated as empty, which removes each occurrence.
        if (newValue == null) {
            newValue = "";
        }
        return builder.replace(oldStr, newValue);
    }

    /**
     * append formatted string to {@code TextBuilder2} instance
     *
     * @param provider format provider
     * @param format   specified format
     * @param args     format parameters
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 appendFormat(FormatProvider provider, String format, Object... args) {
        StringHelper.appendFormat(this, provider, format, args);
        return this;
    }

    /**
     * insert character array to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted string
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, char[] value) {
        return insert(startInsert, new String(value));
    }

    /**
     * insert string to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted string
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, String value) {
        if (startInsert > length || startInsert < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        // Null or empty text leaves the builder unchanged, but the index is still checked first.
        if (value != null) {
            if (value.length() != 0) {
                ensureCapacityInternal(length + value.length());
                // The tail from startInsert is moved right by the inserted length before writing.
                // Example: "abcd" with insert(1, "XY") moves "bcd" to index 3 and writes "XY" at
                // 1, giving "aXYbcd".
                moveChars(startInsert + value.length(), chars, startInsert, length - startInsert);
                writeString(startInsert, value, 0, value.length());
                length += value.length();
            }
        }
        return this;
    }

    /**
     * insert boolean to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted boolean
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, boolean value) {
        return insert(startInsert, Boolean.toString(value));
    }

    /**
     * insert character to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted character
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insertChar(int startInsert, char value) {
        if (startInsert > length || startInsert < 0) {
            throw new ArgumentOutOfRangeException2("index");
        }

        ensureCapacityInternal(length + 1);
        moveChars(startInsert + 1, chars, startInsert, length - startInsert);
        setChar(startInsert, value);
        length++;
        return this;
    }

    /**
     * insert decimal to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted decimal
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, Decimal value) {
        return insert(startInsert, value.toString());
    }

    /**
     * insert double to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted double
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, double value) {
        return insert(startInsert, Double.toString(value));
    }

    /**
     * insert short to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted short
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, short value) {
        return insert(startInsert, Short.toString(value));
    }

    /**
     * insert integer to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted integer
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insertInt(int startInsert, int value) {
        return insert(startInsert, Integer.toString(value));
    }

    /**
     * insert long to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted long
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, long value) {
        return insert(startInsert, Long.toString(value));
    }

    /**
     * insert Object to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted Object
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, Object value) {
        // A null value throws NullPointerException here, unlike append(Object), which ignores
        // null.
        return insert(startInsert, value.toString());
    }

    /**
     * insert byte to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted byte
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, byte value) {
        return insert(startInsert, Byte.toString(value));
    }

    /**
     * insert float to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted float
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insert(int startInsert, float value) {
        return insert(startInsert, FloatParser.toString(value));
    }

    /**
     * insert repeated string to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted string
     * @param repeat      number of string repeats
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insertRepeat(int startInsert, String value, int repeat) {
        if (repeat < 0)
            throw new ArgumentOutOfRangeException2();

        if ((value != null) && !StringHelper.equals(value, StringHelper.Empty)) {
            // Each copy is inserted at the same index, in front of the previous one. Since the
            // copies are identical, the result is value repeated, and each pass shifts the tail
            // again. With nothing to insert, startInsert is never checked.
            for (int i = 0; i < repeat; i++) {
                insert(startInsert, value);
            }
        }
        return this;
    }

    /**
     * insert part of character array to {@code TextBuilder2} instance
     *
     * @param startInsert insertion start index
     * @param value       inserted characters array
     * @param startIndex  inserted characters subarray start index
     * @param charCount   inserted subarray length
     * @return {@code TextBuilder2} instance for chaining
     */
    public TextBuilder2 insertChars(int startInsert, char[] value, int startIndex, int charCount) {
        if (value == null) {
            if (startIndex == 0 && charCount == 0) {
                return this;
            }
            throw new ArgumentNullException2("value");
        }

        if (charCount < 0 || startIndex < 0 || startIndex > value.length - charCount) {
            throw new ArgumentOutOfRangeException2();
        }

        String appendedBuffer = StringHelper.fromChars(value, startIndex, charCount);
        return insert(startInsert, appendedBuffer);
    }

    /**
     * Grows the backing array and always clears cachedString, even when no growth is needed.
     * Mutators call it with a size that already fits only to invalidate the cached string before
     * writing. Growth doubles, starting from at least 16: a 10-char array asked for 11 becomes 32,
     * a 20-char array asked for 21 becomes 40, and a 20-char array asked for 100 goes straight to
     * 100.
     */
    private void ensureCapacityInternal(int size) {
        if (size > this.chars.length) {
            int newCapacity = this.chars.length;
            if (size > newCapacity) {
                if (newCapacity < 16) {
                    newCapacity = DEFAULT_CAPACITY;
                }
                newCapacity <<= 1;
                if (size > newCapacity) {
                    newCapacity = size;
                }
                // Doubling an array of 2^30 or more chars overflows to a negative int, so the
                // result is clamped to Integer.MAX_VALUE.
                if (newCapacity >= Integer.MAX_VALUE || newCapacity < 0) {
                    newCapacity = Integer.MAX_VALUE;
                }
                // When doubling overshoots maxCapacity but the request itself fits, the array
                // stops exactly at maxCapacity. Only a request above maxCapacity throws.
                if (newCapacity > maxCapacity && size <= maxCapacity) {
                    newCapacity = maxCapacity;
                }
                if (newCapacity > maxCapacity) {
                    throw new ArgumentOutOfRangeException2("size", "capacity was less than the current size.");
                }
            }

            char[] newChars = chars;
            chars = new char[newCapacity];
            // Only the live prefix is copied; chars past length in the old array are stale and are
            // dropped.
            if (length > 0) {
                copyChars(0, newChars, 0, length);
            }
        }
        this.cachedString = null;
    }

    public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
        if (destination == null) {
            throw new ArgumentNullException2("destination");
        }

        // Bounds are written as subtractions to avoid int overflow in index + count.
        if (getLength() - count < sourceIndex || destination.length - count < destinationIndex ||
                sourceIndex < 0 || destinationIndex < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2();
        }

        for (int i = 0; i < count; i++) {
            destination[destinationIndex + i] = chars[sourceIndex + i];
        }
    }

    private void writeString(int index, String str, int destIndex, int count) {
        copyChars(index, str.toCharArray(), destIndex, count);
    }

    private void copyChars(int index, char[] src, int destIndex, int count) {
        System.arraycopy(src, destIndex, chars, index, count);
    }

    private void moveChars(int index, char[] src, int destIndex, int count) {
        System.arraycopy(src, destIndex, chars, index, count);
    }

    private void setChar(int index, char value) {
        if (index > chars.length)
            throw new ArgumentOutOfRangeException2("idx");

        this.chars[index] = value;
    }

}
