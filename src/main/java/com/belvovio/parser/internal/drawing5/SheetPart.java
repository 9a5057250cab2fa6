/*
 * Reads an entire archive entry into a byte array whose size is taken from the entry's declared
 * length.
 */
package com.belvovio.parser.internal.drawing5;

class SheetPart
{
	NamespaceAwareXmlDocument source;
	Object state;

	static byte[] readAllBytes(com.belvovio.parser.internal.drawing5.internal.archive.ZipOutputStream zipStream, com.belvovio.parser.internal.drawing5.internal.archive.StreamEntry entry)
	{
		long length = entry.getLength();
		// Rejects negative lengths and lengths above Integer.MAX_VALUE − 8, which keeps the array
		// size below the largest arrays that common JVMs will allocate.
		if (length < 0 || length > Integer.MAX_VALUE - 8)
			throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("Invalid archive entry length");
		byte[] rv = new byte[(int)length];
		com.belvovio.parser.internal.drawing5.internal.archive.ReadStream stream = entry.openStream();
		try
		{
			int i = 0;
			// A single read may return fewer bytes than requested, so reading continues at offset
			// i until the array is full. A result of 0 or less before that point means the entry
			// is shorter than its declared length.
			while (i < rv.length)
			{
				int read = stream.read(rv, i, rv.length - i);
				if (read <= 0)
					throw new com.belvovio.parser.internal.drawing5.exceptions.Exception("Unexpected end of archive entry");
				i += read;
			}
		}
		finally
		{
			// The stream is disposed whether the read completes or throws.
			if (stream != null)
				stream.dispose();
		}
		return rv;
	}
}
