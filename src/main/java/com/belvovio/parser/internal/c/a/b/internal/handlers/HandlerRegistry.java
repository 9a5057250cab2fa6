/*
 * Maps 16-bit metafile command codes to the objects that carry them out. A static initializer
 * fills one map with a single handler instance per code when the class is first initialized.
 * getHandler looks a code up there and falls back to the shared do-nothing handler when the code
 * is unknown. Callers therefore always get a non-null CommandHandler and can call handle on it
 * with the segment header, renderer and image without first checking whether the command is
 * supported.
 */
package com.belvovio.parser.internal.c.a.b.internal.handlers;

import com.belvovio.parser.internal.c.a.b.internal.render2.BranchTo;
import com.belvovio.parser.internal.c.a.b.internal.render2.BooleanStateOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.ClearStack;
import com.belvovio.parser.internal.c.a.b.internal.render2.CallWithArguments;
import com.belvovio.parser.internal.c.a.b.internal.render2.CopyRange;
import com.belvovio.parser.internal.c.a.b.internal.render2.CreateInstance;
import com.belvovio.parser.internal.c.a.b.internal.render2.DefineTypedValue;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawBitmapOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawFillOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawImageOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawPathFillOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawPathHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawPathOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawPolylineHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawStringHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.DrawTextHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.DropValues;
import com.belvovio.parser.internal.c.a.b.internal.render2.AddPointOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.EndGroupHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.GlyphStringOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.InvokeStatic;
import com.belvovio.parser.internal.c.a.b.internal.render2.InvokeVirtual;
import com.belvovio.parser.internal.c.a.b.internal.render2.InvokeWithTail;
import com.belvovio.parser.internal.c.a.b.internal.render2.LoadIndexedValue;
import com.belvovio.parser.internal.c.a.b.internal.render2.NewArray;
import com.belvovio.parser.internal.c.a.b.internal.render2.PushConstant;
import com.belvovio.parser.internal.c.a.b.internal.render2.ReadField;
import com.belvovio.parser.internal.c.a.b.internal.render2.ResetState;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetBounds;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetDashHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetFlag;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetFlagHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetFlagOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetFontHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetFontOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetIndexOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetLevelHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetLevelOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetLineHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetOpacityHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetPaintHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetPointHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetByteStateOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetResolvedFlag;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetStateHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetStateOperation;
import com.belvovio.parser.internal.c.a.b.internal.render2.SetWidthHandler;
import com.belvovio.parser.internal.c.a.b.internal.render2.StoreValue;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so there is one registry per class loader, shared by every caller.
 */
public class HandlerRegistry {
    /**
     * Keyed by boxed Short, so lookups must pass a short. Each value is one handler instance
     * reused for every occurrence of its code, so a handler that kept per-command state in fields
     * would carry it from one command to the next. The map is written only by the static block
     * below.
     */
    private static Map<Short, CommandHandler> handlers = new HashMap<Short, CommandHandler>();
    /**
     * Returned for unmapped codes instead of null, so an unknown command becomes a no-op rather
     * than an error.
     */
    private static EmptyHandler defaultHandler = new EmptyHandler();

    /**
     * The short argument is autoboxed to Short for the lookup, and Short equality compares values,
     * so any short with the same value finds the entry. Example: 16424 returns the BranchTo
     * instance, while 16390 has no entry and returns defaultHandler.
     */
    public static CommandHandler getHandler(short command) {
        // The map is complete before this runs, because Java runs the static block during class
        // initialization, before any static method of the class can execute.
        CommandHandler handler = HandlerRegistry.handlers.get(command);
        return handler != null ? handler : HandlerRegistry.defaultHandler;
    }
    
