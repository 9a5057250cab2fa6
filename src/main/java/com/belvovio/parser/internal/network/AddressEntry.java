package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.common.shared.platform.internal.net.IPAddress2;

/**
 Stores an address that is associated with a network adapter.
 */
public abstract class AddressEntry
{
	/**
	 * Subclasses supply the address; this base keeps no state.
	 */
	protected AddressEntry()
	{
	}

	/**
	 Gets the Internet Protocol (IP) address.

	 @return The Internet Protocol (IP) address.
	 */
	public abstract IPAddress2 getAddress();
}
