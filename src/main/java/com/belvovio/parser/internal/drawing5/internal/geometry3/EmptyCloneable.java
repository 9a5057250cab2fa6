/*
 * Stateless cloneable whose copy is just another new empty instance.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public final class EmptyCloneable extends CloneableObject {
	@Override
	public CloneableObject copy() {
		return new EmptyCloneable();
	}

	@Override
	public Object cloneT() {
		return copy();
	}
}
