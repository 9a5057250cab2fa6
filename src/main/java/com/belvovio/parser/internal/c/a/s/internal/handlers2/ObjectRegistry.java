/*
 * Maps numeric record type ids to ElementHandler instances so that a caller can pick the handler
 * for a record by its type. The map is filled once, in the static initializer, when the class is
 * first used. Nothing adds or removes entries afterwards, and lookup is the only way to read the
 * map. Each registered handler is a single instance returned to every caller. Groups of handlers
 * are built around one shared RecordingRenderer or one shared RasterOpHandler, so any state those
 * helpers hold is common to every handler in the group and to every lookup.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.operators2.ArrowOperator;
import com.belvovio.parser.internal.c.a.s.internal.painters.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.painters.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.painters.BitmapData2;
import com.belvovio.parser.internal.c.a.s.internal.painters.BitmapPainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.BrushPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.painters.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.operators2.ClipPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.painters.Contour;
import com.belvovio.parser.internal.c.a.s.internal.painters.CoordPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.CurvePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.painters.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.operators2.ElementOperator;
import com.belvovio.parser.internal.c.a.s.internal.painters.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.operators2.FillPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.painters.GeometryRect;
import com.belvovio.parser.internal.c.a.s.internal.painters.GlyphPainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.ImagePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.painters.LinePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.MatrixPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.OutlinePainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.PathPainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.PenBrushPainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.RasterOpHandler;
import com.belvovio.parser.internal.c.a.s.internal.painters.RegionPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.ScalePainter;
import com.belvovio.parser.internal.c.a.s.internal.operators2.SetDashOperator;
import com.belvovio.parser.internal.c.a.s.internal.painters.ShapePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.StatePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.StrokePainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.TextPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.painters.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.painters.ViewportPainter;
import com.belvovio.parser.internal.c.a.s.internal.painters.ZebraPatternTable;
import com.belvovio.parser.internal.imaging.io.BitmapBlendHandler;
import com.belvovio.parser.internal.imaging.io.ClipRectRenderer;
import com.belvovio.parser.internal.imaging.io.EmfRenderer;
import com.belvovio.parser.internal.imaging.io.ImageDrawHandler;
import com.belvovio.parser.internal.imaging.io.ImageDrawRenderer;
import com.belvovio.parser.internal.imaging.io.ObjectRenderer;
import com.belvovio.parser.internal.imaging.io.PatternFillHandler;
import com.belvovio.parser.internal.imaging.io.PixelRemapHandler;
import com.belvovio.parser.internal.imaging.io.RecordingRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.BoundsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.CoordinateHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.DimensionHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.ExtentHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.OffsetPairHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.PairHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.PointHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.RectHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.SizeHandler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ArrayCopyHandler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ArrayStoreHandler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ConditionalDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.DefinedCheckDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.Record100Handler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.Record111Handler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.Record40Handler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.Record48Handler;
import com.belvovio.parser.internal.c.a.s.internal.commentops.CommentDispatcher;
import com.belvovio.parser.internal.c.a.s.internal.handlers4.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.internal.playback.RecordRegistry;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record26Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record28Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record29Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record30Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record67Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers5.Record75Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers6.CommentPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.handlers7.Record14Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers7.Record1Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers8.Record105Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers8.Record106Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers8.Record110Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers9.Record102Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers9.Record103Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record59Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record60Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record61Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record65Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record66Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers10.Record68Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers7.PointRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record104Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record109Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record10Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record112Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record113Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record115Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record119Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record11Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record120Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record121Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record12Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record13Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record16Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record17Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record18Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record19Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record20Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record21Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record22Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record23Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record24Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record25Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record27Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record32Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record33Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record34Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record52Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record57Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record58Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record73Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record98Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers11.Record9Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers12.Record35Handler;
import com.belvovio.parser.internal.c.a.s.internal.handlers12.Record36Handler;

/**
 * The registered keys are 1 through 122 with 69, 107 and 117 absent, 119 entries in all, and each
 * key is added exactly once. Any id outside that set, including 0 and negative values, makes
 * lookup return null, so a new handler needs a key not yet used here.
 */
