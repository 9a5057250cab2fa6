/*
 * Keys any non-null target. It rejects a null target and a negative key or offset, which
 * ReferenceKeyFactory already sends to SentinelKey instead. Zero passes for both the key and the
 * offset.
 */
package com.belvovio.parser.internal.referencekeys;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

/**
 * ReferenceKey with a non-null target and a non-negative key and offset
 */
class GenericKey<T> extends ReferenceKey
{
	public GenericKey( T target, int key, int offset )
	{
		super( target, key, offset );

		if( target == null )
			throw new ArgumentNullException( "data" );

		if( key < 0 )
			throw new ArgumentException( "key should be positive" );

		if( offset < 0 )
			throw new ArgumentException( "offset should be positive" );
	}
}
