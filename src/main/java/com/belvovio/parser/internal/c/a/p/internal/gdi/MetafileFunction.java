/*
 * Lists the record function numbers as short constants and passes EnumBase a registration that
 * adds each one again under the same name, widened to long. The static initializer does the
 * registering, so it happens when the JVM initializes the class, not when a constant is merely
 * read, since these short fields are compile-time constants copied into callers. All seventy-one
 * values are distinct, so each number maps to exactly one name. The declarations are not sorted by
 * value, and the registration follows the field order line for line.
 */
package com.belvovio.parser.internal.c.a.p.internal.gdi;

public final class MetafileFunction extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase {
    
    /**
     * Eof holds 0; None, at the end, is the only negative value.
     */
    public static final short Eof = (short)0;
    public static final short RealizePalette = (short)53;
    public static final short SetPalentries = (short)55;
    public static final short SetBkMode = (short)258;
    public static final short SetMapMode = (short)259;
    public static final short SetRop2 = (short)260;
    public static final short SetRelabs = (short)261;
    public static final short SetPolyfillMode = (short)262;
    public static final short SetStretchbltMode = (short)263;
    public static final short SetTextCharExtra = (short)264;
    public static final short RestoreDc = (short)295;
    public static final short ResizePalette = (short)313;
    public static final short DibCreatePatternBrush = (short)322;
    public static final short SetLayout = (short)329;
    public static final short SetBkColor = (short)513;
    public static final short SetTextColor = (short)521;
    public static final short OffsetViewPortOrg = (short)529;
    public static final short LineTo = (short)531;
    public static final short MoveTo = (short)532;
    public static final short OffsetClipRgn = (short)544;
    public static final short FillRegion = (short)552;
    public static final short SetMapperFlags = (short)561;
    public static final short SelectPalette = (short)564;
    public static final short Polygon = (short)804;
    public static final short PolyLine = (short)805;
    /**
     * SetTextJustification (522) through OffsetWindowOrg (527) come after PolyLine (805), so the
     * list cannot be read as sorted; the run 521 to 527 is split between SetTextColor above and
     * these lines.
     */
    public static final short SetTextJustification = (short)522;
    public static final short SetWindowOrg = (short)523;
    public static final short SetWindowExt = (short)524;
    public static final short SetViewPortOrg = (short)525;
    public static final short SetViewportExt = (short)526;
    public static final short OffsetWindowOrg = (short)527;
    public static final short ScaleWindowExt = (short)1040;
    public static final short ScaleViewportExt = (short)1042;
    public static final short ExcludeClipRect = (short)1045;
    public static final short IntersectClipRect = (short)1046;
    public static final short Ellipse = (short)1048;
    public static final short FloodFill = (short)1049;
    public static final short FrameRegion = (short)1065;
    public static final short AnimatePalette = (short)1078;
    public static final short TextOut = (short)1313;
    public static final short PolyPolygon = (short)1336;
    public static final short ExtFloodFill = (short)1352;
    /**
     * Rectangle (1051) and SetPixel (1055) follow ExtFloodFill (1352), another break in numeric
     * order.
     */
    public static final short Rectangle = (short)1051;
    public static final short SetPixel = (short)1055;
    public static final short RoundRect = (short)1564;
    public static final short PatBlt = (short)1565;
    /**
     * SaveDc, at 30, is the smallest positive value, yet it is declared among values above 1500.
     */
    public static final short SaveDc = (short)30;
    public static final short Pie = (short)2074;
    public static final short StretchBlt = (short)2851;
    public static final short Escape = (short)1574;
    /**
     * InvertRegion through SetTextAlign take the consecutive values 298 to 302.
     */
    public static final short InvertRegion = (short)298;
    public static final short PaintRegion = (short)299;
    public static final short SelectClipRegion = (short)300;
    public static final short SelectObject = (short)301;
    public static final short SetTextAlign = (short)302;
    public static final short Arc = (short)2071;
    public static final short Chord = (short)2096;
    public static final short BitBlt = (short)2338;
    public static final short ExtTextOut = (short)2610;
    public static final short SetDibToDev = (short)3379;
    public static final short DibBitBlt = (short)2368;
    public static final short DibStretchBlt = (short)2881;
    public static final short StretchDib = (short)3907;
    /**
     * The remaining entries, DeleteObject through CreateRegion, range from 247 to 1791 and are not
     * in numeric order.
     */
    public static final short DeleteObject = (short)496;
    public static final short CreatePalette = (short)247;
    public static final short CreatePatternBrush = (short)505;
    /**
     * CreatePenInDirect, CreateFontInDirect and CreateBrushInDirect take the consecutive values
     * 762, 763 and 764.
     */
    public static final short CreatePenInDirect = (short)762;
    public static final short CreateFontInDirect = (short)763;
    public static final short CreateBrushInDirect = (short)764;
    public static final short CreateRegion = (short)1791;
    /**
     * (short)-1 has the 16-bit pattern 0xFFFF; a record number read as a signed short equals None
     * when all bits are set, but the same bits widened without sign give 65535, which matches no
     * constant here.
     */
    public static final short None = (short)-1;
    
