/*
 * Maps record type codes to the handler objects that play them. A static table is filled once when
 * the class is initialized, with one handler instance per code. getHandler looks up a code and
 * falls back to a shared no-op handler for codes not in the table. Each code keeps a single
 * instance for the life of the class, so any state a handler holds, such as TextHandler's
 * singleLine flag, is shared by every record with that code across all playback.
 */
package com.belvovio.parser.internal.c.a.s.internal.registry;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.clipping.ClipPathHandler;
import com.belvovio.parser.internal.c.a.s.internal.clipping.ClipRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.BezierHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.CropHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.CurveHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.FillHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.GradientHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.MaskHandler;
import com.belvovio.parser.internal.c.a.s.internal.effects.OutlineHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.BoxHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.BrushHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.CollectionHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FillRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FlagHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.FontHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.GroupHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.HeaderHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ImageRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers.LineTextHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ListHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.PathDataHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.PathHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.PatternRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers.PenHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ShadingRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers.ShapeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.SizeHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.StateHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.StringHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers.TextHandler;
import com.belvovio.parser.internal.c.a.s.internal.images.ImageDataHandler;
import com.belvovio.parser.internal.c.a.s.internal.images.ImageFrameHandler;
import com.belvovio.parser.internal.c.a.s.internal.images.ImageHandler;
import com.belvovio.parser.internal.c.a.s.internal.noop.NoOpRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.emfplushandlers.ObjectTypeDispatcher;
import com.belvovio.parser.internal.c.a.s.internal.emfplushandlers.UnimplementedHandler;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.internal.rects.RectHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.ArcShapeHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.EllipseHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.FilledShapeHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.PieHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.PolygonHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.PolylineHandler;
import com.belvovio.parser.internal.c.a.s.internal.shapes.RoundRectHandler;
import com.belvovio.parser.internal.c.a.s.internal.cliphandlers.TransformRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.MultiplyHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.ResetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.SetClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.SetTransformHandler;

/**
 * Has only static members, so it is used without creating instances.
 */
public class HandlerRegistry {
    /**
     * Keys are short record type codes and values are handler instances. The shown code never
     * reassigns this field after the static block, so every getHandler call reads the same table.
     */
    private static Dictionary<Short, GraphicsRecord> handlers = new Dictionary<Short, GraphicsRecord>();

    static {
        // Each code is registered once, and each line creates its own handler object.
        handlers.addItem((short) 0x4035, new TransformRecordHandler());
        handlers.addItem((short) 0x4031, new SetClipHandler());
        handlers.addItem((short) 0x4032, new SetTransformHandler());
        handlers.addItem((short) 0x4033, new ResetClipHandler());
        handlers.addItem((short) 0x4034, new MultiplyHandler());
        handlers.addItem((short) 0x4003, new RectHandler());
        handlers.addItem((short) 0x4002, new ImageHandler());
        handlers.addItem((short) 0x4004, new ImageFrameHandler());
        handlers.addItem((short) 0x4001, new ImageDataHandler());
        handlers.addItem((short) 0x4009, new FillRenderer());
        handlers.addItem((short) 0x4012, new ShadingRenderer());
        handlers.addItem((short) 0x4019, new GroupHandler());
        handlers.addItem((short) 0x4017, new PatternRenderer());
        handlers.addItem((short) 0x4018, new FlagHandler());
        // The same TextHandler instance plays every record with code 0x4036.
        handlers.addItem((short) 0x4036, new TextHandler());
        handlers.addItem((short) 0x400F, new SizeHandler());
        handlers.addItem((short) 0x401A, new ImageRenderer());
        handlers.addItem((short) 0x401B, new BrushHandler());
        handlers.addItem((short) 0x400D, new FontHandler());
        handlers.addItem((short) 0x4015, new PathHandler());
        handlers.addItem((short) 0x4011, new HeaderHandler());
        handlers.addItem((short) 0x400B, new ListHandler());
        handlers.addItem((short) 0x401C, new LineTextHandler());
        handlers.addItem((short) 0x4016, new StateHandler());
        handlers.addItem((short) 0x400E, new StringHandler());
        handlers.addItem((short) 0x4014, new BoxHandler());
        handlers.addItem((short) 0x4010, new ShapeHandler());
        handlers.addItem((short) 0x400C, new PenHandler());
        handlers.addItem((short) 0x400A, new CollectionHandler());
        handlers.addItem((short) 0x4013, new PathDataHandler());
        handlers.addItem((short) 0x4008, new ObjectTypeDispatcher());
        handlers.addItem((short) 0x4038, new UnimplementedHandler());
        // 0x401E and 0x4023 both map to BezierHandler, each with its own instance rather than one
        // shared object.
        handlers.addItem((short) 0x401E, new BezierHandler());
        handlers.addItem((short) 0x4023, new BezierHandler());
        handlers.addItem((short) 0x4024, new CurveHandler());
        handlers.addItem((short) 0x4021, new GradientHandler());
        handlers.addItem((short) 0x4022, new FillHandler());
        handlers.addItem((short) 0x401D, new OutlineHandler());
        handlers.addItem((short) 0x4020, new MaskHandler());
        handlers.addItem((short) 0x401F, new CropHandler());
        handlers.addItem((short) 0x4027, new com.belvovio.parser.internal.c.a.s.internal.textlayout.GlyphHandler());
        handlers.addItem((short) 0x4028, new com.belvovio.parser.internal.c.a.s.internal.textlayout.TextBlockHandler());
        handlers.addItem((short) 0x4029, new com.belvovio.parser.internal.c.a.s.internal.textlayout.ParagraphHandler());
        handlers.addItem((short) 0x4026, new com.belvovio.parser.internal.c.a.s.internal.textlayout.LineHandler());
        handlers.addItem((short) 0x4025, new com.belvovio.parser.internal.c.a.s.internal.textlayout.SpanHandler());
        handlers.addItem((short) 0x403A, new ClipPathHandler());
        handlers.addItem((short) 0x4039, new ClipRectHandler());
        handlers.addItem((short) 0x402C, new EllipseHandler());
        handlers.addItem((short) 0x402B, new ArcShapeHandler());
        handlers.addItem((short) 0x402F, new PolygonHandler());
        handlers.addItem((short) 0x402E, new RoundRectHandler());
        handlers.addItem((short) 0x4030, new PieHandler());
        handlers.addItem((short) 0x402A, new PolylineHandler());
        // All keys in this block are distinct, so the order of registration does not change any
        // lookup.
        handlers.addItem((short) 0x402D, new FilledShapeHandler());
    }

    /**
     * Looks up the code with containsKey before calling get_Item, so an unknown code never reaches
     * get_Item. Example: 0x4014 returns the BoxHandler instance, 0x4019 the GroupHandler instance,
     * and a code absent from the table returns defaultHandler. Every code registered here is at
     * most 0x403A, which is below 0x7FFF, so the (short) casts keep their positive values.
     */
    public static GraphicsRecord getHandler(short key) {
        // Starting from the fallback means the method returns a non-null handler for any key once
        // class initialization has finished.
        GraphicsRecord handler = defaultHandler;
        if (handlers.containsKey(key))
            handler = handlers.get_Item(key);
        return handler;
    }

    /**
     * This field is initialized in textual order after the static block. It is set by the time
     * getHandler can be called, but the static block itself must not read it, because at that
     * point it is still null.
     */
    private static NoOpRecordHandler defaultHandler = new NoOpRecordHandler();
}
