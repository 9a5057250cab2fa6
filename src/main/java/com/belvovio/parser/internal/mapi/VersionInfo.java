/*
 * Lazily loads the product name and version from ProductInfo once, under the class lock taken by
 * the two synchronized getters.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.lib.email.mapi.internal.info.ProductInfo;

/**
 * Represents application version info.
 */
class VersionInfo
{
	private static String name;
	private static String version;
	private static boolean initialized = false;

	/**
	 * Gets the product name.
	 */
	static synchronized String getName()
	{
		if (initialized == false)
		{
			initialize();
		}

		return name;
	}

	static synchronized String getVersion()
	{
		if (initialized == false)
		{
			initialize();
		}

		return version;
	}

	/**
	 * Initialize private variables.
	 */
	private static void initialize()
	{
		try
		{
			ProductInfo version = ProductInfo.getInstance();

			name = version.getName();
			VersionInfo.version = version.getVersion();
		}
		finally
		{
			// Set in finally, so if ProductInfo throws, the exception reaches the first caller,
			// and later calls return the unset fields without retrying.
			initialized = true;
		}
	}
}
