/*
 * Abstract layer between Record and the element types that only passes the wrapped record on to
 * Record.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public abstract class ElementBase extends Record
{
	protected ElementBase(Record recordA)
	{
		super(recordA);
	}
}
