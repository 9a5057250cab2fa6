/*
 * Declares character-format style flags as a bit-flag table: the static initializer fills a
 * FlagsEnumInfo over Integer and registers it once, when the class initializes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.ms.System.Enum;

/**
 * Font style flags of a TextCFException.
 */

public final class FontStyleFlags extends Enum {
	private FontStyleFlags() {
	}

	static {
		Enum.register(new Enum.FlagsEnumInfo(FontStyleFlags.class, Integer.class) {
			{
				addConstant("None", 0L);
				addConstant("ABold", 1L);
				addConstant("BItalic", 2L);
				addConstant("CUnderline", 4L);
				addConstant("DUnused1", 8L);
				addConstant("EShadow", 16L);
				addConstant("FFehint", 32L);
				addConstant("GUnused2", 64L);
				addConstant("HKumi", 128L);
				addConstant("IUnused3", 256L);
				addConstant("JEmboss", 512L);
				// Multi-bit: 15360 = 1024+2048+4096+8192, covering bits 10 to 13.
				addConstant("KfHasStyle", 15360L);
				addConstant("LUnused4", 49152L);
				addConstant("MTypeface", 65536L);
				addConstant("NSize", 131072L);
				addConstant("OColor", 262144L);
				addConstant("PPosition", 524288L);
				addConstant("QPp10Ext", 1048576L);
				addConstant("ROldEATypeface", 2097152L);
				addConstant("SAnsiTypeface", 4194304L);
				addConstant("TSymbolTypeface", 8388608L);
				addConstant("UNewEaTypeface", 16777216L);
				addConstant("VCsTypeface", 33554432L);
				addConstant("Wpp11Ext", 67108864L);
				// A mask, not one flag: 32439 = 1+2+4+16+32+128+512+15360+16384.
				addConstant("cFontStyleFlags", 32439L);
				// Adds the Typeface, Size, Color, Position, OldEATypeface, AnsiTypeface and
				// SymbolTypeface bits to cFontStyleFlags: 32439 + 15663104 = 15695543.
				addConstant("cTextCFException", 15695543L);
			}
		});
	}
}