    /**
     * No instance can be created outside this class; every member shown is static.
     */
    private MetafileFunction() {
    }
    
    static {
        // Called once during class initialization; if register throws, the class fails to
        // initialize and later uses of it raise NoClassDefFoundError.
        com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.register(new MetafileFunctionValues());
    }
    
    private static final class MetafileFunctionValues extends com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase.EnumRegistration {
        
        MetafileFunctionValues() {
            // Short.class matches the short fields; each addConstant call passes a long literal,
            // so None goes in as -1L, not 65535.
            super(MetafileFunction.class, Short.class);
            addConstant("Eof", 0L);
            addConstant("RealizePalette", 53L);
            addConstant("SetPalentries", 55L);
            addConstant("SetBkMode", 258L);
            addConstant("SetMapMode", 259L);
            addConstant("SetRop2", 260L);
            addConstant("SetRelabs", 261L);
            addConstant("SetPolyfillMode", 262L);
            addConstant("SetStretchbltMode", 263L);
            addConstant("SetTextCharExtra", 264L);
            addConstant("RestoreDc", 295L);
            addConstant("ResizePalette", 313L);
            addConstant("DibCreatePatternBrush", 322L);
            addConstant("SetLayout", 329L);
            addConstant("SetBkColor", 513L);
            addConstant("SetTextColor", 521L);
            addConstant("OffsetViewPortOrg", 529L);
            addConstant("LineTo", 531L);
            addConstant("MoveTo", 532L);
            addConstant("OffsetClipRgn", 544L);
            addConstant("FillRegion", 552L);
            addConstant("SetMapperFlags", 561L);
            addConstant("SelectPalette", 564L);
            addConstant("Polygon", 804L);
            addConstant("PolyLine", 805L);
            addConstant("SetTextJustification", 522L);
            addConstant("SetWindowOrg", 523L);
            addConstant("SetWindowExt", 524L);
            addConstant("SetViewPortOrg", 525L);
            addConstant("SetViewportExt", 526L);
            addConstant("OffsetWindowOrg", 527L);
            addConstant("ScaleWindowExt", 1040L);
            addConstant("ScaleViewportExt", 1042L);
            addConstant("ExcludeClipRect", 1045L);
            addConstant("IntersectClipRect", 1046L);
            addConstant("Ellipse", 1048L);
            addConstant("FloodFill", 1049L);
            addConstant("FrameRegion", 1065L);
            addConstant("AnimatePalette", 1078L);
            addConstant("TextOut", 1313L);
            addConstant("PolyPolygon", 1336L);
            addConstant("ExtFloodFill", 1352L);
            addConstant("Rectangle", 1051L);
            addConstant("SetPixel", 1055L);
            addConstant("RoundRect", 1564L);
            addConstant("PatBlt", 1565L);
            // SaveDc is registered here, after PatBlt, mirroring its position among the fields
            // rather than its value.
            addConstant("SaveDc", 30L);
            addConstant("Pie", 2074L);
            addConstant("StretchBlt", 2851L);
            addConstant("Escape", 1574L);
            addConstant("InvertRegion", 298L);
            addConstant("PaintRegion", 299L);
            addConstant("SelectClipRegion", 300L);
            addConstant("SelectObject", 301L);
            addConstant("SetTextAlign", 302L);
            addConstant("Arc", 2071L);
            addConstant("Chord", 2096L);
            addConstant("BitBlt", 2338L);
            addConstant("ExtTextOut", 2610L);
            addConstant("SetDibToDev", 3379L);
            addConstant("DibBitBlt", 2368L);
            addConstant("DibStretchBlt", 2881L);
            addConstant("StretchDib", 3907L);
            addConstant("DeleteObject", 496L);
            addConstant("CreatePalette", 247L);
            addConstant("CreatePatternBrush", 505L);
            addConstant("CreatePenInDirect", 762L);
            addConstant("CreateFontInDirect", 763L);
            addConstant("CreateBrushInDirect", 764L);
            addConstant("CreateRegion", 1791L);
            addConstant("None", (-1L));
        }
    }
}
