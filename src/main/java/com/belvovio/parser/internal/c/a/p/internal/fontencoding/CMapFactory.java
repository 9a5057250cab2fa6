/*
 * Picks the CMapLookup for the CID font held by a NameIndexer. A system font whose descriptor
 * flags have bit 0x4 set gets a CMapSubtable if that subtable reports itself valid, and a
 * CMapFallback if not. Any other font gets a CMapVertical when its TrueType cmap directory has a
 * (3, 1) subtable, and a CMapSimple otherwise.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontencoding;

import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;

class CMapFactory
{
	public static CMapLookup create(NameIndexer context)
	{
		TrueTypeFont trueTypeFont = TypeHelper.tryCast(context.getCidFont().getFontProgram(), TrueTypeFont.class);
		if (context.getCidFont().isSystemFont() && context.getCidFont().getFontDescriptor() != null && (context.getCidFont().getFontDescriptor().getFlags() & 0x4) != 0)
		{
			CMapSubtable cmap = new CMapSubtable(context);
			if (cmap.isValid())
			{
				return cmap;
			}
			else
			{
				return new CMapFallback(context);
			}
		}
		// Reached only when the system-font test fails, so the TrueType program cast at the top is
		// read only on this path.
		if (trueTypeFont.getContext().getCmapDirectory().findSubtables(3, 1).length != 0)
		{
			return new CMapVertical(context);
		}
		return new CMapSimple(context);
	}
}
