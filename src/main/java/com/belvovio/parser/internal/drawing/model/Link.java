/*
 * Node linking to a ReferenceRecord target at an int level.
 */
package com.belvovio.parser.internal.drawing.model;

public class Link extends Node2 {
	private ReferenceRecord target;
	private int level;

	public final ReferenceRecord getTarget() {
		return target;
	}

	public final void setTarget(ReferenceRecord value) {
		target = value;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int value) {
		level = value;
	}
}
