/*
 * Keys an int[] target; ReferenceKeyFactory picks it for int arrays.
 */
package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey for int arrays
 */
class IntArrayKey extends ArrayReferenceKey
{
	public IntArrayKey( int[] target, int key, int offset )
	{
		super( target, key, offset );
	}
}
