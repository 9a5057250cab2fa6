/*
 * Node pairing a ReferenceRecord header with an int index.
 */
package com.belvovio.parser.internal.drawing.model;

public class Section2 extends Node2 {
	private ReferenceRecord header;
	private int index;

	public final ReferenceRecord getHeader() {
		return header;
	}

	public final void setHeader(ReferenceRecord value) {
		header = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}
}
