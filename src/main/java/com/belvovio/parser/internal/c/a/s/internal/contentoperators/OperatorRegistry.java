/*
 * Looks up the handler for a metafile element by its numeric type code and runs it against the
 * shared graphics state. A static table is filled once, when the class is first used, with one
 * handler per code. Painter handlers share a single PainterBase, and the operation handlers share
 * a single PassThroughFilter. dispatch first sends five object-level codes to OperatorDispatcher,
 * then looks up any other code in the table. It reports whether the element was handled.
 */
package com.belvovio.parser.internal.c.a.s.internal.contentoperators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.bitmaps.BitmapRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.bitmaps.DibRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.bitmaps.PolyRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.emfcomments.CommentRecordRenderer;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ArrayCopyHandler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ArrayStoreHandler;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.CallDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ConditionalDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.DefinedCheckDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.LoopDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.ReturnDispatch;
import com.belvovio.parser.internal.c.a.s.internal.dispatch.SwitchDispatch;
import com.belvovio.parser.internal.c.a.s.internal.frames.FrameOp;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.BoundsHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.CoordinateHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.DimensionHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.ExtentHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.OffsetPairHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.PairHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.PointHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.RectHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers3.SizeHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.BrushHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.ClipHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.FontHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.GroupHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.ImageHandler;
import com.belvovio.parser.internal.c.a.s.internal.graphicshandlers.TextHandler;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.operations.CommentPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.BitmapPainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.CurvePainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.EllipsePainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.LinePainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.PainterBase;
import com.belvovio.parser.internal.c.a.s.internal.painting.PatternPainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.PolygonPainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.RectanglePainter;
import com.belvovio.parser.internal.c.a.s.internal.painting.ShapePainter;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ArcOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ArrayPolygonOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.BitBltOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.BitmapOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.BrushSelectOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ClipOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ClipPathOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ColorOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ContourOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.CurrentPathOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.CurveOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.EllipseOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.FillOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.FillPathOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.FlagOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.FontOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.JpegFrameWriter;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.LabelOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.LineOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.MaskedOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.MatrixOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.MoveOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.MoveToOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ObjectOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ParagraphPainter;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.PassThroughFilter;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.PathEndOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.PenOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.PenSelectOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.PointsOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.RectOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ResourceOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ScaleOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.SetTextOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.ShapeOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.StrokeOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.TextPosOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.TextRunOp;
import com.belvovio.parser.internal.c.a.s.internal.jpegwriter.TransformOp;
import com.belvovio.parser.internal.c.a.s.internal.handlers4.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.EofRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.HeaderRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.registry.HandlerRegistry;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ArcRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.BitBltRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ClipRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ColorRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.CreateBrushRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.CreateFontRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.CreatePenRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.DeleteObjectRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.EllipseRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ExtTextRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.FillRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.MapModeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.MoveRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ObjectRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.OriginRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.PathRenderer;
import com.belvovio.parser.internal.c.a.s.internal.handlers7.PointRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.PolyTextRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.PolylineRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.RestoreStateRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.RoundRectRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.SaveStateRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.SelectObjectRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.SetColorRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.SetPixelRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.SizeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.StrokeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.TextAlignRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.TransformRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.ViewportRenderer;
import com.belvovio.parser.internal.c.a.s.internal.renderers.WindowRenderer;
import com.belvovio.parser.internal.c.a.s.internal.textblocks.TextBlockHandler;
import com.belvovio.parser.internal.c.a.s.internal.textblocks.TextLineHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.OffsetHandler;
import com.belvovio.parser.internal.c.a.s.internal.transforms.ScaleHandler;
import com.belvovio.parser.internal.c.a.s.internal.trimops.TrimOperation;
import com.belvovio.parser.internal.c.a.s.internal.trimming.TrimOperation2;

/*
  Maps element type codes to the handlers that process them.
 */
public class OperatorRegistry {

    /**
     * Keyed by the element's type code as a Long. Each code is added once, and entries are never
     * removed after the static initializer.
     */
    private static final Dictionary<Long, ElementHandler> handlers = new Dictionary<Long, ElementHandler>();

