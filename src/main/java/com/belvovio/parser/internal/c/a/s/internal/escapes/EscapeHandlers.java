/*
 * Maps META_ESCAPE escape codes to the handler object that parses that escape's payload. A static
 * table is filled once when the class loads. getHandler looks a code up in that table and falls
 * back to a shared default handler for codes with no entry, so callers always get a non-null
 * handler.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

/**
 * Represents static class which keeps escape handlers map
 */
public class EscapeHandlers
{
    /**
     * Holds one handler instance per registered code, and every lookup of that code returns the
     * same instance, so it is shared by all records that use the code.
     */
    private final static Dictionary<Integer, EscapeHandler> handlers = new Dictionary<Integer, EscapeHandler>();
    /**
     * Returned for any code absent from the table, so an unknown escape still gets a handler
     * instead of null.
     */
    private final static DefaultEscapeHandler defaultHandler = new DefaultEscapeHandler();

    /**
     * Runs once at class initialisation, before any getHandler call can read the table. All keys
     * are distinct, so the order of the addItem calls does not affect lookup.
     */
    static
    {
        handlers.addItem(2, new WmfAbortDocEscape());
        handlers.addItem(4096, new EscapeCode4096());
        handlers.addItem(4119, new EscapeCode4119());
        handlers.addItem(4120, new EscapeCode4120());
        handlers.addItem(4097, new WmfClipToPathEscape());
        handlers.addItem(4112, new EscapeCode4112());
        handlers.addItem(514, new EscapeCode514());
        handlers.addItem(4111, new WmfSimpleEscape());
        handlers.addItem(25, new WmfDownloadHeaderEscape());
        handlers.addItem(4116, new WmfPassThroughEscape());
        handlers.addItem(4098, new EscapeCode4098());
        handlers.addItem(11, new EscapeCode11());
        handlers.addItem(33, new EscapeCode33());
        handlers.addItem(512, new WmfExtTextOutEscape());
        handlers.addItem(5, new WmfRecordEscape());
        handlers.addItem(42, new EscapeCode42());
        handlers.addItem(256, new EscapeCode256());
        handlers.addItem(513, new EscapeCode513());
        handlers.addItem(258, new GetPairKernTableEscapeProcessor());
        handlers.addItem(12, new WmfGetPhysPageSizeEscape());
        handlers.addItem(13, new DrawContext());
        handlers.addItem(4121, new ZebraPatternTable());
        handlers.addItem(14, new ColorPalette2());
        handlers.addItem(15, new WmfEmfEscape());
        handlers.addItem(2049, new FormatEntry());
        handlers.addItem(1, new AdjustValueEntry());
        handlers.addItem(3, new GeometryRect());
        handlers.addItem(19, new WmfDataEscape());
        handlers.addItem(37, new ValueRecordBase());
        handlers.addItem(4117, new EscapeCode4117());
        handlers.addItem(38, new Contour());
        handlers.addItem(4118, new BinaryRecordBase());
        handlers.addItem(4115, new IndexedRecordProcessor());
        handlers.addItem(4110, new EscapeCode4110());
        handlers.addItem(3073, new BitmapData2());
        handlers.addItem(8, new WmfQueryEscSupportEscape());
        handlers.addItem(4, new EscapeCode4());
        handlers.addItem(17, new EscapeCode17());
        handlers.addItem(21, new SetLineCapEscapeProcessor());
        handlers.addItem(22, new WmfSetLineJoinEscape());
        handlers.addItem(23, new EscapeCode23());
        handlers.addItem(4568, new Triangle());
        handlers.addItem(10, new EscapeCode10());
    }

    /**
     * Returns handler for given code, or the default handler when the code is not registered
     */
    public static EscapeHandler getHandler(int code)
    {
        // Starts from the default and replaces it only on a hit. For example, getHandler(512)
        // yields the WmfExtTextOutEscape instance, while getHandler(7), which has no entry, yields
        // defaultHandler.
        EscapeHandler result = defaultHandler;

        if (handlers.containsKey(code))
        {
            result = handlers.get_Item(code);
        }

        return result;
    }
}
