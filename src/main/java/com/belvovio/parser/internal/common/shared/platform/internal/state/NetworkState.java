package com.belvovio.parser.internal.common.shared.platform.internal.state;

import com.belvovio.parser.internal.drawing.model.Container2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectList;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ViewRecord;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/**
 * Holds three mutable containers created empty in the constructor; the getters hand out the live
 * containers, not copies.
 */
public final class NetworkState
{
	/**
	 Gets the first view record of this state.

	 @return The first view record of this state.
	 */
	public final ViewRecord getFirst()
	{
		// Casts the first segment header to ViewRecord, so callers must ensure index 0 exists and
		// holds a ViewRecord, or the call fails.
		return (ViewRecord) addresses.getItem(0);
	}

	private final ObjectList<SegmentHeader> addresses;

	/**
	 Gets the list of segment headers.

	 @return The list of segment headers.
	 */
	public final ObjectList<SegmentHeader> getAddresses()
	{
		return addresses;
	}

	private final ObjectMap<Integer, Container2> ids;

	/**
	 Gets the map of containers by their integer keys.

	 @return The map of containers by their integer keys.
	 */
	public final ObjectMap<Integer, Container2> getIds()
	{
		return ids;
	}

	private final ObjectMap<Integer, AbstractStream> units;

	/**
	 Gets the map of streams by their integer keys.

	 @return The map of streams by their integer keys.
	 */
	public final ObjectMap<Integer, AbstractStream> getUnits()
	{
		return units;
	}

	public NetworkState()
	{
		addresses = new ObjectList<SegmentHeader>();
		ids = new ObjectMap<Integer, Container2>();
		units = new ObjectMap<Integer, AbstractStream>();
	}
}
