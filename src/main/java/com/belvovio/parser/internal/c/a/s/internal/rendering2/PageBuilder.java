/*
 * Turns metafile drawing records into a tree of page model blocks. The static entry points pick a
 * route from the source type. Types 3, 4 and 5 are handed whole to PageRenderer unless rasterizing
 * is requested. Other types are replayed record by record: processRecords calls back into the
 * overridden drawing methods, which append items to the current block. Between beginPath and a
 * fill, stroke or clip call, shapes collect into pendingBatch, then pendingSegment, and are
 * committed as one item. saveState, restoreState and the clip calls move current between nested
 * blocks, using the savedStates stack.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering2;

import com.belvovio.parser.internal.vendor.shaded.rendering.Collections.Generic.Stack;
import com.belvovio.parser.internal.vendor.shaded.rendering.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageRenderer;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.imageformats.ImageFormat2;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.DeviceContext;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.metafile2.Metafile2;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.metafile2.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.Region2;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.paint.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.paint.SolidBrush2;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.regions.RegionPaths;
import com.belvovio.parser.internal.c.a.s.internal.render2.RenderSettings;
import com.belvovio.parser.internal.vendor.shaded.rendering.internal.source.MetafileSource;
import com.belvovio.parser.internal.transform.MatrixTransformHelper;
import com.belvovio.parser.internal.vendor.shaded.rendering.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.shaded.rendering.ms.System.CharHelper;
import com.belvovio.parser.internal.vendor.shaded.rendering.ms.System.MathHelper;

/**
 * Producer of Page Model items
 */
public class PageBuilder extends MetafileRenderer {
    /**
     * Origin of the last text call. drawText compares each new origin with it to tell whether the
     * caller repeated the previous position. It starts as a copy of the empty point.
     */
    private PointF2 point = PointF2.EMPTY.copy();
    /**
     * Metafile being replayed. Its device context supplies pen, brush, font, colors, clip region
     * and transforms, and it holds the current position that text drawing reads and updates.
     */
    private final Metafile2 context;
    /**
     * Path being recorded between beginPath and a fill, stroke or clip call. Those calls reset it
     * to null once it is committed or turned into a clip.
     */
    private TextPath pendingSegment;
    /**
     * True between beginPath and endPath. While set, lines and poly shapes are added to
     * pendingBatch instead of becoming standalone items.
     */
    private boolean inGroup;
    /**
     * Figure under construction. ensureBatch creates it on demand, and endFigure moves it into
     * pendingSegment and clears it.
     */
    private GraphicsPath2 pendingBatch;
    /**
     * Top of the built tree. It holds one container block, created in the constructor, that
     * carries the page scaling.
     */
    private final BlockElement root;
    /**
     * Block that receives every new item. The constructor sets it, and saveState, restoreState and
     * nestCurrent change it.
     */
    private BlockElement current;
    /**
     * Blocks that were current when saveState ran. restoreState pops them back in last-in,
     * first-out order.
     */
    private final Stack<BlockElement> savedStates = new Stack<>();

    /**
     * Copies the value arguments and always takes the non-rasterizing route.
     */
    public static BlockElement build(MetafileSource stream, SizeF2 targetSize, RectangleF2 frameBounds, ConversionOptions options, RectangleF2 frameRect) {
        return buildWithFallback(stream, targetSize.copy(), frameBounds.copy(), options, frameRect.copy(), false);
    }

    /**
     * A type 1 source whose first embedded entry has bytes is replaced by a source built from
     * those bytes, and the new header gets frameBounds as its bounds. When no entry bytes are
     * found, the original source is used unchanged.
     */
    public static BlockElement buildWithFallback(MetafileSource stream, SizeF2 targetSize, RectangleF2 frameBounds, ConversionOptions options, RectangleF2 frameRect, boolean rasterize) {
        if (stream.getType() == 1) {
            byte[] embedded = GraphicsUtils2.getFirstEntryBytes(stream.getStream());
            if (embedded != null) {
                stream = new MetafileSource(embedded);
                stream.getHeader().setBounds(frameBounds);
            }
        }
        // The type is checked again after any replacement, so an embedded stream of type 3, 4 or 5
        // also goes to the whole-document renderer.
        if (isEmbeddableFormat(stream.getType()) && !rasterize) {
            return buildFromStream(stream, targetSize.copy(), frameBounds.copy(), options);
        }
        return buildPage(stream, targetSize.copy(), frameBounds.copy(), options, frameRect.copy());
    }

