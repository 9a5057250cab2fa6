/*
 * Maps record function numbers to EntryReader instances and returns a shared fallback for any
 * number that is not registered. The map is filled once in the static initializer when the class
 * loads, and it is only read after that. getHandler returns the same handler object on every call
 * for a given number. Any state a handler keeps is therefore shared by all records and callers
 * that look it up. Callers then use the returned handler's parseEntry to parse the record body.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.AnimatePaletteHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ArcHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.BitBltHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ChordHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreateBrushIndirectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreateFontIndirectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreatePaletteHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreatePatternBrushHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreatePenIndirectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.CreateRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DeleteObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DibBitBltHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DibCreatePatternBrushHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.DibStretchBltHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EofHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EscapeHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ExcludeClipRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ExtFloodFillHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ExtTextOutHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.FallbackHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.FillRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.FloodFillHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.FrameRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.IntersectClipRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.InvertRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.LineToHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.MoveToHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.OffsetClipRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.OffsetViewportOrgHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.OffsetWindowOrgHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PaintRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PatBltHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PieHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PolyPolygonHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PolygonHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.PolylineHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.RealizePaletteHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.RectangleHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ResizePaletteHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.RestoreDcHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.RoundRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SaveDcHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ScaleViewportExtHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ScaleWindowExtHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SelectClipRegionHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SelectObjectHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SelectPaletteHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetBkColorHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetBkModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetDibToDevHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetLayoutHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetMapModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetMapperFlagsHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetPalEntriesHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetPixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetPolyFillModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetRelAbsHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetRop2Handler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetStretchBltModeHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetTextAlignHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetTextCharExtraHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetTextColorHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetTextJustificationHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetViewportExtHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetViewportOrgHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetWindowExtHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.SetWindowOrgHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.StretchBltHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.StretchDibHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.TextOutHandler;

/**
 * Provides the appropriate entry reader for a given metafile record function number.
 */
public class HandlerRegistry {
    /**
     * Keyed by function number. The 70 registrations below use 70 distinct keys, so no handler
     * replaces another. Each value is a single instance that is reused for every record with that
     * number.
     */
    private static final Dictionary<Integer, EntryReader> handlers = new Dictionary<Integer, EntryReader>();
    /**
     * Returned for every number that has no entry in handlers, so getHandler never returns null.
     * Like the mapped handlers, it is one instance shared by all lookups.
     */
    private static final FallbackHandler defaultHandler = new FallbackHandler();

