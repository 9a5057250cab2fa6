/*
 * Node wrapping another node with an int padding, and it computes a size from the wrapped content.
 */
package com.belvovio.parser.internal.drawing.model;

public class Wrapper extends Node2 {
	private Node2 content;
	private int padding;

	public final Node2 getContent() {
		return content;
	}

	public final void setContent(Node2 value) {
		content = value;
	}

	public final int getPadding() {
		return padding;
	}

	public final void setPadding(int value) {
		padding = value;
	}

	/**
	 * Starts at 4. An Item adds its own size (4 plus its content), a Combination adds its total
	 * length, any other node adds 16, and null adds nothing. For example, an Item whose content
	 * size is 10 gives 4 + 14 = 18. Padding is not counted.
	 */
	public int computeSize() {
		int size = 4;

		if (content != null) {
			if (content instanceof Item) {
				size += ((Item) content).computeSize();
			} else if (content instanceof Combination) {
				size += ((Combination) content).getTotalLength();
			} else {
				size += 16;
			}
		}

		return size;
	}
}