public class ObjectRegistry {
    /**
     * Keys are Long, so every key in the static block is written with a (long) cast: an int
     * literal does not box to Long and would not compile against this key type. The map is static
     * and final, so it lives as long as the class and is shared by every caller of lookup.
     */
    private static final Dictionary<Long, ElementHandler> handlers = new Dictionary<Long, ElementHandler>();

    static {
        // This single instance is passed to each of the 39 handlers registered from ImagePainter
        // down to ClipPainter, so they all work with the same RasterOpHandler rather than each
        // owning one.
        RasterOpHandler rasterOpHandler = new RasterOpHandler();
        // Likewise one RecordingRenderer is shared by the eight handlers registered next, under
        // keys 114, 76, 78, 79, 80, 77, 81 and 116.
        RecordingRenderer recordingRenderer = new RecordingRenderer();
        // Registration order has no effect on lookup because every key is distinct; it only
        // decides the order in which the handlers are constructed. An exception thrown by any
        // constructor in this block fails initialization of ObjectRegistry itself, and lookup then
        // cannot be used at all.
        handlers.addItem((long) 114, new PixelRemapHandler(recordingRenderer));
        handlers.addItem((long) 76, new ObjectRenderer(recordingRenderer));
        handlers.addItem((long) 78, new PatternFillHandler(recordingRenderer));
        handlers.addItem((long) 79, new ImageDrawRenderer(recordingRenderer));
        handlers.addItem((long) 80, new ImageDrawHandler(recordingRenderer));
        handlers.addItem((long) 77, new EmfRenderer(recordingRenderer));
        handlers.addItem((long) 81, new ClipRectRenderer(recordingRenderer));
        handlers.addItem((long) 116, new BitmapBlendHandler(recordingRenderer));
        // These handlers take no constructor argument, so they receive no shared helper from this
        // registry; this run covers keys 29, 75, 30, 26, 67 and 28.
        handlers.addItem((long) 29, new Record29Handler());
        handlers.addItem((long) 75, new Record75Handler());
        handlers.addItem((long) 30, new Record30Handler());
        handlers.addItem((long) 26, new Record26Handler());
        handlers.addItem((long) 67, new Record67Handler());
        handlers.addItem((long) 28, new Record28Handler());
        // Key 70 gets a layered handler: CommentPaintOperation wraps a CommentDispatcher, and the
        // dispatcher is given a context object whose only job here is to produce a GraphicsRecord
        // for a short record type.
        handlers.addItem((long) 70, new CommentPaintOperation(new CommentDispatcher(new RecordHandler.RecordHandlerContext() {
            @Override
            public GraphicsRecord createOperation(short recordType) {
                return RecordRegistry.getRecord(recordType);
            }
        })));
        // Keys 14 and 1 also take no argument and sit outside the RasterOpHandler group that
        // follows.
        handlers.addItem((long) 14, new Record14Handler());
        handlers.addItem((long) 1, new Record1Handler());
        // The group built on the shared rasterOpHandler starts here: 39 entries, ending with the
        // ClipPainter under key 64, all constructed with that one instance.
        handlers.addItem((long) 41, new ImagePainter(rasterOpHandler));
        handlers.addItem((long) 45, new ElementOperator(rasterOpHandler));
        handlers.addItem((long) 55, new TextPainter(rasterOpHandler));
        handlers.addItem((long) 46, new BrushPainter(rasterOpHandler));
        handlers.addItem((long) 42, new LayoutRecordBase(rasterOpHandler));
        handlers.addItem((long) 53, new RegionPainter(rasterOpHandler));
        handlers.addItem((long) 83, new BitmapPainter(rasterOpHandler));
        handlers.addItem((long) 84, new GlyphPainter(rasterOpHandler));
        handlers.addItem((long) 62, new LinePainter(rasterOpHandler));
        handlers.addItem((long) 71, new ExtensionHolder(rasterOpHandler));
        handlers.addItem((long) 72, new ArrowOperator(rasterOpHandler));
        handlers.addItem((long) 118, new PathPainter(rasterOpHandler));
        handlers.addItem((long) 54, new Cell2(rasterOpHandler));
        handlers.addItem((long) 74, new ValueBuffer(rasterOpHandler));
        handlers.addItem((long) 47, new StrokePainter(rasterOpHandler));
        handlers.addItem((long) 2, new CoordPainter(rasterOpHandler));
        handlers.addItem((long) 85, new OutlinePainter(rasterOpHandler));
        handlers.addItem((long) 5, new ChartModel(rasterOpHandler));
        handlers.addItem((long) 88, new MatrixPainter(rasterOpHandler));
        handlers.addItem((long) 56, new DrawParams(rasterOpHandler));
        handlers.addItem((long) 92, new ScalePainter(rasterOpHandler));
        handlers.addItem((long) 3, new Contour(rasterOpHandler));
        handlers.addItem((long) 86, new CurvePainter(rasterOpHandler));
        handlers.addItem((long) 4, new SetDashOperator(rasterOpHandler));
        handlers.addItem((long) 87, new ShapePainter(rasterOpHandler));
        handlers.addItem((long) 6, new ColorPalette2(rasterOpHandler));
        handlers.addItem((long) 89, new ZebraPatternTable(rasterOpHandler));
        handlers.addItem((long) 8, new PenBrushPainter(rasterOpHandler));
        handlers.addItem((long) 91, new GeometryRect(rasterOpHandler));
        handlers.addItem((long) 7, new AdjustValueEntry(rasterOpHandler));
        handlers.addItem((long) 90, new FormatEntry(rasterOpHandler));
        handlers.addItem((long) 96, new StatePainter(rasterOpHandler));
        handlers.addItem((long) 97, new ValueRecordBase(rasterOpHandler));
        handlers.addItem((long) 43, new BinaryRecordBase(rasterOpHandler));
        handlers.addItem((long) 44, new FillPainter(rasterOpHandler));
        handlers.addItem((long) 15, new BitmapData2(rasterOpHandler));
        handlers.addItem((long) 108, new ElementBase(rasterOpHandler));
        handlers.addItem((long) 63, new ViewportPainter(rasterOpHandler));
        handlers.addItem((long) 64, new ClipPainter(rasterOpHandler));
        // From key 105 to the end of the block, every handler is constructed without arguments, so
        // none of them receives rasterOpHandler or recordingRenderer from here.
        handlers.addItem((long) 105, new Record105Handler());
        handlers.addItem((long) 106, new Record106Handler());
        handlers.addItem((long) 110, new Record110Handler());
        // Nine handlers from the handlers3 package follow, under keys 39, 99, 122, 94, 93, 49, 38,
        // 82 and 95.
        handlers.addItem((long) 39, new ExtentHandler());
        handlers.addItem((long) 99, new SizeHandler());
        handlers.addItem((long) 122, new PointHandler());
        handlers.addItem((long) 94, new OffsetPairHandler());
        handlers.addItem((long) 93, new BoundsHandler());
        handlers.addItem((long) 49, new RectHandler());
        handlers.addItem((long) 38, new DimensionHandler());
        handlers.addItem((long) 82, new CoordinateHandler());
        handlers.addItem((long) 95, new PairHandler());
        // Eight handlers from the dispatch package follow, under keys 111, 101, 40, 51, 37, 48,
        // 100 and 50.
        handlers.addItem((long) 111, new Record111Handler());
        handlers.addItem((long) 101, new ConditionalDispatch());
        handlers.addItem((long) 40, new Record40Handler());
        handlers.addItem((long) 51, new ArrayStoreHandler());
        handlers.addItem((long) 37, new DefinedCheckDispatch());
        handlers.addItem((long) 48, new Record48Handler());
        handlers.addItem((long) 100, new Record100Handler());
        handlers.addItem((long) 50, new ArrayCopyHandler());
        // Keys 103 and 102 come from handlers9, and the six entries after them, 68, 59, 61, 60, 65
        // and 66, come from handlers10.
        handlers.addItem((long) 103, new Record103Handler());
        handlers.addItem((long) 102, new Record102Handler());
        handlers.addItem((long) 68, new Record68Handler());
        handlers.addItem((long) 59, new Record59Handler());
        handlers.addItem((long) 61, new Record61Handler());
        handlers.addItem((long) 60, new Record60Handler());
        handlers.addItem((long) 65, new Record65Handler());
        handlers.addItem((long) 66, new Record66Handler());
        // The long run that starts here comes from handlers11, apart from the single handlers7
        // entry under key 31. Its keys are listed out of numeric order, which is harmless since
        // the map is looked up by key only.
        handlers.addItem((long) 121, new Record121Handler());
        handlers.addItem((long) 109, new Record109Handler());
        handlers.addItem((long) 73, new Record73Handler());
        handlers.addItem((long) 27, new Record27Handler());
        handlers.addItem((long) 104, new Record104Handler());
        handlers.addItem((long) 52, new Record52Handler());
        handlers.addItem((long) 34, new Record34Handler());
        handlers.addItem((long) 33, new Record33Handler());
        // Key 31 is the one entry in this run whose type comes from handlers7 rather than
        // handlers11; its position between 33 and 32 is only listing order.
        handlers.addItem((long) 31, new PointRenderer());
        handlers.addItem((long) 32, new Record32Handler());
        handlers.addItem((long) 57, new Record57Handler());
        handlers.addItem((long) 25, new Record25Handler());
        handlers.addItem((long) 18, new Record18Handler());
        handlers.addItem((long) 13, new Record13Handler());
        handlers.addItem((long) 23, new Record23Handler());
        handlers.addItem((long) 98, new Record98Handler());
        handlers.addItem((long) 112, new Record112Handler());
        handlers.addItem((long) 113, new Record113Handler());
        handlers.addItem((long) 115, new Record115Handler());
        handlers.addItem((long) 119, new Record119Handler());
        handlers.addItem((long) 17, new Record17Handler());
        handlers.addItem((long) 16, new Record16Handler());
        handlers.addItem((long) 58, new Record58Handler());
        handlers.addItem((long) 19, new Record19Handler());
        handlers.addItem((long) 20, new Record20Handler());
        handlers.addItem((long) 21, new Record21Handler());
        handlers.addItem((long) 22, new Record22Handler());
        handlers.addItem((long) 24, new Record24Handler());
        handlers.addItem((long) 120, new Record120Handler());
        handlers.addItem((long) 11, new Record11Handler());
        handlers.addItem((long) 12, new Record12Handler());
        handlers.addItem((long) 9, new Record9Handler());
        handlers.addItem((long) 10, new Record10Handler());
        // The last two entries, keys 36 and 35, come from handlers12; once the static block
        // finishes, the map is never modified again.
        handlers.addItem((long) 36, new Record36Handler());
        handlers.addItem((long) 35, new Record35Handler());
    }

    /**
     * Returns the handler registered for objectTypeId, or null when none is registered; the long
     * argument is boxed to Long for the lookup. For example, 70 yields the CommentPaintOperation
     * built above and 69 yields null.
     */
    public static ElementHandler lookup(long objectTypeId) {
        ElementHandler handler;
        // tryGetValue reports presence through its boolean result and hands back the value through
        // this one-slot array, which acts as an out parameter.
        ElementHandler[] varCopy = new ElementHandler[1];
        boolean ret = handlers.tryGetValue(objectTypeId, varCopy);
        handler = varCopy[0];
        // The value read from the array is returned only when the key was found; on a miss null is
        // returned explicitly rather than relying on what the array holds.
        if (ret) {
            return handler;
        }
        return null;
    }
}