    static {

        // A single filter instance is passed to every operation handler built below that takes
        // one, so they all share it.
        PassThroughFilter passThroughFilter = new PassThroughFilter();

        // All eight painters are built on this one PainterBase, so anything it holds is shared
        // among them.
        PainterBase painterBase = new PainterBase();

        handlers.addItem(114L, new ShapePainter(painterBase));
        handlers.addItem(76L, new PatternPainter(painterBase));
        handlers.addItem(78L, new PolygonPainter(painterBase));
        handlers.addItem(79L, new CurvePainter(painterBase));
        handlers.addItem(80L, new EllipsePainter(painterBase));
        handlers.addItem(77L, new RectanglePainter(painterBase));
        handlers.addItem(81L, new LinePainter(painterBase));
        handlers.addItem(116L, new BitmapPainter(painterBase));

        // The comment handler gets a context that resolves record ids through HandlerRegistry each
        // time createOperation is called. Nothing is looked up when the table is built.
        handlers.addItem(70L, new CommentPaintOperation(new CommentRecordRenderer(new RecordHandler.RecordHandlerContext() {
            @Override
            public GraphicsRecord createOperation(short recordId) {
                return HandlerRegistry.getHandler(recordId);
            }
        })));
        // The handlers from here to the end are keyed in no particular order; the position of an
        // entry does not affect lookup, only its code does.
        handlers.addItem(14L, new EofRecordHandler());
        handlers.addItem(1L, new HeaderRecordHandler());
        // These operation handlers all take the shared filter; their codes are spread across the
        // range rather than grouped.
        handlers.addItem(41L, new ClipOp(passThroughFilter));
        handlers.addItem(45L, new TextRunOp(passThroughFilter));
        handlers.addItem(55L, new SetTextOp(passThroughFilter));
        handlers.addItem(46L, new MaskedOp(passThroughFilter));
        handlers.addItem(42L, new ArcOp(passThroughFilter));
        handlers.addItem(53L, new MoveOp(passThroughFilter));
        handlers.addItem(83L, new FontOp(passThroughFilter));
        handlers.addItem(84L, new MatrixOp(passThroughFilter));
        handlers.addItem(62L, new ColorOp(passThroughFilter));
        handlers.addItem(71L, new ObjectOp(passThroughFilter));
        handlers.addItem(72L, new ResourceOp(passThroughFilter));
        handlers.addItem(118L, new ShapeOp(passThroughFilter));
        handlers.addItem(54L, new LabelOp(passThroughFilter));
        handlers.addItem(74L, new ContourOp(passThroughFilter));
        handlers.addItem(47L, new ScaleOp(passThroughFilter));
        handlers.addItem(2L, new PointsOp(passThroughFilter));
        handlers.addItem(85L, new PenOp(passThroughFilter));
        handlers.addItem(5L, new TransformOp(passThroughFilter));
        handlers.addItem(88L, new FrameOp(passThroughFilter));
        handlers.addItem(56L, new JpegFrameWriter(passThroughFilter));
        handlers.addItem(92L, new FlagOp(passThroughFilter));
        handlers.addItem(3L, new PathEndOp(passThroughFilter));
        handlers.addItem(86L, new FillPathOp(passThroughFilter));
        handlers.addItem(4L, new MoveToOp(passThroughFilter));
        handlers.addItem(87L, new StrokeOp(passThroughFilter));
        handlers.addItem(6L, new ClipPathOp(passThroughFilter));
        handlers.addItem(89L, new ArrayPolygonOp(passThroughFilter));
        handlers.addItem(8L, new RectOp(passThroughFilter));
        handlers.addItem(91L, new EllipseOp(passThroughFilter));
        handlers.addItem(7L, new CurveOp(passThroughFilter));
        handlers.addItem(90L, new LineOp(passThroughFilter));
        handlers.addItem(96L, new PenSelectOp(passThroughFilter));
        handlers.addItem(97L, new BrushSelectOp(passThroughFilter));
        handlers.addItem(43L, new TextPosOp(passThroughFilter));
        handlers.addItem(44L, new FillOp(passThroughFilter));
        handlers.addItem(15L, new BitmapOp(passThroughFilter));
        handlers.addItem(108L, new ParagraphPainter(passThroughFilter));
        handlers.addItem(63L, new CurrentPathOp(passThroughFilter));
        handlers.addItem(64L, new BitBltOp(passThroughFilter));
        // From here on, handlers are built with no arguments and share no instance with the ones
        // above.
        handlers.addItem(105L, new BitmapRecordHandler());
        handlers.addItem(106L, new DibRecordHandler());
        handlers.addItem(110L, new PolyRecordHandler());
        handlers.addItem(39L, new ExtentHandler());
        handlers.addItem(99L, new SizeHandler());
        handlers.addItem(122L, new PointHandler());
        handlers.addItem(94L, new OffsetPairHandler());
        handlers.addItem(93L, new BoundsHandler());
        handlers.addItem(49L, new RectHandler());
        handlers.addItem(38L, new DimensionHandler());
        handlers.addItem(82L, new CoordinateHandler());
        handlers.addItem(95L, new PairHandler());
        // The codes from here to 100 go to the dispatch handlers, which have their own package.
        handlers.addItem(111L, new LoopDispatch());
        handlers.addItem(101L, new ConditionalDispatch());
        handlers.addItem(40L, new SwitchDispatch());
        handlers.addItem(51L, new ArrayStoreHandler());
        handlers.addItem(37L, new DefinedCheckDispatch());
        handlers.addItem(48L, new ReturnDispatch());
        handlers.addItem(100L, new CallDispatch());
        handlers.addItem(50L, new ArrayCopyHandler());
        handlers.addItem(103L, new ScaleHandler());
        handlers.addItem(102L, new OffsetHandler());
        handlers.addItem(68L, new GroupHandler());
        handlers.addItem(59L, new BrushHandler());
        handlers.addItem(61L, new FontHandler());
        handlers.addItem(60L, new TextHandler());
        handlers.addItem(65L, new ClipHandler());
        handlers.addItem(66L, new ImageHandler());
        // The renderer entries that follow are keyed individually; a code appears in the table
        // only if it is added in this block.
        handlers.addItem(121L, new PolylineRenderer());
        handlers.addItem(109L, new PolyTextRenderer());
        handlers.addItem(73L, new ExtTextRenderer());
        handlers.addItem(27L, new MoveRenderer());
        handlers.addItem(104L, new StrokeRenderer());
        handlers.addItem(52L, new PathRenderer());
        handlers.addItem(34L, new TrimOperation());
        handlers.addItem(33L, new TrimOperation2());
        handlers.addItem(31L, new PointRenderer());
        handlers.addItem(32L, new ArcRenderer());
        handlers.addItem(57L, new RoundRectRenderer());
        handlers.addItem(25L, new EllipseRenderer());
        handlers.addItem(18L, new SelectObjectRenderer());
        handlers.addItem(13L, new SetPixelRenderer());
        handlers.addItem(23L, new DeleteObjectRenderer());
        handlers.addItem(98L, new BitBltRenderer());
        handlers.addItem(112L, new FillRenderer());
        handlers.addItem(113L, new ClipRenderer());
        handlers.addItem(115L, new ColorRenderer());
        handlers.addItem(119L, new TransformRenderer());
        handlers.addItem(17L, new SaveStateRenderer());
        handlers.addItem(16L, new RestoreStateRenderer());
        handlers.addItem(58L, new TextAlignRenderer());
        handlers.addItem(19L, new CreatePenRenderer());
        handlers.addItem(20L, new CreateBrushRenderer());
        handlers.addItem(21L, new CreateFontRenderer());
        handlers.addItem(22L, new SetColorRenderer());
        handlers.addItem(24L, new ObjectRenderer());
        handlers.addItem(120L, new SizeRenderer());
        handlers.addItem(11L, new ViewportRenderer());
        handlers.addItem(12L, new WindowRenderer());
        handlers.addItem(9L, new OriginRenderer());
        handlers.addItem(10L, new MapModeRenderer());
        handlers.addItem(36L, new TextBlockHandler());
        handlers.addItem(35L, new TextLineHandler());
    }

