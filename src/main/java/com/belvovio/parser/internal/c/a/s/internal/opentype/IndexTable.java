/*
 * Holds two int arrays; the setters store the given array reference and the getters return that
 * same reference, so callers share it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class IndexTable
{


	/**
	 * 
	 * Array of indices.
	 */
	private int[] indices;
	public final int[] getIndices()
	{
		return indices;
	}
	public final void setIndices(int[] value)
	{
		indices = value;
	}
	
	/**
	 * 
	 * Array of values.
	 */
	private int[] values;
	public final int[] getValues()
	{
		return values;
	}
	public final void setValues(int[] value)
	{
		values = value;
	}
}
