/*
 * A growable character buffer over a single StringBuilder that every method reads or mutates in
 * place, with a .NET-style API. Sizes and ranges are given as start plus count rather than start
 * and end, and each count is turned into an end index before the call reaches the StringBuilder.
 * Appending null is a no-op instead of adding "null", bad ranges raise the runtime's Argument
 * exceptions, and most mutators return this so calls can be chained. Formatting is handed to
 * StringHelper.appendFormat, which receives this builder.
 */
package com.belvovio.parser.internal.encoding;

import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.common.dotnet.runtime.system.IFormatProvider;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.common.dotnet.runtime.system.exceptions.NullReferenceException;

public final class TextBuilder2 {

	/**
	 * Sole storage, shared by all methods; equals and hashCode are derived from its current
	 * content.
	 */
	final StringBuilder buffer;

	public TextBuilder2() {
		this.buffer = new StringBuilder();
	}

	public TextBuilder2(int capacity) {
		this.buffer = new StringBuilder(capacity);
	}

	public TextBuilder2(String value) {
		this.buffer = new StringBuilder(value);
	}

	/**
	 * When capacity is larger than value.length() the buffer is pre-sized to it, e.g. ("ab", 10)
	 * gives capacity 10; otherwise the capacity is taken from the value.
	 */
	public TextBuilder2(String value, int capacity) {
		if (capacity > value.length()) {
			this.buffer = new StringBuilder(capacity);
			this.buffer.append(value);
		} else {
			this.buffer = new StringBuilder(value);
		}
	}

	public int getLength() {
		return this.buffer.length();
	}

	public int getSize() {
		return this.buffer.length();
	}

	public void setLength(int length) {
		this.buffer.setLength(length);
	}

	public char charAt(int index) {
		return this.buffer.charAt(index);
	}

	public void setCharAt(int index, char value) {
		this.buffer.setCharAt(index, value);
	}

	@Override
	public String toString() {
		return this.buffer.toString();
	}

	/**
	 * The second argument is a length, not an end index: on "abcdefg", substring(2, 3) reads up to
	 * index 5 and returns "cde".
	 */
	public String substring(int startIndex, int length) {
		return this.buffer.substring(startIndex, startIndex + length);
	}

	/**
	 * Compares sizes first so builders of different lengths fail before either is copied to a
	 * String; null yields false.
	 */
	public boolean contentEquals(TextBuilder2 other) {
		if (other == null) {
			return false;
		}
		return this.getSize() == other.getSize() && StringHelper.equals(this.toString(), other.toString());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact same class, not just an instanceof match.
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		return contentEquals((TextBuilder2) o);
	}

	@Override
	public int hashCode() {
		// Hash follows the current text, consistent with contentEquals, so it changes whenever the
		// buffer is mutated.
		return this.buffer.toString().hashCode();
	}

	public TextBuilder2 remove(int index, int count) {
		this.buffer.delete(index, index + count);
		return this;
	}

	public TextBuilder2 replace(char oldChar, char newChar) {
		return this.replace(String.valueOf(oldChar), String.valueOf(newChar));
	}

	/**
	 * After each replacement the search resumes past the inserted text, so a newValue that
	 * contains oldValue is not matched again: replacing "a" with "aa" in "aba" gives "aaba",
	 * resumes at 2, finds index 3 and ends with "aabaa".
	 */
	public TextBuilder2 replace(String oldValue, String newValue) {
		int index = this.buffer.indexOf(oldValue);
		while (index != -1) {
			this.buffer.replace(index, index + oldValue.length(), newValue);
			index += newValue.length();
			index = this.buffer.indexOf(oldValue, index);
		}
		return this;
	}

	public TextBuilder2 append(char[] chars) {
		if (null == chars) {
			return this;
		}
		this.buffer.append(chars);
		return this;
	}

	public TextBuilder2 append(String value) {
		if (null == value) {
			return this;
		}
		this.buffer.append(value);
		return this;
	}

	public TextBuilder2 appendInt(int value) {
		return this.append(Integer.toString(value));
	}

	public TextBuilder2 append(long value) {
		return this.append(Long.toString(value));
	}

