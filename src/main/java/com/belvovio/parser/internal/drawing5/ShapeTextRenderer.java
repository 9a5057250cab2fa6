/*
 * Draws a text frame's text as 3-D meshes. It first returns false when there is no text, no
 * geometry, no grid coordinates or no glyph paths, and drops bevels that are too small. It then
 * builds one glyph path per text portion and turns each into a state holding start and end bitmaps
 * and a TextMesh. If any portion has effects, it adds one more state for a pre-rendered effect
 * image. centralOffset grows with each mesh's transformed extents, and the collected states are
 * drawn with one Euler matrix, centre offset and camera. The static helpers report portion
 * effects, a top bevel and the keep-flat flag.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.Collections.Generic.List;
import com.belvovio.parser.internal.office.presentation.slides.internal.drawing.ArgbColor;
import com.belvovio.parser.internal.office.presentation.slides.internal.drawing.DrawingImage;
import com.belvovio.parser.internal.office.presentation.slides.internal.drawing.RectangleF;
import com.belvovio.parser.internal.office.presentation.slides.internal.paths.GraphicsPath;
import com.belvovio.parser.internal.office.presentation.slides.internal.runtime.Operators;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.CameraSettings;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.EdgeStyle;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.ExtentMath;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.Matrix4;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.Point2F;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.TextMesh;
import com.belvovio.parser.internal.office.presentation.slides.internal.scene3d.Vector3F;
import com.belvovio.parser.internal.office.presentation.slides.internal.transform.TransformMatrix;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.Nullable;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Renders the text of a shape's text frame together with its 3-D bevel and extrusion settings.
 */
class ShapeTextRenderer extends ShapeRenderer3 {

    /**
     * A bevel whose width or height is at most 1 is removed before rendering.
     */
    private static final Point2F MIN_BEVEL_SIZE = new Point2F(1.0F, 1.0F);

    /**
     * Both bevels are removed only when the shape is under 8 in width and also under 8 in height.
     */
    private static final Point2F MIN_SHAPE_SIZE = new Point2F(8.0F, 8.0F);

    /**
     * Initializes a new instance of the <see cref="ShapeTextRenderer"/> class.
     *
     * @param aspectRatio The value passed to the base renderer.
     */
    public ShapeTextRenderer(float aspectRatio) {
        // The second base-renderer argument is fixed at 100.
        super(aspectRatio, 100.0F);
    }

