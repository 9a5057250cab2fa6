package com.belvovio.parser.internal.c.a.s.internal.imaging2;

import com.belvovio.parser.internal.c.a.s.internal.opentype.FontTableLocation;
import com.belvovio.parser.internal.c.a.s.internal.opentype.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.packaging.Part;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public class FontObfuscator
{
	public static Part createFont(OpenTypeFont fontSource, String fontName)
	{
		byte[] sfntBytes;
		com.belvovio.parser.internal.imaging.io.MemoryStream2 ms = new com.belvovio.parser.internal.imaging.io.MemoryStream2();
		try
		{
			// With no CFF font, the whole font is serialized through the memory stream; otherwise
			// only the data of the first table in the table set is used.
			if (((FontTableLocation) ( fontSource )).getCffFont() == null)
			{
				fontSource.writeTo(ms);
				sfntBytes = com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper.toBytes(ms);
			}
			else
			{
				sfntBytes = com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper.toBytes(fontSource.getDirectory().getTableSet().getTables()[0].getData().toByteArray());
			}
		}
		finally
		{
			// The stream is disposed even when writing or converting throws.
			if (ms != null)
			{
				ms.dispose();
			}
		}
		return obfuscateFont(sfntBytes, fontName);
	}

	private static Part obfuscateFont(byte[] fontData, String fontName)
	{
		// The byte array is changed in place, so the caller's sfntBytes buffer ends up scrambled
		// too.
		byte[] obfData = xorWithKey(fontData, fontName);
		Part part = new Part(fontName, "application/vnd.ms-package.obfuscated-opentype");
		part.getStream().write(obfData, 0, obfData.length);
		return part;
	}

	// XORs the first 32 bytes of the font with the key bytes taken in reverse order.
	private static byte[] xorWithKey(byte[] fontData, String fontName)
	{
		byte[] keyBytes = keyBytes(fontName);
		for (int i = 0; i < 32; i++)
		{
			// Walks the key from its last byte backwards and wraps around; with a 16-byte key, i =
			// 0 uses index 15, i = 15 uses index 0 and i = 16 uses index 15 again. The font must
			// be at least 32 bytes long.
			int keyPos = keyBytes.length - (i % keyBytes.length) - 1;
			fontData[i] = (byte)((int) fontData[i] & 0xFF ^ (int) keyBytes[keyPos] & 0xFF);
		}
		return fontData;
	}

	// The key is the GUID formed from the normalized part name.
	private static byte[] keyBytes(String partName)
	{
		String normName = com.belvovio.parser.internal.imaging.io.PathUtil.normalizeName(partName);
		return com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper.toBytes(new Guid(normName));
	}

}
