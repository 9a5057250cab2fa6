/*
 * Keys a short[] target; ReferenceKeyFactory picks it for short arrays.
 */
package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey for short arrays
 */
class ShortArrayKey extends ArrayReferenceKey
{
	public ShortArrayKey( short[] target, int key, int offset )
	{
		super( target, key, offset );
	}
}
