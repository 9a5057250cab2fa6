package com.belvovio.parser.internal.network;

/**
 Provides adapter configuration information for a network adapter.
 */
public abstract class AdapterInfo
{
	protected AdapterInfo()
	{
	}

	/**
	 * Subclasses supply the adapter values; this class holds no state and does no validation.
	 */
	public abstract ByteTransform getProperties();

	public abstract Throughput getGateways();

	/**
	 Gets the Unicast addresses assigned to the adapter.

	 @return The Unicast addresses assigned to the adapter.
	 */
	public abstract UnicastAddressCollection getUnicastAddresses();

	/**
	 Gets the Multicast addresses assigned to the adapter.

	 @return The Multicast addresses assigned to the adapter.
	 */
	public abstract ItemCollection getMulticastAddresses();

	public abstract ItemCollection getAddressItems();

	/**
	 Gets the DNS suffix associated with this connection.

	 @return The DNS suffix associated with this connection.
	 */
	public abstract String getDnsSuffix();

	/**
	 Gets the address entries for the adapter's routing table.

	 @return The address entries for the adapter's routing table.
	 */
	public abstract AddressEntryCollection getRoutes();

	/**
	 Gets a value indicating whether the adapter does DNS resolution.

	 @return a value indicating whether the adapter does DNS resolution.
	 */
	public abstract boolean isDnsEnabled();

	/**
	 Gets a value indicating whether this adapter receives its configuration from a DHCP server.

	 @return a value indicating whether this adapter receives its configuration from a DHCP server.
	 */
	public abstract boolean isDhcpEnabled();

	public abstract StatisticsCollection getWins();

	/**
	 Gets IP address prefixes on this adapter.

	 @return IP address prefixes on this adapter.
	 */
	public abstract ReadOnlyBindingCollection getPrefixes();

	/**
	 Gets the addresses of the Domain Name System (DNS) servers.

	 @return The addresses of the Domain Name System (DNS) servers.
	 */
	public abstract ItemCollection getDnsServers();
}