    static {
        // The keys are not in numeric order, and their order here has no effect on lookups. To add
        // a record type, register one new key here. If a key were registered twice, which handler
        // wins would depend on how Dictionary.addItem treats duplicates.
        handlers.addItem(2338, new BitBltHandler());
        handlers.addItem(2368, new DibBitBltHandler());
        handlers.addItem(2881, new DibStretchBltHandler());
        handlers.addItem(3379, new SetDibToDevHandler());
        handlers.addItem(2851, new StretchBltHandler());
        handlers.addItem(3907, new StretchDibHandler());
        // Zero is a real key. A function number of 0 therefore reaches EofHandler and not the
        // fallback.
        handlers.addItem(0, new EofHandler());
        // Neighbouring numbers can belong to unrelated handlers. For example, 2071 and 2074 map to
        // ArcHandler and PieHandler, while 2096 maps to ChordHandler.
        handlers.addItem(2071, new ArcHandler());
        handlers.addItem(2096, new ChordHandler());
        handlers.addItem(1048, new EllipseHandler());
        handlers.addItem(1352, new ExtFloodFillHandler());
        handlers.addItem(2610, new ExtTextOutHandler());
        handlers.addItem(552, new FillRegionHandler());
        handlers.addItem(1049, new FloodFillHandler());
        handlers.addItem(1065, new FrameRegionHandler());
        handlers.addItem(298, new InvertRegionHandler());
        handlers.addItem(531, new LineToHandler());
        handlers.addItem(299, new PaintRegionHandler());
        handlers.addItem(1565, new PatBltHandler());
        handlers.addItem(2074, new PieHandler());
        // The adjacent numbers 804 and 805 map to different handlers, PolygonHandler and
        // PolylineHandler. An off-by-one in a key would silently route records to the wrong
        // parser.
        handlers.addItem(805, new PolylineHandler());
        handlers.addItem(804, new PolygonHandler());
        handlers.addItem(1336, new PolyPolygonHandler());
        handlers.addItem(1051, new RectangleHandler());
        handlers.addItem(1564, new RoundRectHandler());
        handlers.addItem(1055, new SetPixelHandler());
        handlers.addItem(1313, new TextOutHandler());
        // The handlers from here to 238 are the ones named for creating objects. Their keys are
        // spread out: 247 and 1791 are the smallest and largest in this group.
        handlers.addItem(764, new CreateBrushIndirectHandler());
        handlers.addItem(763, new CreateFontIndirectHandler());
        handlers.addItem(247, new CreatePaletteHandler());
        handlers.addItem(505, new CreatePatternBrushHandler());
        handlers.addItem(762, new CreatePenIndirectHandler());
        handlers.addItem(1791, new CreateRegionHandler());
        handlers.addItem(496, new DeleteObjectHandler());
        handlers.addItem(322, new DibCreatePatternBrushHandler());
        // The numbers 300 and 301 sit next to each other, as do 298 and 299 above, and each maps
        // to a different handler.
        handlers.addItem(300, new SelectClipRegionHandler());
        handlers.addItem(301, new SelectObjectHandler());
        handlers.addItem(564, new SelectPaletteHandler());
        handlers.addItem(1078, new AnimatePaletteHandler());
        // Numbers close to each other again map to separate handlers: 1045 and 1046, then 532,
        // 544, 529 and 527.
        handlers.addItem(1045, new ExcludeClipRectHandler());
        handlers.addItem(1046, new IntersectClipRectHandler());
        handlers.addItem(532, new MoveToHandler());
        handlers.addItem(544, new OffsetClipRegionHandler());
        handlers.addItem(529, new OffsetViewportOrgHandler());
        handlers.addItem(527, new OffsetWindowOrgHandler());
        // Small numbers such as 53, 55 and 30 are valid keys just like the larger ones. Only
        // numbers that appear nowhere in this block fall through to the fallback.
        handlers.addItem(53, new RealizePaletteHandler());
        handlers.addItem(313, new ResizePaletteHandler());
        handlers.addItem(295, new RestoreDcHandler());
        handlers.addItem(30, new SaveDcHandler());
        // The run from 1042 down to 523 maps consecutive numbers such as 258 through 264 and 521
        // through 526 to separate setter handlers. Each number routes to exactly one of them.
        handlers.addItem(1042, new ScaleViewportExtHandler());
        handlers.addItem(1040, new ScaleWindowExtHandler());
        handlers.addItem(513, new SetBkColorHandler());
        handlers.addItem(258, new SetBkModeHandler());
        handlers.addItem(329, new SetLayoutHandler());
        handlers.addItem(259, new SetMapModeHandler());
        handlers.addItem(561, new SetMapperFlagsHandler());
        handlers.addItem(55, new SetPalEntriesHandler());
        handlers.addItem(262, new SetPolyFillModeHandler());
        handlers.addItem(261, new SetRelAbsHandler());
        handlers.addItem(260, new SetRop2Handler());
        handlers.addItem(263, new SetStretchBltModeHandler());
        handlers.addItem(302, new SetTextAlignHandler());
        handlers.addItem(264, new SetTextCharExtraHandler());
        handlers.addItem(521, new SetTextColorHandler());
        handlers.addItem(522, new SetTextJustificationHandler());
        handlers.addItem(526, new SetViewportExtHandler());
        handlers.addItem(525, new SetViewportOrgHandler());
        handlers.addItem(524, new SetWindowExtHandler());
        handlers.addItem(523, new SetWindowOrgHandler());
        // This is the last registration. Because the static block fills the map completely before
        // any getHandler call can run, lookups never see a partly filled map.
        handlers.addItem(1574, new EscapeHandler());
    }

    /**
     * Returns the registered handler for itemId, or the fallback when it is absent. For example,
     * 1048 returns the EllipseHandler instance and 1 returns defaultHandler, since 1 is not
     * registered.
     */
    public static EntryReader getHandler(int itemId) {
        EntryReader handler = defaultHandler;
        // The key is checked before get_Item, so a missing number never reaches get_Item.
        if (handlers.containsKey(itemId)) {
            handler = handlers.get_Item(itemId);
        }
        // The result is never null.
        return handler;
    }
}
