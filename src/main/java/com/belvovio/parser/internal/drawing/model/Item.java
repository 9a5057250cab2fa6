/*
 * Node holding a FormatRecord content and an int count, with a size computed from the content.
 */
package com.belvovio.parser.internal.drawing.model;

public class Item extends Node2 {
	private FormatRecord content;
	private int count;

	public final FormatRecord getContent() {
		return content;
	}

	public final void setContent(FormatRecord value) {
		content = value;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	/**
	 * 4 plus the content's own size, so content of size 10 gives 14. Content must be set before
	 * calling; count is not included.
	 */
	public int computeSize() {
		return 4 + content.computeSize();
	}
}
