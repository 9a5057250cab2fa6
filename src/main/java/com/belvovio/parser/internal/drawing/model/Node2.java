/*
 * Abstract base node for the model types, with an accept hook.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Node2 extends Placeholder {
	/**
	 * The body is empty and the method is package-private, so calling it on a node does nothing.
	 */
	void accept(Object visitor) {
	}
}
