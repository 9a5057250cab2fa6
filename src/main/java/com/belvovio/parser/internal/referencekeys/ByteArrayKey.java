/*
 * Keys a byte[] target; ReferenceKeyFactory picks it for byte arrays.
 */
package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey for byte arrays
 */
class ByteArrayKey extends ArrayReferenceKey
{
	public ByteArrayKey( byte[] target, int key, int offset )
	{
		super( target, key, offset );
	}
}
