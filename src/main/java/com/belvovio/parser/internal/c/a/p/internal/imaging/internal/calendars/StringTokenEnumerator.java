/*
 * Walks a string from a start index one token at a time, with TokenReader.readToken deciding how
 * far each token extends. hasNext is the step that moves forward. next, getCurrentToken and
 * getCurrentIndex only read the token it stored, so hasNext must return true before any of them is
 * called, or they throw InvalidOperationException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.calendars;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ObjectIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.annotations.KeepAttribute;

@KeepAttribute
public class StringTokenEnumerator implements ObjectIterator {
	private int currentPosition = -1;
	private final String text;
	private final int baseIndex;
	private String currentToken;
	private int tokenStart;

	StringTokenEnumerator(String str, int index) {
		baseIndex = index;
		text = TextRun.getSubstring(str, index);
		currentToken = null;
	}

	@Override
	public Object next() {
		if (currentToken == null) {
			throw new InvalidOperationException();
		}
		return currentToken;
	}

	public int getCurrentIndex() {
		if (currentToken == null) {
			throw new InvalidOperationException();
		}
		// text is the substring starting at baseIndex, so adding baseIndex turns the local offset
		// back into a position in the original string.
		return tokenStart + baseIndex;
	}

	public String getCurrentToken() {
		if (currentToken == null) {
			throw new InvalidOperationException();
		}
		return currentToken;
	}

	// advances to the following token and reports whether one was found
	@Override
	public boolean hasNext() {
		// Each token starts right after the previous one ends. If the first token has length 3,
		// currentPosition moves from -1 to 2 and the next token starts at 3.
		tokenStart = currentPosition + 1;
		if (tokenStart < text.length()) {
			currentToken = TokenReader.readToken(text, tokenStart);
			currentPosition += currentToken.length();
			return true;
		}
		currentToken = null;
		return false;
	}

	@Override
	public void reset() {
		currentToken = null;
		currentPosition = -1;
	}

	@Override
	public void remove() {
		throw new NotSupportedException();
	}
}
