/*
 * Renders a chart outline as a 3D shape into a raster image and draws that image back onto the
 * chart's page. drawChart builds the inputs in order: grid geometry, 3D format settings with
 * bevels pruned, rotation angles, fill and line materials, and a mesh from a deep clone of the
 * outline. It then takes the mesh bounds, a projection, a look-at view and a camera, and bundles
 * them into a RenderContext. drawFrames rasterizes each ShapeAnimationState with that context,
 * copies the pixels into a bitmap and draws it centred on the frame. Out-values pass through
 * one-element arrays that the callee fills.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.EdgeStyle;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

import java.util.Iterator;

class ChartShapeRenderer {
    /**
     * Set only by the constructor and read only in drawFrames, where it is multiplied by the
     * graphics x scale to size the raster. The local named scale in drawChart shadows it and feeds
     * the eye distance instead.
     */
    private float scale;

    public ChartShapeRenderer(float scaleFactor) {
        this.scale = scaleFactor;
    }

    /**
     * Returns false without drawing when the outline has no points, or when no grid geometry,
     * settings, rotation angles or start/end material can be found; it returns true once
     * drawFrames has run.
     */
    public final boolean drawChart(ChartView view, IThreeDFormat threeDFormat, RectangleF frame, FillOptions fillOptions, LineFormatSettings lineFormatSettings, GraphicsPath outlinePath) {
        if (outlinePath.getPointCount() == 0)
            return false;

        // Chart type code 69 makes createGrid supply default geometry when the format has none,
        // and makes prepareSettings force a preset and both bevels.
        boolean piePanel = view.getChart().getType() == 69;

        ChartGridGeometry meshSettings = createGrid(threeDFormat, piePanel);

        if (meshSettings == null)
            return false;

        // needBevel is true when the prepared settings carry no top bevel, and it is passed on to
        // computeOffset.
        boolean[] needBevelHolder = new boolean[] { false };
        ThreeDFormatData settings = prepareSettings(threeDFormat, outlinePath, piePanel, needBevelHolder);

        boolean needBevel = needBevelHolder[0];

        if (settings == null)
            return false;

        // Angles come from the grid count, coordinates and offset; a null result aborts the
        // render.
        float[] angleZ = GridGeometryFactory.computeOffset(meshSettings.getCount(), meshSettings.getCoordinates(), meshSettings.getOffset(), needBevel);
        if (angleZ == null)
            return false;

        // transform stays the identity here; it goes to computeProjection and fills the model slot
        // of RenderContext, while modelMatrix fills the rotation slot.
        Matrix4x4 transform = Matrix4x4.identity().copy();
        Matrix4x4 modelMatrix = ShapeRenderer3.computeEulerMatrix(angleZ).copy();

        Nullable2<Color2> fillPaint = resolveFillColor(fillOptions, lineFormatSettings).copy();

        // The mode chosen from the settings drives lineResolveMode, the state's depth, the
        // rasterizer's validity flag and the context mode.
        int chapeRenderingMode = ShapeRenderer3.getLineEndType(settings, false);

        // True only when a fill colour was resolved and the mode is 2 or 3.
        boolean lineResolveMode = Nullable2.areNotEqual(fillPaint, null) &&
                ((chapeRenderingMode == 2) || (chapeRenderingMode == 3));

        ShapeAnimationState shapeAnimationState = new ShapeAnimationState();

        boolean[] hasMaterialHolder = new boolean[] { false };
        fillAnimation(shapeAnimationState, outlinePath, view, fillOptions, lineFormatSettings,
                      fillPaint.copy(), hasMaterialHolder);
        boolean hasMaterial = hasMaterialHolder[0];

        // With neither a start nor an end bitmap there is nothing to paint the faces with.
        if (shapeAnimationState.getStart() == null && shapeAnimationState.getEnd() == null)
            return false;

        // The mesh and createPen work on a deep clone, so they never receive the caller's outline
        // object.
        GraphicsPath shapePath = (GraphicsPath)outlinePath.deepClone();

        shapeAnimationState.setItems(new List<GraphicsPath>());
        shapeAnimationState.getItems().addItem(shapePath);
        // Bit 4 is always set and bit 2 marks a material: with a material the index is 6 and the
        // count is 0; without one it starts at 4 and the line branch below may raise it to 6 with
        // a count of 1.
        shapeAnimationState.setIndex((hasMaterial ? 2 : 0) | 4);
        shapeAnimationState.setCount(0);

        // extrusionDepth, collisionSize and additionalOffset stay zero in this method and are
        // passed through unchanged.
        float extrusionDepth = 0f;
        float collisionSize = 0f;
        Vector2F additionalOffset = new Vector2F(0f, 0f);
        // Without a fill material, a visible outline comes from the line settings: the clone and
        // its line go to createPen, the flag is set, bit 2 is added and one item is counted.
        if (!hasMaterial && (lineFormatSettings != null)) {
            DrawingHelper.createPen(shapePath, lineFormatSettings.createLine());

            shapeAnimationState.setFlag(true);
            shapeAnimationState.setIndex(shapeAnimationState.getIndex() | 2);
            shapeAnimationState.setCount(1);
        }

        // The frame centre becomes the mapping point; for a frame at (10, 20) sized 100×50 it is
        // (60, 45), and adding the zero offset leaves it there.
        Vector2F mappingOffset = new Vector2F(frame.getX() + frame.getWidth() / 2f,
                                              frame.getY() + frame.getHeight() / 2f);
        Vector2F.add(mappingOffset, additionalOffset).copyTo(mappingOffset);

        EdgeStyle lineRequest = EdgeStyleResolver.resolve(settings);
        // The first path seeds the MeshCollection, and any further paths are added with the same
        // parameters.
        shapeAnimationState.setTiming(new MeshCollection(shapeAnimationState.getItems().get_Item(0),
                extrusionDepth, collisionSize,
                shapeAnimationState.getIndex(), shapeAnimationState.getCount(),
                lineRequest, lineResolveMode, shapeAnimationState.isFlag(),
                new Nullable2<Vector2F>(mappingOffset.copy())));

        // Items holds only the one cloned path here, so this loop and the mapGradient branch do
        // not run from drawChart.
        for (int i = 1; i < shapeAnimationState.getItems().size(); i++) {
            shapeAnimationState.getTiming().addPath(shapeAnimationState.getItems().get_Item(i),
                    extrusionDepth, collisionSize,
                    shapeAnimationState.getIndex(), shapeAnimationState.getCount(),
                    lineRequest, lineResolveMode, shapeAnimationState.isFlag(),
                    new Nullable2<Vector2F>(mappingOffset.copy()));
        }

        if (shapeAnimationState.getItems().size() > 1) {
            shapeAnimationState.getTiming().mapGradient(new Vector2F(0f, 0f), new Vector2F(1f, 1f));
        }

        Vector3 leftBottom = new Vector3();
        Vector3 rightTop = new Vector3();
        Vector3[] leftBottomHolder = new Vector3[]{ leftBottom };
        Vector3[] rightTopHolder = new Vector3[]{ rightTop };
        // Bounds are measured after rotating by modelMatrix; the results come back through the
        // holders and are copied into the locals.
        shapeAnimationState.getTiming().getBounds(modelMatrix.copy(),
                leftBottomHolder,
                rightTopHolder);
        leftBottomHolder[0].copyTo(leftBottom);
        rightTopHolder[0].copyTo(rightTop);

        // Starts at half the frame size with z equal to collisionSize, and each axis is then
        // adjusted by the signs of the rotated bounds on that axis.
        Vector3 center = new Vector3(frame.getWidth() / 2f, frame.getHeight() / 2f, collisionSize);

        center.setX(GeometryHelper.adjustCoordinate(center.getX(),
                new float[] { MathHelper.sign(leftBottom.getX()), MathHelper.sign(rightTop.getX()) }));
        center.setY(GeometryHelper.adjustCoordinate(center.getY(),
                new float[] { MathHelper.sign(leftBottom.getY()), MathHelper.sign(rightTop.getY()) }));
        center.setZ(GeometryHelper.adjustCoordinate(center.getZ(),
                new float[] { MathHelper.sign(leftBottom.getZ()), MathHelper.sign(rightTop.getZ()) }));

        IntPoint frameSize = new IntPoint(view.getChartOptions().getPixelWidth(), view.getChartOptions().getPixelHeight());

        float scale = 0f;
        IntPoint targetSize = new IntPoint();
        float[] scaleHolder = new float[] { scale };
        IntPoint[] targetSizeHolder = new IntPoint[] { targetSize };
        // Returns the projection matrix and fills scale and targetSize, the on-page size of the
        // rendered image.
        Matrix4x4 transformMatrix = PathDrawer.computeProjection(angleZ,
                transform.copy(),
                center.copy(),
                frameSize.copy(),
                scaleHolder,
                targetSizeHolder).copy();
        scale = scaleHolder[0];
        targetSizeHolder[0].copyTo(targetSize);

        // The eye sits on the z axis at the distance returned as scale, looks at the origin, and
        // uses +y as up.
        Vector3 rotationEuler = new Vector3(0f, 0f, scale);
        Vector3 target = new Vector3(0f, 0f, 0f);
        Vector3 rightVector = new Vector3(0f, 1f, 0f);
        Matrix4x4 lookAtMetrix = Matrix4x4.lookAt(rotationEuler.copy(), target.copy(), rightVector.copy()).copy();

        shapeAnimationState.setDepth(chapeRenderingMode);

        List items = new List<>();
        items.addItem(shapeAnimationState);

        // The camera position is rotated with the shape and then normalized, so only its direction
        // remains.
        Camera camera = Shape3DFactory.createSettings(settings);
        camera.setPosition(modelMatrix.transformPoint(camera.getPosition().copy()).normalized().copy());
        RenderContext context = new RenderContext(modelMatrix.copy(),
                transform.copy(),
                lookAtMetrix.copy(),
                transformMatrix.copy(),
                camera,
                chapeRenderingMode);
        drawFrames(view.getChartOptions(), items, context, mappingOffset.copy(), targetSize.copy());

        return true;
    }

    /**
     * Draws every state into one shared raster and blits the result once, centred on mappingOffset
     * and sized to targetSize.
     */
    private void drawFrames(PageRenderer renderer, List<ShapeAnimationState> state, RenderContext context,
                            Vector2F mappingOffset, IntPoint targetSize) {
        Pose pose = new Pose();
        pose.setThird(context.getRotation().copy());
        // The pose combines model and view into one matrix, keeps projection and rotation
        // separate, and always uses level 1.
        pose.setFirst(Matrix4x4.multiply(context.getModel(), context.getView()).copy());
        pose.setSecond(context.getProjection().copy());
        pose.setLevel(1);

        // Element 0 of the page transform scales the raster, and it is 1 when there is no graphics
        // object. For example, a field scale of 2 and an element of 1.5 give a factor of 3, so a
        // 100×50 target renders at 300×150.
        float sourceScale = (renderer.getGraphics() != null) ?
                renderer.getGraphics().getTransform().getElements()[0] : 1.0f;
        float sourceScaledScale = scale * sourceScale;

        int width = ObjectCasts.toInt32(Float.valueOf(targetSize.getX() * sourceScaledScale), 13);
        int height = ObjectCasts.toInt32(Float.valueOf(targetSize.getY() * sourceScaledScale), 13);

        TriangleRasterizer canvas = new TriangleRasterizer(width, height, ShapeRenderer3.isValidMode(context.getMode()));

        // The raster is cleared to 0 before any faces are drawn.
        canvas.fillColor(0L);

        // The finally block disposes the iterator whenever it implements IDisposable, even if
        // rendering throws.
        Iterator iterator = state.iterator();
        try {
            while (iterator.hasNext()) {
                ShapeAnimationState stateItem = (ShapeAnimationState) iterator.next();
                RenderOperation animation1 = null;
                RenderOperation animation2 = null;
                RenderOperation[] animation1Holder = new RenderOperation[] { animation1 };
                RenderOperation[] tripleD2Holder = new RenderOperation[] { animation2 };

                // Fills the two render operations for this state from its pose and the shared
                // camera; renderFaces then uses both on the state's mesh.
                AnchorTypeEnum.createRenderers(stateItem,
                        pose,
                        context.getCamera(),
                        animation1Holder,
                        tripleD2Holder);

                animation1 = animation1Holder[0];
                animation2 = tripleD2Holder[0];

                canvas.renderFaces(stateItem.getTiming(), animation1, animation2);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The bitmap matches the raster size, and the whole region is locked so that bytesPerPixel
        // × width × height bytes can be copied in one pass.
        Bitmap2 image = new Bitmap2(width, height);
        try {
            LockedBitmap data = image.lockRegion(new Rectangle2(0, 0,
                            image.getWidth(), image.getHeight()),
                    2,
                    2498570);

            ArrayCopier.copy(canvas.getPixels(), 0,
                    data.getPixels(), MathHelper.bytesPerPixel(data.getPixelFormat()) * image.getWidth() * image.getHeight());

            // The region must be unlocked before the bitmap is drawn.
            image.unlockRegion(data);

            // The image is drawn into the targetSize box with its top-left at mappingOffset minus
            // half the target. For example, an offset of (60, 45) and a 100×50 target place it at
            // (10, 20). A raster larger than the target is drawn into that box.
            renderer.drawRectangle(image, ObjectCasts.toInt32(Float.valueOf(mappingOffset.getX() - targetSize.getX() / 2f), 13),
                    ObjectCasts.toInt32(Float.valueOf(mappingOffset.getY() - targetSize.getY() / 2f), 13),
                    targetSize.getX(), targetSize.getY());
        } finally {
            // The finally block disposes the bitmap after drawing or on failure.
            if (image != null)
                image.dispose();
        }
    }

    /**
     * Picks the start and end bitmaps used to paint faces and reports through hasMaterial whether
     * the fill options provided one. A fill type other than 0 or -1 sets start: type 1 gives a
     * blank bitmap of its colour, and other types render the outline with the fill. End takes the
     * resolved fill colour or, failing that, the start bitmap.
     */
    private void fillAnimation(ShapeAnimationState shapeAnimationState, GraphicsPath outlinePath,
                               ChartView view, FillOptions fillOptions,
                               LineFormatSettings lineFormatSettings, Nullable2<Color2> fillColor, boolean[] hasMaterial) {
        hasMaterial[0] = false;

        if ((fillOptions != null) && (fillOptions.getType() != 0) && (fillOptions.getType() != -1)) {
            shapeAnimationState.setStart((fillOptions.getType() != 1) ?
                    ShapeRenderer3.renderShape(view.getChartOptions(), outlinePath, fillOptions) :
                    ShapeRenderer3.createBlankBitmap(fillOptions.getColor().copy()));
            hasMaterial[0] = true;
        }

        shapeAnimationState.setEnd(Nullable2.areNotEqual(fillColor, null) ?
                ShapeRenderer3.createBlankBitmap(fillColor.getValue().copy()) : shapeAnimationState.getStart());

        // A visible line whose fill format type is neither 0 nor -1 replaces end with a bitmap of
        // a non-empty line paint. It also supplies start when no fill made one, so a line-only
        // shape gets the same bitmap for both.
        if (((lineFormatSettings != null) && lineFormatSettings.isVisible()) &&
                ((lineFormatSettings.getFillFormat() != null && (lineFormatSettings.getFillFormat().getType() != 0)) &&
                        ((lineFormatSettings.getFillFormat().getType() != -1)))) {
            if (!Color2.isEqual(lineFormatSettings.getFillPaint(), Color2.EMPTY)) {
                shapeAnimationState.setEnd(ShapeRenderer3.createBlankBitmap(lineFormatSettings.getFillPaint().copy()));
            }

            if (shapeAnimationState.getStart() == null) {
                shapeAnimationState.setStart(shapeAnimationState.getEnd());
            }
        }
    }

    /**
     * Returns null, with needBevel left true, when there is no settings object and the chart is
     * not a pie. Pie charts get settings created if needed, preset 10, and top and bottom bevels
     * of type 2 sized to the outline bounds.
     */
    private ThreeDFormatData prepareSettings(IThreeDFormat threeDFormat, GraphicsPath outlinePath, boolean piePanel, boolean[] needBevel) {
        needBevel[0] = true;

        ThreeDFormatData settings = ShapeFormatUtil.extractSettings(threeDFormat);

        RectangleF renderRect = outlinePath.getBounds().toRectangleF();
        if (piePanel) {
            if (settings == null)
                settings = new ThreeDFormatData();

            settings.setPresetType(10);

            settings.setBevelTop(new ShapeBevelImpl(true));
            settings.getTopBevel().setBevelType(2);
            settings.getTopBevel().setHeight(renderRect.getHeight());
            settings.getTopBevel().setWidth(renderRect.getWidth());

            settings.setBevelBottom(new ShapeBevelImpl(false));
            settings.getBottomBevel().setBevelType(2);
            settings.getBottomBevel().setHeight(renderRect.getHeight());
            settings.getBottomBevel().setWidth(renderRect.getWidth());
        }

        if (settings == null)
            return null;

        Vector2F minBevelRect = new Vector2F(1f, 1f);
        Vector2F minRenderingSize = new Vector2F(7f, 7f);
        // An outline narrower and shorter than 7 loses both bevels. Otherwise, any bevel under 1
        // in width or height is dropped. For example, bounds of 5×20 keep their bevels unless one
        // of them is below 1.
        if ((renderRect.getWidth() < minRenderingSize.getX()) && (renderRect.getHeight() < minRenderingSize.getY())) {
            settings.setBevelTop((IShapeBevel) null);
            settings.setBevelBottom((IShapeBevel) null);
        } else {
            if ((settings.getTopBevel() != null) &&
                    ((settings.getTopBevel().getWidth() < minBevelRect.getX()) ||
                            (settings.getTopBevel().getHeight() < minBevelRect.getY()))) {
                settings.setBevelTop((IShapeBevel) null);
            }

            if ((settings.getBottomBevel() != null) &&
                    ((settings.getBottomBevel().getWidth() < minBevelRect.getX()) ||
                            (settings.getBottomBevel().getHeight() < minBevelRect.getY()))) {
                settings.setBevelBottom((IShapeBevel) null);
            }
        }

        // Set only after the pruning, so a top bevel dropped above also counts as needing a bevel.
        needBevel[0] = settings.getTopBevel() == null;

        return settings;
    }

    /**
     * Returns the factory's grid when it finds one. For pie charts without one, it returns a
     * default with offset 45, count 46 and zero coordinates; otherwise it returns null.
     */
    private ChartGridGeometry createGrid(IThreeDFormat format, boolean hasPie) {
        ChartGridGeometry meshSettings = GridGeometryFactory.createGrid(format);

        if ((meshSettings == null) && hasPie) {
            meshSettings = new ChartGridGeometry();
            meshSettings.setOffset(45f);
            meshSettings.setCount(46);
            meshSettings.setCoordinates(new float[]{0f, 0f, 0f});
        }

        return meshSettings;
    }

    /**
     * Fill options of type 1 take precedence. Otherwise a visible line with fill format type 1
     * supplies its paint. A result matching Color2.EMPTY becomes an empty Nullable2, which
     * drawChart and fillAnimation read as no fill colour.
     */
    private Nullable2<Color2> resolveFillColor(FillOptions fillOptions, LineFormatSettings lineFormatSettings) {
        Nullable2<Color2> materialOverride = new Nullable2<Color2>();

        if ((fillOptions != null) && (fillOptions.getType() == 1))
            materialOverride = new Nullable2<Color2>(fillOptions.getColor().copy());
        else if (((lineFormatSettings != null) && lineFormatSettings.isVisible()) &&
                (lineFormatSettings.getFillFormat() != null) && (lineFormatSettings.getFillFormat().getType() == 1))
            materialOverride = new Nullable2<Color2>(lineFormatSettings.getFillPaint().copy());

        if (Nullable2.areNotEqual(materialOverride, null) &&
                Color2.matches((Color2)materialOverride.getValue(), Color2.EMPTY))
            materialOverride = new Nullable2<Color2>();

        return materialOverride;
    }

    /**
     * Holds the matrices, camera and mode for one render. The setters are private, so only the
     * constructor assigns them, and the matrix getters return copies; the camera is returned as
     * the same reference.
     */
    private static class RenderContext {
        /**
         * These initial matrices are replaced by the constructor's copies.
         */
        private com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rotation = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4();
        private com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 model = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4();
        private com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 view = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4();
        private com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 projection = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4();
        private com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera camera;
        private int mode;

        public RenderContext(Matrix4x4 rotation, Matrix4x4 model, Matrix4x4 view, Matrix4x4 projection, Camera camera, int mode) {
            setRotation(rotation.copy());
            setModel(model.copy());
            setView(view.copy());
            setProjection(projection.copy());
            setCamera(camera);
            setMode(mode);
        }

        public final Matrix4x4 getRotation() {
            return this.rotation.copy();
        }

        private void setRotation(Matrix4x4 value) {
            rotation = value.copy();
        }

        public final Matrix4x4 getModel() {
            return this.model.copy();
        }

        private void setModel(Matrix4x4 value) {
            model = value.copy();
        }

        public final Matrix4x4 getView() {
            return this.view.copy();
        }

        private void setView(Matrix4x4 value) {
            view = value.copy();
        }

        public final Matrix4x4 getProjection() {
            return this.projection.copy();
        }

        private void setProjection(Matrix4x4 value) {
            projection = value.copy();
        }

        public final Camera getCamera() { return this.camera; }
        private void setCamera(Camera value) { camera = value; }

        public final int getMode() {
            return this.mode;
        }

        private void setMode(int value) {
            mode = value;
        }
    }
}
