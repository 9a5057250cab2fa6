/*
 * Converts an EMF+ brush record into a drawing Background, switching on the record's numeric brush
 * type and casting its data to the matching record class. Solid, hatch, texture, path-gradient and
 * rectangle-gradient records each map to one brush class. The two gradient kinds share the same
 * handling of optional data: a transform matrix goes through PenConverter.toMatrix and is
 * multiplied onto the new brush's own transform, and a blend becomes either color stops or
 * factor/position arrays. Path boundaries come from PathConverter or from a smoothed curve through
 * the boundary points. getBrushArgb reads a single color from the same records without building a
 * brush.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.diagnostics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.RectGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.BezierCurves;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.images.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.buildInsertIcon;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.EmfPlusBrush;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.HatchBrushData;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.PathGradientBrushData;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.TextureBrushData;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.SolidBrushData;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.BitmapImage;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.PathBoundaryData;
import com.belvovio.parser.internal.c.a.p.internal.emfplus.PointBoundaryData;

public final class BrushConverter2 {
    private BrushConverter2() {
    }

    /**
     * The brush type selects the data class, so a type that disagrees with its data object throws
     * ClassCastException at the cast. Types outside 0 to 4 throw ArgumentOutOfRangeException. A
     * null result is possible for types 2 and 3.
     */
    public static Background createBrush(EmfPlusBrush brush) {
        Background result;
        switch (brush.getType()) {
            // Type 0 is a single color wrapped directly in a ColorBrush.
            case 0:
                SolidBrushData solid = (SolidBrushData) brush.getData();
                result = new ColorBrush(new Color2(solid.getColor()));
                break;
            // Type 1 passes the hatch style plus foreground and background colors, in that order,
            // to LinearGradientBrush.
            case 1:
                HatchBrushData linear = (HatchBrushData) brush.getData();
                result = new LinearGradientBrush(linear.getHatchStyle(), new Color2(linear.getForeColor()),
                        new Color2(linear.getBackColor()));
                break;
            case 2:
                TextureBrushData texture = (TextureBrushData) brush.getData();
                // Only image type 1 is read as a BitmapImage; any other image type leaves this
                // brush null.
                if (texture.getImageObject().getImage().getType() == 1)
                {
                    BitmapImage image = (BitmapImage) texture.getImageObject().getImage().getData();
                    byte[] imageData = null;

                    // Bitmap data type 1 supplies bytes; any other data type leaves imageData
                    // null, and the TextureBrush is still built with null bytes and the record's
                    // wrap mode.
                    if (image.getDataType() == 1) {
                        imageData = ((buildInsertIcon) image.getBitmapData()).getBytes();
                    }

                    result = new TextureBrush(imageData, texture.getWrapMode());
                } else {
                    result = null;
                }
                break;
            case 3:
                PathGradientBrushData path = (PathGradientBrushData) brush.getData();
                GraphicsPath2 graphicsPath;
                // PathConverter.createPath can itself return null when the path's 0x1000 flag bit
                // is set, and that null is passed on to PathGradientBrush.
                if (TypeUtils.isInstance(path.getBoundary(), PathBoundaryData.class)) {
                    graphicsPath = PathConverter.createPath(((PathBoundaryData) path.getBoundary()).getPath());
                } else {
                    if (TypeUtils.isInstance(path.getBoundary(), PointBoundaryData.class)) {
                        PointBoundaryData points = (PointBoundaryData) path.getBoundary();
                        // Point boundaries are not used as straight edges: a smooth Bezier curve
                        // is fitted through them with tension 0.5F and becomes the brush's single
                        // figure.
                        PathFigure figure = PathFigure
                                .fromPoints(BezierCurves.createSmoothCurve(PointConverter.toPoints(points.getPoints()), true, 0.5F));

                        graphicsPath = new GraphicsPath2();
                        graphicsPath.addFigure(figure);
                    } else {
                        // A boundary of neither kind returns null straight from the method and
                        // skips the brush entirely.
                        return null;
                    }
                }

                Color2[] colors = null;
                int[] surroundColors = path.getSurroundColors();
                // A missing or empty surround-color array leaves colors null instead of a
                // zero-length array, so setSurroundColors receives null in both cases.
                if (surroundColors != null && surroundColors.length > 0) {
                    colors = new Color2[surroundColors.length];
                    for (int i = 0; i < surroundColors.length; i++) {
                        colors[i] = new Color2(surroundColors[i]);
                    }
                }

                Matrix2 matrix = null;
                ColorStop[] colorBlendColors = null;
                float[] colorBlendFocus = null;
                float[] colorBlendPositions = null;
                // All four optional values stay null when the record has no optional data, and the
                // brush setters below then receive nulls.
                if (path.getOptionalData() != null) {
                    if (path.getOptionalData().getTransform() != null) {
                        matrix = PenConverter.toMatrix(path.getOptionalData().getTransform());
                    }


                    // The blend is either a color blend (stops) or a factor blend (factors plus
                    // positions); the else branch means at most one of the two is ever filled.
                    DxfValueList dxfValueList = TypeUtils.tryCast(path.getOptionalData().getBlend(), DxfValueList.class);

                    if (dxfValueList != null) {
                        colorBlendColors = createGradientStops(dxfValueList);
                    } else {
                        GlyphInfo dxfValueList3 = TypeUtils.tryCast(path.getOptionalData().getBlend(), GlyphInfo.class);
                        if (dxfValueList3 != null) {
                            // Factors and positions are expected to pair one to one; this checks
                            // both exist with equal lengths before they are stored separately.
                            ErrorLogger.assertTrue(dxfValueList3.getPositions() != null && dxfValueList3.getFactors() != null && dxfValueList3.getPositions().length == dxfValueList3.getFactors().length);
                            colorBlendFocus = dxfValueList3.getFactors();
                            colorBlendPositions = dxfValueList3.getPositions();
                        }
                    }
                }

                PointF3 center = PointConverter.toPoint(path.getCenter());
                PathGradientBrush pathBrush = new PathGradientBrush(graphicsPath, center);
                pathBrush.setCenterColor(new Color2(path.getCenterColor()));
                pathBrush.setWrapMode(path.getWrapMode());
                pathBrush.setSurroundColors(colors);
                pathBrush.setInterpolationColors(colorBlendColors);
                pathBrush.setBlendFactors(colorBlendFocus);
                pathBrush.setBlendPositions(colorBlendPositions);

                // The record's transform is multiplied onto the transform the brush already has,
                // rather than replacing it.
                if (matrix != null) {
                    pathBrush.getTransform().multiply(matrix);
                }

                result = pathBrush;
                break;
            case 4:
                // Type 4 is a rectangle gradient between a start and an end color, with the same
                // optional transform and blend handling as type 3.
                Dispatcher converted = (Dispatcher) brush.getData();
                Matrix2 matrix2 = null;
                ColorStop[] colorBlendColors2 = null;
                float[] colorBlendFocus2 = null;
                float[] colorBlendPositions2 = null;
                if (converted.getOptionalData() != null) {
                    TransformMatrix m = converted.getOptionalData().getTransform();

                    // A missing transform leaves matrix2 null, so the multiply below is skipped.
                    matrix2 = m == null ? null : PenConverter.toMatrix(m);
                    DxfValueList colorBlend2 = converted.getOptionalData().getBlendColors();
                    // Blend colors take precedence: the blend factors are read only when no color
                    // blend is present.
                    if (colorBlend2 != null) {
                        colorBlendColors2 = createGradientStops(colorBlend2);
                    } else {
                        GlyphInfo dxfValueList2 = converted.getOptionalData().getBlendFactors();
                        if (dxfValueList2 != null) {
                            ErrorLogger.assertTrue(dxfValueList2.getPositions() != null && dxfValueList2.getFactors() != null && dxfValueList2.getPositions().length == dxfValueList2.getFactors().length);
                            colorBlendPositions2 = dxfValueList2.getPositions();
                            colorBlendFocus2 = dxfValueList2.getFactors();
                        }
                    }
                }

                // The gradient's bounds come from the record rectangle via
                // ObjectConverter.toRectangle, with the start color first and the end color
                // second.
                RectGradientBrush pathBrush2 = new RectGradientBrush(ObjectConverter.toRectangle(
                        converted.getRect()), new Color2(converted.getStartColor()),
                        new Color2(converted.getEndColor()));
                pathBrush2.setWrapMode(converted.getWrapMode());
                pathBrush2.setInterpolationColors(colorBlendColors2);
                pathBrush2.setBlendFactors(colorBlendFocus2);
                pathBrush2.setBlendPositions(colorBlendPositions2);
                if (matrix2 != null) {
                    pathBrush2.getTransform().multiply(matrix2);
                }

                result = pathBrush2;
                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return result;
    }

    /**
     * Returns the solid color for type 0 and the hatch foreground color for type 1. Types 2 to 4
     * keep the initial 0, and any other type throws like createBrush does.
     */
    public static int getBrushArgb(EmfPlusBrush brush) {
        int result = 0;

        switch (brush.getType()) {
            case 0:
                SolidBrushData solid = (SolidBrushData) brush.getData();
                result = solid.getColor();
                break;
            case 1:
                HatchBrushData linear = (HatchBrushData) brush.getData();
                result = linear.getForeColor();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return result;
    }

    /**
     * Pairs colors[i] with positions[i], so colors [A, B] and positions [0.0, 1.0] give the stops
     * (A, 0.0) and (B, 1.0).
     */
    private static ColorStop[] createGradientStops(DxfValueList colorBlend) {
        int[] colors = colorBlend.getColors();
        float[] positions = colorBlend.getPositions();
        ErrorLogger.assertTrue(colors.length == positions.length);
        // The stop count follows the positions array, so the colors array must have at least that
        // many entries for the loop to index it.
        ColorStop[] stops = new ColorStop[positions.length];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = new ColorStop(new Color2(colors[i]), positions[i]);
        }

        return stops;
    }


}
