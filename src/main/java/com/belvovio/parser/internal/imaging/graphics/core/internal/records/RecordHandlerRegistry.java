/*
 * Maps each record type value to one shared handler instance, built once when the class is
 * initialized, and returns a default handler for any type with no entry. RecordArrayReader looks
 * up the handler using the type read into the record header and calls its process method. The same
 * handler object therefore serves every record of that type in every reader, and any state it
 * keeps is shared among them.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.records;

import com.belvovio.parser.internal.imaging.graphics.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.BeginContainerHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.BeginContainerNoParamsHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.ClearHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.CommentHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DefaultRecordHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawArcHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawBeziersHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawClosedCurveHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawCurveHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawDriverStringHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawEllipseHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawImageHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawImagePointsHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawLinesHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawPathHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawPieHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawRectsHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.DrawStringHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.EndContainerHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.EndOfFileHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillClosedCurveHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillEllipseHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillPathHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillPieHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillPolygonHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillRectsHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.FillRegionHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.GetDcHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.HeaderHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.MultiplyWorldTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.ObjectHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.OffsetClipHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.ResetClipHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.ResetWorldTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.RestoreHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.RotateWorldTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SaveHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.ScaleWorldTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SerializableObjectHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetAntiAliasModeHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetClipPathHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetClipRectHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetClipRegionHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetCompositingModeHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetCompositingQualityHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetInterpolationModeHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetPageTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetPixelOffsetModeHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetRenderingOriginHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetTextContrastHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetTextRenderingHintHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetTsClipHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetTsGraphicsHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.SetWorldTransformHandler;
import com.belvovio.parser.internal.imaging.graphics.core.internal.handlers.TranslateWorldTransformHandler;

class RecordHandlerRegistry {
    /**
     * Keyed by boxed Short. A key put without the (short) cast would box to Integer and never
     * match a short lookup.
     */
    private static ObjectMap<Short, RecordHandler> handlers;
    /**
     * A single default instance, returned for every unmapped type. It is set before the static
     * block runs, since static initializers run in textual order.
     */
    private static DefaultRecordHandler defaultHandler = new DefaultRecordHandler();

    static {
        // The map is filled only here and is only read afterward.
        handlers = new ObjectMap<Short, RecordHandler>();

        // Keys are Emf+ record type values.
        handlers.put((short) 0x4035, new OffsetClipHandler());
        // The clip handlers take the consecutive keys 0x4031 to 0x4035, listed out of numeric
        // order. Insertion order does not affect lookup because every key is distinct, and each
        // cast keeps its value because all keys are below 0x7FFF.
        handlers.put((short) 0x4031, new ResetClipHandler());
        handlers.put((short) 0x4033, new SetClipPathHandler());
        handlers.put((short) 0x4032, new SetClipRectHandler());
        handlers.put((short) 0x4034, new SetClipRegionHandler());
        // Keys 0x4001 to 0x4004 are registered here. 0x4005 to 0x4007 have no entry, so records of
        // those types reach the default handler.
        handlers.put((short) 0x4003, new CommentHandler());
        handlers.put((short) 0x4002, new EndOfFileHandler());
        handlers.put((short) 0x4004, new GetDcHandler());
        handlers.put((short) 0x4001, new HeaderHandler());
        // These entries, together with ObjectHandler further down, cover every key from 0x4008 to
        // 0x401C.
        handlers.put((short) 0x4009, new ClearHandler());
        handlers.put((short) 0x4012, new DrawArcHandler());
        handlers.put((short) 0x4019, new DrawBeziersHandler());
        handlers.put((short) 0x4017, new DrawClosedCurveHandler());
        handlers.put((short) 0x4018, new DrawCurveHandler());
        // 0x4036 lies outside the surrounding run of keys. 0x4037 has no entry and falls to the
        // default handler.
        handlers.put((short) 0x4036, new DrawDriverStringHandler());
        handlers.put((short) 0x400F, new DrawEllipseHandler());
        handlers.put((short) 0x401A, new DrawImageHandler());
        handlers.put((short) 0x401B, new DrawImagePointsHandler());
        handlers.put((short) 0x400D, new DrawLinesHandler());
        handlers.put((short) 0x4015, new DrawPathHandler());
        handlers.put((short) 0x4011, new DrawPieHandler());
        handlers.put((short) 0x400B, new DrawRectsHandler());
        handlers.put((short) 0x401C, new DrawStringHandler());
        handlers.put((short) 0x4016, new FillClosedCurveHandler());
        handlers.put((short) 0x400E, new FillEllipseHandler());
        handlers.put((short) 0x4014, new FillPathHandler());
        handlers.put((short) 0x4010, new FillPieHandler());
        handlers.put((short) 0x400C, new FillPolygonHandler());
        handlers.put((short) 0x400A, new FillRectsHandler());
        handlers.put((short) 0x4013, new FillRegionHandler());
        // 0x4008 completes the run up to 0x401C; 0x4038 sits just past the unmapped 0x4037.
        handlers.put((short) 0x4008, new ObjectHandler());
        handlers.put((short) 0x4038, new SerializableObjectHandler());
        // The rendering-setting handlers that follow fill keys 0x401D to 0x4024, each key exactly
        // once.
        handlers.put((short) 0x401E, new SetAntiAliasModeHandler());
        handlers.put((short) 0x4023, new SetCompositingModeHandler());
        handlers.put((short) 0x4024, new SetCompositingQualityHandler());
        handlers.put((short) 0x4021, new SetInterpolationModeHandler());
        handlers.put((short) 0x4022, new SetPixelOffsetModeHandler());
        handlers.put((short) 0x401D, new SetRenderingOriginHandler());
        handlers.put((short) 0x4020, new SetTextContrastHandler());
        handlers.put((short) 0x401F, new SetTextRenderingHintHandler());
        // Keys 0x4025 to 0x4029 go to the container, save and restore handlers.
        handlers.put((short) 0x4027, new BeginContainerHandler());
        handlers.put((short) 0x4028, new BeginContainerNoParamsHandler());
        handlers.put((short) 0x4029, new EndContainerHandler());
        handlers.put((short) 0x4026, new RestoreHandler());
        handlers.put((short) 0x4025, new SaveHandler());
        // 0x4039 and 0x403A are the highest keys, so any larger type value goes to the default
        // handler.
        handlers.put((short) 0x403A, new SetTsClipHandler());
        handlers.put((short) 0x4039, new SetTsGraphicsHandler());
        // The transform handlers take 0x402A to 0x4030, which closes the gap up to the clip keys
        // starting at 0x4031.
        handlers.put((short) 0x402C, new MultiplyWorldTransformHandler());
        handlers.put((short) 0x402B, new ResetWorldTransformHandler());
        handlers.put((short) 0x402F, new RotateWorldTransformHandler());
        handlers.put((short) 0x402E, new ScaleWorldTransformHandler());
        handlers.put((short) 0x4030, new SetPageTransformHandler());
        handlers.put((short) 0x402A, new SetWorldTransformHandler());
        // With this entry the map holds 54 keys: 0x4001 to 0x4004, and 0x4008 to 0x403A except
        // 0x4037.
        handlers.put((short) 0x402D, new TranslateWorldTransformHandler());
    }

    /**
     * Matches on the full 16-bit value. The short argument boxes to Short, so it compares equal to
     * the keys put above.
     */
    public static RecordHandler getHandler(short recordType){
        RecordHandler handler;
        // Example: 0x4001 returns the HeaderHandler instance, while 0x4005 is absent and takes the
        // else branch, so the result is never null and callers can call process directly.
        if (handlers.containsKey(recordType)) {
            handler = handlers.get(recordType);
        }
        else {
            // Record types without a dedicated handler use the default one.
            handler = defaultHandler;
        }

        return handler;
    }
}
