/*
 * Static entry points that route shape drawing, text drawing, group wrapping and bounds
 * calculation to specialised renderers. Shape rendering, text rendering and bounds calculation
 * depend on one static switch. Each render method returns false instead of throwing: when the
 * switch is off, when a precondition rules the shape out, or when a RuntimeException escapes.
 * Renderers built here get a scale factor equal to the output resolution over 96, preferring the
 * SVG resolution for SVG page renderers.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class ShapeRenderHelper {
    /**
     * Static, so turning it off affects every caller until it is set back. While it is false, both
     * render methods return false and getShapeBounds falls back to the shape's plain rectangle.
     */
    private static boolean enabled = true;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean renderShape(PageRenderer pageRenderer, RenderOptions renderOptions,
                                      GeometryShape geometryShape, ShapeElement[] shapeElements,
                                      ShapeFrame shapeFrame, IFillParamSource fillParamSource) {
        // Same as the full overload, with forceHandle false.
        return renderShape(pageRenderer, renderOptions, geometryShape, shapeElements, shapeFrame, fillParamSource,
                false);
    }

    public static boolean renderShape(PageRenderer pageRenderer, RenderOptions options,
                                      GeometryShape geometryShape, ShapeElement[] shapeElements,
                                      ShapeFrame shapeFrame, IFillParamSource fillParamSource, boolean forceHandle) {
        boolean result;

        try {
            if (!getEnabled()) {
                return false;
            }

            // forceHandle skips the fill test and always takes the ShapeGeometryRenderer path with
            // the original elements and frame.
            if (forceHandle || ShapeGeometryRenderer.hasNoFillOrStroke(geometryShape)) {
                ShapeGeometryRenderer shapeGeometryRenderer = new ShapeGeometryRenderer(getScaleFactor(options, pageRenderer));
                return shapeGeometryRenderer.drawGeometry(pageRenderer, options, geometryShape, shapeElements,
                        shapeFrame, fillParamSource);
            }

            ShapeElement[] adjustedShapeElements = shapeElements;
            ShapeFrame adjustedShapeFrame = shapeFrame;
            boolean rotateImage = false;

            // SmartArt children and groups with a 3D camera are drawn in the parent group's frame
            if (geometryShape.isGrouped()) {
                IThreeDFormatEffectiveData effective = geometryShape.getParentGroup().getThreeDFormat().getEffective();
                if (geometryShape instanceof SmartArtShape || effective.getCamera().getCameraType() != -1) {
                    adjustedShapeFrame = (ShapeFrame) geometryShape.getParentGroup().getFrame();
                    // Elements are regenerated from the frame returned by calculateFrame(true),
                    // while the frame handed to the renderer is the parent group's own frame.
                    // rotateImage records that this substitution took place.
                    ShapeFrame groupFrame = geometryShape.getFrameCalculator().calculateFrame(true);
                    adjustedShapeElements = geometryShape.getGeometry().createElements(geometryShape,
                            groupFrame.getX(), groupFrame.getY(), groupFrame.getWidth(), groupFrame.getHeight());
                    rotateImage = true;
                }
            }

            ShapeEffectRenderer shapeEffectRenderer;

            // A renderer supplied through options is used as it is; getScaleFactor applies only
            // when a new renderer is built here.
            if (options.getEffectRendererSource() != null) {
                shapeEffectRenderer = options.getEffectRendererSource().getRenderer();
            } else {
                shapeEffectRenderer = new ShapeEffectRenderer(getScaleFactor(options, pageRenderer));
            }

            shapeEffectRenderer.setRotateImage(rotateImage);

            result = shapeEffectRenderer.renderFill(pageRenderer, options, geometryShape, adjustedShapeElements,
                    adjustedShapeFrame, fillParamSource);
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
            result = false;
        }

        return result;
    }

    public static boolean renderTextShape(PageRenderer pageRenderer, RenderOptions options, GeometryShape geom,
                                          TextFrame textFrame) {
        boolean result;

        try {
            if (!getEnabled()) {
                return false;
            }

            // Text that keepsTextFlat accepts returns false without drawing.
            if (ShapeTextRenderer.keepsTextFlat(textFrame)) {
                return false;
            }

            if (TextShapeLayout.hasNoRotation(textFrame)) {
                TextShapeLayout textShapeLayout = new TextShapeLayout(getScaleFactor(options, pageRenderer));
                // Grouped is set only when the shape is grouped and hasNoFillOrStroke is false,
                // unlike the rotated path below, which uses isGrouped alone.
                textShapeLayout.setGrouped(geom.isGrouped() && !ShapeGeometryRenderer.hasNoFillOrStroke(geom));
                return textShapeLayout.layout(pageRenderer, options, geom, textFrame);
            }

            // A bevel doubles the scale: resolution 192 gives 2, or 4 when the text has a bevel.
            float scaleFactor = ShapeTextRenderer.hasBevel(textFrame) ? 2 : 1;
            ShapeTextRenderer textRenderer = new ShapeTextRenderer(getScaleFactor(options, pageRenderer) * scaleFactor);
            textRenderer.setGrouped(geom.isGrouped());
            result = textRenderer.renderText(pageRenderer, options, geom, textFrame);
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
            result = false;
        }

        return result;
    }

    public static ShapeHandle tryCreateGroupWrapper(Shape shape, RenderOptions options, PageRenderer pageRenderer,
                                                    boolean[] flag) {
        // flag is an out-parameter that needs at least one element. It is reset to false first and
        // becomes true only when a wrapper is returned.
        flag[0] = false;
        if (!(shape instanceof GroupShape)) {
            return null;
        }

        GroupShape groupShape = (GroupShape) shape;
        // A group with zero or one child is left unwrapped.
        if (groupShape.getShapes().size() <= 1) {
            return null;
        }

        if (!ShapeEffectRenderer.hasVisibleFill(groupShape)) {
            return null;
        }

        if (!ShapeEffectRenderer.hasVisibleFill(groupShape)) {
            return null;
        }

        flag[0] = true;
        return new ShapeHandle(groupShape, getScaleFactor(options, pageRenderer));
    }

    public static RectangleF2 getShapeBounds(Shape shape) {
        if (getEnabled() && (shape instanceof GeometryShape)) {
            // Bounds are computed at scale 1, whatever the output resolution.
            ShapeEffectRenderer shapeEffectRenderer = new ShapeEffectRenderer(1);
            return shapeEffectRenderer.computeBounds((GeometryShape) shape, (ShapeFrame) shape.getFrame());
        } else {
            // When the switch is off, or for a shape that is not a GeometryShape, the result is
            // just the shape's position and size.
            return new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        }
    }

    private static float getScaleFactor(RenderOptions options, PageRenderer pageRenderer) {
        float scaleFactor = 1;
        // The SVG resolution wins only for an SvgSlideRenderer, where svgResolution 144 gives 1.5.
        // Any other renderer with resolution 300 gives 3.125, and with no positive resolution the
        // factor stays 1.
        if (options.getSvgResolution() > 0 && pageRenderer instanceof SvgSlideRenderer) {
            scaleFactor = options.getSvgResolution() / 96f;
        } else if (options.getResolution() > 0) {
            scaleFactor = options.getResolution() / 96f;
        }

        return 1 * scaleFactor;
    }
}
