/*
 * Describes a range of a char array by start and length without copying it, and supports trimming,
 * case-insensitive comparison and conversion of the range to a string. Copies share the underlying
 * array. Two spans are equal when ObjectHelper.arrayEquals accepts their arrays and they have the
 * same start and length.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

import java.util.Arrays;

class CharSpan extends Struct {
	private char[] chars;
	private int start;
	private int length;
	public static final CharSpan EMPTY = new CharSpan();

	public CharSpan() {
		this.chars = null;
		this.start = 0;
		this.length = 0;
	}

	public CharSpan(char[] buf, int start, int length) {
		this.chars = buf;
		this.start = start;
		this.length = length;
	}

	public final char charAt(int i) {
		// The index is relative to start; only the array bounds are enforced, not length.
		return chars[start + i];
	}

	public final int getLength() {
		return length;
	}

	public final CharSpan slice(int start, int length) {
		// The slice shares the array, and its start is relative to this span's start; for example,
		// a span starting at 5 sliced at 2 begins at array index 7.
		return new CharSpan(chars, this.start + start, length);
	}

	public final void trim() {
		// Leading whitespace is removed first, so if anything remains the first char is
		// non-whitespace and the trailing scan stops there at the latest. An all-whitespace span
		// ends with length 0.
		while ((length != 0) && CharHelper.isWhiteSpace(chars[start])) {
			start++;
			length--;
		}
		if (length != 0) {
			int i = start + length - 1;
			while (CharHelper.isWhiteSpace(chars[i--])) {
				length--;
			}
		}
	}

	public final boolean equalsIgnoreCase(String seqence) {
		if (length != seqence.length()) {
			return false;
		}
		for (int i = 0; i < seqence.length(); i++) {
			// Only the span's chars are lowered, so seqence must already be lowercase to match;
			// startsWithIgnoreCase follows the same rule.
			if (CharHelper.toLower(chars[start + i]) != seqence.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public final boolean startsWithIgnoreCase(String seqence) {
		if (length < seqence.length()) {
			return false;
		}
		for (int i = 0; i < seqence.length(); i++) {
			if (CharHelper.toLower(chars[start + i]) != seqence.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// A span with no array yields an empty string.
		if (chars == null) {
			return "";
		} else if (length != 0) {
			return StringHelper.fromChars(chars, start, length);
		} else {
			return StringHelper.EMPTY;
		}
	}

	public void copyTo(CharSpan target) {
		// The target shares this span's array rather than a copy of its chars, so changes to the
		// array show through both spans.
		target.chars = chars;
		target.start = start;
		target.length = length;
	}

	public CharSpan duplicate() {
		CharSpan clone = new CharSpan();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	private boolean sameRange(CharSpan other) {
		return (ObjectHelper.arrayEquals(other.chars, chars) && (other.start == start) && (other.length == length));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + Arrays.hashCode(chars);
		result = (prime * result) + length;
		result = (prime * result) + start;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj)) {
			return false;
		} else if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		} else if (!(obj instanceof CharSpan)) {
			return false;
		} else {
			return sameRange((CharSpan) obj);
		}
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object target) {
		copyTo((CharSpan) target);
	}
}
