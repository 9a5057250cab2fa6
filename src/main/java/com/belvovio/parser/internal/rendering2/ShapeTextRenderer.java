/*
 * Renders a drawing shape, and the text inside it, into a drawable tree. render pushes the shape's
 * surface onto the request state and builds a drawing group from the geometry. It then either lays
 * the text in through applyShading or passes the group to ShadowRenderer, applies rotation and
 * flip offsets, and hands the result to FillRenderer2. For the text path, getBounds derives the
 * text rectangle, computeLines lays out each line, chooseAnchor places the rotated text and
 * splitAndClip clips its parts. Margins, border spaces and text options are cached lazily in
 * fields. shapeCopy holds the surface as it was before renderAt resized it, and render's finally
 * block puts that copy back.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.CanvasFactory;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.ElementScaler;
import com.belvovio.parser.internal.chart.render.internal.FilledDrawable;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.GeometryWrapper;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PathConverter;
import com.belvovio.parser.internal.chart.render.internal.PathSizer;
import com.belvovio.parser.internal.chart.render.internal.RectF;

import java.util.ArrayList;

final class ShapeTextRenderer extends RenderStepBase implements Renderer {
    private DrawingShape shape;
    private boolean useAltAnchor;
    private TextOptions2 textOptions;
    /**
     * The four margins start as NaN, meaning not loaded yet; the first getter call runs
     * loadMargins, which fills all four at once.
     */
    private float marginLeft = Float.NaN;
    private float marginTop = Float.NaN;
    private float marginRight = Float.NaN;
    private float marginBottom = Float.NaN;
    /**
     * Filled together by computeBorderSpaces on first use; NaN means not computed yet.
     */
    private float topBorderSpace = Float.NaN;
    private float bottomBorderSpace = Float.NaN;
    /**
     * Set only by renderAt, just before it resizes the live surface. applyRotationOffset,
     * applyFlipOffset and positionShape read it as the earlier size and angle.
     */
    private RenderSurface shapeCopy;

    public ShapeTextRenderer(DrawingShape shape) {
        this(shape, false);
    }

    /**
     * listDef and listLevel are inherited fields; they are copied from the shape here so the base
     * class sees this shape's list settings.
     */
    public ShapeTextRenderer(DrawingShape shape, boolean useAltAnchor) {
        super(shape);
        this.shape = shape;
        this.useAltAnchor = useAltAnchor;
        listDef = this.shape.getListDef();
        listLevel = this.shape.getListLevel();
    }

    @Override
    public final Drawable render(RenderRequest request) throws Exception {
        DrawingGroup dg;
        // The matching pop sits in the finally block, so the state stack stays balanced even when
        // a step throws. renderAt may swap the top entry for the resized surface, and that is the
        // entry the finally block pops.
        request.getState().push(this.shape.getSurface());
        try {
            AnchorInfo anchor = createAnchor(request);
            dg = buildGroup(this.shape.getGeometry(), anchor);
            CanvasState cs = request.getContext().getRenderInfo().getCanvasState();
            // The text path runs only when a canvas state exists. The clip-path branch is taken
            // only when the shape has a clip path and a non-zero horizontal scale.
            if (this.shape.getShape().zzZWM() && cs != null) {
                Shading shading = null;
                // With a fill override present, shading stays null and applyShading receives null.
                if (this.shape.getFillOverride() == null) {
                    shading = this.shape.getFill().createShading(anchor.getFillKey());
                }
                dg = applyShading(request, shading, dg);
            } else if (this.shape.getClipPath() != null && !FloatUtil.isZero(this.shape.getScaleX())) {
                dg = ShadowRenderer.render(request, this.shape, dg, useAltAnchor);
            }
            drawGroup(request.getState(), dg);
            // When renderAt has resized the surface, the offset is measured against the earlier
            // size kept in shapeCopy.
            dg = applyRotationOffset(dg, (this.shapeCopy != null ? this.shapeCopy : this.shape.getSurface()).getPackedSize());
            dg = applyFlipOffset(dg);
            final FilledDrawable result = FillRenderer2.render(this.shape.getFillSource(), dg, request.getContext(), this.fillPaint(this.shape, dg, anchor), this.shape.getFill().getType(), this.shape.getOpacity());
            // PathSizer gets 12700, the same factor that packSize and finishRender divide by.
            PathSizer.apply(result, 12700.0f);
            return result;
        } finally {
            request.getState().pop();
            // renderAt changed the surface in place, so the saved copy is written back. This also
            // runs when rendering fails part way.
            if (this.shapeCopy != null) {
                this.shape.setSurface(this.shapeCopy);
            }
        }
    }

    /**
     * Does nothing unless zzw1() is non-zero and zzBv() is not 0. Otherwise each axis is shifted
     * by half of zzw1's component minus the packed size's component. For example, zzw1 x = 200 and
     * a packed x of 60 give offsetX 100 and translationX 40. The returned outer group carries the
     * original transform, and the translation is appended to the inner drawing.
     */
    private DrawingGroup applyRotationOffset(DrawingGroup drawing, long packedSize) {
        if (!AngleChecks.isZero(this.shape.getShape().zzw1()) && this.shape.getShape().zzBv() != 0.0) {
            final DrawingGroup dg = new DrawingGroup();
            dg.add(drawing.getTransform());
            final Matrix2 transform = new Matrix2();
            // the x part of a packed size is kept as float bits in the low 32 bits
            final float offsetX = NodeUtils.round(Float.intBitsToFloat((int) this.shape.getShape().zzw1()) / 2.0f);
            final float offsetY = NodeUtils.round(AngleChecks.unpackY(this.shape.getShape().zzw1()) / 2.0f);
            float translationX;
            // A half-offset of zero or less leaves that axis unshifted.
            if (offsetX > 0.0f) {
                translationX = offsetX - Float.intBitsToFloat((int) packedSize);
            } else {
                translationX = 0.0f;
            }
            float translationY;
            if (offsetY > 0.0f) {
                translationY = offsetY - FixedPoint.unpackY(packedSize);
            } else {
                translationY = 0.0f;
            }
            transform.translate(translationX, translationY, 0);
            drawing.add(transform);
            dg.add(drawing);
            return dg;
        }
        return drawing;
    }

    /**
     * This corrects the position shift that rotation causes when the surface was resized. It
     * compares the rotated bounds of the saved copy with those of the current surface, so it does
     * nothing until renderAt has set shapeCopy; render can reach it without renderAt having run.
     */
    private DrawingGroup applyFlipOffset(DrawingGroup dg) {
        if (this.shapeCopy != null && this.isRotatedQuarter() && this.shape.isAnchorSecond() && this.shape.getShape().zzZWM()) {
            final DrawingGroup groups = new DrawingGroup();
            groups.add(dg.getTransform());
            // Both rectangles are rotated by their own surface angles, and the translation is the
            // difference of their top-left corners. For example, a rotated copy left of -10 and a
            // current left of -4 shift x by -6.
            final RectF bounds = NodeUtils.rotate(new RectF(0.0f, 0.0f, (float) this.shapeCopy.getWidth(), (float) this.shapeCopy.getHeight()), (float) this.shapeCopy.getRotationInfo().getAngle());
            final RenderSurface s = this.shape.getSurface();
            final RectF sourceBounds = NodeUtils.rotate(new RectF(0.0f, 0.0f, (float) s.getWidth(), (float) s.getHeight()), (float) s.getRotationInfo().getAngle());
            Matrix2 transform = new Matrix2();
            transform.translate(bounds.getLeft() - sourceBounds.getLeft(), bounds.getTop() - sourceBounds.getTop(), 0);
            dg.add(transform);
            groups.add(dg);
            return groups;
        }
        return dg;
    }

    /**
     * Returns 0 when frame.zzL() has no DrawingShape parent. Otherwise a fresh renderer, with
     * freshly loaded margins and no saved copy, reports the packed size of its text bounds.
     */
    static long measureShape(ShapeBase frame) {
        final DrawingShape shape = NodeUtils.findParent(frame.zzL(), DrawingShape.class);
        if (shape == null) {
            return 0L;
        }
        final ShapeTextRenderer renderer = new ShapeTextRenderer(shape);
        return renderer.packSize(renderer.getBounds());
    }

    private DrawingGroup applyShading(RenderRequest request, Shading shading, DrawingGroup dg) throws Exception {
        // Empty geometry bounds return the group before any canvas state is changed.
        if (this.shape.getGeometry().getBounds().isEmpty()) {
            return dg;
        }
        final CanvasState state = request.getContext().getRenderInfo().getCanvasState();
        RectF clip = this.getBounds();
        long bounds = this.packSize(clip);
        CurveData[] lines = this.computeLines(request, clip);
        // clipped is set when any line was kept, and flipped when the count is odd. For example, 3
        // lines give clipped = 1 and flipped = true, while 2 lines give flipped = false.
        int clipped = (lines.length > 0) ? 1 : 0;
        boolean flipped = lines.length % 2 != 0;
        // The canvas state is changed before the early return below, so these settings persist
        // even when no fill is produced.
        state.setMirrored(this.shape.isAnchorFirst() || flipped);
        state.setStartX(Float.intBitsToFloat((int) bounds));
        state.setStartY(AngleChecks.unpackY(bounds));
        final Object source = state.findFill((Shape) this.shape.getShape());
        // Gives up only when there is no fill source and getChildNodes(0, false) is null or empty.
        if (source == null && (this.shape.getShape().getChildNodes(0, false) == null || this.shape.getShape().getChildNodes(0, false).getCount() == 0)) {
            return dg;
        }
        final float offsetX = NodeUtils.round(state.getOffsetX());
        final float offsetY = NodeUtils.round(state.getOffsetY());
        // For rotated text the two offsets are swapped before renderAt uses them as the target
        // size.
        long anchor = AngleChecks.pack(offsetX, offsetY);
        RectF lineBounds = RectF.defaultRect;
        // renderAt resizes the surface and rebuilds the group, so the clip, the lines and the
        // packed bounds are recomputed from the new size. clipped and flipped keep the values from
        // the first line count.
        if (this.shape.isAnchorFirst() || this.shape.isAnchorSecond()) {
            if (this.isRotatedText()) {
                anchor = AngleChecks.pack(offsetY, offsetX);
            }
            dg = this.renderAt(request, anchor);
            clip = this.getBounds();
            lines = this.computeLines(request, clip);
            bounds = this.packSize(clip);
        }
        DrawingGroup recolored;
        FillGeometry geometry;
        // With an odd line count, FillGeometry builds the group and supplies lineBounds. Otherwise
        // the fill created by the canvas state is rotated and anchored by applyTransform, and
        // lineBounds stays RectF.defaultRect.
        if (flipped) {
            geometry = new FillGeometry(this.shape, request, lines, shading);
            recolored = geometry.build();
            lineBounds = geometry.getBounds();
        } else {
            // Rotation kinds 3 and 6 are the two that isReversedAnchor also treats as reversed.
            final boolean vertical = (this.getTextOptions().getRotationKind() == 6) || (this.getTextOptions().getRotationKind() == 3);
            recolored = this.applyTransform(request, offsetX, offsetY, (DrawingGroup) state.createFill(source, AngleChecks.pack(state.getOffsetX(), state.getOffsetY()), AngleChecks.unpackY(bounds), shading, vertical).getValue());
        }
        if (clipped != 0) {
            DrawingGroup transformed = PathTransformer.transform(recolored, lines, lineBounds, request.getContext().getDocument().zzAv(), request.getContext().getTheme());
            recolored = ClipCorrector.correct(transformed, request, this.shape);
        }
        // A list paint is applied only to horizontal text whose list level is numbered.
        if (getTextOptions().getListDef() != null && !getTextOptions().isVertical()) {
            if (NumberListParser.isNumbered(getTextOptions().getListDef(), getTextOptions().getListLevel())) {
                recolored = (DrawingGroup) FillRenderer2.render(null, recolored, request.getContext(), this.fillPaintAt(this.shape, anchor, getTextOptions().getListDef(), getTextOptions().getListLevel(), null), this.shape.getFill().getType(), this.shape.getOpacity());
            }
        }
        if (flipped) {
            this.drawGroup(request.getState(), recolored, true);
        }
        // The text group is wrapped in a GeometryWrapper created with 32768 and appended to the
        // shape group, so it is drawn after the geometry already in dg.
        final GeometryWrapper element = new GeometryWrapper(32768);
        element.add(recolored);
        dg.add(element);
        return dg;
    }

    /**
     * The layout extent is set from the bounds before any line is laid out, so ParagraphLayout
     * sees the current size. Each line is laid out, copied, and moved by the bounds origin, with y
     * reduced by the vertical offset.
     */
    private CurveData[] computeLines(RenderRequest request, RectF bounds) throws Exception {
        final ArrayList elements = new ArrayList<>();
        final AnchorInfo anchor = this.anchorFor(bounds.getSize(), request, this.shape.getTextSettings().getFrame().getLayoutState());
        this.shape.getTextSettings().getFrame().getLayoutState().setExtent(anchor.getWidth(), anchor.getHeight());
        final Matrix2 transform = new Matrix2();
        final float k = this.computeVerticalOffset(request);
        transform.translate(bounds.getX(), bounds.getY() - k, 0);
        for (final TextLine l : this.shape.getTextSettings().getFrame().getLines()) {
            final Canvas canvas = ParagraphLayout.layout(l, anchor);
            final Canvas copy = CanvasFactory.create(canvas, true);
            copy.transform(transform);
            // only lines that lay out to a single element are kept
            if (copy.getChildren().getCount() == 1) {
                ListHelper.add(elements, copy.getChildren().getItems().get(0));
            }
        }
        return (CurveData[]) elements.toArray(new CurveData[0]);
    }

    /**
     * Layout mode 2 gets no shift. Otherwise the shift scales the largest descent by how far
     * scaleY differs from NodeUtils.toUnits(200), called L here. For example, scaleY = 1.5 L and a
     * descent of 10 give 0.5 × 10 = 5. A scaleY below L gives a negative shift.
     */
    private float computeVerticalOffset(RenderRequest request) throws Exception {
        if (this.shape.getTextSettings().getFrame().getLayoutMode() == 2) {
            return 0.0f;
        }
        final float lineSpace = NodeUtils.toUnits(200);
        final float spaceVariance = (this.shape.getScaleY() - lineSpace) / lineSpace;
        final float k = this.maxDescent(request) * spaceVariance;
        return k;
    }

    /**
     * Measures every Run found by getChildNodes(21, true) and keeps the largest descent. With no
     * runs it returns 0. The result is rounded to an int.
     */
    private int maxDescent(RenderRequest request) throws Exception {
        float value = 0.0f;
        for (final Run run : (Iterable<Run>) this.shape.getShape().getChildNodes(21, true)) {
            value = Math.max(value, request.getContext().getDocument().zzAv().measure(run.getFont().getName(), (float) run.getFont().getSize(), run.getFont().zzWoM()).getDescentPoints());
        }
        return NodeUtils.round(value);
    }

    /**
     * The group is rotated about the centre of the x-by-y box. The box is rotated the same way to
     * get its new extent, and chooseAnchor turns that extent into the translation appended after
     * the rotation. An existing transform is concatenated rather than replaced.
     */
    private DrawingGroup applyTransform(RenderRequest request, float x, float y, DrawingGroup dg) throws Exception {
        new ElementScaler().scale(dg, 1, 12700);
        Matrix2 matrix = new Matrix2();
        matrix.rotate(this.getRotationAngle(), FixedPoint.pack(x / 2.0f, y / 2.0f), 0);
        RectF clip = this.getBounds();
        RectF rotated = matrix.transform(new RectF(0.0f, 0.0f, x, y));
        final long anchor = this.chooseAnchor(rotated, clip);
        matrix.translate(Float.intBitsToFloat((int) anchor), FixedPoint.unpackY(anchor), 1);
        if (dg.getTransform() == null) {
            dg.add(matrix);
        } else {
            dg.getTransform().concat(matrix, 1);
        }
        // Any earlier clip is cleared so that only the clips added by splitAndClip apply.
        dg.setClip((ClipPath) null);
        dg = this.splitAndClip(dg);
        this.drawGroup(request.getState(), dg, !this.getTextOptions().isVertical());
        return dg;
    }

    /**
     * Splits twice, first with 64 and then the first part again with 262144. The main text is
     * clipped to getClipBounds. The second part of the first split is clipped to the content rect
     * when the surface is rotated, and to getBounds otherwise. The second part of the second split
     * is clipped to the content rect. Parts that come back null are skipped.
     */
    private DrawingGroup splitAndClip(DrawingGroup dg) throws Exception {
        DrawingGroup[] clipped = GroupSplitter.split(dg, 64);
        final DrawingGroup shape = clipped[0];
        final DrawingGroup border = clipped[1];
        clipped = GroupSplitter.split(shape, 262144);
        final DrawingGroup mathText = clipped[1];
        final DrawingGroup shapeText = clipped[0];
        final DrawingGroup result = this.clipWithRect(shapeText, this.getClipBounds());
        RectF rect = this.getContentRect();
        if (border != null) {
            result.add(this.clipWithRect(border, Math.abs(this.shape.getSurface().getRotationInfo().getAngle()) > 0.0 ? rect : this.getBounds()));
        }
        if (mathText != null) {
            result.add(this.clipWithRect(mathText, rect));
        }
        return result;
    }

    /**
     * Wraps the group in a new parent whose only job is to clip it to the rectangle.
     */
    private static DrawingGroup clipWithRect(DrawingGroup group, RectF rect) {
        DrawingGroup clip = createClipPath(rect);
        clip.add(group);
        return clip;
    }

    private static DrawingGroup createClipPath(RectF rect) {
        DrawingGroup group = new DrawingGroup();
        group.setClip(ClipPath.ofRect(rect));
        return group;
    }

    // Picks the offset that places the rotated text rectangle inside the bounds.
    private long chooseAnchor(RectF rect, RectF bounds) {
        final boolean neg = this.getRotationAngle() < 0.0f;
        switch (this.getTextOptions().getAnchorMode()) {
            case 1: {
                if (this.isWider(rect, bounds)) {
                    if (this.isReversedAnchor()) {
                        return this.rightAnchor(rect, bounds);
                    }
                    return this.bottomAnchor(rect, bounds);
                } else {
                    return this.leftAnchor(rect, bounds);
                }
            }
            case 2: {
                long pos;
                if (this.isWider(rect, bounds)) {
                    if (this.isReversedAnchor()) {
                        pos = this.rightAnchor(rect, bounds);
                    } else {
                        pos = this.bottomAnchor(rect, bounds);
                    }
                } else if (this.isReversedAnchor()) {
                    pos = this.bottomAnchor(rect, bounds);
                } else {
                    pos = this.rightAnchor(rect, bounds);
                }
                if (neg) {
                    long posBottom = this.bottomAnchor(rect, bounds);
                    pos = FixedPoint.pack(Float.intBitsToFloat((int) pos), FixedPoint.unpackY(posBottom));
                }
                return pos;
            }
            default: {
                long anchorPos;
                if (this.isReversedAnchor()) {
                    anchorPos = this.rightAnchor(rect, bounds);
                } else {
                    anchorPos = this.bottomAnchor(rect, bounds);
                }
                if (neg) {
                    final long posRight = this.rightAnchor(rect, bounds);
                    anchorPos = FixedPoint.pack(Float.intBitsToFloat((int) anchorPos), FixedPoint.unpackY(posRight));
                }
                return anchorPos;
            }
        }
    }

    /**
     * The base translation moves the line bounds' top-left corner onto the bounds' origin. For
     * example, line left 5 and top 3 with bounds at (20, 10) give (15, 7). At 90 degrees, x also
     * adds the gap between the right edges; at -90, y adds the gap between the bottom edges.
     */
    private long bottomAnchor(RectF lineBounds, RectF bounds) {
        float y = -lineBounds.getTop() + bounds.getY();
        float x = -lineBounds.getLeft() + bounds.getX();
        if (FloatUtil.equals(this.getRotationAngle(), 90.0f)) {
            x += bounds.getRight() - lineBounds.getRight();
        }
        if (FloatUtil.equals(this.getRotationAngle(), -90.0f)) {
            y += bounds.getBottom() - lineBounds.getBottom();
        }
        return FixedPoint.pack(x, y);
    }

    /**
     * y adds the gap between the bounds' bottom and the line bounds' bottom to the bounds' y. x is
     * shifted by the right-edge gap only at -90 degrees.
     */
    private long rightAnchor(RectF lineBounds, RectF bounds) {
        final float y = -lineBounds.getTop() + (bounds.getY() + (bounds.getBottom() - lineBounds.getBottom()));
        float x = -lineBounds.getLeft() + bounds.getX();
        if (FloatUtil.equals(this.getRotationAngle(), -90.0f)) {
            x += bounds.getRight() - lineBounds.getRight();
        }
        return FixedPoint.pack(x, y);
    }

    /**
     * Adds half the free space on one axis: x for rotated text, y otherwise. For example, bounds
     * from x 0 to right 100 and line bounds from 0 to 40 give x = 30.
     */
    private long leftAnchor(RectF lineBounds, RectF bounds) {
        float y;
        float x;
        if (this.isRotatedText()) {
            x = -lineBounds.getLeft() + (bounds.getX() + (bounds.getRight() - lineBounds.getRight()) / 2.0f);
            y = -lineBounds.getTop() + bounds.getY();
            if (FloatUtil.equals(this.getRotationAngle(), -90.0f)) {
                y += bounds.getBottom() - lineBounds.getBottom();
            }
        } else {
            x = -lineBounds.getLeft() + bounds.getX();
            y = -lineBounds.getTop() + (bounds.getY() + (bounds.getBottom() - lineBounds.getBottom()) / 2.0f);
        }
        return FixedPoint.pack(x, y);
    }

    /**
     * Saves a copy of the surface, then resizes it in place. Each chosen axis becomes the target
     * size plus the gap between the scaled surface and the text bounds, divided by the shape's
     * size factor. For example, target x 300, leftDelta 20 and factor 2 give width 160. Which axes
     * change depends on the anchor flags, swapped for rotated text, and quarter rotation swaps the
     * final width and height.
     */
    private DrawingGroup renderAt(RenderRequest request, long surfaceSize) throws Exception {
        this.shapeCopy = this.shape.getSurface().copy();
        final RectF clip = this.getBounds();
        final long shapeSize = shapeSize(this.shape.getShape());
        final RenderSurface s = this.shape.getSurface();
        final double leftDelta = (float) (s.getWidth() * Float.intBitsToFloat((int) shapeSize) - clip.getRight());
        final double topDelta = (float) (s.getHeight() * AngleChecks.unpackY(shapeSize) - clip.getBottom());
        boolean inset;
        if (this.isRotatedText()) {
            inset = this.shape.isAnchorSecond();
        } else {
            inset = this.shape.isAnchorFirst();
        }
        boolean outset;
        if (this.isRotatedText()) {
            outset = this.shape.isAnchorFirst();
        } else {
            outset = this.shape.isAnchorSecond();
        }
        double newWidth;
        if (inset) {
            newWidth = (Float.intBitsToFloat((int) surfaceSize) + leftDelta) / Float.intBitsToFloat((int) shapeSize);
        } else {
            newWidth = (double) s.getWidth();
        }
        double newHeight;
        if (outset) {
            newHeight = (AngleChecks.unpackY(surfaceSize) + topDelta) / AngleChecks.unpackY(shapeSize);
        } else {
            newHeight = (double) s.getHeight();
        }
        s.setWidth(this.isRotatedQuarter() ? newHeight : newWidth);
        s.setHeight(this.isRotatedQuarter() ? newWidth : newHeight);
        if (!this.getTextOptions().isVertical()) {
            this.positionShape(0.0f, 0.0f, s);
        }
        // Swaps the top of the state stack for the resized surface so the rebuilt anchor and group
        // use it. render's finally block pops this entry.
        request.getState().pop();
        request.getState().push(this.shape.getSurface());
        final AnchorInfo anchor = this.createAnchor(request);
        final DrawingGroup original = this.buildGroup(this.shape.getGeometry(), anchor);
        this.finishRender(request, original);
        return original;
    }

    /**
     * Works on a copy, so the group returned by renderAt is left unchanged. Its bounds, shrunk by
     * half the outline weight unless the outline fill type is 3, are divided by 12700 and stored
     * on the clip path. For example, a right edge of 127000 becomes 10.
     */
    private void finishRender(RenderRequest request, DrawingGroup group) throws Exception {
        group = (DrawingGroup) group.copy();
        if (!this.shape.isDirectDraw()) {
            this.drawGroup(request.getState(), group);
        }
        group = this.applyFlipOffset(group);
        final RectF bounds = new PathConverter().convert((Drawable) group);
        if (this.shape.getOutline().getFill().getType() != 3) {
            bounds.inflate(-(float) this.shape.getOutline().getWeight() / 2.0f, -(float) this.shape.getOutline().getWeight() / 2.0f);
        }
        this.shape.getClipPath().setBounds(new RectF((float) (bounds.getLeft() / 12700.0), (float) (bounds.getTop() / 12700.0), (float) (bounds.getRight() / 12700.0), (float) (bounds.getBottom() / 12700.0)));
        if (this.isRotatedQuarter()) {
            this.shape.getClipPath().setBounds(NodeUtils.rotate(this.shape.getClipPath().getBounds(), 90.0f));
        }
    }

    /**
     * The offset depends only on the saved copy's normalised angle. At 90 degrees, with copy width
     * 100, copy height 40 and surface height 60, left is (100 - 40 + 60) / 2 = 60 and top is 30.
     * Angles other than 270, 90 and 45 give a (0, 0) offset.
     */
    private void positionShape(float left, float top, RenderSurface surface) {
        final double angle = FloatUtil.normalize(this.shapeCopy.getRotationInfo().getAngle());
        float left2 = 0.0f;
        float top2 = 0.0f;
        if (FloatUtil.sameAngle(angle, 270.0)) {
            top2 = (float) (this.shapeCopy.getHeight() / 2.0);
            left2 = (float) (this.shapeCopy.getWidth() / 2.0);
        } else if (FloatUtil.sameAngle(angle, 90.0)) {
            top2 = (float) (surface.getHeight() / 2.0);
            left2 = (float) (this.shapeCopy.getWidth() - this.shapeCopy.getHeight() + surface.getHeight()) / 2.0f;
        } else if (FloatUtil.sameAngle(angle, 45.0)) {
            top2 = (float) -surface.getHeight();
            left2 = (float) (this.shapeCopy.getWidth() - this.shapeCopy.getHeight() - surface.getHeight()) / 2.0f;
        }
        surface.setOffset(FixedPoint.pack(left2, top2));
    }

    /**
     * Rotated text compares right edges and other text compares bottom edges. An equal edge does
     * not count as wider.
     */
    private boolean isWider(RectF rect, RectF bounds) {
        if (this.isRotatedText()) {
            if (rect.getRight() > bounds.getRight()) {
                return true;
            }
        } else if (rect.getBottom() > bounds.getBottom()) {
            return true;
        }
        return false;
    }

    /**
     * For rotated text, x and y are swapped and each is divided by 12700. For example, non-rotated
     * bounds with right 254000 and bottom 127000 pack as (20, 10).
     */
    private long packSize(RectF bounds) {
        float x;
        if (this.isRotatedText()) {
            x = bounds.getBottom();
        } else {
            x = bounds.getRight();
        }
        float y;
        if (this.isRotatedText()) {
            y = bounds.getRight();
        } else {
            y = bounds.getBottom();
        }
        return AngleChecks.pack((float) (x / 12700.0), (float) (y / 12700.0));
    }

    /**
     * The content rectangle inset by the four cached margins.
     */
    private RectF getBounds() {
        final RectF rect = this.getContentRect();
        return insetBy(rect, this.getMarginLeft(), this.getMarginTop(), this.getMarginRight(), this.getMarginBottom());
    }

    /**
     * The rectangle is grown by half the outline width only when that width is below 12700 and the
     * document setting reached through zzXGe is disabled. Border spaces enter as negative insets,
     * so they push edges outward. They apply to the top and bottom edges for rotated text, and to
     * the left and right edges otherwise.
     */
    private RectF getClipBounds() {
        RectF rect = this.getContentRect();
        final float outlineWidth = this.getOutlineWidth();
        final boolean outsideDoc = !this.shape.getShape().getDocument().zzXGe().settings.isEnabled();
        if (outlineWidth < 12700.0 && outsideDoc) {
            rect = insetAll(rect, -outlineWidth / 2.0f);
        }
        return insetBy(rect, this.isRotatedText() ? this.getMarginLeft() : (-this.getTopBorderSpace()), this.isRotatedText() ? (-this.getTopBorderSpace()) : this.getMarginTop(), this.isRotatedText() ? this.getMarginRight() : (-this.getBottomBorderSpace()), this.isRotatedText() ? (-this.getBottomBorderSpace()) : this.getMarginBottom());
    }

    /**
     * The size is the shape's size factor times its scale. With an outline, the frame is laid out
     * smaller by the outline width. If the frame reports empty bounds, the fallback sits half an
     * outline inside the size. For example, a 100×50 size with outline 10 gives (5, 5, 95, 45).
     * The result is then rotated for quarter rotation and mirrored for flips.
     */
    private RectF getContentRect() {
        final float outlineWidth = this.getOutlineWidth();
        long packedToScale = shapeSize(this.shape.getShape());
        packedToScale = AngleChecks.pack(this.shape.getScaleX() * Float.intBitsToFloat((int) packedToScale), this.shape.getScaleY() * AngleChecks.unpackY(packedToScale));
        final TextFrame frame = this.shape.getGeometry().getFrame();
        RectF bounds;
        if (!FloatUtil.isNearZero(outlineWidth)) {
            frame.getLayoutState().setExtent(Float.intBitsToFloat((int) packedToScale) - outlineWidth, AngleChecks.unpackY(packedToScale) - outlineWidth);
            if (!(bounds = frame.getBounds()).isEmpty()) {
                // centre the frame bounds within the geometry bounds
                final Matrix2 center = new Matrix2();
                center.translate((this.shape.getGeometry().getBounds().getRight() - bounds.getRight()) / 2.0f, (this.shape.getGeometry().getBounds().getBottom() - bounds.getBottom()) / 2.0f, 0);
                bounds = center.transform(bounds);
            } else {
                bounds = new RectF(outlineWidth / 2.0f, outlineWidth / 2.0f, Float.intBitsToFloat((int) packedToScale) - outlineWidth / 2.0f, AngleChecks.unpackY(packedToScale) - outlineWidth / 2.0f);
            }
        } else {
            frame.getLayoutState().setExtent(Float.intBitsToFloat((int) packedToScale), AngleChecks.unpackY(packedToScale));
            if ((bounds = frame.getBounds()).isEmpty()) {
                bounds = new RectF(0.0f, 0.0f, Float.intBitsToFloat((int) packedToScale), AngleChecks.unpackY(packedToScale));
            }
        }
        if (this.isRotatedQuarter()) {
            bounds = NodeUtils.rotate(bounds, 90.0f);
        }
        if (this.isFlippedX() || this.isFlippedY()) {
            // Moves the centre to the origin, mirrors, then moves back. For example, a horizontal
            // flip in a width of 100 maps left 10 and right 30 to left 70 and right 90.
            long half = FixedPoint.pack(Float.intBitsToFloat((int) packedToScale) / 2.0f, AngleChecks.unpackY(packedToScale) / 2.0f);
            final Matrix2 flip = new Matrix2();
            flip.translate(-Float.intBitsToFloat((int) half), -FixedPoint.unpackY(half), 1);
            flip.scale(this.isFlippedX() ? -1.0f : 1.0f, this.isFlippedY() ? -1.0f : 1.0f, 1);
            flip.translate(Float.intBitsToFloat((int) half), FixedPoint.unpackY(half), 1);
            bounds = flip.transform(bounds);
        }
        return bounds;
    }

    /**
     * Truncates the weight down to a whole multiple of 1270. For example, 3000 becomes 2540, and
     * any weight below 1270 becomes 0, which sends getContentRect down its no-outline branch.
     */
    private float getOutlineWidth() {
        final float weight = (float) this.shape.getOutline().getWeight();
        return (int) (weight / 1270.0f) * 1270;
    }

    private static RectF insetAll(RectF rect, float x) {
        return insetBy(rect, x, x, x, x);
    }

    /**
     * Negative amounts move edges outward, which is how getClipBounds grows the rectangle.
     */
    private static RectF insetBy(RectF rect, float left, float top, float right, float bottom) {
        // Each amount moves its own edge inward, so left and top also reduce width and height.
        return RectF.fromXYWH(rect.getX() + left, rect.getY() + top, rect.getWidth() - left - right, rect.getHeight() - top - bottom);
    }

    private float getMarginLeft() {
        if (Float.isNaN(this.marginLeft)) {
            this.loadMargins();
        }
        return this.marginLeft;
    }

    private float getMarginTop() {
        if (Float.isNaN(this.marginTop)) {
            this.loadMargins();
        }
        return this.marginTop;
    }

    private float getMarginRight() {
        if (Float.isNaN(this.marginRight)) {
            this.loadMargins();
        }
        return this.marginRight;
    }

    private float getMarginBottom() {
        if (Float.isNaN(this.marginBottom)) {
            this.loadMargins();
        }
        return this.marginBottom;
    }

    /**
     * Under quarter rotation each side takes the inset of the side one step around: left takes
     * top, top takes right, right takes bottom and bottom takes left.
     */
    private void loadMargins() {
        if (this.isRotatedQuarter()) {
            this.marginLeft = this.getTextOptions().getTopInset();
            this.marginTop = this.getTextOptions().getRightInset();
            this.marginRight = this.getTextOptions().getBottomInset();
            this.marginBottom = this.getTextOptions().getLeftInset();
        } else {
            this.marginLeft = this.getTextOptions().getLeftInset();
            this.marginTop = this.getTextOptions().getTopInset();
            this.marginRight = this.getTextOptions().getRightInset();
            this.marginBottom = this.getTextOptions().getBottomInset();
        }
    }

    private float getTopBorderSpace() {
        if (Float.isNaN(this.topBorderSpace)) {
            this.computeBorderSpaces();
        }
        return this.topBorderSpace;
    }

    private float getBottomBorderSpace() {
        if (Float.isNaN(this.bottomBorderSpace)) {
            this.computeBorderSpaces();
        }
        return this.bottomBorderSpace;
    }

    /**
     * Both spaces are set to 0 first, so they count as computed even when the shape is not zzZWM.
     * Each space is the largest rounded distance-from-text plus half of zzZtw over all paragraphs.
     * For example, 4 + 2 / 2 = 5, and a visible side then adds 25400, giving 25405. The two spaces
     * are swapped when the rotation angle is negative.
     */
    private void computeBorderSpaces() {
        this.topBorderSpace = 0.0f;
        this.bottomBorderSpace = 0.0f;
        if (!this.shape.getShape().zzZWM()) {
            return;
        }
        boolean leftBorderVisible = false;
        boolean rightBorderVisible = false;
        for (final Paragraph p : (Iterable<Paragraph>) this.shape.getShape().getChildNodes(8, false)) {
            final Border left = p.zzWQN().zzXhz();
            if (left.isVisible()) {
                leftBorderVisible = true;
                this.topBorderSpace = Math.max(this.topBorderSpace, NodeUtils.round(left.getDistanceFromText() + left.zzZtw() / 2.0f));
            }
            final Border right = p.zzWQN().zzZ7b();
            if (right.isVisible()) {
                rightBorderVisible = true;
                this.bottomBorderSpace = Math.max(this.bottomBorderSpace, NodeUtils.round(right.getDistanceFromText() + right.zzZtw() / 2.0f));
            }
        }
        if (this.getRotationAngle() < 0.0f) {
            final float swap = this.topBorderSpace;
            this.topBorderSpace = this.bottomBorderSpace;
            this.bottomBorderSpace = swap;
        }
        if (leftBorderVisible) {
            this.topBorderSpace += 25400.0f;
        }
        if (rightBorderVisible) {
            this.bottomBorderSpace += 25400.0f;
        }
    }

    /**
     * Orientation 3 sets both flips.
     */
    private boolean isFlippedX() {
        return this.shape.getFlipOrientation() == 1 || this.shape.getFlipOrientation() == 3;
    }

    private boolean isFlippedY() {
        return this.shape.getFlipOrientation() == 2 || this.shape.getFlipOrientation() == 3;
    }

    /**
     * Requires vertical text and a zzBv value that PointValidator accepts.
     */
    private boolean isRotatedQuarter() {
        return this.getTextOptions().isVertical() && PointValidator.isValid((float) this.shape.getShape().zzBv());
    }

    /**
     * Rotation kinds 1 to 6 count as rotated text, and any other kind does not.
     */
    private boolean isRotatedText() {
        switch (this.getTextOptions().getRotationKind()) {
            case 5:
            case 6:
            case 1:
            case 2:
            case 3:
            case 4: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private boolean isReversedAnchor() {
        return this.getTextOptions().getRotationKind() == 3 || this.getTextOptions().getRotationKind() == 6;
    }

    /**
     * Kinds 1, 3, 4 and 6 give 90 degrees, kinds 2 and 5 give -90, and all others give 0.
     */
    private float getRotationAngle() {
        switch (this.getTextOptions().getRotationKind()) {
            case 4:
            case 1: {
                return 90.0f;
            }
            case 5: {
                return -90.0f;
            }
            case 3:
            case 6: {
                return 90.0f;
            }
            case 2: {
                return -90.0f;
            }
            default: {
                return 0.0f;
            }
        }
    }

    /**
     * Loaded from the shape once and reused, so later changes to the shape's text settings are not
     * seen by this renderer.
     */
    private TextOptions2 getTextOptions() {
        if (this.textOptions == null) {
            this.textOptions = this.shape.getTextSettings();
        }
        return this.textOptions;
    }
}
