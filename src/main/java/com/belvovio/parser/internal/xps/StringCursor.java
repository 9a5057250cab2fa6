/*
 * Walks a string by index; position may move past the end, and after that currentChar throws.
 */
package com.belvovio.parser.internal.xps;

class StringCursor {
	private String text;
	private int position = 0;

	public StringCursor(String text) {
		this.text = text;
	}

	public char currentChar() {
		if (isAtEnd()) {
			throw new IllegalArgumentException("End of line.");
		}
		return text.charAt(position);
	}

	public boolean isAtEnd() {
		return position >= text.length();
	}

	public boolean moveNext() {
		return advance(1);
	}

	/**
	 * Returns false once position reaches or passes the end, but position has already moved by
	 * count.
	 */
	public boolean advance(int count) {
		position += count;
		if (position >= text.length()) {
			return false;
		}
		return true;
	}
}
