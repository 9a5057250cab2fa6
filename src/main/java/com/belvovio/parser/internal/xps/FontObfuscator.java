package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackagePart;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;

/**
 * Serializes a GlyphMap to bytes and wraps them in a PackagePart named by uri. Names ending in
 * .ttf or .ttc are stored unchanged with the OpenType content type. Every other extension has its
 * first 32 bytes XOR-masked with a key built from the file name, and is stored under the
 * masked-font content type.
 */
class FontObfuscator {
	static PackagePart readFont(GlyphMap glyphMap, String uri, boolean full) {
		byte[] data;

		MemoryStream2 memoryStream = new MemoryStream2();
		try {
			glyphMap.save(memoryStream, true, !full);
			data = EmptyArrays.toByteArray(memoryStream);
		} finally {
			if (memoryStream != null) {
				memoryStream.dispose();
			}
		}

		return createFontPart(data, uri);
	}

	private static PackagePart createFontPart(byte[] fontData, String fontName) {
		String extension = PathHelper.getExtension(fontName);

		// The extension checks are case-sensitive, so ".TTF" takes the masked branch.
		if (".ttf".equals(extension) || ".ttc".equals(extension)) {
			PackagePart fontPart = new PackagePart(fontName, "application/vnd.ms-opentype");
			fontPart.getContentStream().write(fontData, 0, fontData.length);
			return fontPart;
		}

		byte[] obfuscatedFont = obfuscate(fontData, fontName);
		PackagePart fontPart = new PackagePart(fontName, "application/vnd.ms-package.obfuscated-opentype");
		fontPart.getContentStream().write(obfuscatedFont, 0, obfuscatedFont.length);
		return fontPart;
	}

	private static byte[] obfuscate(byte[] fontData, String fontName) {
		byte[] key = guidKey(fontName);
		for (int i = 0; i < 32; ++i) {
			// Key bytes are used from last to first and wrap around: with a 16-byte key, i=0 uses
			// key[15], i=15 uses key[0] and i=16 uses key[15] again. fontData needs at least 32
			// bytes and is changed in place.
			int n = key.length - i % key.length - 1;
			fontData[i] = (byte) (TypeHelper.shiftLeft(fontData[i], 6) ^ TypeHelper.shiftLeft(key[n], 6));
		}

		return fontData;
	}

	private static byte[] guidKey(String fontName) {
		String name = PathHelper.getFileNameWithoutExtension(fontName);
		return EmptyArrays.toByteArray(new ByteArrayUtil(name));
	}

}
