/*
 * Wraps a byte array as an image source and reports it as a DataChunk with status 0. If reading
 * the array throws a RuntimeException, it reports status 2 with the exception text instead.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageSourceProvider;

class ByteArrayImageSource implements ImageSourceProvider
{

	private final byte[] data;

	public ByteArrayImageSource(byte[] data)
	{
		this.data = data;
	}

	@Override
	public DataChunk getSource()
	{
		DataChunk chunk = new DataChunk();
		try
		{
			// A null array makes data.length throw, which the catch below turns into status 2.
			chunk.length = data.length;
			chunk.data = data;
			chunk.status = 0;
		}
		catch (RuntimeException e)
		{
			chunk.errorMessage = e.toString();
			chunk.status = 2;
		}
		return chunk;
	}
}
