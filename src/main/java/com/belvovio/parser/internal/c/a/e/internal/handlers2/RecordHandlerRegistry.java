/*
 * Maps short record type codes to the handler that processes each record. A static initializer
 * fills a HashMap once with one handler instance per code, and those instances are shared by every
 * caller. getHandler looks up the code and falls back to a shared no-op handler, so callers never
 * receive null and unknown record types are silently skipped. The registered codes are 16385 and
 * each value from 16392 through 16438, which makes 48 entries.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers2;

import com.belvovio.parser.internal.c.a.e.internal.command.handlers.ClearStateHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.ClipPathHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DecrementIndexHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawBoundsHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawBoxHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawCurvesHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawGlyphsExtendedHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawGlyphsHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawGlyphsOffsetHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawImageHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawLinesHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawPolylineHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawRectHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawSegmentHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawShapeHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawShapePatternHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawStringHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.DrawTextHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.EndPathHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.FillHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.FillRectHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.FlagPairHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.PushByteHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.PushConstantHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.ResetStateHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetBrushHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetByteHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetCountHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetEnumHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFillHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFillPatternHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFlagHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFlagHandler2;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFlagPairHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFlagValueHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFloatParamHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetFontFamilyHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetIndexHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetLineWidthHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetModeHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetPaletteEntryHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetPathHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetRectangleHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetSizeHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetStateTransformHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetTransformHandler;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.SetTransformHandler2;
import com.belvovio.parser.internal.c.a.e.internal.command.handlers.ShowTextHandler;

import java.util.HashMap;
import java.util.Map;

public class RecordHandlerRegistry {

    /**
     * Filled only in the static initializer. getHandler only reads it afterwards.
     */
    private static Map<Short, RecordHandler> handlers;
    /**
     * Returned for any code without an entry, so unhandled types are ignored instead of failing.
     */
    private static RecordHandler defaultHandler;

    static {
        handlers = new HashMap<>();

        defaultHandler = new NoOpRecordHandler();

        // Every key is cast to short so that it boxes to Short. Integer keys would never equal the
        // Short that getHandler looks up. All codes are at most 16438, which is within short
        // range, so the cast keeps each value.
        handlers.put((short)16437, new SetStateTransformHandler());
        handlers.put((short)16433, new ClearStateHandler());
        handlers.put((short)16435, new SetFontFamilyHandler());
        handlers.put((short)16434, new SetBrushHandler());
        handlers.put((short)16436, new SetPathHandler());
        // 16385 is the only key below 16392, so codes 16386 through 16391 fall to the no-op
        // handler.
        handlers.put((short)16385, new ResetStateHandler());
        handlers.put((short)16393, new FillHandler());
        handlers.put((short)16402, new DrawImageHandler());
        handlers.put((short)16409, new DrawGlyphsHandler());
        handlers.put((short)16407, new DrawGlyphsOffsetHandler());
        handlers.put((short)16408, new DrawGlyphsExtendedHandler());
        handlers.put((short)16438, new ShowTextHandler());
        handlers.put((short)16399, new FillRectHandler());
        handlers.put((short)16410, new DrawShapePatternHandler());
        handlers.put((short)16411, new DrawShapeHandler());
        handlers.put((short)16397, new ClipPathHandler());
        handlers.put((short)16405, new SetFillHandler());
        handlers.put((short)16401, new DrawRectHandler());
        handlers.put((short)16395, new DrawPolylineHandler());
        handlers.put((short)16412, new DrawTextHandler());
        handlers.put((short)16406, new DrawStringHandler());
        handlers.put((short)16398, new DrawBoundsHandler());
        handlers.put((short)16404, new SetFillPatternHandler());
        handlers.put((short)16400, new DrawBoxHandler());
        handlers.put((short)16396, new DrawLinesHandler());
        handlers.put((short)16394, new DrawCurvesHandler());
        // Two transform handlers are registered under different codes, 16403 here and 16424
        // further down, and each code has its own instance.
        handlers.put((short)16403, new SetTransformHandler2());
        handlers.put((short)16392, new SetPaletteEntryHandler());
        handlers.put((short)16414, new SetModeHandler());
        handlers.put((short)16419, new SetByteHandler());
        handlers.put((short)16420, new DecrementIndexHandler());
        handlers.put((short)16417, new SetCountHandler());
        handlers.put((short)16418, new SetEnumHandler());
        handlers.put((short)16413, new SetRectangleHandler());
        handlers.put((short)16416, new SetFlagValueHandler());
        handlers.put((short)16415, new PushByteHandler());
        handlers.put((short)16423, new DrawSegmentHandler());
        handlers.put((short)16424, new SetTransformHandler());
        handlers.put((short)16425, new SetLineWidthHandler());
        handlers.put((short)16422, new SetFloatParamHandler());
        handlers.put((short)16421, new SetIndexHandler());
        // Each code appears only once, so no put overwrites an earlier entry.
        handlers.put((short)16428, new SetFlagHandler2());
        handlers.put((short)16427, new EndPathHandler());
        handlers.put((short)16431, new SetFlagHandler());
        handlers.put((short)16430, new SetFlagPairHandler());
        handlers.put((short)16432, new SetSizeHandler());
        handlers.put((short)16426, new PushConstantHandler());
        handlers.put((short)16429, new FlagPairHandler());
    }

    /**
     * The short argument is autoboxed to Short, matching the key type used by the casts above.
     */
    public static RecordHandler getHandler(short recordType) {
        RecordHandler handler = handlers.get(recordType);
        // Falls back to the shared no-op handler, so the result is never null.
        return (handler != null) ? handler : defaultHandler;
    }
}
