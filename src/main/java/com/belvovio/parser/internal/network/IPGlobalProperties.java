package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.common.shared.platform.internal.lang.Information;
import com.belvovio.parser.internal.common.shared.platform.internal.net.IPEndPoint2;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 Provides access to global IP properties of the local computer.
 */
public abstract class IPGlobalProperties
{
	/**
	 * Subclasses provide the values; getInstance always returns the built-in default.
	 */
	protected IPGlobalProperties()
	{
	}

	/**
	 Returns an object describing the local host computer's network properties.

	 @return Object containing IP configuration information.
	 */
	public static IPGlobalProperties getInstance()
	{
		// A new instance on every call; nothing is cached.
		return new DefaultGlobalProperties();
	}

	/**
	 Gets routing information.

	 @return Array of route entries.
	 */
	public abstract RouteEntry[] getRoutes();

	/**
	 Gets the Unicast addresses on the local computer.

	 @return Array of IPEndPoint objects.
	 */
	public abstract IPEndPoint2[] getUnicastAddresses();

	/**
	 Gets the Multicast addresses on the local computer.

	 @return Array of IPEndPoint objects.
	 */
	public abstract IPEndPoint2[] getMulticastAddresses();

	/**
	 Gets the TCP connections on the local computer.

	 @return The TCP connections.
	 */
	public abstract ConnectionCollection getTcpConnections();

	/**
	 Gets the UDP listeners on the local computer.

	 @return The UDP listeners.
	 */
	public abstract ListenerCollection getUdpListeners();

	/**
	 Gets TCP statistics for the local computer.

	 @return The TCP statistics.
	 */
	public abstract TransportStatistics getTcpStatistics();

	/**
	 Gets UDP statistics for the local computer.

	 @return The UDP statistics.
	 */
	public abstract TransportStatistics getUdpStatistics();

	/**
	 Gets IPv4 statistics for the local computer.

	 @return The IPv4 statistics.
	 */
	public abstract Code128Decoder getIpv4Statistics();

	/**
	 Gets IPv6 statistics for the local computer.

	 @return The IPv6 statistics.
	 */
	public abstract Code128Decoder getIpv6Statistics();

	public abstract Placeholder getTcpConnectionsInfo();

	public abstract Placeholder getUdpEndpoints();

	/**
	 Gets the host name for the local computer.

	 @return The host name for the local computer.
	 */
	public abstract String getHostName2();

	/**
	 Gets the domain in which the local computer is registered.

	 @return The domain in which the local computer is registered.
	 */
	public abstract String getDomainName();

	/**
	 Returns the host name of the local computer.
	 */
	public abstract String getLocalHostName();

	/**
	 Gets a value that specifies whether this computer is configured to forward Internet Protocol (IP) packets.

	 @return `true` if this computer is configured to forward packets; `false` otherwise.
	 */
	public abstract boolean isIpRoutingEnabled();

	/**
	 Returns the NetBIOS node type.

	 @return The NetBIOS node type.
	 */
	public abstract int getNodeType();

	/**
	 * Only getDomainName and getLocalHostName return values; every other member throws
	 * NotImplementedException2.
	 */
	private static class DefaultGlobalProperties extends IPGlobalProperties
	{

		@Override
		public RouteEntry[] getRoutes()
		{
			throw new NotImplementedException2();
		}

		@Override
		public IPEndPoint2[] getUnicastAddresses()
		{
			throw new NotImplementedException2();
		}

		@Override
		public IPEndPoint2[] getMulticastAddresses()
		{
			throw new NotImplementedException2();
		}

		@Override
		public ConnectionCollection getTcpConnections()
		{
			throw new NotImplementedException2();
		}

		@Override
		public ListenerCollection getUdpListeners()
		{
			throw new NotImplementedException2();
		}

		@Override
		public TransportStatistics getTcpStatistics()
		{
			throw new NotImplementedException2();
		}

		@Override
		public TransportStatistics getUdpStatistics()
		{
			throw new NotImplementedException2();
		}

		@Override
		public Code128Decoder getIpv4Statistics()
		{
			throw new NotImplementedException2();
		}

		@Override
		public Code128Decoder getIpv6Statistics()
		{
			throw new NotImplementedException2();
		}

		@Override
		public Placeholder getTcpConnectionsInfo()
		{
			throw new NotImplementedException2();
		}

		@Override
		public Placeholder getUdpEndpoints()
		{
			throw new NotImplementedException2();
		}

		@Override
		public String getHostName2()
		{
			throw new NotImplementedException2();
		}

		/**
		 * Looks up the local host twice, so the two names may come from separate lookups.
		 */
		@Override
		public String getDomainName()
		{
			try
			{
				String hostName = InetAddress.getLocalHost().getHostName();
				String canonHostName = InetAddress.getLocalHost().getCanonicalHostName();
				// Gives "" when the canonical name adds nothing to the plain host name, the part
				// after the host name when the canonical name extends it, and the canonical name
				// otherwise.
				if (Information.areEqual(hostName, canonHostName))
				{
					return "";
				}
				if (canonHostName.startsWith(hostName + "."))
				{
					return canonHostName.substring(hostName.length() + 1);
				}
				return canonHostName;
			}
			catch (UnknownHostException e)
			{
				// A failed lookup is logged and reported as an empty domain instead of an
				// exception.
				Debug.writeThrowableDefault(e);
				return "";
			}
		}

		@Override
		public String getLocalHostName()
		{
			try
			{
				return InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e)
			{
				// A failed lookup is logged and turned into an empty host name.
				Debug.writeThrowableDefault(e);
				return "";
			}
		}

		@Override
		public boolean isIpRoutingEnabled()
		{
			throw new NotImplementedException2();
		}

		@Override
		public int getNodeType()
		{
			throw new NotImplementedException2();
		}
	}
}