    /**
     * Returns true when the element was passed to a handler and false only when its code has no
     * handler. A true result does not mean the handler drew anything; for example,
     * OperatorDispatcher may return early when its gate rejects the element.
     */
    public static boolean dispatch(EmfRecord2 element, GraphicsState2 states) {

        // The type is cast to int here, while the table lookup below uses the full value returned
        // by getType.
        switch((int)element.getType())
        {
            // These five codes are sent to OperatorDispatcher before the table is checked. The
            // table has no entry for them, and each is one that OperatorDispatcher accepts, so its
            // ArgumentException branch is not reached from here.
            case 28:
                OperatorDispatcher.dispatch(element, states);
                return true;
            case 29:
                OperatorDispatcher.dispatch(element, states);
                return true;
            case 30:
                OperatorDispatcher.dispatch(element, states);
                return true;
            case 67:
                OperatorDispatcher.dispatch(element, states);
                return true;
            case 75:
                OperatorDispatcher.dispatch(element, states);
                return true;

        }

        // The one-element array works as an out parameter: tryGetValue stores the handler in slot
        // 0 when it finds the key.
        ElementHandler[] h = {null};
        // For example, type 114 is not among the cases above, so it is looked up here, found as
        // ShapePainter and processed, and the method returns true. A code with no entry, such as
        // 69, returns false without touching the state.
        if (!handlers.tryGetValue(element.getType(), h))
        {
            return false;
        }
        h[0].process(element, states);
        return true;
    }
}