    static {
        // Each literal is cast to short so that autoboxing produces the Short key type of the map.
        // Every value here lies between 16385 and 16438, well inside the short range, so the cast
        // keeps it unchanged. The 48 codes are 16385 plus every value from 16392 to 16438, each
        // entered once, so no put overwrites another. Codes 16386 to 16391 fall through to the
        // do-nothing handler. Entry order does not matter for a hash map.
        HandlerRegistry.handlers.put((short)16437, new SetBounds());
        HandlerRegistry.handlers.put((short)16433, new EndGroupHandler());
        HandlerRegistry.handlers.put((short)16435, new LoadIndexedValue());
        HandlerRegistry.handlers.put((short)16434, new SetPointHandler());
        HandlerRegistry.handlers.put((short)16436, new ReadField());
        HandlerRegistry.handlers.put((short)16385, new ResetState());
        HandlerRegistry.handlers.put((short)16393, new SetStateHandler());
        HandlerRegistry.handlers.put((short)16402, new DefineTypedValue());
        HandlerRegistry.handlers.put((short)16409, new CreateInstance());
        HandlerRegistry.handlers.put((short)16407, new InvokeWithTail());
        HandlerRegistry.handlers.put((short)16408, new InvokeStatic());
        HandlerRegistry.handlers.put((short)16438, new GlyphStringOperation());
        HandlerRegistry.handlers.put((short)16399, new DrawPathFillOperation());
        HandlerRegistry.handlers.put((short)16410, new DrawPathHandler());
        HandlerRegistry.handlers.put((short)16411, new CallWithArguments());
        HandlerRegistry.handlers.put((short)16397, new InvokeVirtual());
        HandlerRegistry.handlers.put((short)16405, new SetFontHandler());
        HandlerRegistry.handlers.put((short)16401, new DrawTextHandler());
        HandlerRegistry.handlers.put((short)16395, new SetDashHandler());
        HandlerRegistry.handlers.put((short)16412, new DrawStringHandler());
        HandlerRegistry.handlers.put((short)16406, new DrawPathOperation());
        HandlerRegistry.handlers.put((short)16398, new DrawImageOperation());
        HandlerRegistry.handlers.put((short)16404, new DrawFillOperation());
        HandlerRegistry.handlers.put((short)16400, new DrawBitmapOperation());
        HandlerRegistry.handlers.put((short)16396, new DrawPolylineHandler());
        HandlerRegistry.handlers.put((short)16394, new NewArray());
        HandlerRegistry.handlers.put((short)16403, new SetPaintHandler());
        HandlerRegistry.handlers.put((short)16392, new StoreValue());
        HandlerRegistry.handlers.put((short)16414, new SetLevelOperation());
        HandlerRegistry.handlers.put((short)16419, new SetOpacityHandler());
        HandlerRegistry.handlers.put((short)16420, new SetLevelHandler());
        HandlerRegistry.handlers.put((short)16417, new SetWidthHandler());
        HandlerRegistry.handlers.put((short)16418, new SetByteStateOperation());
        HandlerRegistry.handlers.put((short)16413, new AddPointOperation());
        HandlerRegistry.handlers.put((short)16416, new SetFlagOperation());
        HandlerRegistry.handlers.put((short)16415, new SetIndexOperation());
        HandlerRegistry.handlers.put((short)16423, new CopyRange());
        HandlerRegistry.handlers.put((short)16424, new BranchTo());
        HandlerRegistry.handlers.put((short)16425, new SetStateOperation());
        HandlerRegistry.handlers.put((short)16422, new PushConstant());
        HandlerRegistry.handlers.put((short)16421, new DropValues());
        HandlerRegistry.handlers.put((short)16428, new SetResolvedFlag());
        HandlerRegistry.handlers.put((short)16427, new ClearStack());
        HandlerRegistry.handlers.put((short)16431, new SetFlag());
        HandlerRegistry.handlers.put((short)16430, new BooleanStateOperation());
        HandlerRegistry.handlers.put((short)16432, new SetLineHandler());
        HandlerRegistry.handlers.put((short)16426, new SetFontOperation());
        HandlerRegistry.handlers.put((short)16429, new SetFlagHandler());
    }
}
