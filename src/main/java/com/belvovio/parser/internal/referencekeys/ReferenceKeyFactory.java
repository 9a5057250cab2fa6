package com.belvovio.parser.internal.referencekeys;

/**
 * Builds the most suited ReferenceKey instance for
 * the provided arguments.
 */
class ReferenceKeyFactory
{
	/**
	 * Negative keys or offsets get a SentinelKey, because GenericKey would reject them.
	 */
	public static ReferenceKey create( Object target, int key, int offset )
	{
		if( target == null || key < 0 || offset < 0 )
		{
			// Null target or invalid key/offset: sentinel key
			return new SentinelKey( key, offset );
		}
		else
		{
			// Only byte, short, int and long arrays get their own key types. Every other array
			// becomes a GenericKey.
			if( target instanceof byte[] )
				return new ByteArrayKey( (byte[])target, key, offset );

			if( target instanceof short[] )
				return new ShortArrayKey( (short[])target, key, offset );

			if( target instanceof int[] )
				return new IntArrayKey( (int[])target, key, offset );

			if( target instanceof long[] )
				return new LongArrayKey( (long[])target, key, offset );

			// All other types are keyed as Object
			return new GenericKey<Object>( target, key, offset );
		}
	}
}
