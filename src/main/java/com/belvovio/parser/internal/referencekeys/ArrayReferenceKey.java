package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey for arrays of unknown type
 */
public abstract class ArrayReferenceKey extends GenericKey<Object>
{
	/**
	 * Common base for primitive-array keys. It adds no behaviour of its own.
	 */
	protected ArrayReferenceKey( Object target, int key, int offset )
	{
		super( target, key, offset );
	}
}
