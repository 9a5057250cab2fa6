package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.http.NameValidator;

/**
 * Contains IP address values for joining and dropping membership in an IP multicast address.
 */
public class MulticastOption
{
	private NameValidator group;

	private NameValidator localAddress;

	private int interfaceIndex;

	/**
	 * Initializes a new instance of the MulticastOption class for the specified multicast IP address.
	 *
	 * @param group
	 *     The IP address of a multicast group.
	 */
	public MulticastOption(NameValidator group)
	{
		// Defaults the local address to NameValidator.any; the interface index stays 0.
		this(group, NameValidator.any);
	}

	/**
	 * Initializes a new instance of the MulticastOption class for the specified multicast IP address by using the
	 * specified local address.
	 *
	 * @param group
	 *     The IP address of a multicast group.
	 * @param localAddress
	 *     The address of the local host.
	 */
	public MulticastOption(NameValidator group, NameValidator localAddress)
	{
		if (group == null)
			throw new ArgumentNullException2("group");

		if (localAddress == null)
			throw new ArgumentNullException2("mcint");

		this.group = group;
		this.localAddress = localAddress;
	}

	/**
	 * Initializes a new instance of the MulticastOption class for the specified multicast IP address by using the
	 * specified index to the local address.
	 *
	 * @param group
	 *     The IP address of a multicast group.
	 * @param interfaceIndex
	 *     The index of the interface associated with the local address of a multicast group.
	 */
	public MulticastOption(NameValidator group, int interfaceIndex)
	{
		if (group == null)
			throw new ArgumentNullException2("group");

		// The index must fit in 24 bits: 0 to 16777215 (0xFFFFFF) inclusive.
		if (interfaceIndex < 0 || interfaceIndex > 16777215)
			throw new ArgumentOutOfRangeException2("interfaceIndex");

		this.group = group;
		// This form leaves localAddress null, so the option uses either a local address or an
		// interface index, not both.
		this.interfaceIndex = interfaceIndex;
	}

	/**
	 * Gets or sets an IP address.
	 *
	 * @return The IP address.
	 */
	public NameValidator getGroup()
	{
		return group;
	}

	public void setGroup(NameValidator value)
	{
		this.group = value;
	}

	/**
	 * Gets or sets the local IP address.
	 *
	 * @return The local IP address.
	 */
	public NameValidator getLocalAddress()
	{
		return localAddress;
	}

	public void setLocalAddress(NameValidator value)
	{
		localAddress = value;
		// Choosing a local address resets the interface index to 0, keeping the two settings
		// exclusive.
		interfaceIndex = 0;
	}

	/**
	 * Gets or sets the index of the network interface for which you want to join or drop an IP address multicast group
	 * membership.
	 *
	 * @return The interface-index value.
	 */
	public int getInterfaceIndex()
	{
		return interfaceIndex;
	}

	public void setInterfaceIndex(int value)
	{
		if (value < 0 || value > 16777215)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		interfaceIndex = value;
		// Choosing an interface index clears the local address. The range check runs first, so a
		// rejected value leaves both fields unchanged.
		localAddress = null;
	}
}