    /**
     * Renders the text.
     *
     * @param drawContext The draw context.
     * @param options     The render options.
     * @param shape       The shape.
     * @param frame       The text frame.
     * @return <c>true</c> if the text was processed; otherwise, <c>false</c>.
     */
    public final boolean renderText(PageRenderer drawContext, RenderOptions options, GeometryShape shape, TextFrame frame) {
        // Empty text fails fast, before any geometry is built.
        if (StringHelper.isNullOrEmpty(frame.getPlainText())) {
            return false;
        }

        ChartGridGeometry geometry = GridGeometryFactory.createGeometry(shape);
        ChartGridGeometry textGeometry = GridGeometryFactory.createGeometry(frame);
        // This fails only when neither the shape nor the text frame yields grid geometry; shape
        // geometry is preferred later whenever it exists.
        if (textGeometry == null && geometry == null) {
            return false;
        }

        ThreeDFormatData shapeFormat = ShapeFormatUtil.getThreeDFormat(shape);
        ThreeDFormatData textFormat = ShapeFormatUtil.getThreeDFormat(frame);
        boolean flatText = true;
        if (textFormat != null) {
            // The bevel pruning is written into the format object returned here, so the code after
            // this point sees the pruned bevels.
            if (shape.getWidth() < MIN_SHAPE_SIZE.getX() && shape.getHeight() < MIN_SHAPE_SIZE.getY()) {
                textFormat.setTopBevel(null);
                textFormat.setBottomBevel(null);
            } else {
                if (textFormat.getTopBevel() != null && (textFormat.getTopBevel().getWidth() <= MIN_BEVEL_SIZE.getX() || textFormat.getTopBevel().getHeight() <= MIN_BEVEL_SIZE.getY())) {
                    textFormat.setTopBevel(null);
                }
                if (textFormat.getBottomBevel() != null && (textFormat.getBottomBevel().getWidth() <= MIN_BEVEL_SIZE.getX() || textFormat.getBottomBevel().getHeight() <= MIN_BEVEL_SIZE.getY())) {
                    textFormat.setBottomBevel(null);
                }
            }
            // Text is treated as flat when there is no 3-D text format or no top bevel is left
            // after pruning.
            flatText = textFormat.getTopBevel() == null;
        }

        float[] coords = geometry != null ? GridGeometryFactory.computeGridCoordinates(geometry.getCount(), geometry.getCoordinates(), geometry.getOffset(), flatText) : GridGeometryFactory.computeGridCoordinates(textGeometry.getCount(), textGeometry.getCoordinates(), textGeometry.getOffset(), flatText);
        if (coords == null) {
            return false;
        }

        float bevelHeight = 0;
        if (textFormat != null) {
            bevelHeight = textFormat.getTopBevelHeight();
        }
        float totalBevelHeight = 0;
        if (shapeFormat != null && geometry != null) {
            // This stays 0 unless the shape has a 3-D format and shape geometry; e.g. a shape
            // bottom bevel height of 4 plus a text top bevel height of 2 gives 6.
            totalBevelHeight = shapeFormat.getBottomBevelHeight() + bevelHeight;
        }

        Nullable<ArgbColor> effectColors = textFormat != null ? textFormat.getContourColors() : new Nullable<>();
        effectColors = effectColors.copy();

        int flags = getLineEndType(textFormat, false);
        // Background processing needs contour colours and a line end type of 2 or 3.
        boolean bgProcessing = Nullable.areNotEqual(effectColors, null) && (flags == 2 || flags == 3);
        Matrix4 m4d = computeEulerMatrix(coords);
        m4d = m4d.copy();
        ShapeFrame slideInfo = null;
        RectangleF clipping = new RectangleF();
        RectangleF[] out2 = new RectangleF[]
                {
                        clipping
                };
        ShapeFrame[] out1 = new ShapeFrame[]
                {
                        slideInfo
                };
        // Out-parameters are passed as one-element arrays, and their results are read back from
        // slot 0 right after the call.
        FrameRefresher.computeFrames(frame.changeTracker, out1, out2, null);
        slideInfo = out1[0];
        out2[0].copyTo(clipping);
        TransformMatrix m4policy = FrameRefresher.computeTransform(frame.changeTracker, options);
        RectangleF bounds = new RectangleF();
        List<TextRunStyle> portions = null;
        List<TextRunStyle>[] out3 = new List[]
                {
                        portions
                };
        RectangleF[] out4 = new RectangleF[]
                {
                        bounds
                };
        // Paths and portions run in parallel: path i is styled by portions item i in the loop
        // below.
        GraphicsPath[] paths = TextPathBuilder.buildPaths(drawContext, options, shape, frame, slideInfo, m4policy, out3, out4);
        portions = out3[0];
        out4[0].copyTo(bounds);
        if (paths == null || paths.length == 0) {
            return false;
        }

        Point2F offset = new Point2F();
        RectangleF contour = new RectangleF();
        // Without bullets, the text block comes from the left-edge origin, the insets and the
        // measured text size; with bullets, it comes from the bounds returned by buildPaths.
        // Either way, shape geometry moves the offset to the shape centre, e.g. x 100 and width
        // 200 give centre x 200.
        if (!frame.hasBullets()) {
            FrameChangeTracker ts = frame.changeTracker;
            AutofitState2 state = ts.getLeftEdge();
            PointF2 renderScale = state.getOrigin();
            CropMargins txtInsets = frame.getMargins().getInsets();
            Point2F sidePos = new Point2F(shape.getX() + txtInsets.left + renderScale.x, shape.getY() + txtInsets.top + renderScale.y);
            Point2F measuredlen = new Point2F(ts.getTextSize().width, FrameRefresher.getTextHeight(ts));

            if (geometry == null) {
                new Point2F(sidePos.getX() + (float) measuredlen.getX() / 2f, sidePos.getY() + (float) measuredlen.getY() / 2f).copyTo(offset);
            } else {
                new Point2F(shape.getX() + shape.getWidth() / 2f, shape.getY() + shape.getHeight() / 2f).copyTo(offset);
            }

            contour = new RectangleF(sidePos.getX(), sidePos.getY(), measuredlen.getX(), measuredlen.getY());
        } else {
            if (geometry == null) {
                new Point2F(bounds.getX() + (float) bounds.getWidth() / 2f, bounds.getY() + (float) bounds.getHeight() / 2f).copyTo(offset);
            } else {
                new Point2F(shape.getX() + shape.getWidth() / 2f, shape.getY() + shape.getHeight() / 2f).copyTo(offset);
            }
            bounds.copyTo(contour);
        }

        // Inside a group, the centre of the parent group's frame replaces the offset computed
        // above.
        if (getInGroup())
            offset = new Point2F(shape.getParentGroup().getFrame().getCenterX(), shape.getParentGroup().getFrame().getCenterY());

        // This starts at half the text bounds and the bevel height, and each mesh's absolute
        // extents are then folded in through ExtentMath.applyOffset.
        Vector3F centralOffset = new Vector3F(bounds.getWidth() / 2f, bounds.getHeight() / 2f, bevelHeight);
        Nullable<ArgbColor> colors = textFormat != null ? textFormat.getExtrusionColors() : new Nullable<>();
        colors = colors.copy();
        float depth = textFormat != null ? textFormat.getDepth() : 0;
        // Extrusion needs extrusion colours and a positive depth.
        boolean withVolume = colors.getHasValue() && depth > 0;
        List<ShapeAnimationState> states = new List<>();
        boolean secondary = false;
        for (int i = 0; i < paths.length; i++) {
            GraphicsPath path = paths[i];
            TextRunStyle portion = portions.get_Item(i);
            if (path.getPointCount() == 0) {
                continue;
            }

            ShapeAnimationState state = new ShapeAnimationState();
            state.setDepth(flags);
            // Gradient fills and gradient outlines get the text contour as their container, so one
            // gradient spans the whole text block rather than each glyph path.
            if (Operators.is(portion.getFillOptions(), GradientFill.class)) {
                GradientFill fill = Operators.as(portion.getFillOptions(), GradientFill.class);
                fill.setEffectContainer(contour.copy());
            }

            if (Operators.is(portion.getLineFormat().fill, GradientFill.class)) {
                GradientFill fill = Operators.as(portion.getLineFormat().fill, GradientFill.class);
                fill.setEffectContainer(contour.copy());
            }

            FillOptions options10 = portion.getFillOptions();
            // Fill types 0 and -1 give no start image here; type 1 becomes a blank bitmap of the
            // solid colour, and other types are rendered along the path.
            if (options10 != null && options10.getFillType() != 0 && options10.getFillType() != -1) {
                LineFormatSettings lineForm00 = null;
                if (portion.getLineFormat() != null && portion.getLineFormat().isVisible()) {
                    lineForm00 = portion.getLineFormat().copy();
                    // The outline width is scaled by kerning / 96; a kerning of 48 halves it.
                    float spacing = portion.getKerning() / 96f;
                    lineForm00.setWidth(lineForm00.getWidth() * spacing);
                }

                state.setStart(options10.getFillType() != 1 ? renderShapeWithEffectAndMatrix(drawContext, path, options10, lineForm00, null) : createBlankBitmap(options10.getSolidColor().toColor()));
                // With volume, the face image moves to end, and start becomes the extrusion drawn
                // with an outline of width (kerning / 48) * depth; e.g. kerning 24 and depth 10
                // give 5.
                if (withVolume) {
                    state.setEnd(state.getStart());
                    float spacing = (portion.getKerning() / 48f) * depth;
                    state.setStart(renderShapeWithEffect(drawContext, path, options10, new LineFormatSettings(colors.getValue().toColor(), spacing)));
                }
            }

            // Without volume, end is a contour-colour bitmap when contour colours exist; otherwise
            // it is the same image as start.
            if (!withVolume) {
                state.setEnd(Nullable.areNotEqual(effectColors, null) ? createBlankBitmap(effectColors.getValue().toColor()) : state.getStart());
            }

            // Only when there are no contour colours can a visible, filled outline replace end,
            // and start then falls back to end if it is still empty.
            if (Nullable.areEqual(effectColors, null)) {
                LineFormatSettings lineForm0 = portion.getLineFormat();
                if (lineForm0 != null && lineForm0.isVisible() && lineForm0.getFillFormat() != null && lineForm0.getFillFormat().getFillType() != 0 && lineForm0.getFillFormat().getFillType() != -1) {
                    lineForm0.getFillObject().toColor();
                    state.setEnd(lineForm0.getFillFormat().getFillType() != 1 ? renderShape(drawContext, path, lineForm0.getFillFormat()) : createBlankBitmap(lineForm0.getFillObject().toColor()));
                }

                if (state.getStart() == null) {
                    state.setStart(state.getEnd());
                }
            }

            // A portion that produced neither image adds no state and leaves centralOffset
            // unchanged.
            if (state.getStart() == null && state.getEnd() == null) {
                continue;
            }

            EdgeStyle struct3 = null;
            // An edge style is built only for portions with kerning of at least 40, and secondary
            // ends up reflecting the last path that reached this point.
            if (portions.get_Item(i).getKerning() >= 40) {
                struct3 = EdgeStyleFactory.createEdgeStyle(textFormat);
            }

            secondary = struct3 != null;
            state.setIndex(6);
            state.setCount(0);
            state.setTiming(new TextMesh(path, totalBevelHeight, bevelHeight, state.getIndex(), state.getCount(), struct3, bgProcessing, false, new Nullable<Point2F>(offset.copy())));
            states.addItem(state);
            Vector3F minLen = new Vector3F();
            Vector3F maxLen = new Vector3F();
            Vector3F[] vssArray = new Vector3F[]
                    {
                            minLen
                    };
            Vector3F[] vssArray2 = new Vector3F[]
                    {
                            maxLen
                    };
            // The mesh bounds are taken under the same Euler matrix that is used for drawing, so
            // centralOffset covers the transformed extents.
            state.getTiming().getBounds(m4d.copy(), vssArray, vssArray2);
            vssArray[0].copyTo(minLen);
            vssArray2[0].copyTo(maxLen);

            centralOffset.setX(ExtentMath.applyOffset(centralOffset.getX(), new float[]{MathHelper.abs(minLen.getX()), MathHelper.abs(maxLen.getX())}));
            centralOffset.setY(ExtentMath.applyOffset(centralOffset.getY(), new float[]{MathHelper.abs(minLen.getY()), MathHelper.abs(maxLen.getY())}));
            centralOffset.setZ(ExtentMath.applyOffset(centralOffset.getZ(), new float[]{MathHelper.abs(minLen.getZ()), MathHelper.abs(maxLen.getZ())}));
        }

        // When any portion has effects, the whole frame is also rendered once into a bitmap that
        // serves as both start and end of one extra state, and the builder is disposed even if
        // rendering throws.
        if (hasPortionEffects(frame)) {
            RectangleF localBounds = new RectangleF();
            ShapeAnimationState state = null;
            TextPathBuilder builder = new TextPathBuilder(null);
            DrawingImage effectBitmap;
            try {
                RectangleF[] clipArr = new RectangleF[]
                        {
                                localBounds
                        };
                effectBitmap = builder.buildTextPath(options, shape, frame, clipArr, true);
                clipArr[0].copyTo(localBounds);
            } finally {
                if (builder != null) {
                    builder.dispose();
                }
            }

            // The mesh anchor is the centre of the rendered bounds, or the shape centre when shape
            // geometry exists.
            Point2F anchor = geometry == null ? new Point2F(localBounds.getX() + (float) localBounds.getWidth() / 2f, localBounds.getY() + (float) localBounds.getHeight() / 2f) : new Point2F(shape.getX() + shape.getWidth() / 2f, shape.getY() + shape.getHeight() / 2f);
            anchor = anchor.copy();
            state = new ShapeAnimationState();
            state.setDepth(0);
            state.setStart(effectBitmap);
            state.setEnd(effectBitmap);
            TransformMatrix slideMatrix = new TransformMatrix();
            // Without a 3-D text format the bevel terms are taken as zero.
            float extRatio2 = totalBevelHeight - bevelHeight;
            // e.g. a total bevel of 6, a bevel height of 2 and a top bevel of height 2 leave a
            // depth offset of 2.
            if (textFormat != null && textFormat.getTopBevel() != null) {
                extRatio2 -= (float) textFormat.getTopBevel().getHeight();
            }
            state.setTiming(buildMesh(anchor.copy(), extRatio2, localBounds.copy(), false, meshDepth, slideMatrix));
            Vector3F processor = new Vector3F();
            Vector3F staticLimits = new Vector3F();
            Vector3F[] vssArray = new Vector3F[]
                    {
                            processor
                    };
            Vector3F[] vssArray2 = new Vector3F[]
                    {
                            staticLimits
                    };
            // These bounds are folded into centralOffset the same way as for the glyph meshes.
            state.getTiming().getBounds(m4d.copy(), vssArray, vssArray2);
            vssArray[0].copyTo(processor);
            vssArray2[0].copyTo(staticLimits);

            centralOffset.setX(ExtentMath.applyOffset(centralOffset.getX(), new float[]{MathHelper.abs(processor.getX()), MathHelper.abs(staticLimits.getX())}));
            centralOffset.setY(ExtentMath.applyOffset(centralOffset.getY(), new float[]{MathHelper.abs(processor.getY()), MathHelper.abs(staticLimits.getY())}));
            centralOffset.setZ(ExtentMath.applyOffset(centralOffset.getZ(), new float[]{MathHelper.abs(processor.getZ()), MathHelper.abs(staticLimits.getZ())}));
            states.addItem(state);
        }

        // Returns true even when no state was built: the text was processed, but nothing is drawn.
        if (states.size() == 0) {
            return true;
        }

        // The camera comes from the text's 3-D format when there is one, and otherwise from the
        // shape's.
        CameraSettings cameraBounds = CameraFactory.createCamera(textFormat != null ? textFormat : shapeFormat, secondary);
        drawShape(drawContext, shape, states, m4d.copy(), offset.copy(), centralOffset.copy(), flags, coords, cameraBounds);
        return true;
    }

