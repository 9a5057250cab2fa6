/*
 * Finds a string value by key across the entries of a resource pack, which is located by the name
 * and file a subclass supplies. getResourceString reads each entry, loads it as
 * java.util.Properties, and returns the value for the first exact key match. It returns the empty
 * string when no entry holds the key.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources.ResourceEntry;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources.ResourcePackReader;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources.ResourcesLoader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Looks up string values in property resources.
 */
abstract class PropertyResourceBase
{
	public abstract String getResourceFile();

	public abstract String getResourceName();

	public String getResourceString(String key)
	{
		for (ResourceEntry entry : ResourcePackReader.readEntries(ResourcesLoader.loadResource(getResourceName(), getResourceFile())))
		{
			Properties properties = new Properties();

			try
			{
				properties.load(entry.getStream().toInputStream());
			}
			catch (IOException e)
			{				  
				// A load failure is only printed, and the entry is still scanned with whatever the
				// Properties object holds.
				e.printStackTrace();
			}

			Enumeration<Object> keys = properties.keys();
			while (keys.hasMoreElements())
			{
				String keyItem = (String)keys.nextElement();
			    if (keyItem.equals(key))
			    {
			    	return properties.getProperty(keyItem);
			    }
			}
		}

		return "";
	}
}
