package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ToolMethod;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StreamTextReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.provider.ResourceProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ReadException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamReader2;

/**
* Text resource loader.
* 
*/
public final class TextResourceLoader
{
	private TextResourceLoader()
	{
	}
	
	/**
	* Read text resource from resource provider.
	* 
	* @param base Resource name prefix.
	* @return Resource text.
	* 
	*/
	public static String readTextResource(String base)
	{
		// Looks up "<base>.txt" relative to ToolMethod's type; a missing resource is reported as a
		// ReadException rather than a null return.
		DataStream stream = ResourceProvider.getInstance().getResource(TypeUtils.getType(ToolMethod.class), StringUtils.concat(new String[] { base, ".txt" }));
		if (stream == null)
		{
			throw new ReadException(StringUtils.concat(new String[] { "The resource ", base, " is not found!" }));
		}
		
		try
		{
			// Nested finally blocks dispose the reader first and the stream second, and the stream
			// is still disposed if creating the reader throws.
			StreamTextReader reader = new StreamReader2(stream);
			try
			{
				return reader.readToEnd();
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			stream.dispose();
		}
	}
	
	/**
	* Read text resource bytes from resource provider.
	* 
	* @param base Resource name prefix.
	* @return Resource bytes.
	* 
	*/
	public static byte[] readTextResourceBytes(String base)
	{
		// Unlike readTextResource, this stream is never disposed here.
		DataStream stream = ResourceProvider.getInstance().getResource(TypeUtils.getType(ToolMethod.class), StringUtils.concat(new String[] { base, ".txt" }));
		if (stream == null)
		{
			throw new ReadException(StringUtils.concat(new String[] { "The resource ", base, " is not found!" }));
		}
		
		// The buffer size comes from the stream length cast to int, and reads repeat until it is
		// filled or the stream ends.
		byte[] buffer = new byte[(int)stream.getLength()];
		int offset = 0;
		while (offset < buffer.length)
		{
			int count = stream.read(buffer, offset, buffer.length - offset);
			if (count <= 0)
			{
				break;
			}
			offset += count;
		}
		return buffer;
	}
}