    /**
     * Indicates whether any of the portions in frame has effect.
     *
     * @param textFrame The text frame.
     * @return <c>true</c> if any portion has effect; otherwise, <c>false</c>.
     */
    public static boolean hasPortionEffects(TextFrame textFrame) {
        // Returns true at the first portion whose effective effect format is not empty; a null
        // frame gives false, and each iterator is disposed when it implements IDisposable.
        Iterator itr;
        boolean result;
        if (textFrame == null) {
            return false;
        }

        itr = textFrame.getParagraphs().iterator();
        try {
            while (itr.hasNext()) {
                IParagraph paragraph = (IParagraph) itr.next();
                Iterator it2 = paragraph.getPortions().iterator();
                try {
                    while (it2.hasNext()) {
                        IPortion portion = (IPortion) it2.next();
                        if (!portion.getPortionFormat().getEffective().getEffectFormat().isNoEffects()) {
                            result = true;
                            return result;
                        }
                    }
                } finally {
                    if (Operators.isInstance(it2, IDisposable.class)) {
                        ((IDisposable) it2).dispose();
                    }
                }
            }
        } finally {
            if (Operators.isInstance(itr, IDisposable.class)) {
                ((IDisposable) itr).dispose();
            }
        }

        return false;
    }

    /**
     * Indicates whether the specified <paramref name="textFrame"/> has a top bevel.
     *
     * @param textFrame The text frame.
     * @return <c>true</c> if the specified text frame has a top bevel; otherwise, <c>false</c>.
     */
    public static boolean hasBevel(TextFrame textFrame) {
        // Only the top bevel is checked; a bottom bevel alone gives false.
        ThreeDFormatData textFormat = ShapeFormatUtil.getThreeDFormat(textFrame);
        if (textFormat != null) {
            return textFormat.getTopBevel() != null;
        }

        return false;
    }

    /**
     * Indicates whether the text is kept flat.
     *
     * @param textFrame The text frame.
     * @return <c>true</c> if text is kept flat; otherwise, <c>false</c>.
     */
    public static boolean keepsTextFlat(TextFrame textFrame) {
        // Reads the keep-flat flag straight from the frame format.
        return textFrame.getFrameFormat().getKeepTextFlat();
    }
}
