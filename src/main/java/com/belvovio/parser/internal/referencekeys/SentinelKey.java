package com.belvovio.parser.internal.referencekeys;

/**
 * Key used for null targets or a negative key or offset.
 * All instances share one target, so equality depends on the offset only.
 */
class SentinelKey extends ReferenceKey
{
	/**
	 * Shared target of all sentinel keys.
	 */
	final private static Object SENTINEL_TARGET = new Object();

	/**
	 * Keeps the key and offset but swaps the real target for the shared one.
	 */
	public SentinelKey( int key, int offset )
	{
		super( SENTINEL_TARGET, key, offset );
	}
}
