/*
 * Walks a layout tree as a visitor and paints it onto a GraphicsContext. renderScaled binds the
 * context and starts the walk. Text runs are filled and stroked directly. Frames are bracketed:
 * endFrame saves state and starts a path in the shared PathPainter, the note, group and shape
 * events add figures, lines and curves to that path, and visitFrame fills and strokes it before
 * restoring state. pushState and popState must pair on the same element because they push to and
 * pop from three stacks under the same conditions. Under one frame condition, fills build up in a
 * tile bitmap that is XOR-merged into sourceBitmap in batches.
 */
package com.belvovio.parser.internal.drawing.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.render.BrushConverter;
import com.belvovio.parser.internal.render.FontCache;
import com.belvovio.parser.internal.render.FontMapper;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.render.PenConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawutil.DrawingHelper;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.FigurePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.GeometryChecks;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.Shaped;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.paints.PlainColour;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class NodeRenderer extends ElementVisitor {
    private GraphicsContext graphics;
    private final PathPainter pathPainter = new PathPainter();
    /**
     * Holds a copy of the graphics transform for each pushed element that passes
     * GeometryChecks.hasBrush.
     */
    private final Stack<Matrix2> stateStack = new Stack<>();
    /**
     * Holds the graphics point's brush for each pushed element that passes
     * GeometryChecks.hasEntries.
     */
    private final Stack<Brush2> brushStack = new Stack<>();
    /**
     * Holds the graphics width, with one entry for every pushState regardless of element type.
     */
    private final Stack<Integer> savedIdStack = new Stack<>();
    /**
     * Built once and passed to every string drawn or outlined in visitRun.
     */
    private static final StringFormat2 sharedOptions;
    private FontMapper workTracker;
    private Bitmap2 sourceBitmap;
    private Bitmap2 tileBitmap;
    private GraphicsContext tileGraphics;
    /**
     * Counts fills drawn into the tile since the last flush. The field is static, so all
     * NodeRenderer instances share it.
     */
    private static int tileCount;

    static {
        sharedOptions = new StringFormat2(StringFormat2.getGenericTypographic());
        // ORs an extra flag bit into the generic typographic flags.
        sharedOptions.setFormatFlags(sharedOptions.getFormatFlags() | 0x800);
    }

    public final void render(BaseItem node, final GraphicsContext graphics) {
        // Uses 3 as the initial left value of the graphics context.
        this.renderScaled(node, graphics, 3);
    }

    /**
     * Saves the context's left and alpha values, sets them to initialIdentity and 1.0 for the
     * walk, and afterwards restores alpha first and then left.
     */
    public final void renderScaled(BaseItem node, final GraphicsContext graphics, int initialIdentity) {
        if (node == null) {
            throw new ArgumentNullException("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        int savedLeft = graphics.getLeft();
        graphics.setLeft(initialIdentity);
        float savedAlpha = graphics.getAlpha();
        graphics.setAlpha(1.0f);
        this.graphics = graphics;
        // Each call gets a new FontMapper, which every run's font lookup uses. The finally block
        // disposes it whether or not the walk throws.
        this.workTracker = new FontMapper();
        IDisposable disposable = workTracker;
        try {
            accept(node);
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        graphics.setAlpha(savedAlpha);
        graphics.setLeft(savedLeft);
    }

    @Override
    public void visitRun(TextRun run) {
        pushState((Shaped)run);
        PointF2 location = new PointF2(run.getOriginY(), run.getRemainingWidth());
        // A fill is drawn only if the paint's kind is non-zero or, for kind 0, its PlainColour is
        // not transparent. For example, a kind-0 paint set to TRANSPARENT draws nothing.
        if (run.getFillPaint() != null && (run.getFillPaint().getPaintKind() != 0
                || ArgbColor.notEquals(((PlainColour) run.getFillPaint()).getColor(), ArgbColor.TRANSPARENT))) {
            Paint2 brush = BrushConverter.convertBrush(run.getFillPaint());
            try {
                FontSpec font = FontCache.resolveFont(run.getFont(), workTracker);
                try {
                    this.graphics.drawStringOnLineLayout(run.getText(), font, brush, location.copy(), sharedOptions);
                } finally {
                    if (font != null) {
                        font.dispose();
                    }
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        // The stroke test looks at the paint nested inside the stroke paint. The text is turned
        // into an outline path with the run font's family, style and size, and that path is then
        // drawn with the converted pen.
        if (run.getStrokePaint() != null && run.getStrokePaint().getPaint() != null
                && (run.getStrokePaint().getPaint().getPaintKind() != 0
                || ArgbColor.notEquals(((PlainColour) run.getStrokePaint().getPaint()).getColor(), ArgbColor.TRANSPARENT))) {
            GraphicsPath2 path = new GraphicsPath2();
            // The font is disposed right after the outline is built, before the pen is created.
            FontSpec font = FontCache.resolveFont(run.getFont(), workTracker);
            try {
                path.addString(run.getText(), font.getFamily(), font.getStyle(), run.getFont().getSize(), location.copy(), sharedOptions);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
            Pen2 pen = PenConverter.toPen(run.getStrokePaint());
            try {
                this.graphics.drawPath(pen, path);
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        popState((Shaped)run);
    }

    @Override
    public void visitBlock(BlockElement block) {
        if (block.getFontStyle() != null) {
            // The dash style is set before pushState and is not part of the state that popState
            // restores.
            this.graphics.setDashStyle(block.getFontStyle().getBorder().getDashStyle());
        }
        pushState((Shaped)block);
    }

    @Override
    public void endBlock(BlockElement block) {
        popState((Shaped)block);
    }

    /**
     * Opens a frame. State is pushed first, then pathPainter starts a new path from
     * frame.getIndex() for the following note, group and shape events to fill.
     */
    @Override
    public void endFrame(TextPath frame) {
        pushState((Shaped)frame);

        pathPainter.endFrame(frame);
    }

    /**
     * Closes a frame. The path built since endFrame is filled, then stroked, and then the state
     * pushed in endFrame is popped.
     */
    @Override
    public void visitFrame(TextPath frame) {
        pathPainter.visitFrame(frame);
        if (frame.getFill() != null) {
            Paint2 brush = BrushConverter.convertBrush(frame.getFill());
            try {
                // 2498570 is the 32bpp ARGB pixel format
                if ((frame.getFontSize() == 7) && (this.sourceBitmap != null) && (this.sourceBitmap.getPixelFormat() == 2498570)) {
                    tileCount++;
                    // The tile is created lazily at the source's size and copies the main
                    // context's left value and transform. After a flush, the next tiled fill
                    // creates a new one.
                    if (this.tileBitmap == null) {
                        this.tileBitmap = new Bitmap2(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 2498570);
                        this.tileGraphics = GraphicsContext.fromBitmap(this.tileBitmap);
                        this.tileGraphics.setLeft(this.graphics.getLeft());
                        this.tileGraphics.setTransformObject(this.graphics.getTransform().copy());
                    }

                    this.tileGraphics.drawPathAt(brush, this.pathPainter.getPathBuilder());
                    // Flushes on the 91st fill. For example, when the counter goes from 90 to 91,
                    // the tile is XOR-merged, dropped, and the counter is reset to 0.
                    if (tileCount > 90) {
                        applyAlphaMask(this.tileBitmap);
                        this.tileBitmap = null;
                        tileCount = 0;
                    }
                } else {
                    // Any pending tile is merged before a direct draw, so earlier tiled fills
                    // reach sourceBitmap first.
                    if (this.tileBitmap != null) {
                        applyAlphaMask(this.tileBitmap);
                        this.tileBitmap = null;
                        tileCount = 0;
                    }
                    this.graphics.drawPathAt(brush, this.pathPainter.getPathBuilder());
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        if (frame.getStroke() != null) {
            Pen2 pen = PenConverter.toPen(frame.getStroke());
            try {
                // A tiled stroke uses its own layer. The layer is merged at once and disposed,
                // without touching the shared tile or tileCount.
                if ((frame.getFontSize() == 7) && (this.sourceBitmap != null) && (this.sourceBitmap.getPixelFormat() == 2498570)) {

                    Bitmap2 layer = new Bitmap2(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getPixelFormat());
                    try {
                        GraphicsContext layerGraphics = GraphicsContext.fromBitmap(layer);
                        layerGraphics.setLeft(this.graphics.getLeft());
                        layerGraphics.setTransformObject(this.graphics.getTransform().copy());
                        layerGraphics.drawPath(pen, this.pathPainter.getPathBuilder());
                        applyAlphaMask(layer);
                    } finally {
                        if (layer != null) {
                            layer.dispose();
                        }
                    }
                } else {
                    if (this.tileBitmap != null) {
                        applyAlphaMask(this.tileBitmap);
                        this.tileBitmap = null;
                        tileCount = 0;
                    }
                    this.graphics.drawPath(pen, this.pathPainter.getPathBuilder());
                }
            } finally {
                if (pen != null) {
                    pen.dispose();
                }
            }
        }

        popState((Shaped)frame);
    }

    @Override
    public void visitNote(FigurePath note) {
        pathPainter.visitNote(note);
    }

    @Override
    public void endNote(FigurePath note) {
        pathPainter.endNote(note);
    }

    @Override
    public void visitGroup(PolylinePath group) {
        pathPainter.visitGroup(group);
    }

    @Override
    public void visitShape(BezierPath shape) {
        pathPainter.visitShape(shape);
    }

    @Override
    public void visitState(GraphicsState2 state) {
        // On a RuntimeException, the draw is retried once with GraphicsState2.copyOf(state). An
        // exception from the retry propagates.
        try {
            drawState(state);
        } catch (RuntimeException ex) {
            drawState(GraphicsState2.copyOf(state));
        }
    }

    private void drawState(GraphicsState2 state) {
        // Decodes the image from the state's data bytes. The finally block disposes it on every
        // path.
        Bitmap2 layer = new Bitmap2(new MemoryStream2(state.getData()));
        try {
            if (state.getLineCap() == 1) {
                layer.resetStream();
            }
            RectTransform transform = state.getResources();
            Effects effects = null;
            // With shading, an Effects is set up from the pixels of the first and second shading
            // colours.
            if (state.getShading() != null) {
                effects = new Effects();
                effects.setup(state.getShading().getFirst().getColor().getPixels(), state.getShading().getSecond().getColor().getPixels());
            }
            int count = 2;
            // A one-element array used as an out parameter. It is seeded with 2, and after
            // getBoundsInto its value is read back as frameCount.
            int[] sizeHolder = {2};
            RectangleF2 bounds = layer.getBoundsInto(sizeHolder).getRectangle();
            int frameCount = sizeHolder[0];
            RectangleF2 targetRect = state.getTransform().getRectangle();
            // Upper-left, upper-right and lower-left corners of the target rectangle. For example,
            // x 10, y 20, width 100, height 50 gives (10,20), (110,20), (10,70).
            PointF2[] points = {
                targetRect.getLocation(),
                    new PointF2(targetRect.getX() + targetRect.getWidth(), targetRect.getY()),
                    new PointF2(targetRect.getX(), targetRect.getY() + targetRect.getHeight())
            };
            // Bounds are remapped only when the resource transform is neither null nor zero.
            if (!RectTransform.isNullOrZero(transform)) {
                transform.transformRect(bounds.getRectangle()).setBounds(bounds);
            }
            DrawingHelper.drawWithSettings(layer, points, bounds.getRectangle(), frameCount, effects, this.graphics);
        } finally {
            if (layer != null) {
                layer.dispose();
            }
        }
    }

    // XORs the colour channels of every non-transparent tile pixel into the source bitmap
    private void applyAlphaMask(Bitmap2 tile) {
        // The tile's bytes are copied out and the tile is unlocked before the source is locked.
        LockedBitmap tileLocked = tile.lockRegion(new Rectangle2(0, 0, tile.getWidth(), tile.getHeight()), 1, 2498570);
        // The byte count is the locked bitmap's getPixelFormat() value multiplied by the height,
        // and the same formula sizes the source buffer.
        int tileLength = tileLocked.getPixelFormat() * tile.getHeight();
        byte[] tilePixels = new byte[tileLength];
        ArrayCopier.copy(tileLocked.getPixels(), tilePixels, 0, tileLength);
        tile.unlockRegion(tileLocked);
        LockedBitmap sourceLocked = this.sourceBitmap.lockRegion(new Rectangle2(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight()), 3, 2498570);
        int sourceLength = sourceLocked.getPixelFormat() * this.sourceBitmap.getHeight();
        byte[] sourcePixels = new byte[sourceLength];
        ArrayCopier.copy(sourceLocked.getPixels(), sourcePixels, 0, sourceLength);
        // Walks 4 bytes per pixel. The loop is bounded by the source buffer, so the tile buffer
        // must be at least as long.
        for (int index = 0; index < sourcePixels.length; index += 4) {
            // Only the first three bytes of a pixel change, and only when the tile's fourth byte
            // is non-zero. For example, a source byte 0x10 with a tile byte 0x30 becomes 0x20.
            if ((tilePixels[index + 3] & 0xff) != 0) {
                sourcePixels[index] = (byte) ((sourcePixels[index] & 0xff) ^ (tilePixels[index] & 0xff));
                sourcePixels[index + 1] = (byte) ((sourcePixels[index + 1] & 0xff) ^ (tilePixels[index + 1] & 0xff));
                sourcePixels[index + 2] = (byte) ((sourcePixels[index + 2] & 0xff) ^ (tilePixels[index + 2] & 0xff));
            }
        }
        // The merged bytes are written back while the source is still locked, then the source is
        // unlocked.
        ArrayCopier.copy(sourcePixels, 0, sourceLocked.getPixels(), sourceLength);
        this.sourceBitmap.unlockRegion(sourceLocked);
    }

    /**
     * Up to three pushes, in order: transform, brush and width. popState undoes them in reverse
     * and needs the same element so that the GeometryChecks give the same answers.
     */
    private void pushState(Shaped shaped) {
        if (GeometryChecks.hasBrush(shaped)) {
            stateStack.push(graphics.getTransform().copy());
            Matrix2 matrix = MatrixHelper.convert(shaped.getTransform());
            try {
                // Passes the element's converted transform with 0 to DrawingHelper.setColorAlpha,
                // then disposes the converted matrix.
                DrawingHelper.setColorAlpha(graphics, matrix, 0);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }
        if (GeometryChecks.hasEntries(shaped)) {
            brushStack.push(graphics.getPoint().getBrush());
            // A separate GroupPathPainter walks the element's node and merges its frame paths into
            // one brush. That brush is then drawn with the painter's last path builder.
            GroupPathPainter group = new GroupPathPainter();
            group.accept((BaseItem)shaped.getNode());
            DrawingHelper.drawGroup(graphics, group.getGroup(), group.getPathBuilder(), 1);
        }

        // Always pushed, so savedIdStack has exactly one entry per pushState call.
        savedIdStack.push(graphics.getWidth());
    }

    private void popState(Shaped shaped) {
        if (GeometryChecks.hasEntries(shaped)) {
            // The brush is restored before the transform, which reverses the order of pushState.
            graphics.setPoint(brushStack.pop());
        }
        if (GeometryChecks.hasBrush(shaped)) {
            graphics.setTransformObject(stateStack.pop());
        }
        this.graphics.setWidth(savedIdStack.pop().intValue());
    }
}
