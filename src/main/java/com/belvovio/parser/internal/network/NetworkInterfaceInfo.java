package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.numeric.Counter2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectList;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 Provides configuration and usage information about a network interface.
 */
public abstract class NetworkInterfaceInfo
{
	/**
	 * Subclasses supply the values; getAll hands out only the private wrapper.
	 */
	protected NetworkInterfaceInfo()
	{
	}

	/**
	 Returns wrappers for all local network interfaces that have at least one address.

	 @return The wrapped network interfaces.
	 */
	public static NetworkInterfaceInfo[] getAll()
	{
		try
		{
			Enumeration<NetworkInterface> enums = NetworkInterface.getNetworkInterfaces();

			ObjectList<NetworkInterfaceInfo> result = new ObjectList<NetworkInterfaceInfo>();

			for (NetworkInterface networkInterface : Collections.list(enums))
			{
				// Interfaces with no addresses are left out of the result.
				if (networkInterface.getInetAddresses().hasMoreElements())
				{
					result.add(new NetworkInterfaceWrapper(networkInterface));
				}
			}

			return result.toArray(new NetworkInterfaceInfo[0]);
		}
		catch (SocketException e)
		{
			// A socket error is printed and then rethrown as Counter2, so callers never get a
			// partial list.
			e.printStackTrace();
			throw new Counter2();
		}
	}

	/**
	 Indicates whether any network interface is up.

	 @return true if an interface is up; otherwise false.
	 */
	public static boolean hasActiveInterface()
	{
		// Stops at the first interface that is up; if checking any interface fails, the whole
		// answer is false.
		for (NetworkInterfaceInfo iface : getAll())
		{
			try
			{
				if (!iface.getNetworkInterface().isUp())
				{
					continue;
				}

				return true;
			}
			catch (SocketException e)
			{
				return false;
			}
		}

		return false;
	}

	/**
	 Returns the default interface index; no index is resolved, so this is always -1.

	 @return -1.
	 */
	public static int getDefaultIndex()
	{
		// Lists the interfaces but uses none of them, so the result is always -1.
		NetworkInterfaceInfo[] allNetworkInterfaces = NetworkInterfaceInfo.getAll();
		for (int i = 0; i < allNetworkInterfaces.length; i++)
		{
		}
		return -1;
	}

	/**
	 Gets the underlying network interface.

	 @return The underlying network interface.
	 */
	abstract NetworkInterface getNetworkInterface();

	/**
	 Retrieves configuration information about an adapter.

	 @return An object that provides information about a network adapter.
	 */
	public abstract AdapterInfo getAdapterInfo();

	/**
	 Gets information about the IP configuration of this network interface.

	 @return An object that contains information about this network interface.
	 */
	public abstract ZebraPatternTable getIpProperties();

	/**
	 Gets the physical address for this adapter.

	 @return A PhysicalAddress object containing the physical address for this adapter.
	 */
	public abstract PhysicalAddress getPhysicalAddress();

	/**
	 Gets a value that indicates whether the network interface supports the specified protocol.

	 @return true if the network interface supports the specified network protocol; otherwise false.
	 */
	public abstract boolean supportsFamily(int family);

	/**
	 Gets the name of this network interface.

	 @return A String that contains the name of this network interface.
	 */
	public abstract String getDisplayName();

	/**
	 Gets the identifier of the network adapter.

	 @return A String that contains the identifier of this network adapter.
	 */
	public abstract String getId();

	/**
	 Gets a value indicating whether the type of the network interface is loopback.

	 @return true if the interface type is loopback; otherwise false.
	 */
	public abstract boolean isLoopback();

	/**
	 Gets a human-readable description of the network interface.

	 @return A string that is the description of the network interface.
	 */
	public abstract String getDescription();

	/**
	 Gets the interface type.

	 @return The interface type code.
	 */
	public abstract int getType();

	/**
	 Gets the operational state of the network connection.

	 @return The operational status code.
	 */
	public abstract int getOperationalStatus();

	/**
	 Gets the speed of the interface.

	 @return The speed of the interface.
	 */
	public abstract long getSpeed();

	/**
	 Gets a value that indicates if the network interface supports Multicast.

	 @return true if the network interface supports Multicast; otherwise false.
	 */
	public abstract boolean supportsMulticast();

	private static class NetworkInterfaceWrapper extends NetworkInterfaceInfo
	{
		NetworkInterface networkInterface;

		NetworkInterfaceWrapper(java.net.NetworkInterface networkInterface)
		{
			this.networkInterface = networkInterface;
		}

		@Override
		NetworkInterface getNetworkInterface()
		{
			return networkInterface;
		}

		@Override
		public AdapterInfo getAdapterInfo()
		{
			throw new NotImplementedException2();
		}

		@Override
		public ZebraPatternTable getIpProperties()
		{
			throw new NotImplementedException2();
		}

		@Override
		public PhysicalAddress getPhysicalAddress()
		{
			try
			{
				// A null hardware address, as on loopback, gives an address over an empty array.
				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				return new PhysicalAddress(hardwareAddress != null ? hardwareAddress : new byte[0]);
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			// Returns null after a socket error rather than EMPTY.
			return null;
		}

		@Override
		public boolean supportsFamily(int family)
		{
			// Family 0 looks for an IPv4 address and 1 for IPv6; any other value returns false.
			Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
			switch (family)
			{
				case 0:
					while (addresses.hasMoreElements())
					{
						if (addresses.nextElement() instanceof Inet4Address)
						{
							return true;
						}
					}
					break;

				case 1:
					while (addresses.hasMoreElements())
					{
						if (addresses.nextElement() instanceof Inet6Address)
						{
							return true;
						}
					}
					break;

				default:
					break;
			}
			return false;
		}

		@Override
		public String getDisplayName()
		{
			return networkInterface.getDisplayName();
		}

		@Override
		public String getId()
		{
			throw new NotImplementedException2("not supported");
		}

		@Override
		public boolean isLoopback()
		{
			// Always false, even on a loopback interface; getType checks loopback itself.
			return false;
		}

		@Override
		public String getDescription()
		{
			return networkInterface.getDisplayName();
		}

		@Override
		public int getType()
		{
			try
			{
				// Point-to-point wins over loopback; a name not starting with "eth" gives 1, else
				// 6, and an error also gives 1.
				if (networkInterface.isPointToPoint())
				{
					return 23;
				}
				if (networkInterface.isLoopback())
				{
					return 24;
				}
				if (!networkInterface.getName().startsWith("eth"))
				{
					return 1;
				}
				return 6;
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		public int getOperationalStatus()
		{
			try
			{
				// Returns 1 when the interface is up and 4 when it is down or its state cannot be
				// read.
				if (!networkInterface.isUp())
				{
					return 4;
				}
				return 1;
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			return 4;
		}

		@Override
		public long getSpeed()
		{
			try
			{
				// Only a down interface has a speed (0); an up interface or a failed check ends in
				// NotImplementedException2.
				if (!networkInterface.isUp())
				{
					return 0;
				}
			}
			catch (SocketException e)
			{
				e.printStackTrace();
			}
			throw new NotImplementedException2();
		}

		@Override
		public boolean supportsMulticast()
		{
			try
			{
				return networkInterface.supportsMulticast();
			}
			catch (SocketException e)
			{
				// A failed query is reported as no multicast support.
				return false;
			}
		}
	}
}
