package com.belvovio.parser.internal.c.a.b.internal.cache;

/**
 * Factory that computes a value to be cached.
 */
public abstract class ValueFactory {

	/**
	 * Computes the value.
	 * @return Computed value.
	 */
	public abstract Double compute();
}
