/*
 * Keys a long[] target; ReferenceKeyFactory picks it for long arrays.
 */
package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey for long arrays
 */
class LongArrayKey extends ArrayReferenceKey
{
	public LongArrayKey( long[] target, int key, int offset )
	{
		super( target, key, offset );
	}
}
