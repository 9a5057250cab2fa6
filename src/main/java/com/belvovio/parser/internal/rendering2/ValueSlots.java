package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ImageCache;

/**
 * Stores values in an int-indexed ImageCache; slot 0 holds the owner RecordKey and slot 1 the
 * label, and either getter returns null when its slot is absent.
 */
final class ValueSlots
{
	private ImageCache<Object> slots = new ImageCache<Object>();

	final void set(int slot, Object value)
	{
		slots.set(slot, value);
	}

	final Object get(int slot)
	{
		return slots.get(slot);
	}

	final RecordKey getOwner()
	{
		if (!slots.contains(0))
		{
			return null;
		}
		return (RecordKey)slots.get(0);
	}

	final String getLabel()
	{
		if (!slots.contains(1))
		{
			return null;
		}
		return (String)slots.get(1);
	}
}
