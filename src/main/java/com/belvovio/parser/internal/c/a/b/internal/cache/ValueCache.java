package com.belvovio.parser.internal.c.a.b.internal.cache;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.collections.ObjectMap;

/**
 * Cache of values computed by value factories.
 */
public class ValueCache {

	/**
	 * Keys use the equals and hashCode of ValueFactory, so two different factory instances never
	 * share an entry unless a subclass overrides them.
	 */
	private final ObjectMap<ValueFactory, Double> cache = new ObjectMap<ValueFactory, Double>();

	/**
	 * Retrieves the value for the specified factory from cache or computes it and puts it to cache.
	 * @param factory Value factory.
	 * @return Computed value.
	 */
	public Double getOrCompute(ValueFactory factory) {
		Double[] vr = new Double[] { null };
		boolean contains = cache.tryGetValue(factory, vr);
		Double value = vr[0];
		if (contains) {
			return value;
		}

		// A null result is cached as well, and tryGetValue reporting it as present keeps compute
		// from running again.
		value = factory.compute();
		cache.put(factory, value);

		return value;
	}
}
