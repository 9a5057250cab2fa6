package com.belvovio.parser.internal.referencekeys;

/**
 * ReferenceKey combines three attributes
 * 1. A reference to the target object
 * 2. A registry key of the object
 * 3. Offset for sub-range cache
 *
 * The advantage of using a ReferenceKey over a direct reference is that its
 * comparison semantics are based on the target object's identity and
 * not on the actual .equals implementation of the target object.
 *
 * ReferenceKey is also aware of NULL-objects and will act on such references
 * in a safe manner.
 */
public abstract class ReferenceKey
{
	public static final ReferenceKey NULL_KEY = of( null );
	@SuppressWarnings("FieldCanBeLocal")
	private Object target;

	/**
	 * registry key is stored so its value
	 * can be a part of the combined long.
	 */
	private final int key;
	private final int offset;

	protected ReferenceKey( Object target, int key, int offset )
	{
		this.target = target;
		this.key = key;
		this.offset = offset;
	}

	public Object getTarget()
	{
		return this.target;
	}

	/**
	 * Returns the registry key of the target
	 * @return  registry key of the target
	 */
	public int getKey()
	{
		return this.key;
	}

	/**
	 * Returns the cache offset of the key
	 * @return  cache offset of the key
	 */
	public int getOffset()
	{
		return this.offset;
	}

	/**
	 * Returns combined key as long
	 */
	public long toLong()
	{
		// Example: key 5 and offset 3 give 0x0000000500000003.
		return combine( getKey(), getOffset() );
	}

	@Override
	public boolean equals( Object obj )
	{
		if( this == obj )
			return true;
		if( obj == null || getClass() != obj.getClass() )
			return false;
		ReferenceKey other = (ReferenceKey)obj;
		// Equality uses target identity and offset but not the key, so two keys for the same
		// object and offset compare equal.
		return this.offset == other.offset
			&& ( this.target == null ? other.target == null : this.target == other.target );
	}

	@Override
	public int hashCode()
	{
		// The hash uses the target's identity and the offset, the same fields equals compares.
		return 31 * System.identityHashCode( this.target ) + this.offset;
	}

	/**
	 * Combines the key (high 32 bits) and the offset (low bits) into one long.
	 * NOTE: the offset is not masked, so a negative offset overwrites the key bits.
	 * @return          combined value of the key and the offset
	 */
	public static long combine( int key, int offset )
	{
		// The key fills the high 32 bits. The offset is sign-extended when it is ORed in, so a
		// negative offset sets every high bit.
		long result = ((long)key) << 32;

		result = result | offset;

		return result;
	}

	public static ReferenceKey fromLong( long comb )
	{
		// The arithmetic shift gives back the high 32 bits and the cast keeps the low 32 bits,
		// which undoes combine.
		final int key = (int)( comb >> 32 );
		final int offset = (int)comb;

		// If the target has been collected or was never registered, the lookup gives null, and the
		// factory then returns a SentinelKey.
		return ReferenceKeyFactory.create( WeakRegistry.get4( key ), key, offset );
	}

	/**
	 * Builds the key from the provided data object
	 */
	public static ReferenceKey of( final Object target )
	{
		return of( target, 0 );
	}

	public static ReferenceKey of( final Object target, int offset )
	{
		// A null target is never registered and gets key 0.
		return ReferenceKeyFactory.create( target,
			target == null ? 0 : WeakRegistry.register( target ),
			offset );
	}
}