    /**
     * The builder's constructor sets the scaling before processRecords starts issuing callbacks.
     * The tree is read from the builder only after every record has been replayed.
     */
    private static BlockElement buildPage(MetafileSource stream, SizeF2 targetSize, RectangleF2 frameBounds, ConversionOptions options, RectangleF2 frameRect) {
        Metafile2 metaFile = Metafile2.createForType(stream.getType());
        PageBuilder builder = new PageBuilder(metaFile, targetSize.copy(), frameBounds.copy());
        metaFile.processRecords(stream, builder, options, frameRect.copy());
        return builder.getRoot();
    }

    /**
     * Creates a model image using the entire document.
     *
     * @param stream     A stream on metafile data.
     * @param targetSize The target size of the metafile.
     * @param bounds     Frame bounds
     * @return A document image.
     */
    private static BlockElement buildFromStream(MetafileSource stream, SizeF2 targetSize, RectangleF2 bounds, ConversionOptions options) {
        // Only reachable by a direct call with a type other than 3, 4 or 5, because
        // buildWithFallback checks this before calling.
        if (!isEmbeddableFormat(stream.getType())) {
            throw new NotSupportedException();
        }
        // Render whole document using EMF Renderer
        stream.getStream().seek(0L, 0);
        // The seek makes readImage start at the first byte, whatever earlier reads of the stream
        // left the position at.
        MetafileImage image = MetafileImage.readImage(stream.getStream());
        // readImage's result is cast to EmfMetafile, so any other image type makes the cast throw
        // ClassCastException.
        return new PageRenderer((EmfMetafile) image,
                RenderSettings.getInstance()).render(targetSize.copy(), bounds.copy());
    }

