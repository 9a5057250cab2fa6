/*
 * Pairs a reference to an AbstractRecord layout with an int index, plus the PackedHeader from
 * Container2.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Block extends Container2 {
	private AbstractRecord layout;
	private int index;

	public final AbstractRecord getLayout() {
		return layout;
	}

	public final void setLayout(AbstractRecord value) {
		layout = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}
}
