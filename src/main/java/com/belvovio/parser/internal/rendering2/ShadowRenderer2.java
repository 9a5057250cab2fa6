/*
 * Decides the fill or stroke a shadow pass puts on a canvas for each shape node: a flat colour lit
 * by two light sources, the caller's own layer, or a bitmap that is blurred, moved by a depth
 * transform, or warped into a four-corner polygon. The constructor takes its values from the
 * settings, and initialize must run before process, because process copies sourceLayer, which
 * initialize sets. Across process calls the renderer keeps renderContext and isBlurApplied, so a
 * blurred bitmap is built once per bounds rectangle. It also keeps normalCache, which holds one
 * direction vector per light.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.drawing.ref.Ref;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.BoundsCalculator;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColorHue;
import com.belvovio.parser.internal.chart.render.internal.ColourLayer;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Frame;
import com.belvovio.parser.internal.chart.render.internal.Geometry;
import com.belvovio.parser.internal.chart.render.drawing.internal.LightSource;
import com.belvovio.parser.internal.chart.render.internal.LineSegment;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.LongBuffer;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.Matrix4;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.ShapeNode;
import com.belvovio.parser.internal.chart.render.internal.Vector3;

import java.util.HashMap;

final class ShadowRenderer2 implements ShadowEffect {
    private boolean isBrightened;
    private boolean hasExternalLayer;
    private float blurRadius;
    private float opacity;
    /**
     * Squared once in the constructor; diffuseTerm and specularTerm scale by it, e.g. distance 2
     * gives 4.
     */
    private float distanceSquared;
    /**
     * Bounds of the last process call; starting from EMPTY means the first call with non-empty
     * bounds clears isBlurApplied.
     */
    private RectF renderContext = RectF.EMPTY;
    /**
     * True once a blurred bitmap was built for renderContext; later calls with the same bounds
     * take renderShapeShadow instead of blurring again.
     */
    private boolean isBlurApplied;
    /**
     * Layer each process call starts from; set in initialize, and its bitmap transform is
     * overwritten when a blur is built.
     */
    private Fill2 sourceLayer;
    /**
     * Per-light vectors filled on demand by getNormalizedDirection and kept for the renderer's
     * lifetime.
     */
    private HashMap<LightSource, Vector3> normalCache = new HashMap<>();
    private ColorHue outerColour;
    private boolean isPreview;
    private boolean keepSourceAlpha;
    private ShadowSettings settings;
    private ColorHue innerColour;
    private int blurQuality;
    private LightSource[] lightSources;

    ShadowRenderer2(LightSource[] lights, ShadowSettings settings, boolean isPreview, int blurQuality) {
        // Only the first two lights are taken; arraycopy throws IndexOutOfBoundsException when
        // fewer are passed, and any extra lights are ignored.
        this.lightSources = new LightSource[2];
        System.arraycopy(lights, 0, this.lightSources, 0, 2);
        this.opacity = settings.getOpacity();
        this.blurRadius = settings.getBlurRadius();
        this.distanceSquared = (float)Math.pow(settings.getDistance(), 2.0D);
        this.keepSourceAlpha = settings.isKeepSourceAlpha();
        this.isBrightened = settings.isBrightened();
        this.settings = settings;
        this.isPreview = isPreview;
        this.blurQuality = blurQuality;
    }

    @Override
    public final void initialize(Fill2 fill) {
        // Fall back to the automatic colour when both outer and inner colours are unset
        if ((Color2.areEqual(this.settings.getOuterColor(), Color2.EMPTY) && Color2.areEqual(this.settings.getInnerColor(), Color2.EMPTY))) {
            // This writes into the settings object itself, so later reads here and by any other
            // holder of settings see AUTO.
            this.settings.setOuterColor(Color2.AUTO);
        }

        // This first outerColour only feeds the default layer below; it is replaced at the end of
        // this method once innerColour is known.
        this.outerColour = new ColorHue(!Color2.areEqual(this.settings.getOuterColor(), Color2.EMPTY) ? this.settings.getOuterColor() : this.settings.getInnerColor());
        // Use override layer when provided; otherwise drive shadow colour from settings
        this.sourceLayer = fill != null ? fill : new ColourLayer(this.outerColour.toColor());
        // A ColourLayer override supplies the inner colour, so with an override and no outer
        // colour set, inner and outer both take the override's colour.
        this.innerColour = new ColorHue(fill instanceof ColourLayer ? ((ColourLayer)fill).getColor() : this.settings.getInnerColor());
        this.outerColour = !Color2.areEqual(this.settings.getOuterColor(), Color2.EMPTY) ? new ColorHue(this.settings.getOuterColor()) : this.innerColour;
        // process reads this flag to choose between the shape's own fill and the resolved layer.
        this.hasExternalLayer = fill != null;
    }

    @Override
    public final void setState(BorderElement state) {
    }

    @Override
    public final Canvas process(Canvas canvas, ShapeNode shape, Matrix4 transform, RectF bounds) throws Exception {
        Vector3 normal = shape.getNormal();
        int type = shape.getType();
        // Later steps act on the object returned by copy() rather than on sourceLayer, except the
        // blur step, which writes its transform back to sourceLayer.
        Fill2 Fill2 = this.sourceLayer.copy();
        // A new paint region resets the cached blur
        if (!RectF.areEqual(this.renderContext, bounds)) {
            this.renderContext = bounds;
            this.isBlurApplied = false;
        }

        // Types 5 and 6 only get a stroke colour
        if (type == 5 || type == 6) {
            // Fill type 0 is treated as a ColourLayer by the cast; only a fully opaque one (alpha
            // 255) gets a lit colour, and any other layer gives a transparent stroke.
            if (Fill2.getFillType() == 0 && ((ColourLayer)Fill2).getColor().getAlpha() == 255) {
                canvas.setStroke(new BorderElement(this.computeColour(normal, type)));
            } else {
                canvas.setStroke(new BorderElement(Color2.TRANSPARENT));
            }
        } else {
            // Keep the shape's own solid fill when the outer colour is automatic
            if (shape.getFill() != null && shape.getFill().getFillType() == 0 && NodeUtils.isFillable(type) && Color2.areEqual(this.settings.getOuterColor(), Color2.AUTO)) {
                canvas.setFill(shape.getFill());
            } else {
                // Without an external layer keep the shape's own fill and stroke
                if (!this.hasExternalLayer && NodeUtils.isFillable(type)) {
                    // A missing shape fill becomes a ColourLayer of Color2(0).
                    canvas.setFill(shape.getFill() != null ? shape.getFill() : new ColourLayer(new Color2(0)));
                    canvas.setStroke(shape.getStroke());
                } else {
                    canvas.setFill(this.resolveLayer(canvas, normal, type, transform, Fill2));
                }
            }
        }

        return canvas;
    }

    private Fill2 resolveLayer(Canvas canvas, Vector3 normal, int type, Matrix4 matrix4, Fill2 Fill2) throws Exception {
        // Only types 1 and 2 with a non-solid or translucent layer take the bitmap path;
        // short-circuit evaluation means the cast runs only for fill type 0, and every other case
        // gets a flat lit colour.
        if ((type == 1 || type == 2) && (Fill2.getFillType() != 0 || ((ColourLayer)Fill2).getColor().getAlpha() != 255)) {
            return this.resolveBlurredLayer(canvas, matrix4, type, Fill2);
        } else {
            return new ColourLayer(this.computeColour(normal, type));
        }
    }

    private Fill2 resolveBlurredLayer(Canvas canvas, Matrix4 matrix4, int type, Fill2 Fill2) throws Exception {
        // A type-5 layer is treated as a Frame and given the canvas's current path unless
        // keepSourceAlpha is set.
        if (Fill2.getFillType() == 5 && !this.keepSourceAlpha) {
            ((Frame)Fill2).setPath(canvas.getPath());
        }
        // Only non-tiled bitmaps (type 2) are blurred or transformed; every other layer is
        // returned unchanged.
        if (Fill2.getFillType() == 2 && !((Bitmap3)Fill2).isTiled()) {
            // Preview mode never blurs; outside preview the first call per bounds builds the blur,
            // and later calls with the same bounds transform the bitmap instead.
            if (this.isPreview || this.isBlurApplied) {
                return this.renderShapeShadow(canvas, matrix4, type, Fill2);
            } else {
                this.isBlurApplied = true;
                // The blur is built from renderContext and blurQuality; its transform is copied
                // onto sourceLayer, so the copies made by later process calls start from it.
                Fill2 blurred = (Bitmap3)GeometryUtils.createBlurredFill(Fill2, this.renderContext, this.blurQuality);
                ((Bitmap3)this.sourceLayer).setTransform(((Bitmap3)blurred).getTransform());
                return blurred;
            }
        } else {
            return Fill2;
        }
    }

    private Fill2 renderShapeShadow(Canvas canvas, Matrix4 matrix4, int type, Fill2 Fill2) throws Exception {
        Bitmap3 bitmap = (Bitmap3)Fill2;
        ((Bitmap3)bitmap).setTransform(((Bitmap3)bitmap).getTransform().copy());
        // Attempt polygon warping path
        if (this.settings.getRenderMode() == 1 && canvas.getPath().getCount() == 1) {
            // Warping needs render mode 1 and a path of exactly one figure holding exactly one
            // Geometry segment; any other shape falls through to applyOffsetTransform.
            CurveData figure = (CurveData)canvas.getPath().getFigures().get(0);
            Object segment = figure.getCount() == 1 ? NodeUtils.asType(figure.getSegments().get(0), Geometry.class) : null;
            if (segment != null) {
                Geometry geometry = (Geometry)segment;
                RectF bounds = BoundsCalculator.getBounds(geometry);
                LongBuffer points = new LongBuffer();

                // Corner points relative to the bounds, scaled down by 12700
                for(int i = 0; i < geometry.getPoints().getCount(); ++i) {
                    // X is read as a float from the low 32 bits and Y through FixedPoint.getY;
                    // both are shifted to the bounds origin before dividing, e.g. X 1270000 with
                    // bounds X 0 gives 100.
                    points.add(FixedPoint.pointOf((float)((Float.intBitsToFloat((int)geometry.getPoints().get(i)) - bounds.getX()) / 12700.0), (float)((FixedPoint.getY(geometry.getPoints().get(i)) - bounds.getY()) / 12700.0)));
                }

                // applyPolygonShadow changes the image only for exactly four points, but the
                // transform below is reset either way: it places the bitmap at the bounds origin,
                // and the shift by minus half the size, the 1.01 scale and the shift back enlarge
                // it slightly around the bounds centre.
                this.applyPolygonShadow((Bitmap3)bitmap, points);
                ((Bitmap3)bitmap).setTransform(new Matrix2());
                ((Bitmap3)bitmap).getTransform().translate(bounds.getX(), bounds.getY(), 1);
                ((Bitmap3)bitmap).getTransform().translate(-bounds.getWidth() / 2.0F, -bounds.getHeight() / 2.0F, 1);
                ((Bitmap3)bitmap).getTransform().scale(1.01F, 1.01F, 1);
                ((Bitmap3)bitmap).getTransform().translate(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F, 1);
                // This path skips applyOffsetTransform, so the depth offset is not applied to a
                // warped bitmap.
                return bitmap;
            }
        }

        return this.applyOffsetTransform((Bitmap3)bitmap, matrix4, type);
    }

    // Translates the bitmap by the shape's offset and applies the transform
    private Bitmap3 applyOffsetTransform(Bitmap3 bitmap, Matrix4 matrix4, int type) {
        // Type 1 moves by +offset along z, other types by -(offset + depth); e.g. offset 5 and
        // depth 10 give 5 for type 1 and -15 otherwise.
        float offset = type == 1 ? this.settings.getOffset() : -this.settings.getOffset() - this.settings.getDepth();
        Matrix4 translation;
        (translation = new Matrix4()).translate(0.0D, 0.0D, (double)offset);
        translation.multiply(matrix4);
        Matrix4 combined = translation;
        // Only the 2D affine part of the combined matrix (M11, M12, M21, M22 and the X and Y
        // offsets) reaches the bitmap transform; the z translation counts only through what it
        // adds to those entries after multiplying by matrix4.
        bitmap.getTransform().multiply(new Matrix2((float)combined.getM11(), (float)combined.getM12(), (float)combined.getM21(), (float)combined.getM22(), (float)combined.getOffsetX(), (float)combined.getOffsetY()), 1);
        return bitmap;
    }

    // Computes the shaded colour from all light sources
    private Color2 computeColour(Vector3 shapeUp, int type) {
        // Types 1 and 2 use the inner colour, all others the outer one.
        ColorHue source = (type == 1 || type == 2) ? this.innerColour : this.outerColour;
        // Base lightness scaled by opacity, e.g. opacity 0.5 and lightness 100 give 50.
        float lightness = this.opacity * source.getLightness();
        float lighting = 0.0F;
        float colourBoost = 0.0F;

        for(int i = 0; i < this.lightSources.length; ++i) {
            Vector3 lightDir = this.getNormalizedDirection(this.lightSources[i]);
            float dot = shapeUp.dot(lightDir);
            // Directional lights add the diffuse term and an angle boost; other lights add only
            // the hemisphere term.
            if (this.lightSources[i].isDirectional()) {
                lighting += this.diffuseTerm(dot, source.getLightness(), this.lightSources[i].getIntensity());
                // The light direction is passed first and the shape normal second.
                colourBoost += this.computeAngleFactor(lightDir, shapeUp);
            } else {
                lighting += this.specularTerm(dot, source.getLightness(), this.lightSources[i].getIntensity());
            }
        }

        // The lower bound is the base itself, so negative lighting never darkens it: base 50 with
        // lighting -20 stays 50, and with 300 it caps at 255.
        lightness = FloatUtil.clamp(lightness + lighting, lightness, 255.0F);
        ColorHue colourHue;
        // Only lightness changes; alpha, hue and saturation come from the source colour.
        Color2 shaded = (colourHue = new ColorHue(source.getAlpha(), source.getHue(), source.getSaturation(), lightness)).toColor();
        int r = shaded.getRed();
        int g = shaded.getGreen();
        int b = shaded.getBlue();
        if (this.isBrightened) {
            // Brightened mode scales each channel, e.g. boost 0.1 gives factor 1.12 and red 100
            // becomes 112; the other mode adds boost times 255, so red 100 becomes 125.
            float factor = 1.0F + colourBoost * 1.2F;
            r = (int)FloatUtil.clamp((float)r * factor, 0.0F, 255.0F);
            g = (int)FloatUtil.clamp((float)g * factor, 0.0F, 255.0F);
            b = (int)FloatUtil.clamp((float)b * factor, 0.0F, 255.0F);
        } else {
            r = (int)FloatUtil.clamp(r + colourBoost * 255.0F, 0.0F, 255.0F);
            g = (int)FloatUtil.clamp(g + colourBoost * 255.0F, 0.0F, 255.0F);
            b = (int)FloatUtil.clamp(b + colourBoost * 255.0F, 0.0F, 255.0F);
        }

        return new Color2(shaded.getAlpha(), r, g, b);
    }

    // Returns an amplification factor based on the angle between shape surface and light
    private float computeAngleFactor(Vector3 surfaceNormal, Vector3 lightDirection) {
        // The first argument is projected off the axis second × (0,0,1) when that axis is
        // non-zero; its component along the axis is fully removed only when the axis has length 1.
        Vector3 projectionPlane = new Vector3(0.0D, 0.0D, 1.0D);

        Vector3 rotationAxis;
        if ((rotationAxis = lightDirection.cross(projectionPlane)).length() != 0.0D) {
            surfaceNormal = projectOnto(surfaceNormal, rotationAxis);
        }

        // Both angles come from acos, which returns NaN when a dot product falls outside [-1, 1],
        // so both inputs are expected to be unit vectors.
        float angle = (float)Math.acos(lightDirection.dot(surfaceNormal));
        float elevation = (float)Math.acos(lightDirection.dot(projectionPlane));
        float combined;
        // The elevation is added when the axis points the same way as second × first, and
        // subtracted otherwise. A result of 30 degrees (0.5235988 rad) or more gives no boost;
        // below that the boost falls off with cos, e.g. combined 0 and blurRadius 0.2 give 0.1.
        if (Math.abs(combined = angle + (rotationAxis.isSameDirection(lightDirection.cross(surfaceNormal)) ? 1 : -1) * elevation) >= 0.5235988F) {
            return 0.0F;
        } else {
            return (float)Math.cos((double)combined) * this.blurRadius / 2.0F;
        }
    }

    // Projects vector a onto the plane perpendicular to b
    private static Vector3 projectOnto(Vector3 a, Vector3 b) {
        // Subtracts b scaled by a·b, e.g. a (1,1,0) and b (1,0,0) give (0,1,0); the result lies in
        // the plane only when b has length 1.
        float dot = (float)(a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ());
        return a.subtract(new Vector3(b.getX() * dot, b.getY() * dot, b.getZ() * dot));
    }

    // Returns the cached direction vector of the light source, creating it on first access
    private Vector3 getNormalizedDirection(LightSource lightSource) {
        Object normalizedDirection = this.normalCache;
        Ref cache;
        // tryGetValue fills the Ref on a hit; on a miss the Ref's value is replaced below.
        boolean missing = !NodeUtils.tryGetValue((HashMap)normalizedDirection, lightSource, cache  = new Ref(null));
        normalizedDirection = (Vector3)cache.get();
        if (missing) {
            // The vector takes the direction's components without rescaling, and once stored it is
            // reused, so later changes to that light's direction are not seen.
            Vector3 Vector3 = new Vector3(lightSource.getDirection().getX(), lightSource.getDirection().getY(), lightSource.getDirection().getZ());
            normalizedDirection = Vector3;
            NodeUtils.putValue(this.normalCache, lightSource, Vector3);
        }

        return (Vector3)normalizedDirection;
    }

    // Diffuse component: intensity proportional to the clamped dot product of normal and light
    private float diffuseTerm(float dotND, float materialHue, float lightIntensity) {
        // Zero for surfaces facing away (dot at or below 0). The second parameter receives the
        // source lightness; e.g. opacity 0.5, lightness 100, intensity 1, dot 0.8 and
        // distanceSquared 1 give 0.5*100*1.5*0.8 = 60.
        return (1.0F - this.opacity) * materialHue * (this.opacity + lightIntensity) * (dotND > 0.0F ? dotND : 0.0F) * this.distanceSquared;
    }

    // Hemisphere shading based on (1 + dot)
    private float specularTerm(float dotND, float materialHue, float lightIntensity) {
        // Runs from 0 at dot -1 to lightness times intensity at dot 1, then times distanceSquared;
        // e.g. lightness 100, intensity 1 and dot 0 give 50.
        return materialHue * lightIntensity / 2.0F * (dotND + 1.0F) * this.distanceSquared;
    }

    // Warps the bitmap into the quadrilateral given by four corner points
    private void applyPolygonShadow(Bitmap3 bitmap, LongBuffer anchorPoints) throws Exception {
        // Anything but exactly four points leaves the image untouched; the points are read as
        // top-left, top-right, bottom-right, bottom-left.
        if (anchorPoints.getCount() != 4) {
            return;
        }
        Bitmap2 sourceBitmap = new Bitmap2(bitmap.getImageBytes());
        // Packed sizes keep the width in the low 32 bits and the height in the high 32 bits, which
        // is how the unpacking below reads them.
        long imageSize = ListHelper.packSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Color2[][] pixelGrid = readPixelGrid(sourceBitmap, imageSize);
        // The output is as large as the largest X and Y among the points, not the size of the
        // source image.
        long warpedSize = computeBoundsSize(anchorPoints);
        Bitmap2 warpedBitmap = new Bitmap2((int)warpedSize, (int)(warpedSize >>> 32));
        long topLeft = anchorPoints.get(0);
        long topRight = anchorPoints.get(1);
        long bottomRight = anchorPoints.get(2);
        long bottomLeft = anchorPoints.get(3);
        LineSegment topEdge = new LineSegment(topLeft, topRight);
        LineSegment leftEdge = new LineSegment(topLeft, bottomLeft);
        LineSegment rightEdge = new LineSegment(topRight, bottomRight);
        LineSegment bottomEdge = new LineSegment(bottomRight, bottomLeft);
        LineSegment[] edges = new LineSegment[]{leftEdge, topEdge, rightEdge, bottomEdge};
        long[] intersectionOut = new long[1];
        // tryIntersect reports false when the top and bottom edges do not meet; when they do meet,
        // that point is kept for computeIntersections. The same holds for the left and right
        // edges.
        boolean noBottom = !LineSegment.tryIntersect(topEdge, bottomEdge, intersectionOut, true);
        long topMidpoint = intersectionOut[0];
        boolean noLeft = !LineSegment.tryIntersect(leftEdge, rightEdge, intersectionOut, true);
        long leftMidpoint = intersectionOut[0];

        int x;
        for(int y = 0; y < (int)(warpedSize >>> 32); ++y) {
            for(x = 0; x < (int)warpedSize; ++x) {
                long point = FixedPoint.pointOf(x, y);
                // For each output pixel, find where lines through it cross the four edges, turn
                // that into a source position, and copy a 2x2 averaged sample.
                long[] corners = computeIntersections(edges, anchorPoints, point, noBottom, noLeft, topMidpoint, leftMidpoint);
                long source = interpolateCoordinate(corners, point, imageSize);
                // The bounds check uses <=, so a position equal to the width or height passes;
                // sampleBlurKernel then treats those pixels as transparent.
                if ((int)source <= (int)imageSize) {
                    if ((int)(source >> 32) <= (int)(imageSize >>> 32)) {
                        Color2 colour;
                        // Fully transparent samples are not written, so those pixels keep the new
                        // bitmap's initial value.
                        if ((colour = sampleBlurKernel(source, imageSize, pixelGrid)).getAlpha() != 0) {
                            warpedBitmap.setPixel(x, y, colour);
                        }
                    }
                }
            }
        }

        // The warped image is encoded in the source's image type and replaces the bitmap's bytes.
        byte[] bytes = encodeImage(warpedBitmap, sourceBitmap.getImageType());
        bitmap.setImageBytes(bytes);
    }

    // Reads all pixels from the bitmap into a 2D colour array
    private static Color2[][] readPixelGrid(Bitmap2 bitmap, long size) {
        // The grid is indexed [x][y], width by height.
        Color2[][] grid = new Color2[(int)size][(int)(size >>> 32)];

        for(int x = 0; x < (int)size; ++x) {
            for(int y = 0; y < (int)(size >>> 32); ++y) {
                grid[x][y] = new Color2(bitmap.getPixel(x, y));
            }
        }

        return grid;
    }

    // Computes four projected corner points by intersecting lines through the point with the quad edges
    private static long[] computeIntersections(LineSegment[] edges, LongBuffer quadPoints, long scanlineOrigin, boolean hasIntersection0, boolean hasIntersection1, long intersection0, long intersection1) {
        long topLeft = quadPoints.get(0);
        long topRight = quadPoints.get(1);
        long bottomRight = quadPoints.get(2);
        long bottomLeft = quadPoints.get(3);
        // The flags are true when the opposite edges do not meet; then the line direction is the
        // top or right edge itself, and otherwise it is the line between the point and the meeting
        // point of those edges.
        LineSegment firstLine = hasIntersection0 ? edges[1] : new LineSegment(scanlineOrigin, intersection0);
        LineSegment secondLine = hasIntersection1 ? edges[2] : new LineSegment(intersection1, scanlineOrigin);
        long[] intersectionOutput = new long[1];
        LineSegment projectedVertical = firstLine.parallelThrough(scanlineOrigin);
        LineSegment projectedHorizontal = secondLine.parallelThrough(scanlineOrigin);
        // The first line's direction through the point is intersected with the left and right
        // edges, and the second with the top and bottom edges. A failed intersection falls back to
        // a quad corner, and the result order is left, top, right, bottom.
        long leftPoint = LineSegment.tryIntersect(projectedVertical, edges[0], intersectionOutput, true) ? intersectionOutput[0] : topLeft;
        long topPoint = LineSegment.tryIntersect(projectedHorizontal, edges[1], intersectionOutput, true) ? intersectionOutput[0] : topRight;
        long rightPoint = LineSegment.tryIntersect(projectedVertical, edges[2], intersectionOutput, true) ? intersectionOutput[0] : bottomRight;
        long bottomPoint = LineSegment.tryIntersect(projectedHorizontal, edges[3], intersectionOutput, true) ? intersectionOutput[0] : bottomLeft;
        return new long[]{leftPoint, topPoint, rightPoint, bottomPoint};
    }

    // Converts quad-space coordinates to source image coordinates
    private static long interpolateCoordinate(long[] points, long pt, long size) {
        long topLeft = points[0];
        long topRight = points[1];
        long bottomRight = points[2];
        long bottomLeft = points[3];
        // points holds the left, top, right and bottom hits from computeIntersections, in that
        // order. ratioX is the distance from the left hit divided by the left-to-right distance,
        // e.g. halfway across a 200-wide image gives X 100, and ratioY works the same from top to
        // bottom.
        double ratioX = NodeUtils.distance(topLeft, pt) / NodeUtils.distance(topLeft, bottomRight);
        double ratioY = NodeUtils.distance(topRight, pt) / NodeUtils.distance(topRight, bottomLeft);
        // Casts truncate; a zero distance makes a ratio NaN or infinite, which casts to 0 or
        // Integer.MAX_VALUE, and the caller's range check rejects the latter.
        return NodeUtils.packSize((int)((double)((int)size) * ratioX), (int)((double)((int)(size >>> 32)) * ratioY));
    }

    // Computes the bounding dimensions of the quad polygon
    private static long computeBoundsSize(LongBuffer points) {
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for(int i = 0; i < points.getCount(); ++i) {
            long point = points.get(i);
            // Only maxima are taken, since the points are already relative to the bounds origin; X
            // is truncated from its float form, e.g. 120.7 gives 120.
            maxX = Math.max(maxX, (int)Float.intBitsToFloat((int)point));
            maxY = Math.max(maxY, (int)FixedPoint.getY(point));
        }

        // A zero maximum becomes 1, so that dimension still gets one pixel.
        if (maxX == 0) {
            maxX = 1;
        }

        if (maxY == 0) {
            maxY = 1;
        }

        return ListHelper.packSize(maxX, maxY);
    }

    // Averages the 2x2 block of pixels at the given position
    private static Color2 sampleBlurKernel(long position, long size, Color2[][] pixels) {
        Color2[][] block = new Color2[2][2];

        int lerpT;
        int lerpU;
        for(lerpT = 0; lerpT < 2; ++lerpT) {
            for(lerpU = 0; lerpU < 2; ++lerpU) {
                // Neighbours past the right or bottom edge count as transparent, which fades
                // samples at those edges.
                int x = (int)position + lerpT;
                int y = (int)(position >> 32) + lerpU;
                block[lerpT][lerpU] = x < (int)size && y < (int)(size >>> 32) ? pixels[x][y] : Color2.TRANSPARENT;
            }
        }

        // firstRow is block[0] itself and is overwritten in place; each entry is read before it is
        // replaced.
        Color2[] firstRow = block[0];

        for(lerpU = 0; lerpU < 2; ++lerpU) {
            firstRow[lerpU] = averageColour(block[0][lerpU], block[1][lerpU]);
        }

        // Integer halving at each step truncates: alphas 255, 255, 255 and 0 give 255 and 127,
        // then 191.
        return averageColour(firstRow[0], firstRow[1]);
    }

    private static byte[] encodeImage(Bitmap2 bitmap, int imageType) throws Exception {
        ByteArrayStream largestByteArrayStream = new ByteArrayStream();

        byte[] bytes;
        try {
            // The finally block closes the stream whether or not save throws.
            bitmap.save(largestByteArrayStream, imageType);
            bytes = NodeUtils.toByteArray(largestByteArrayStream);
        } finally {
            largestByteArrayStream.close();
        }

        return bytes;
    }

    // Averages two ARGB colours channel-by-channel
    private static Color2 averageColour(Color2 colour1, Color2 colour2) {
        // Each channel is the truncated integer mean, e.g. 255 and 0 give 127.
        return new Color2((colour1.getAlpha() + colour2.getAlpha()) / 2, (colour1.getRed() + colour2.getRed()) / 2, (colour1.getGreen() + colour2.getGreen()) / 2, (colour1.getBlue() + colour2.getBlue()) / 2);
    }
}
