package com.belvovio.parser.internal.referencekeys;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a table of weak references.
 * Upon overflow the references collector is triggered and
 * entries are removed.
 */
class WeakRegistry
{
	/*
	 * Remark:
	 * Ids are sequential counter values. A NULL-object has no entry;
	 * ReferenceKey builders use 0 as the id of a NULL-object.
	 */
	private static final HashMap<Integer, WeakReference<Object>> registry = new HashMap<>();
	private static final Object lock = new Object();
	private static int lastId = 0;

	private static BigInteger addCount = BigInteger.ZERO;
	private static long lastCleanupTime = 0L;

	/**
	 * Both conditions must hold. Example: 150 entries with the last purge 50 ms ago gives no
	 * purge.
	 */
	private static boolean shouldCleanup()
	{
		// If the amount of registry entries
		// outreaches some threshold
		// and more than a 100ms passed
		// cleanup the registry

		return registry.size() > 100 && ( System.currentTimeMillis() - lastCleanupTime ) > 100;
	}

	private static void purgeCleared()
	{
		final ArrayList<Integer> purgeList = new ArrayList<>();

		// Detect cleared references
		for( Map.Entry<Integer, WeakReference<Object>> e : registry.entrySet() )
		{
			if( e.getValue().get() == null )
				purgeList.add( e.getKey() );
		}

		// Remove cleared references
		for( Integer key : purgeList )
			registry.remove( key );

		// Set last operation timer
		lastCleanupTime = System.currentTimeMillis();
	}
	
	/**
	 * Picks the next free id and registers the handle under it.
	 */
	private static Integer register( final WeakReference<Object> handle )
	{
		// All registry access holds the lock, because HashMap is not thread-safe.
		Integer candidate;

		synchronized( lock )
		{
			// Check if map needs cleanup
			if( shouldCleanup() )
				purgeCleared();

			// After a wrap the counter may reach ids that are still in use, so it skips them. Once
			// it passes Integer.MAX_VALUE, 0 can also be handed out.
			do
			{
				candidate = nextId();
			}
			while( registry.containsKey( candidate ) );

			registry.put( candidate, handle );

			// Count registrations
			addCount = addCount.add( BigInteger.ONE );
		}

		return candidate;
	}

	/**
	 * Returns the next id, wrapping to 0 after Integer.MAX_VALUE.
	 */
	private static int nextId()
	{
		// This is only called under the lock, so the increment needs no extra guard.
		if( lastId == Integer.MAX_VALUE )
			lastId = 0;
		else
			lastId ++;

		return lastId;
	}

	/**
	 * Each call registers a new entry, even when the same object was registered before.
	 */
	public static int register( final Object data )
	{
		if( data == null )
		{
			throw new ArgumentNullException( "data" );
		}
		return register( new WeakReference<Object>( data ) );
	}

	public static Object get4( int key )
	{
		WeakReference<Object> handle;

		synchronized( lock )
		{
			// A missing id and a collected target both give null.
			handle = registry.get( key );

			if( handle == null )
			{
				return null;
			}

			// Fetch value
			final Object value = handle.get();

			// A dead reference is removed here at once, without waiting for the next purge.
			if( value == null )
			{
				// Reference is dead, clean entry!
				registry.remove( key );
			}

			return value;
		}
	}
}