    /**
     * Sets up root with one child container that maps source coordinates onto the target size.
     */
    private PageBuilder(Metafile2 context, SizeF2 targetSize, RectangleF2 sourceBounds) {
        this.context = context;
        root = new BlockElement();
        BlockElement container = new BlockElement();
        this.root.add(container);
        this.current = container;
        RectangleF2 frame = sourceBounds.copy();
        // Per-axis scale from source frame to target size. For example, a 200 by 100 frame and a
        // 400 by 300 target give scaleX 2 and scaleY 3. A zero-width or zero-height frame gives an
        // infinite or NaN factor under float division.
        float scaleX = targetSize.getWidth() / frame.getWidth();
        float scaleY = targetSize.getHeight() / frame.getHeight();
        this.current.setTransform(new Matrix2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F));
        // Shifts by the negated frame origin, so the frame's top-left corner becomes the origin
        // before scaling applies.
        this.current.getTransform().translate(-frame.getLeft(), -frame.getTop(), 0);
    }

    @Override
    public void reset() {
        // Resets both the context's window size and the device context's window extent to the
        // header size. Each receives its own copy.
        SizeF2 size = this.context.getHeader().getSize().copy();
        this.context.setWindowSize(size.copy());
        this.context.getDeviceContext().setWindowExtent(size.copy());
    }

    @Override
    public void drawGlyphs(PointF2 origin, String text) {
        drawText(origin.copy(), text, null);
    }

    @Override
    public void drawGlyphs(PointF2 origin, String text, short[] widths) {
        drawText(origin.copy(), text, widths);
    }

    private void drawText(PointF2 origin, String text, short[] widths) {
        // Bit 1 of the text alignment asks to use and update the current position
        boolean updatePosition = (this.context.getDeviceContext().getTextAlign() & 1) != 0;
        // The stored position is used only when the caller passes the same origin as the last
        // call, or the empty point. Any other explicit origin is kept as given.
        if (updatePosition && (PointF2.isSame(origin, this.point) || PointF2.isSame(origin, PointF2.EMPTY))) {
            this.context.getCurrentPosition().copyTo(origin);
        }
        // The starting origin is recorded before the advance below changes it, so the next call
        // compares against where this text began.
        origin.copyTo(this.point);
        // Per-character placement is needed only when explicit widths exist and at least one
        // disagrees with the measured glyph width.
        if (widths != null && widthsDiffer(text, widths)) {
            // Place each character on its own so that widths[i] matches text[i]
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                this.appendText(origin.copy(), CharHelper.charToString(c));
                short advance = widths[i];
                // Each glyph advances by its own logical width. For example, "ab" with widths {7,
                // 9} starting at x = 10 puts 'a' at 10 and 'b' at 17, and leaves origin at x = 26.
                origin.setX(origin.getX() + advance);
            }
        } else {
            // When widths are absent or agree with measurement, the whole string is one run, and
            // its measured width is the advance.
            SizeF2 sizeBounds = this.appendText(origin.copy(), text);
            origin.setX(origin.getX() + sizeBounds.getWidth());
        }
        if (updatePosition) {
            // In both cases origin has already moved past the last glyph.
            this.context.setCurrentPosition(new PointF2(origin.getX(), origin.getY()));
        }
    }

    /**
     * Determines whether the given character widths differ from the measured text widths.
     *
     * @param text   The text.
     * @param widths The widths.
     * @return <c>true</c> if the differs; otherwise, <c>false</c>.
     */
    private boolean widthsDiffer(String text, short[] widths) {
        // Checks widths in order and stops at the first mismatch. An empty widths array yields
        // false.
        boolean differ = false;
        for (int i = 0; i < widths.length; i++) {
            char c = text.charAt(i);
            SizeF2 str = this.context.getDeviceContext().measureText(CharHelper.charToString(c)).copy();
            short lgLeft = widths[i];
            // A width matches if it equals either the rounded or the truncated measured width. For
            // example, a measured 7.6 accepts 8 or 7, and a width of 6 counts as differing.
            short lgRound = ObjectCasts.toShort(Double.valueOf(MathHelper.round((double) str.getWidth())), 14);
            short lgTrunc = ObjectCasts.toShort(Double.valueOf(MathHelper.truncate(str.getWidth())), 14);
            if (lgRound != lgLeft && lgTrunc != lgLeft) {
                differ = true;
                break;
            }
        }
        return differ;
    }

    /**
     * Builds one text run with the device context's font, text color and background mode, and a
     * transparent fill. It returns the measured size so drawText can advance the origin.
     */
    private SizeF2 appendText(PointF2 origin, String text) {
        DeviceContext dc = this.context.getDeviceContext();
        SizeF2 strSize = dc.measureText(text).copy();
        TextRun run = new TextRun(
                dc.getFont(),
                dc.getTextColor(),
                ArgbColor.TRANSPARENT,
                origin.copy(),
                text,
                strSize.copy(),
                dc.getBackgroundMode());
        PointF2[] addedPoints = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 1));
        origin.copyTo(addedPoints[0]);
        // The run's placement transform combines the origin, the device transformation, the
        // measured size, the font, the text alignment flags and the window extent.
        run.setTransformation(MatrixTransformHelper.alignTransformation(
                addedPoints[0].copy(),
                dc.getTransformation(),
                strSize.copy(),
                run.getFont(),
                dc.getTextAlign(),
                dc.getWindowExtent().copy()));
        run.setOrigin(addedPoints[0].copy());
        // The background rectangle is added to current before the run, so it comes first among
        // current's children.
        this.appendTextBackground(run);
        this.current.add(run);
        return strSize;
    }

    @Override
    public void setPixel(PointF2 location, ArgbColor color) {
        TextPath path = TextPath.fromLine(location.copy(), location.copy());
        path.setPen(new Pen2(color));
        this.addSegment(path, false, false);
    }

    @Override
    public void lineTo(PointF2 target) {
        // Inside a path, a segment from the current position to the target is appended to the open
        // figure. Outside a path, it becomes a standalone stroked item. The current position is
        // not changed here.
        if (this.inGroup) {
            this.ensureBatch();
            PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 2));
            this.context.getCurrentPosition().copyTo(points[0]);
            target.copyTo(points[1]);
            this.pendingBatch.addPoints(points);
        } else {
            this.addSegment(TextPath.fromLine(this.context.getCurrentPosition().copy(), target.copy()), true, false);
        }
    }

    @Override
    public void drawRectangle(RectangleF2 bounds) {
        // Outlined with the pen and filled with the brush. fillRectangle below passes only the
        // brush.
        this.addSegment(TextPath.fromRectangle(bounds.copy()), true, true);
    }

    @Override
    public void fillRectangle(RectangleF2 bounds) {
        this.addSegment(TextPath.fromRectangle(bounds.copy()), false, true);
    }

    @Override
    public void eraseRectangle(RectangleF2 bounds) {
        // Uses the brush slot, but addFramedSegment swaps in a solid background-color brush.
        this.addFramedSegment(TextPath.fromRectangle(bounds.copy()), false, true, true);
    }

    @Override
    public void drawRegion(Region2 region, Pen2 pen, Brush2 brush) {
        TextPath segment = new TextPath();
        // Each region rectangle becomes its own figure in one segment, which gets the given pen
        // and brush. If both are null, appendSegment adds nothing.
        for (int i = 0; i < region.getRectangles().size(); i++) {
            segment.addFigure(GraphicsPath2.fromRectangle(((RectangleF2) region.getRectangles().get_Item(i)).copy()));
        }
        this.appendSegment(segment, pen, brush);
    }

    @Override
    public void drawPolyline(PointF2[] points) {
        // Empty point arrays are ignored. Inside a path, the points extend the open figure without
        // ending it, so consecutive polylines join into one figure until endFigure runs.
        if (points.length > 0) {
            if (this.inGroup) {
                this.ensureBatch();
                this.pendingBatch.addPoints(points);
            } else {
                this.addSegment(PathBuilder.fromPoints(points, false), true, false);
            }
        }
    }

    @Override
    public void drawBeziers(PointF2[] points) {
        if (points.length > 0) {
            if (this.inGroup) {
                this.ensureBatch();
                this.pendingBatch.addBeziers(points);
            } else {
                this.addSegment(PathBuilder.fromBeziers(points), true, false);
            }
        }
    }

    @Override
    public void drawPolyPolyline(PointF2[][] points) {
        if (points.length >= 0) {
            if (this.inGroup) {
                // Each sub-array becomes its own open figure, because endFigure runs after every
                // one.
                for (PointF2[] figure : points) {
                    this.ensureBatch();
                    this.pendingBatch.addPoints(figure);
                    this.endFigure(false);
                }
            } else {
                this.addSegment(PathBuilder.fromPointSets(points, false), true, false);
            }
        }
    }

    @Override
    public void drawPolygon(PointF2[] points) {
        if (points.length > 0) {
            if (this.inGroup) {
                this.ensureBatch();
                this.pendingBatch.addPoints(points);
                // The polygon is closed and ended at once, so a later call starts a new figure.
                this.endFigure(true);
            } else {
                this.addSegment(PathBuilder.fromPoints(points, true), true, true);
            }
        }
    }

    @Override
    public void drawPolyPolygon(PointF2[][] points) {
        if (points.length > 0) {
            if (this.inGroup) {
                for (PointF2[] figure : points) {
                    this.ensureBatch();
                    this.pendingBatch.addPoints(figure);
                    this.endFigure(true);
                }
            } else {
                this.addSegment(PathBuilder.fromPointSets(points, true), true, true);
            }
        }
    }

    @Override
    public void drawArc(RectangleF2 bounds, PointF2 start, PointF2 end) {
        // Arcs are open curves and get only the pen. The closed shapes that follow get both pen
        // and brush.
        this.addSegment(PathBuilder.fromArc(bounds.copy(), start.copy(), end.copy()), true, false);
    }

    @Override
    public void drawEllipse(RectangleF2 bounds) {
        this.addSegment(PathBuilder.fromEllipse(bounds.copy()), true, true);
    }

    @Override
    public void drawChord(RectangleF2 bounds, PointF2 start, PointF2 end) {
        this.addSegment(PathBuilder.fromChord(bounds.copy(), start.copy(), end.copy()), true, true);
    }

    @Override
    public void drawPie(RectangleF2 bounds, PointF2 start, PointF2 end) {
        this.addSegment(PathBuilder.fromPie(bounds.copy(), start.copy(), end.copy()), true, true);
    }

    @Override
    public void drawRoundRectangle(RectangleF2 bounds, SizeF2 corner) {
        this.addSegment(PathBuilder.fromRoundRectangle(bounds.copy(), corner.copy()), true, true);
    }

    @Override
    public void drawImage(RectangleF2 sourceRect, RectangleF2 targetRect, byte[] data) {
        BlockElement group = new BlockElement();
        PointF2 location = new PointF2(targetRect.getX(), targetRect.getY());
        SizeF2 size = new SizeF2(targetRect.getWidth(), targetRect.getHeight());
        // Only for stretch mode 1, the image bytes are decoded, prepared and re-encoded in the
        // default format. If any RuntimeException occurs, the original bytes are kept.
        if (this.context.getDeviceContext().getStretchMode() == 1) {
            try {
                Bitmap2 bitmap = new Bitmap2(new MemoryStream2(data));
                try {
                    bitmap.prepare();
                    MemoryStream2 output = new MemoryStream2();
                    try {
                        bitmap.save(output, ImageFormat2.getDefault());
                        data = output.toArray();
                    } finally {
                        // The finally blocks dispose the output stream and the bitmap even when
                        // saving throws.
                        output.dispose();
                    }
                } finally {
                    bitmap.dispose();
                }
            } catch (RuntimeException e) {
                // The original image data is kept when it cannot be converted
            }
        }
        ImageObject image = new ImageObject(location.copy(), size.copy(), data);
        image.setStretchMode(this.context.getDeviceContext().getStretchMode());
        group.add(image);
        // The wrapper block carries the device transformation, so the image itself keeps plain
        // target-rectangle coordinates.
        group.setTransform(this.context.getDeviceContext().getTransformation().getMatrix());
        this.current.add(group);
    }

    @Override
    public void drawImageWithTransform(RectangleF2 sourceRect, RectangleF2 targetRect, Matrix2 transform, ArgbColor color, int mode, byte[] data) {
        BlockElement group = new BlockElement();
        PointF2 location = new PointF2(targetRect.getX(), targetRect.getY());
        SizeF2 size = new SizeF2(targetRect.getWidth(), targetRect.getHeight());
        group.add(new ImageObject(location.copy(), size.copy(), data));
        group.setTransform(this.context.getDeviceContext().getTransformation().getMatrix());
        // The record's own transform is multiplied onto the device transformation of the wrapper
        // block.
        group.getTransform().multiply(transform, 0);
        this.current.add(group);
    }

    private void addSegment(TextPath segment, boolean withPen, boolean withBrush) {
        addFramedSegment(segment, withPen, withBrush, false);
    }

    /**
     * The pen and brush flags decide whether the device context's current pen and brush are used
     * at all.
     */
    private void addFramedSegment(TextPath segment, boolean withPen, boolean withBrush, boolean useBackground) {
        DeviceContext dc = this.context.getDeviceContext();
        Pen2 pen = withPen ? dc.getPen() : null;
        Brush2 brush = withBrush ? dc.getBrush() : null;
        // Erasing fills with the background color instead of the current brush
        if (useBackground && brush != null) {
            brush = new SolidBrush2(dc.getBackgroundColor());
        }
        this.appendSegment(segment, pen, brush);
    }

    private void appendSegment(TextPath segment, Pen2 pen, Brush2 brush) {
        // A segment with neither pen nor brush would draw nothing and is not added.
        if (pen != null || brush != null) {
            segment.setPen(pen);
            segment.setBrush(brush);
            DeviceContext dc = this.context.getDeviceContext();
            // The fill mode is copied from the device context at the moment the item is created.
            segment.setFillMode(Metafile2.toFillMode(dc.getPolyFillMode()));
            // The segment stores the transformation matrix, while the device transform is applied
            // to its geometry directly.
            segment.setTransform(dc.getTransformation().getMatrix());
            segment.applyTransform(dc.getDeviceTransform());
            this.current.add((BaseItem) segment);
        }
    }

    @Override
    public void setPolyFillMode(int mode) {
        // Only a path under recording is updated. The mode is read from the device context, not
        // from the parameter, so the context must already hold the new mode.
        if (this.inGroup) {
            this.pendingSegment.setFillMode(Metafile2.toFillMode(this.context.getDeviceContext().getPolyFillMode()));
        }
    }

    private void appendTextBackground(TextRun run) {
        // A rectangle at the run's origin and size, filled with the device context's background
        // color, is drawn in the run's own transform. It is then translated on y by the negated
        // font ascent.
        TextPath segment = TextPath.fromRectangle(new RectangleF2(run.getOrigin().copy(), run.getSize().copy()).copy());
        segment.setBrush(new SolidBrush2(this.context.getDeviceContext().getBackgroundColor()));
        segment.setTransform(run.getTransformation().getMatrix());
        segment.getTransform().translate(0.0F, -run.getFont().getAscent(), 0);
        this.current.add((BaseItem) segment);
    }

    /**
     * Gets the Root Block of this Page producer.
     * @return the Root Block of this Page producer.
     */
    public final BlockElement getRoot() {
        return this.root;
    }

    private void ensureBatch() {
        // Created lazily, so endFigure can use null to mean that no figure is open.
        if (this.pendingBatch == null) {
            this.pendingBatch = new GraphicsPath2();
        }
    }

    @Override
    public void closeFigure() {
        this.endFigure(true);
    }

    @Override
    public void beginPath() {
        // Starts a fresh path. Any earlier uncommitted path is dropped.
        this.inGroup = true;
        this.pendingSegment = new TextPath();
    }

    @Override
    public void endPath() {
        // The last figure is ended open. pendingSegment is kept after inGroup clears so that a
        // following fill, stroke or clip call can use it.
        this.endFigure(false);
        this.ensurePathTransform();
        this.inGroup = false;
    }

    @Override
    public void applyPathTransform() {
        this.ensurePathTransform();
    }

    private void ensurePathTransform() {
        // The first capture wins. A transform recorded earlier by applyPathTransform is not
        // overwritten at endPath.
        if (this.inGroup && this.pendingSegment.getTransform() == null) {
            this.pendingSegment.setTransform(this.context.getDeviceContext().getTransformation().getMatrix());
        }
    }

    @Override
    public void endFigure(boolean closed) {
        // Without an open figure this does nothing, so repeated close or end calls are harmless.
        if (this.pendingBatch == null) {
            return;
        }
        this.pendingBatch.setClosed(closed);
        this.pendingSegment.addFigure(this.pendingBatch);
        this.pendingBatch = null;
    }

    @Override
    public void fillPath() {
        Brush2 b = this.context.getDeviceContext().getBrush();
        // Needs both a recorded path and a selected brush. The last figure is closed before
        // filling, and no pen is set.
        if (this.pendingSegment != null && b != null) {
            this.endFigure(true);
            this.pendingSegment.setBrush(b);
            this.commitPending();
        }
    }

    @Override
    public void strokePath() {
        Pen2 p = this.context.getDeviceContext().getPen();
        // Needs a recorded path and a pen. The last figure stays open, as strokes do not imply
        // closing.
        if (this.pendingSegment != null && p != null) {
            this.endFigure(false);
            this.pendingSegment.setPen(p);
            this.commitPending();
        }
    }

    @Override
    public void strokeAndFillPath() {
        Brush2 b = this.context.getDeviceContext().getBrush();
        Pen2 p = this.context.getDeviceContext().getPen();
        // Goes ahead if either object exists. Whichever is null is stored as null on the segment.
        if (this.pendingSegment != null && (b != null || p != null)) {
            this.endFigure(false);
            this.pendingSegment.setBrush(b);
            this.pendingSegment.setPen(p);
            this.commitPending();
        }
    }

    private void commitPending() {
        // Clearing pendingSegment makes a second fill or stroke on the same path do nothing.
        this.current.add((BaseItem) this.pendingSegment);
        this.pendingSegment = null;
    }

    @Override
    public void selectClipPath(int mode) {
        // The path is closed, becomes the clip of the current block, and is then cleared, so no
        // fill or stroke can use it afterwards.
        if (this.pendingSegment == null) {
            return;
        }
        this.endFigure(true);
        this.appendPath(this.pendingSegment);
        this.pendingSegment = null;
    }

    @Override
    public void saveState() {
        // The current block is pushed, and a new child of it becomes current, so items drawn until
        // restoreState are grouped under it.
        this.savedStates.push(this.current);
        BlockElement blockElement = new BlockElement();
        this.current.add(blockElement);
        this.current = blockElement;
    }

    @Override
    public void excludeClipRect(RectangleF2 rectangle) {
        // beginClipGroup runs before the region changes, so the previous clip is recorded on the
        // old block and later items go into a new block.
        this.beginClipGroup();
        this.context.getDeviceContext().getClipRegion().exclude(rectangle.copy());
    }

    @Override
    public void intersectClipRect(RectangleF2 rectangle) {
        // Follows the same order as excludeClipRect: the group is split first, then the region is
        // narrowed by intersection.
        this.beginClipGroup();
        this.context.getDeviceContext().getClipRegion().intersect(rectangle.copy());
    }

    @Override
    public void beginClipGroup() {
        this.ensureClipPath();
        this.nestCurrent();
    }

    @Override
    public void restoreState() {
        // The active clip region is recorded on the block being left before the saved block is
        // made current again.
        this.ensureClipPath();
        this.current = this.savedStates.pop();
    }

    private void appendPath(TextPath path) {
        // Bake the transform into the clip geometry
        if (path.getTransform() != null) {
            // The transform is baked into the clip geometry and then cleared, so the clip path
            // carries no separate matrix.
            path.applyTransform(path.getTransform());
            path.setTransform((Matrix2) null);
        }
        this.current.setClipPath(path);
    }

    private void ensureClipPath() {
        DeviceContext dc = this.context.getDeviceContext();
        // A clip region is recorded only when the device context has one and the current block
        // lacks a clip path or has an empty one. An existing clip is never replaced here.
        if (dc.hasClipRegion() && (this.current.getClipPath() == null || this.current.getClipPath().getFigureCount() == 0)) {
            this.appendPath(RegionPaths.toPath(dc.getClipRegion()));
        }
    }

    private void nestCurrent() {
        BlockElement blockElement = new BlockElement();
        // The new block is a sibling of current under the same parent and takes its transform.
        // When the parent is null, the block is not attached to the tree.
        ContainerNode container = (ContainerNode) this.current.getParent();
        blockElement.setTransform(this.current.getTransform());
        if (container != null) {
            container.add(blockElement);
        }
        this.current = blockElement;
    }

    private static boolean isEmbeddableFormat(int type) {
        // Types routed to the whole-document renderer instead of record-by-record replay.
        return type == 3 || type == 5 || type == 4;
    }
}
