/*
 * Turns a parsed EMF+ brush record into a drawing-side brush, choosing the builder by the runtime
 * type of the brush data. Rectangle-and-two-color data becomes a GradientBrush, boundary-based
 * data a RoundedBrush with center and surround colors, color data a SolidBrush2, hatch data an
 * ImageBrush built from a style and two colors, and image data a TextureBrush whose raster comes
 * from ImageConverter. Both gradient builders use createBlend and createColorBlend to turn blend
 * items into ColorBlend2 or Blend2 objects. Every color integer passes through
 * CommonConverter.toEnum or toEnums as an ARGB value, and transforms go through
 * CommonConverter.toMatrix.
 */
package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.RoundedBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PointDSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.RectangleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.LinearGradientOptionalData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathGradientData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PathGradientOptionalData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextureBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextureBrushOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BlendItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ColorBlendItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.FactorBlendItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BoundaryPathData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BoundaryPointData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BrushObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DwgObject;

/// <summary>
/// Utility class for converting of EMF+ brushes
/// </summary>
public class BrushConverter {
    /// <summary>
    /// Converts EMF+ brush to a {@link Brush2}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link Brush2}</returns>
    public static Brush2 createBrush(BrushObject brush) {
        // The brush data is tested against five record types in a fixed order and handed to the
        // matching builder. Each branch casts only after its own instanceof test, so data of any
        // other type, or null (for which instanceof is false), falls through to the exception
        // below.
        TextRun type = brush.getBrushData();
        if (type instanceof TextRenderer) {
            return createTextureBrush(((TextRenderer) type));
        } else if (type instanceof PathGradientData) {
            // Boundary-based gradient data goes to the builder that yields a RoundedBrush outlined
            // by a path or by points.
            return createLinearGradientBrush(((PathGradientData) type));
        } else if (type instanceof DxfRecord) {
            return createSolidBrush(((DxfRecord) type));
        } else if (type instanceof NamedClassItem) {
            return createHatchBrush(((NamedClassItem) type));
        } else if (type instanceof TextureBrushData) {
            return createPathGradientBrush(((TextureBrushData) type));
        }
        // Reached for unrecognized brush data, so the caller gets an IllegalArgumentException
        // instead of a brush.
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    /// <summary>
    /// Converts EMF+ solid brush to a {@link SolidBrush2}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link SolidBrush2}</returns>
    public static SolidBrush2 createSolidBrush(DxfRecord brush) {
        // The color integer is read as ARGB by CommonConverter.toEnum, so the alpha channel
        // travels with the color.
        return new SolidBrush2(CommonConverter.toEnum(brush.getColor()));
    }

    /// <summary>
    /// Converts EMF+ brush data with a rectangle and two colors to a {@link GradientBrush}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link GradientBrush}</returns>
    private static GradientBrush createTextureBrush(TextRenderer brush) {
        // The gradient is built in one step from the rectangle and the start and end colors. The
        // wrap mode, blends and transform are applied afterwards, and the blends and transform
        // only when the record supplies them.
        GradientBrush gradient = GradientBrush.create(RectangleConverter.toRectangleF(brush.getRectangle()), CommonConverter.toEnum(brush.getStartColor()), CommonConverter.toEnum(brush.getEndColor()), 0);
        gradient.setWrapMode(brush.getWrapMode());
        // Optional data may be absent; in that case no blend or transform setter is called on the
        // gradient.
        LinearGradientOptionalData transformData = brush.getOptionalData();
        if (transformData != null) {
            BlendItem[] items = transformData.getBlendItems();
            // Each blend item's setter is called in array order, so when two items of the same
            // kind appear the later one is applied last. Items of any other class are ignored, and
            // a null or empty array leaves the blend untouched.
            if ((items != null) && (items.length > 0)) {
                for (BlendItem item : items) {
                    if (item instanceof ColorBlendItem) {
                        // createBlend returns the ColorBlend2 used for interpolation colors, while
                        // createColorBlend below returns the factor-based Blend2.
                        gradient.setInterpolationColors(createBlend(((ColorBlendItem) item)));
                    } else if (item instanceof FactorBlendItem) {
                        gradient.setBlend(createColorBlend(((FactorBlendItem) item)));
                    }
                }
            }
            // The transform is applied after the blends and only when present; without one,
            // setTransform is never called.
            if (transformData.getTransform() != null) {
                gradient.setTransform(CommonConverter.toMatrix(transformData.getTransform()));
            }
        }

        return gradient;
    }

    /// <summary>
    /// Converts EMF+ gradient brush data bounded by a path or by points to a {@link RoundedBrush}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link RoundedBrush}</returns>
    private static RoundedBrush createLinearGradientBrush(PathGradientData brush) {
        RoundedBrush result;
        // Path boundaries are converted through PathConverter. Any other boundary is cast to
        // BoundaryPointData, so a boundary of a third type raises ClassCastException.
        if (brush.getBoundary() instanceof BoundaryPathData) {
            BoundaryPathData pathData = ((BoundaryPathData) brush.getBoundary());
            result = new RoundedBrush(PathConverter.toPath(pathData.getPath()));
        } else {
            BoundaryPointData pointsData = ((BoundaryPointData) brush.getBoundary());
            PointDSource[] points = pointsData.getPoints();
            // The whole point array, from index 0 through points.length, is copied into the brush
            // outline; an empty array is passed on as an empty range.
            result = new RoundedBrush(PointConverter.copyPointDRange(points, 0, points.length, false, false));
        }
        // Wrap mode, center color, center point and surround colors are always set, whether or not
        // optional data follows. Surround colors map one to one, so three stored integers yield
        // three ArgbColor values.
        result.setWrapMode(brush.getWrapMode());
        result.setCenterColor(CommonConverter.toEnum(brush.getCenterColor()));
        result.setCenterPoint(PointConverter.toPointFArray(brush.getCenterPoint()));
        result.setSurroundColors(CommonConverter.toEnums(brush.getSurroundColors()));
        // Each optional piece (transform, blend, focus scales) is applied only when its own getter
        // returns non-null, so any subset of them may be present.
        if (brush.getOptionalData() != null) {
            PathGradientOptionalData options = brush.getOptionalData();
            if (options.getTransform() != null) {
                result.setTransform(CommonConverter.toMatrix(options.getTransform()));
            }
            if (options.getBlend() != null) {
                // A blend of either class is accepted; a non-null blend of any other class is
                // skipped without error.
                if (options.getBlend() instanceof ColorBlendItem) {
                    result.setInterpolationColors(createBlend(((ColorBlendItem) options.getBlend())));
                } else if (options.getBlend() instanceof FactorBlendItem) {
                    result.setBlend(createColorBlend(((FactorBlendItem) options.getBlend())));
                }
            }
            if (options.getFocusScales() != null) {
                DwgObject point = options.getFocusScales();
                // Focus scales are copied component by component from the record's X and Y, e.g. X
                // 0.5 and Y 0.25 give PointF3(0.5, 0.25).
                result.setFocusScales(new PointF3(point.getX(), point.getY()));
            }
        }

        return result;
    }

    /// <summary>
    /// Converts EMF+ Hatch brush to a {@link com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush}</returns>
    private static com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush createHatchBrush(NamedClassItem brush) {
        // Hatch data maps directly: the style value is passed unchanged, and the fore and back
        // colors are converted to ArgbColor.
        return new com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush(brush.getHatchStyle(), CommonConverter.toEnum(brush.getForeColor()), CommonConverter.toEnum(brush.getBackColor()));
    }

    /// <summary>
    /// Converts EMF+ brush data with an image to a {@link TextureBrush}
    /// </summary>
    /// <param name="brush">The EMF+ brush</param>
    /// <returns>The {@link TextureBrush}</returns>
    private static TextureBrush createPathGradientBrush(TextureBrushData brush) {
        TextureBrushOptions data = brush.getOptions();
        // The raster comes from ImageConverter.createImage, which accepts bitmap or metafile data
        // and throws IllegalArgumentException for anything else, so an unsupported image fails the
        // whole brush.
        RasterImage2 image = ImageConverter.createImage(data.getImage());
        // The wrap mode is taken from the brush data itself; the options supply only the image and
        // the optional transform.
        TextureBrush texture = new TextureBrush(image, brush.getWrapMode());
        if (data.getTransform() != null) {
            texture.setTransform(CommonConverter.toMatrix(data.getTransform()));
        }
        return texture;
    }

    /// <summary>
    /// Converts EMF+ color blend data to a <see cref="ColorBlend2" />
    /// </summary>
    /// <param name="data">The EMF+ color blend data</param>
    /// <returns>The <see cref="ColorBlend2" /></returns>
    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ColorBlend2 createBlend(ColorBlendItem data) {
        // The ColorBlend2 is sized by the record's count, and then colors and positions are
        // assigned. Colors pass through toEnums one to one, e.g. two integers become two ArgbColor
        // entries.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ColorBlend2 blend = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.ColorBlend2(data.getCount());
        blend.setColors(CommonConverter.toEnums(data.getColors()));
        blend.setPositions(data.getPositions());
        return blend;
    }

    /// <summary>
    /// Converts EMF+ blend factor data to a <see cref="Blend2" />
    /// </summary>
    /// <param name="data">The EMF+ blend factor data</param>
    /// <returns>The <see cref="Blend2" /></returns>
    private static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Blend2 createColorBlend(FactorBlendItem data) {
        // Builds the factor-based Blend2 used by both gradient builders. The position array must
        // hold at least one entry, because its last element is read.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Blend2 blend = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Blend2(data.getCount());
        blend.setFactors(data.getFactors());
        float[] positions = data.getPositions();
        // a last position that is almost 1 is set to exactly 1
        if (Math.abs(positions[(positions.length - 1)] - 1.0f) < 1e-05)
            positions[(positions.length - 1)] = 1.0f;
        // The adjusted array is handed to the blend. A last position of 0.999995 differs from 1 by
        // 5e-6, under the 1e-5 tolerance, and becomes 1.0; 0.9999 differs by 1e-4 and stays as it
        // is.
        blend.setPositions(positions);
        return blend;
    }
}
