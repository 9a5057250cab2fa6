package com.belvovio.parser.internal.common.shared.platform.internal.state;

/**
 A cloneable snapshot of an object's state.
 */
public class Snapshot implements Cloneable
{
	/**
	 * Returns a shallow copy made by Object.clone, so array and object fields stay shared with the
	 * original snapshot.
	 */
	final Snapshot copy() throws CloneNotSupportedException
	{
		return (Snapshot) super.clone();
	}
}
