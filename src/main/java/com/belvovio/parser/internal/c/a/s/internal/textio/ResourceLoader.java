package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.io.InputStream;

/** 
 Loads stream from the resources.
*/
public class ResourceLoader
{
	/** 
	 Gets the stream.
	 
	 @return The stream
	*/
	public static InputStream getStream(Class type, String name)
	{
		return type.getResourceAsStream(name);
	}

	/** 
	 Loads the resource.
	 
	 @param type Type used to resolve the resource
	 @param name The resource name to be resolved
	 @return Resource stream
	*/
	public static SeekableStream load(Class type, String name)
	{
		// Strips this prefix so the name resolves relative to the given class; a name without the
		// prefix is left unchanged.
		name = name.replace("/Aspose/Foundation/Resources/", "");
		InputStream stream = getStream(type, name);
		// A missing resource fails here with its name in the message, instead of surfacing later
		// as a null stream.
		if (stream == null)
		{
			throw new IllegalStateException(StringHelper.format("Cannot find resource '{0}'.", new Object[] { name }));
		}

		return SeekableStream.fromJava(stream);
	}
}