	public TextBuilder2 append(Object value) {
		if (null == value) {
			return this;
		}
		return this.append(value.toString());
	}

	public TextBuilder2 append(char value) {
		this.buffer.append(value);
		return this;
	}

	/**
	 * A negative count throws; zero appends nothing.
	 */
	public TextBuilder2 appendRepeated(char value, int repeatCount) {
		if (repeatCount < 0) {
			throw new ArgumentOutOfRangeException();
		}
		for (int i = 0; i < repeatCount; i++) {
			this.buffer.append(value);
		}
		return this;
	}

	public TextBuilder2 append(char[] chars, int offset, int length) {
		if (null == chars) {
			if (0 == offset && 0 == length) {
				return this;
			}
			throw new ArgumentNullException("value");
		}
		// The bound is written as offset > chars.length - length so offset + length is never
		// summed; for a 5-char array, offset 3 with length 3 fails because 3 > 2.
		if (length < 0 || offset < 0 || offset > chars.length - length) {
			throw new ArgumentOutOfRangeException();
		}
		this.buffer.append(chars, offset, length);
		return this;
	}

	public TextBuilder2 append(String value, int startIndex, int count) {
		if (null == value) {
			if (0 != startIndex && 0 != count) {
				throw new ArgumentNullException("value");
			}
			return this;
		}
		if (count < 0 || startIndex < 0 || startIndex > value.length() - count) {
			throw new ArgumentOutOfRangeException();
		}
		// StringBuilder takes an end index, so start plus count is converted here.
		this.buffer.append(value, startIndex, startIndex + count);
		return this;
	}

	public TextBuilder2 appendLine() {
		return this.append(ContactLabels.NEW_LINE);
	}

	public TextBuilder2 appendLine(String value) {
		// A null value appends only the line separator, because append(String) ignores null.
		return this.append(value).append(ContactLabels.NEW_LINE);
	}

	public TextBuilder2 appendFormat(String format, Object... args) {
		return this.appendFormat((IFormatProvider)null, format, args);
	}

	public TextBuilder2 appendFormat(IFormatProvider provider, String format, Object... args) {
		StringHelper.appendFormat(this, provider, format, args);
		return this;
	}

	/**
	 * Checks run in order: a null builder raises NullReferenceException, then a null format is
	 * reported before null args.
	 */
	public static TextBuilder2 appendFormat(TextBuilder2 builder, String format, Object... args) {
		if (builder == null) {
			throw new NullReferenceException();
		}
		if (format == null || args == null) {
			throw new ArgumentNullException(format == null ? "format" : "args");
		}
		return builder.appendFormat(format, args);
	}

	public TextBuilder2 insert(int index, String value) {
		this.buffer.insert(index, value);
		return this;
	}

	public TextBuilder2 insert(int index, char value) {
		this.buffer.insert(index, value);
		return this;
	}

	/**
	 * The count is checked before the null or empty test, so a negative count throws even for an
	 * empty value.
	 */
	public TextBuilder2 insertRepeated(int index, String value, int repeatCount) {
		if (repeatCount < 0) {
			throw new ArgumentOutOfRangeException();
		}
		if (value == null || StringHelper.equals(value, StringHelper.EMPTY)) {
			return this;
		}
		for (int i = 0; i < repeatCount; i++) {
			// Every copy goes in at the same index and pushes the earlier ones right; since the
			// copies are identical the result is the value repeated, e.g. "xy" with "ab" twice at
			// 1 becomes "xababy".
			this.insert(index, value);
		}
		return this;
	}

	public void copyTo(int sourceIndex, char[] destination, int destinationIndex, int count) {
		if (destination == null) {
			throw new ArgumentNullException("destination");
		}
		// Bounds use subtraction to avoid summing indexes: with size 4, sourceIndex 2 and count 3
		// the test 4 - 3 < 2 throws; a count of 0 copies nothing.
		if (this.getSize() - count < sourceIndex || destination.length - count < destinationIndex || sourceIndex < 0 || destinationIndex < 0 || count < 0) {
			throw new ArgumentOutOfRangeException();
		}
		for (int k = 0; k < count; k++) {
			destination[destinationIndex + k] = this.buffer.charAt(sourceIndex + k);
		}
	}
}
