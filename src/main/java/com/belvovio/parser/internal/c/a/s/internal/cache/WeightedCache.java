/*
 * Limits the timestamp cache by the summed getWeight of its values rather than by count. Trimming
 * evicts the oldest entries until the total is within maxWeight.
 */
package com.belvovio.parser.internal.c.a.s.internal.cache;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;

public class WeightedCache<TKey, TValue extends WeightedValue> extends
		TimestampedCache<TKey, TValue> {
	private final long maxWeight;

	public WeightedCache(Class<TKey> keyType, Class<TValue> valueType, long maxWeight) {
		super(keyType, valueType, Integer.MAX_VALUE);

		this.maxWeight = maxWeight;
	}

	@Override
	protected void trimToLimit() {
		// Stops at one entry, so a single value heavier than maxWeight is kept. The total is
		// summed again on every pass.
		while (maxWeight < getTotalWeight() && entries.size() > 1) {
			evictOldest();
		}
	}

	public final long getTotalWeight() {
		long weight = 0;
		for (Object entry : entries) {
			KeyValuePair pair = (KeyValuePair) entry;

			weight += ((WeightedValue) ((TimestampedValue) pair.getValue())
					.getValue()).getWeight();
		}

		return weight;
	}
}
