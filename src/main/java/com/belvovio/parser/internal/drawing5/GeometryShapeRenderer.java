/*
 * Draws a shape's geometry onto a page renderer. drawContent skips hidden shapes; drawShapeFrame
 * builds a flip and rotation matrix from the frame, picks the geometry, builds shape elements and
 * offers them to ShapeRenderHelper. If the helper does not draw them, renderEffects runs its
 * passes in order: effects behind the shape, the fill, effects in front, then the outline. Fill
 * and line options come from getFillElement and createLineElement, which rebind formatting to the
 * render options' slide when that slide overrides the theme, and restore it afterwards. Picture
 * filling runs under one static lock.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.TransformMatrix;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MatrixConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class GeometryShapeRenderer extends BaseRenderer {
    /**
     * Static, so drawPictureFill's drawing loop runs in only one thread at a time across every
     * instance of this class.
     */
    private static final Object lock = new Object();

    public GeometryShapeRenderer(GeometryShape shape) {
        super(shape);
    }

    /**
     * Narrows the base shape to GeometryShape so geometry data and shape type can be read.
     */
    public final GeometryShape getShape2() {
        return (GeometryShape) super.getShape();
    }

    /**
     * Returns true only when effect data exists and is not flagged as having no effects; gates
     * both applyEffects passes in renderEffects.
     */
    static boolean hasEffects(IEffectFormatEffectiveData effectData) {
        return (effectData == null || effectData.isNoEffects()) ? false : true;
    }

    /**
     * Returns true for null data, or when there is no fill overlay, no blur of nonzero radius and
     * no soft edge of positive radius. A soft-edge radius of -1 passes here but fails
     * hasNoBlurOrSoftEdge. The result decides whether the fill pass runs and whether
     * ShapeRenderHelper is tried.
     */
    static boolean hasNoFillOrEdgeEffects(IEffectFormatEffectiveData effectData) {
        return effectData == null || (effectData.getFillOverlayEffect() == null && (effectData.getBlurEffect() == null || effectData.getBlurEffect().getRadius() == 0.0d) && (effectData.getSoftEdgeEffect() == null || !(effectData.getSoftEdgeEffect().getRadius() > 0.0d)));
    }

    /**
     * Unlike hasNoFillOrEdgeEffects, this ignores fill overlay and counts any nonzero soft-edge
     * radius as present. It gates the outline pass, so a blurred or soft-edged shape gets no plain
     * outline; its line settings only reach the effect renderers.
     */
    static boolean hasNoBlurOrSoftEdge(IEffectFormatEffectiveData effectData) {
        return effectData == null || ((effectData.getBlurEffect() == null || effectData.getBlurEffect().getRadius() == 0.0d) && (effectData.getSoftEdgeEffect() == null || effectData.getSoftEdgeEffect().getRadius() == 0.0d));
    }

    /**
     * Memoizes one fill per fill index in the caller's cache; each caller allocates six slots, so
     * indexes must stay below six. The branch is chosen by the runtime type of fillParamSource:
     * FillFormat, PictureFillFormat or Background. Any other type yields null.
     */
    FillOptions getFillElement(PageRenderer renderer, ShapeFrame shapeFrame, GraphicsPath2 graphicsPath, FillOptions[] fillCache, byte fillIndex, IFillParamSource fillParamSource, RenderOptions renderOptions) {
        // Masking with 255 reads the byte as unsigned, so a stored value such as -1 indexes slot
        // 255 rather than going negative.
        FillOptions fillElement = fillCache[fillIndex & 255];
        if (fillElement != null) {
            return fillElement;
        }
        // Index 0 means no fill; it returns before the store below, so slot 0 is never written.
        if (fillIndex == 0) {
            return null;
        }
        if (ObjectCasts.isInstanceOf(fillParamSource, FillFormat.class)) {
            ColorSource fillData;
            // The FillFormat branch reads this shape's own fill or fillSource, not the
            // fillParamSource argument, which only selects the branch.
            if (getShape().getFillFormat().getFillType() == 2 && getShape().getFillFormat().getGradientFormat() != null && getShape().getFillFormat().getGradientFormat().getGradientStops().size() == 0) {
                // A gradient fill without stops is drawn as black to white
                FillFormat bgFormat = new FillFormat(getShape());
                // The substitute keeps fill type 2 with gradient shape 0, and copies the original
                // linear angle so the gradient direction is kept.
                bgFormat.setFillType((byte) 2);
                bgFormat.getGradientFormat().setGradientShape((byte) 0);
                ((GradientStopCollection) bgFormat.getGradientFormat().getGradientStops()).addStop(0.0f, Color2.BlackColor().toColorValue());
                ((GradientStopCollection) bgFormat.getGradientFormat().getGradientStops()).addStop(1.0f, Color2.WhiteColor().toColorValue());
                bgFormat.getGradientFormat().setLinearGradientAngle(getShape().getFillFormat().getGradientFormat().getLinearGradientAngle());
                fillData = bgFormat.getEffectiveData();
            } else {
                fillData = getShape().fillSource.getEffectiveData();
            }
            Slide newSlide = null;
            // A differing slide in the options is cast to Slide. Rebinding below happens only when
            // that slide enables theme override.
            if (renderOptions != null && renderOptions.getSlide() != getSlide4()) {
                newSlide = (Slide) ObjectCasts.castTo(renderOptions.getSlide(), Slide.class);
            }
            boolean bindingSlideFormat = newSlide != null && newSlide.getThemeManager().isOverrideThemeEnabled();
            if (bindingSlideFormat) {
                // The fill must be built while the data is bound to the other slide, and rebound
                // to this shape's slide right after. Otherwise the shared effective data would
                // keep the other slide's theme for later renders.
                fillData.bindFormat(newSlide, SlideRenderContext.EMPTY);
            }
            // An inherited fill in a grouped shape is laid out over the parent group's frame with
            // no path, so the fill spans the group rather than this shape alone.
            IShapeFrame frame = fillData.isInherited() && getShape().isGrouped() ? getShape().getParentGroupShape().getFrame() : shapeFrame;
            GraphicsPath2 shapePath = fillData.isInherited() && getShape().isGrouped() ? null : graphicsPath;
            fillElement = FillOptions.fromEffectData(new ShapeRenderContext(frame.cloneT(), renderer, shapePath, getSlide4(), getShape2().getShapeType(), renderOptions), fillData, fillIndex, (EffectFormat) getShape().getEffectFormat());
            if (bindingSlideFormat) {
                fillData.bindFormat(getSlide4(), SlideRenderContext.EMPTY);
            }
            // Applies only when this grouped shape and its parent group both resolve to gradient
            // fills; the gradient is then re-expressed through both frames' transforms.
            if (fillData.getFillType() == 2 && getShape().isGrouped() && ObjectCasts.isInstanceOf(getShape().getParentGroup().getFillFormat(), FillFormat.class)) {
                IFillFormatEffectiveData groupFill = ((FillFormat) getShape().getParentGroup().getFillFormat()).getEffective();
                if (ObjectCasts.isInstanceOf(fillElement, GradientFill.class) && groupFill.getFillType() == 2) {
                    // Express the gradient in the parent group's coordinate space
                    IShapeFrame thisFrame = getShape().getFrame();
                    // A flipped axis gets scale -1 and translation 2×center, which mirrors about
                    // the center: with centerX 50, x 10 maps to -10+100 = 90.
                    Matrix2 thisGf2DMatrix = new Matrix2(thisFrame.getFlipH() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, thisFrame.getFlipV() == 1 ? -1.0f : 1.0f, thisFrame.getFlipH() == 1 ? thisFrame.getCenterX() * 2.0f : 0.0f, thisFrame.getFlipV() == 1 ? thisFrame.getCenterY() * 2.0f : 0.0f);
                    if (!FloatHelper.isNaN(thisFrame.getRotation())) {
                        // The rotation is negated when exactly one axis is flipped (XOR), since a
                        // single mirror reverses the turning direction; two flips keep it.
                        thisGf2DMatrix.rotateAround((float) ((thisFrame.getFlipH() == 1) ^ (thisFrame.getFlipV() == 1) ? -thisFrame.getRotation() : thisFrame.getRotation()), new PointF2(thisFrame.getCenterX(), thisFrame.getCenterY()), 0);
                    }
                    TransformMatrix thisCgMatrix = MatrixConverter.toMatrix(thisGf2DMatrix);
                    // When this shape's matrix cannot be inverted, the gradient keeps its plain
                    // transform.
                    if (thisCgMatrix.isInvertible()) {
                        IShapeFrame frame2 = getShape().getParentGroup().getFrame();
                        Matrix2 parentGf2DMatrix = new Matrix2(frame2.getFlipH() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, frame2.getFlipV() == 1 ? -1.0f : 1.0f, frame2.getFlipH() == 1 ? frame2.getCenterX() * 2.0f : 0.0f, frame2.getFlipV() == 1 ? frame2.getCenterY() * 2.0f : 0.0f);
                        if (!FloatHelper.isNaN(frame2.getRotation())) {
                            parentGf2DMatrix.rotateAround((float) ((frame2.getFlipH() == 1) ^ (frame2.getFlipV() == 1) ? -frame2.getRotation() : frame2.getRotation()), new PointF2(frame2.getCenterX(), frame2.getCenterY()), 0);
                        }
                        TransformMatrix parentCgMatrix = MatrixConverter.toMatrix(parentGf2DMatrix);
                        // The inverted own transform is combined with the parent group's
                        // transform; the product becomes the gradient's effect container.
                        thisCgMatrix.invert();
                        thisCgMatrix.multiply(parentCgMatrix, 0);
                        ((GradientFill) ObjectCasts.castTo(fillElement, GradientFill.class)).setEffectContainer(thisCgMatrix);
                    }
                }
            }
        } else if (ObjectCasts.isInstanceOf(fillParamSource, PictureFillFormat.class)) {
            // Picture fills use the given frame and path directly, with no group inheritance or
            // slide rebinding. The last argument is whether the picture is not tiled.
            ShapeRenderContext context = new ShapeRenderContext(shapeFrame.cloneT(), renderer, graphicsPath, getSlide4(), getShape2().getShapeType(), renderOptions);
            fillElement = new PictureFillRenderer(context, (EffectFormat) getShape().getEffectFormat(), (PictureFillFormat) fillParamSource, !((PictureFillFormat) fillParamSource).isTiled());
        } else if (ObjectCasts.isInstanceOf(fillParamSource, Background.class)) {
            // Background fills follow the same group-inheritance rule as FillFormat. Their context
            // takes the renderer's transform and no shape type.
            ColorSource backgroundFill = (ColorSource) ((Background) fillParamSource).getEffective().getFillFormat();
            IShapeFrame backgroundFrame;
            if (backgroundFill.isInherited() && getShape().isGrouped()) {
                backgroundFrame = getShape().getParentGroupShape().getFrame();
            } else {
                backgroundFrame = shapeFrame;
            }
            GraphicsPath2 backgroundPath = backgroundFill.isInherited() && getShape().isGrouped() ? null : graphicsPath;
            fillElement = FillOptions.fromEffectData(new ShapeRenderContext(backgroundFrame.cloneT(), renderer.getTransform(), backgroundPath, getSlide4(), renderOptions), backgroundFill, fillIndex, (EffectFormat) getShape().getEffectFormat());
        }
        // Null results for unrecognized source types are stored too, but a null slot counts as a
        // cache miss on the next call.
        fillCache[fillIndex & 255] = fillElement;
        return fillElement;
    }

    /**
     * The context receives the options' slide whenever it is a different Slide, even without theme
     * override. Effective line data is rebound only when theme override is on, and is restored to
     * this shape's slide after the settings are built.
     */
    final LineFormatSettings createLineElement(ShapeFrame frame, Matrix2 matrix, GraphicsPath2 shapePath, RenderOptions renderOptions) {
        LineFormatEffective lfe = getShape().getLineFormatSource().getEffectiveData();
        Slide newSlide = null;
        if (renderOptions != null && renderOptions.getSlide() != getSlide4()) {
            newSlide = (Slide) ObjectCasts.castTo(renderOptions.getSlide(), Slide.class);
        }
        boolean bindingSlideFormat = newSlide != null && newSlide.getThemeManager().isOverrideThemeEnabled();
        if (bindingSlideFormat) {
            lfe.applySlide(newSlide, SlideRenderContext.EMPTY);
        }
        BaseSlide slide = newSlide;
        if (slide == null) {
            slide = getSlide4();
        }
        LineFormatSettings lineFormat2 = new LineFormatSettings(new ShapeRenderContext(frame.cloneT(), matrix, shapePath, slide, renderOptions), lfe, 0);
        if (bindingSlideFormat) {
            lfe.applySlide(getSlide4(), SlideRenderContext.EMPTY);
        }
        return lineFormat2;
    }

    /**
     * Hidden shapes draw nothing, including their hyperlink region.
     */
    @Override
    void drawContent(PageRenderer renderer, RenderOptions options, InterruptionToken interruptionToken) {
        if (getShape().getHidden()) {
            return;
        }
        drawShapeFrame(renderer, options, getFrame2());
    }

    /**
     * fillMode bits: 2 runs the behind-shape effects (isRenderer true), 1 runs fill and outline, 4
     * runs inner shadow (isRenderer false). The order is behind effects, fill, inner shadow,
     * outline. drawShapeFrame passes 7 for all passes; a mode of 5 would skip the behind effects.
     */
    void renderEffects(PageRenderer renderer, RenderOptions options, ShapeElement[] elements, ShapeFrame shapeFrame, IEffectFormatEffectiveData effectData, byte fillMode) {
        if ((fillMode & 2) != 0 && hasEffects(effectData)) {
            applyEffects(renderer, options, elements, shapeFrame, getShape().getFillFormat(), effectData, true);
        }
        if ((fillMode & 1) != 0 && hasNoFillOrEdgeEffects(effectData)) {
            // The picture format comes from the fill itself when it implements IPictureFillFormat,
            // otherwise from a FillFormat's picture fill, otherwise null. drawPictureFill handles
            // every fill type, since getFillElement dispatches on the source.
            IPictureFillFormat pictureFillFormat = (IPictureFillFormat) ObjectCasts.castTo(getShape().getFillFormat(), IPictureFillFormat.class);
            if (pictureFillFormat == null) {
                pictureFillFormat = ObjectCasts.castTo(getShape().getFillFormat(), FillFormat.class) == null ? null : ((FillFormat) ObjectCasts.castTo(getShape().getFillFormat(), FillFormat.class)).getPictureFillFormat();
            }
            drawPictureFill(renderer, options, elements, shapeFrame, getShape().getFillFormat(), pictureFillFormat);
        }
        if ((fillMode & 4) != 0 && hasEffects(effectData)) {
            applyEffects(renderer, options, elements, shapeFrame, getShape().getFillFormat(), effectData, false);
        }
        if ((fillMode & 1) != 0 && hasNoBlurOrSoftEdge(effectData)) {
            drawOutline(renderer, options, elements, shapeFrame);
        }
    }

    /**
     * When the parent group has an outer shadow, this shape draws its own only if it has one, or
     * the group or the shape has a camera type other than -1. Ungrouped shapes always return true.
     */
    private boolean shouldDrawOuterShadow() {
        if (getShape().isGrouped() && getShape().getParentGroup().getEffectFormat().getOuterShadowEffect() != null) {
            return getShape().getEffectFormat().getOuterShadowEffect() != null || getShape().getParentGroup().getThreeDFormat().getCamera().getCameraType() != -1 || getShape().getThreeDFormat().getCamera().getCameraType() != -1;
        }
        return true;
    }

    /**
     * Same rule as shouldDrawOuterShadow for glow, but only this shape's camera type is checked.
     */
    private boolean shouldDrawGlow() {
        if (getShape().isGrouped() && getShape().getParentGroup().getEffectFormat().getGlowEffect() != null) {
            return getShape().getEffectFormat().getGlowEffect() != null || getShape().getThreeDFormat().getCamera().getCameraType() != -1;
        }
        return true;
    }

    /**
     * isRenderer true selects the behind-shape effects; false selects only inner shadow. RunLayout
     * renderers, null effect data and empty element lists draw no effects.
     */
    final void applyEffects(PageRenderer renderer, RenderOptions options, ShapeElement[] elements, ShapeFrame shapeFrame, IFillParamSource fillParamSource, IEffectFormatEffectiveData effectData, boolean isRenderer) {
        if (effectData == null || elements.length == 0 || ObjectCasts.isInstanceOf(renderer, RunLayout.class)) {
            return;
        }
        // A fresh cache per call shares fills only among elements of this call that have the same
        // fill index.
        FillOptions[] fillCache = new FillOptions[6];
        for (int elementIndex = 0; elementIndex < elements.length; elementIndex++) {
            // Elements with neither stroke nor fill are skipped. An element with an empty path
            // still reaches the effect renderers, but with null fill and line settings.
            if (elements[elementIndex].getStrokeSource() != 0 || elements[elementIndex].fillIndex != 0) {
                FillOptions fillElement = null;
                if (elements[elementIndex].fillIndex != 0 && elements[elementIndex].path.getPointCount() != 0) {
                    fillElement = getFillElement(renderer, shapeFrame, elements[elementIndex].path, fillCache, elements[elementIndex].fillIndex, fillParamSource, options);
                }
                LineFormatSettings lineFormatSettings = null;
                if (elements[elementIndex].getStrokeSource() != 0 && elements[elementIndex].path.getPointCount() != 0) {
                    // Line settings are rebuilt for each element from its own path and the
                    // renderer's current transform, then cloned.
                    lineFormatSettings = createLineElement(shapeFrame, renderer.getTransform(), elements[elementIndex].path, options).cloneSettings();
                }
                GraphicsPath2 shapePath = elements[elementIndex].path;
                if (effectData.getReflectionEffect() != null && isRenderer) {
                    new ReflectionEffectRenderer(effectData.getReflectionEffect()).renderReflection(renderer, shapePath, fillElement, lineFormatSettings, shapeFrame);
                }
                if (effectData.getInnerShadowEffect() != null && !isRenderer) {
                    new InnerShadowRenderer(effectData.getInnerShadowEffect()).render(renderer, shapePath, fillElement, lineFormatSettings, shapeFrame);
                }
                if (effectData.getOuterShadowEffect() != null && isRenderer && shouldDrawOuterShadow()) {
                    new OuterShadowRenderer(effectData.getOuterShadowEffect()).renderShape(renderer, shapePath, fillElement, lineFormatSettings);
                }
                if (effectData.getGlowEffect() != null && isRenderer && shouldDrawGlow()) {
                    new GlowRenderer(effectData.getGlowEffect()).render(renderer, shapePath, fillElement, lineFormatSettings);
                }
                if (effectData.getBlurEffect() != null && effectData.getBlurEffect().getRadius() != 0.0d && isRenderer) {
                    new BlurRenderer(effectData.getBlurEffect()).renderBlur(renderer, shapePath, fillElement, lineFormatSettings, shapeFrame);
                }
                if (effectData.getSoftEdgeEffect() != null && effectData.getSoftEdgeEffect().getRadius() != 0.0d && isRenderer) {
                    new SoftEdgeRenderer(effectData.getSoftEdgeEffect()).applySoftEdge(renderer, shapePath, fillElement, lineFormatSettings);
                }
                if (effectData.getFillOverlayEffect() != null && isRenderer) {
                    new FillOverlayRenderer(effectData.getFillOverlayEffect()).renderOverlay(renderer, shapePath, fillElement, lineFormatSettings, shapeFrame);
                }
                // Picture fill images not held in the options' cache are disposed after the
                // effects; cached images stay for reuse.
                if (ObjectCasts.isInstanceOf(fillElement, PictureFillRenderer.class)) {
                    PictureFillRenderer pictureFillOptions = (PictureFillRenderer) fillElement;
                    RasterImage2 imageInfo = pictureFillOptions.getFillImageInfo();
                    if (imageInfo != null && options.getCacheEntry(imageInfo) == null) {
                        pictureFillOptions.dispose();
                    }
                }
            }
        }
    }

    /**
     * assignFrom stores the receiver's value into its argument; the union results are temporaries.
     * Only elements with flags 0 and a fill source count toward the paths' bounds, each measured
     * on a flattened deep clone that is then disposed.
     */
    final void drawPictureFill(PageRenderer renderer, RenderOptions options, ShapeElement[] elements, ShapeFrame shapeFrame, IFillParamSource fillParamSource, IPictureFillFormat pictureFillFormat) {
        FillOptions[] fillCache = new FillOptions[6];
        RectangleF2 globalShapeBounds = shapeFrame.getTransformBounds().copy();
        RectangleF2 globalPathsBounds = RectangleF2.EMPTY.copy();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getFlags() == 0 && elements[i].getFillSource() != 0) {
                GraphicsPath2 elementPath = (GraphicsPath2) elements[i].getSourcePath().deepClone();
                elementPath.flatten();
                if (globalPathsBounds.isEmpty()) {
                    elementPath.getBounds().assignFrom(globalPathsBounds);
                } else {
                    RectangleF2.union(globalPathsBounds.copy(), elementPath.getBounds().copy()).assignFrom(globalPathsBounds);
                }
                elementPath.dispose();
            }
        }
        // When the frame bounds contain the paths' bounds, they shrink to them; otherwise they
        // grow to the union. Frame 0,0,100,100 with paths 10,10,50,50 gives 10,10,50,50; paths
        // -5,0,50,50 gives -5,0,105,100.
        if (globalShapeBounds.contains(globalPathsBounds.copy())) {
            globalPathsBounds.assignFrom(globalShapeBounds);
        } else {
            RectangleF2.union(globalShapeBounds.copy(), globalPathsBounds.copy()).assignFrom(globalShapeBounds);
        }
        // A zero width or height leaves nothing to fill, and also avoids the division in the
        // aspect ratio below.
        if (globalShapeBounds.getWidth() == 0.0f || globalShapeBounds.getHeight() == 0.0f) {
            return;
        }
        MetafileRenderer metafileRenderer = (MetafileRenderer) ObjectCasts.castTo(renderer, MetafileRenderer.class);
        ShapeFrame pictureShapeFrame = new ShapeFrame(globalShapeBounds.getX(), globalShapeBounds.getY(), globalShapeBounds.getWidth(), globalShapeBounds.getHeight(), shapeFrame.getFlipH(), shapeFrame.getFlipV(), shapeFrame.getRotation());
        AutoShape aShape = (AutoShape) ObjectCasts.castTo(getShape(), AutoShape.class);
        // Only an AutoShape with a text frame, geometry type -1, text enabled and fill type 4 gets
        // its picture frame resized to the image.
        if (aShape != null && aShape.getTextFrameInternal() != null && aShape.getGeometryData().getType() == -1 && aShape.isTextEnabled() && aShape.getFillFormatInternal() != null && aShape.getFillFormatInternal().getFillType() == 4) {
            TextFrame textFrame = aShape.getTextFrameInternal();
            float imageWidth = aShape.getFillFormatInternal().getPictureFillFormat().getPicture().getImage().getWidth();
            float imageHeight = aShape.getFillFormatInternal().getPictureFillFormat().getPicture().getImage().getHeight();
            float dpiX = ((PPImage) aShape.getFillFormatInternal().getPictureFillFormat().getPicture().getImage()).getRenderable().getDpiX();
            float dpiY = ((PPImage) aShape.getFillFormatInternal().getPictureFillFormat().getPicture().getImage()).getRenderable().getDpiY();
            float imageAspectRatio = imageWidth / imageHeight;
            float shapeAspectRatio = globalShapeBounds.getWidth() / globalShapeBounds.getHeight();
            // Ratios are compared exactly, and only when the text has a paragraph. The first
            // paragraph's alignment picks the case; any value other than 1 keeps the bounds.
            if (imageAspectRatio != shapeAspectRatio && textFrame.getParagraphs().getCount() > 0) {
                float pictureFrameWidth = globalShapeBounds.getWidth();
                float pictureFrameHeight = globalShapeBounds.getHeight();
                float pictureFrameX = globalShapeBounds.getX();
                float pictureFrameY = globalShapeBounds.getY();
                switch (textFrame.getParagraphs().get_Item(0).getParagraphFormat().getAlignment()) {
                    case 1:
                        // For bounds 200×100 and a 300×300 image at 96 dpi, width = 1×100×96/96 =
                        // 100 and x moves by (200-100)/2 = 50, so the picture is centered. Height
                        // is scaled only by dpiY/96.
                        pictureFrameWidth = ((imageAspectRatio * globalShapeBounds.getHeight()) * dpiX) / 96.0f;
                        pictureFrameX = globalShapeBounds.getX() + ((globalShapeBounds.getWidth() - pictureFrameWidth) / 2.0f);
                        pictureFrameHeight *= dpiY / 96.0f;
                        break;
                }
                pictureShapeFrame = new ShapeFrame(pictureFrameX, pictureFrameY, pictureFrameWidth, pictureFrameHeight, pictureShapeFrame.getFlipH(), pictureShapeFrame.getFlipV(), pictureShapeFrame.getRotation());
            }
        }
        synchronized (lock) {
            for (int i2 = 0; i2 < elements.length; i2++) {
                if (elements[i2].fillIndex != 0 && elements[i2].path.getPointCount() != 0) {
                    FillOptions fillOptions = getFillElement(renderer, pictureShapeFrame, elements[i2].path, fillCache, elements[i2].fillIndex, fillParamSource, options);
                    // plainTransform holds when a picture format exists and its image transform
                    // has no effective operations.
                    boolean plainTransform = pictureFillFormat != null && PictureState.hasNoEffectiveOperations(pictureFillFormat.getPicture().getImageTransform());
                    // An unconverted metafile renderer receives the image itself rather than a
                    // filled path. Either branch returns, so elements after the first one drawn
                    // this way are not drawn in this call.
                    if (metafileRenderer != null && !metafileRenderer.isMetafileConverted() && plainTransform && pictureFillFormat.getPicture().getImage() != null) {
                        RectTransform pictureData = fillOptions.getPictureData();
                        if (ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class) && ((PictureFillRenderer) ObjectCasts.castTo(fillOptions, PictureFillRenderer.class)).hasMetafile()) {
                            metafileRenderer.renderImage(pictureFillFormat.getPicture().getImage(), ((PictureFillRenderer) ObjectCasts.castTo(fillOptions, PictureFillRenderer.class)).getFillImage().copy(), new ImageRenderParams(Color2.NoColor.toColorValue(), pictureData));
                            return;
                        } else if (pictureFillFormat.getPicture().getImage().getSvgImage() != null) {
                            // For VectorShape fill options, the matrix value is copied into this
                            // rectangle; otherwise it stays all zeros.
                            RectangleF2 reserved = new RectangleF2();
                            if (ObjectCasts.isInstanceOf(fillOptions, VectorShape.class)) {
                                ((VectorShape) ObjectCasts.castTo(fillOptions, VectorShape.class)).getMatrix().assignFrom(reserved);
                            } else {
                                reserved = new RectangleF2(0.0f, 0.0f, 0.0f, 0.0f);
                            }
                            // The SVG image is added only for the duration of this render call
                            IPPImage img = getPresentation4().getImages().addImage(pictureFillFormat.getPicture().getImage().getSvgImage());
                            // The image is drawn at the reserved rectangle and then removed from
                            // the presentation's image collection.
                            metafileRenderer.renderImage(img, reserved.copy(), new ImageRenderParams(Color2.NoColor.toColorValue(), pictureData));
                            ((ImageCollection) getPresentation4().getImages()).removeImage(img);
                            return;
                        }
                    }
                    // The rendering mode is saved and restored around every path so mode 3 does
                    // not leak to later drawing. It is set for four-point paths unless the fill is
                    // a metafile picture with a plain transform and zero picture data.
                    int oldMode = renderer.getGraphics().getRenderingMode();
                    if (elements[i2].path.getPoints().length == 4 && (!ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class) || !((PictureFillRenderer) ObjectCasts.castTo(fillOptions, PictureFillRenderer.class)).hasMetafile() || !plainTransform || !fillOptions.getPictureData().isZero())) {
                        renderer.getGraphics().setRenderingMode(3);
                    }
                    renderer.drawPath(elements[i2].path, null, fillOptions);
                    renderer.getGraphics().setRenderingMode(oldMode);
                    // As in applyEffects, images missing from the options' cache are disposed
                    // after drawing.
                    if (ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class)) {
                        PictureFillRenderer pictureFillOptions = (PictureFillRenderer) fillOptions;
                        RasterImage2 cacheResult = pictureFillOptions.getFillImageInfo();
                        if (cacheResult != null && options.getCacheEntry(cacheResult) == null) {
                            pictureFillOptions.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * One LineFormatSettings, built from the first element's path, is reused for every stroked
     * element with a non-empty path.
     */
    final void drawOutline(PageRenderer renderer, RenderOptions options, ShapeElement[] elements, ShapeFrame shapeFrame) {
        if (elements.length == 0) {
            return;
        }
        LineFormatSettings lineFormatSettings = createLineElement(shapeFrame, renderer.getTransform(), elements[0].path, options);
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getStrokeSource() != 0 && elements[i].path.getPointCount() != 0) {
                renderer.drawPath(elements[i].path, lineFormatSettings, (FillOptions) null);
            }
        }
    }

    /**
     * Both width and height must be zero to skip drawing; one zero dimension still draws. NaN in
     * position or size also skips drawing.
     */
    private void drawShapeFrame(PageRenderer renderer, RenderOptions options, ShapeFrame frame) {
        if (getShape().getHyperlinkClick() != null) {
            renderer.beginHyperlink(getShape().getHyperlinkClick());
        }
        if (frame.getWidth() != 0.0f || frame.getHeight() != 0.0f) {
            float x = frame.getX();
            float y = frame.getY();
            float width = frame.getWidth();
            float height = frame.getHeight();
            if (!FloatHelper.isNaN(x) && !FloatHelper.isNaN(y) && !FloatHelper.isNaN(width) && !FloatHelper.isNaN(height)) {
                // Same mirror-about-center and XOR rotation rule as the group gradient matrix in
                // getFillElement.
                Matrix2 gf2DMatrix = new Matrix2(frame.getFlipH() == 1 ? -1.0f : 1.0f, 0.0f, 0.0f, frame.getFlipV() == 1 ? -1.0f : 1.0f, frame.getFlipH() == 1 ? frame.getCenterX() * 2.0f : 0.0f, frame.getFlipV() == 1 ? frame.getCenterY() * 2.0f : 0.0f);
                if (!FloatHelper.isNaN(frame.getRotation())) {
                    gf2DMatrix.rotateAround((float) ((frame.getFlipH() == 1) ^ (frame.getFlipV() == 1) ? -frame.getRotation() : frame.getRotation()), new PointF2(frame.getCenterX(), frame.getCenterY()), 0);
                }
                Matrix2 matrix = gf2DMatrix;
                Shape[] childShapes = getShape().getChildShapes();
                ShapeGeometry2 shapeGeometry = getShape2().getGeometryData();
                // When the shape's own geometry kind is -1, the first child GeometryShape with
                // another kind supplies it. If this shape has no line format or a nonzero sketch
                // type, the child's geometry is used. Otherwise its sketch geometry is used if
                // that kind is not -1; if not, the scan goes on.
                if (shapeGeometry.getKind() == -1) {
                    int i = 0;
                    while (true) {
                        if (i >= childShapes.length) {
                            break;
                        }
                        GeometryShape geometryShape = (GeometryShape) ObjectCasts.castTo(childShapes[i], GeometryShape.class);
                        if (geometryShape != null) {
                            if (geometryShape.getGeometryData().getKind() != -1) {
                                if (getShape().getLineFormat() == null || getShape().getLineFormat().getSketchFormat().getSketchType() != 0) {
                                    shapeGeometry = geometryShape.getGeometryData();
                                    break;
                                }
                                if (geometryShape.getLineFormat() != null && ((SketchFormat) geometryShape.getLineFormat().getSketchFormat()).getGeometryData().getKind() != -1) {
                                    shapeGeometry = ((SketchFormat) geometryShape.getLineFormat().getSketchFormat()).getGeometryData();
                                    break;
                                }
                            }
                        }
                        i++;
                    }
                }
                // Offsets within 0.26 of zero snap to 0: x 0.2 becomes 0, while 0.3 is kept.
                if (MathHelper.abs(x) < 0.26f) {
                    x = 0.0f;
                }
                if (MathHelper.abs(y) < 0.26f) {
                    y = 0.0f;
                }
                ShapeElement[] elements = shapeGeometry.buildElements(getShape(), x, y, width, height);
                // With no elements the effect data stays null, which every effect check treats as
                // no effects.
                IEffectFormatEffectiveData effectData = elements.length > 0 ? getShape().getEffectFormatData().getEffective() : null;
                boolean renderedByHelper = false;
                // The helper is tried only without fill overlay, blur or soft edge. If it draws
                // the shape, the transform is neither multiplied nor restored; otherwise
                // multiplyTransform and restoreTransform stay paired around the effects and the
                // hyperlink end.
                if (hasNoFillOrEdgeEffects(effectData)) {
                    renderedByHelper = ShapeRenderHelper.renderShape(renderer, options, getShape2(), elements, frame, getShape().getFillFormat());
                }
                if (!renderedByHelper) {
                    renderer.multiplyTransform(matrix);
                    renderEffects(renderer, options, elements, frame, effectData, (byte) 7);
                }
                if (getShape().getHyperlinkClick() != null) {
                    renderer.endHyperlink();
                }
                if (!renderedByHelper) {
                    renderer.restoreTransform();
                }
            }
        }
    }
}
