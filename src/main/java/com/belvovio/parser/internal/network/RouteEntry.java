package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.common.shared.platform.internal.net.IPEndPoint2;

/**
 Represents a node in an IP routing table.
 */
public abstract class RouteEntry
{
	/**
	 * Subclasses supply the destination, next hop and metric of one routing-table entry.
	 */
	protected RouteEntry()
	{
	}

	/**
	 Gets the destination of the route.

	 @return The destination of the route.
	 */
	public abstract IPEndPoint2 getDestination();

	/**
	 Gets the next hop of the route.

	 @return The next hop of the route.
	 */
	public abstract IPEndPoint2 getNextHop();

	/**
	 Gets the metric of the route.

	 @return The metric of the route.
	 */
	public abstract int getMetric();
}
