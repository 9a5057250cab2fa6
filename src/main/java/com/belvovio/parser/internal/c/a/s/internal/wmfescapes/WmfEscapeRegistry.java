/*
 * Maps WMF escape-function codes to handler instances. The table is filled once in the static
 * initializer, so each code shares a single handler object across all lookups. getHandler returns
 * the mapped handler, or a shared fallback for codes with no entry. Code 0x000B routes to
 * WmfEndDocEscapeHandler and 0x000F to WmfEmfEscapeHandler.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfescapes;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

public class WmfEscapeRegistry
{
    /**
     * The keys are the escape-function values that callers pass to getHandler. A new handler is
     * routed by adding its code here.
     */
    private static final Dictionary<Integer, EscapeHandler> handlers = new Dictionary<Integer, EscapeHandler>();

    /**
     * One fallback instance serves every unmapped code.
     */
    private static final FallbackEscapeHandler fallbackHandler = new FallbackEscapeHandler();

    static
    {
        handlers.addItem(0x02, new EscapeRecordHandler1());
        handlers.addItem(0x1000, new EscapeRecordHandler2());
        handlers.addItem(0x1017, new EscapeRecordHandler3());
        handlers.addItem(0x1018, new EscapeRecordHandler4());
        handlers.addItem(0x1001, new EscapeRecordHandler5());
        handlers.addItem(0x1010, new LayoutRecordBase());
        handlers.addItem(0x0202, new EscapeRecordHandler6());
        handlers.addItem(0x100F, new EscapeRecordHandler7());
        handlers.addItem(0x0019, new EscapeRecordHandler8());
        handlers.addItem(0x1014, new ExtensionHolder());
        handlers.addItem(0x1002, new EscapeRecordHandler9());
        handlers.addItem(0x000B, new WmfEndDocEscapeHandler());
        handlers.addItem(0x0021, new Cell2());
        handlers.addItem(0x0200, new EscapeRecordHandler10());
        handlers.addItem(0x0005, new EscapeRecordHandler11());
        handlers.addItem(0x002A, new EscapeRecordHandler12());
        handlers.addItem(0x0100, new ChartModel());
        handlers.addItem(0x0201, new EscapeRecordHandler13());
        handlers.addItem(0x0102, new DrawParams());
        handlers.addItem(0x000C, new EscapeRecordHandler14());
        handlers.addItem(0x000D, new DrawContext());
        handlers.addItem(0x1019, new ZebraPatternTable());
        handlers.addItem(0x000E, new ColorPalette2());
        handlers.addItem(0x000F, new WmfEmfEscapeHandler());
        handlers.addItem(0x0801, new FormatEntry());
        handlers.addItem(0x0001, new AdjustValueEntry());
        handlers.addItem(0x0003, new GeometryRect());
        handlers.addItem(0x0013, new EscapeRecordHandler15());
        handlers.addItem(0x0025, new ValueRecordBase());
        handlers.addItem(0x1015, new EscapeRecordHandler16());
        handlers.addItem(0x0026, new Contour());
        handlers.addItem(0x1016, new BinaryRecordBase());
        handlers.addItem(0x1013, new EscapeRecordHandler17());
        handlers.addItem(0x100E, new EscapeRecordHandler18());
        handlers.addItem(0x0c01, new BitmapData2());
        handlers.addItem(0x0008, new ElementBase());
        handlers.addItem(0x0004, new EscapeRecordHandler19());
        handlers.addItem(0x0011, new EscapeRecordHandler20());
        handlers.addItem(0x0015, new ErrorLogger());
        handlers.addItem(0x0016, new EscapeRecordHandler21());
        handlers.addItem(0x0017, new EscapeRecordHandler22());
        handlers.addItem(0x11D8, new Triangle());
        handlers.addItem(0x000A, new EscapeRecordHandler23());
    }

    /**
     * escapeFunction is boxed to an Integer for the lookup, so it must equal a key exactly. For
     * example, 0x1010 matches, but a value with extra high bits set does not.
     */
    public static EscapeHandler getHandler(int escapeFunction)
    {
        EscapeHandler handler = fallbackHandler;
        // containsKey guards the lookup, so an unmapped code such as 0x0007 keeps the fallback,
        // and the dictionary is read only for known keys.
        if (handlers.containsKey(escapeFunction))
        {
            handler = handlers.get_Item(escapeFunction);
        }

        return handler;
    }
}
