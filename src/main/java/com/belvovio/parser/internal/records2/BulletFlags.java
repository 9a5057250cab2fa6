/*
 * Registers a flags enumeration of paragraph-format mask bits with EnumBase when the class loads.
 * The private constructor means no instances are made, so the type only carries the registered
 * name-to-value table. Each single-bit constant takes its own bit, from 0x01 up to 0x2000000. The
 * trailing constants are masks that combine several of those bits.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class BulletFlags extends EnumBase {
    private BulletFlags() {
    }

    static {
        // FlagsEnumInfo, unlike the PlainEnumInfo used for PlaceholderTypes, registers values
        // meant to be combined bitwise, with Integer as the underlying type. The double-brace
        // block runs the addConstant calls inside an anonymous subclass.
        EnumBase.register(new EnumBase.FlagsEnumInfo(BulletFlags.class, Integer.class) {{
            addConstant("None", 0x00);
            addConstant("AHasBullet", 0x01);
            addConstant("BBulletHasFont", 0x02);
            addConstant("CBulletHasColor", 0x04);
            addConstant("DBulletHasSize", 0x08);
            addConstant("EBulletFont", 0x10);
            addConstant("FBulletColor", 0x20);
            addConstant("GBulletSize", 0x40);
            addConstant("HBulletChar", 0x80);
            addConstant("ILeftMargin", 0x100);
            addConstant("JUnused", 0x200);
            addConstant("KIndent", 0x400);
            addConstant("LAlign", 0x800);
            addConstant("MLineSpacing", 0x1000);
            addConstant("NSpaceBefore", 0x2000);
            addConstant("OSpaceAfter", 0x4000);
            addConstant("PDefaultTabSize", 0x8000);
            addConstant("QFontAlign", 0x10000);
            addConstant("RCharWrap", 0x20000);
            addConstant("SWordWrap", 0x40000);
            addConstant("TOverflow", 0x80000);
            addConstant("UTabStops", 0x100000);
            addConstant("VTextDirection", 0x200000);
            addConstant("WReserved1", 0x400000);
            addConstant("XBulletBlip", 0x800000);
            addConstant("YBulletScheme", 0x1000000);
            addConstant("ZBulletHasScheme", 0x2000000);

            // Composite masks: 0xf is 0x01|0x02|0x04|0x08, the four "has" bits. 0xe0000 is the
            // three wrap bits 0x20000|0x40000|0x80000. 0x108500 is 0x100000|0x8000|0x400|0x100.
            // 0x3ffdff is every bit from 0x01 to 0x200000 except 0x200. 0x3800000 is
            // 0x800000|0x1000000|0x2000000.
            addConstant("cBulletFlags", 0xf);
            addConstant("cWrapFlags", 0xe0000);
            addConstant("cMarginAndIndent", 0x108500);
            addConstant("cTextPFException", 0x3ffdff);
            addConstant("cTextPFException9", 0x3800000);
        }});
    }
}
