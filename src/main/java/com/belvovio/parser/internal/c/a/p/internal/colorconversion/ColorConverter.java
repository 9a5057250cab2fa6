/*
 * Turns PDF color spaces and patterns into renderable colors, mostly by converting a source color
 * to RGB through RgbConverter after checking that the target family matches the source family.
 * getColor and sampleColor wrap convert. Plain colors become an RgbColor built from exactly three
 * bytes. The Pattern target family goes to tiling rendering or, in sampleColor only, to one of the
 * shading builders. Each shading builder gathers a bounding box, the color functions, a background
 * color and a transform, and passes them on with a callback that feeds function output back into
 * convert. Only getColor reads and fills the per-instance cache, which clearCache empties.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconversion;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.CalGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.CalRgbColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.CmykColor;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.DeviceGrayColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.DeviceNColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.IccBasedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.IndexedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.LabColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.SeparationColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.ShadingPattern;
import com.belvovio.parser.internal.c.a.p.internal.colorspaces.TilingPattern;
import com.belvovio.parser.internal.c.a.p.internal.devices.RenderDevice;
import com.belvovio.parser.internal.c.a.p.internal.devicesettings.PixelSize;
import com.belvovio.parser.internal.c.a.p.internal.devicesettings.ResolutionSettings;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Resolution;
import com.belvovio.parser.internal.c.a.p.internal.engine.EngineDocument;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PdfRectangle;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.meshes.MeshData;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.gradient.AffineMatrix;
import com.belvovio.parser.internal.c.a.p.internal.gradient.FunctionEvaluator;
import com.belvovio.parser.internal.c.a.p.internal.gradient.LinearGradientShading;
import com.belvovio.parser.internal.c.a.p.internal.gradient.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.gradient.RgbColor;
import com.belvovio.parser.internal.c.a.p.internal.gradient.ShadingColor;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.TextPainter;
import com.belvovio.parser.internal.c.a.p.internal.patterns.PatternDictionary;
import com.belvovio.parser.internal.c.a.p.internal.command.TextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.IColorConverter2;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.shadings.AxialShading;
import com.belvovio.parser.internal.c.a.p.internal.shadings.CoonsPatchShading;
import com.belvovio.parser.internal.pdf.internal.shading.FreeFormTriangleShading;
import com.belvovio.parser.internal.pdf.internal.shading.FunctionBasedShading;
import com.belvovio.parser.internal.pdf.internal.shading.RadialShading;
import com.belvovio.parser.internal.c.a.p.internal.targetspaces.CalGrayTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.targetspaces.CalRgbTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.targetspaces.CmykTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.targetspaces.DeviceNTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.IccTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.targetspaces.IndexedTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.LabTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.SeparationTargetSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Represents a color converter.
 */
public class ColorConverter implements IColorConverter2 {

    /**
     * Memoizes getColor results keyed by the source color space, for both plain colors and
     * rendered tiling patterns. Entries are only added, never replaced or evicted, until
     * clearCache runs. sampleColor and getSampledColor neither read nor write it, so their results
     * are rebuilt on each call.
     */
    Dictionary2<ColorSpace2, Color2> cache = new Dictionary2<ColorSpace2, Color2>();

    /**
     * Converts specified {@link ColorSpace2} to color with {@link TargetColorSpace} representation.
     * @param sourceColorSpace {@link ColorSpace2}.
     * @param targetColorSpace Target color representation.
     * @return {@link ColorSpace2} to represent result of the conversion.
     */
    @Override
    public ColorSpace2 convert(ColorSpace2 sourceColorSpace, TargetColorSpace targetColorSpace) {
        // Placeholder value: every case that reaches the final return overwrites it, and the
        // remaining cases either return early or throw.
        ColorValue result = new ColorValue();
        // Dispatches on the source family code. Except for Device Gray and Device CMYK, each
        // supported family requires the same code from the target, so a CalRGB color paired with a
        // Lab target throws ArgumentException3 before any cast is attempted.
        switch (sourceColorSpace.getFamily()) {
            case 1: { // Device Gray
                // Device Gray passes only the source to RgbConverter; the target space plays no
                // part in this case.
                result = RgbConverter.toRgb((DeviceGrayColorSpace) sourceColorSpace);
                break;
            }
            case 2: { // Device RGB
                // Device RGB is returned as the very same object with no conversion, so the result
                // is the source itself rather than a new ColorValue.
                return sourceColorSpace;
            }
            case 4: { // Device CMYK
                // Device CMYK skips the family check but still casts the target to
                // CmykTargetSpace, so a target of any other class fails at this cast with a
                // ClassCastException.
                result = RgbConverter.toRgb((CmykColor) sourceColorSpace, (CmykTargetSpace) targetColorSpace);
                break;
            }
            case 16: { // CalGray
                if (targetColorSpace.getTargetFamily() != 16)
                    throw new ArgumentException3("ColorSpace should be CalGray");
                result = RgbConverter.toRgb((CalGrayColorSpace) sourceColorSpace, (CalGrayTargetSpace) targetColorSpace);
                break;
            }
            case 32: { // CalRGB
                if (targetColorSpace.getTargetFamily() != 32)
                    throw new ArgumentException3("ColorSpace should be CalRGB");
                result = RgbConverter.toRgb((CalRgbColorSpace) sourceColorSpace, (CalRgbTargetSpace) targetColorSpace);
                break;
            }
            case 64: { // Lab
                if (targetColorSpace.getTargetFamily() != 64)
                    throw new ArgumentException3("ColorSpace should be Lab");
                result = RgbConverter.toRgb((LabColorSpace) sourceColorSpace, (LabTargetSpace) targetColorSpace);
                break;
            }
            case 128: { // ICCBased
                if (targetColorSpace.getTargetFamily() != 128)
                    throw new ArgumentException3("ColorSpace should be ICCBased");
                result = RgbConverter.toRgb((IccBasedColorSpace) sourceColorSpace, (IccTargetSpace) targetColorSpace);
                break;
            }
            case 256: { // Indexed
                if (targetColorSpace.getTargetFamily() != 256)
                    throw new ArgumentException3("ColorSpace should be Indexed");
                result = RgbConverter.toRgb((IndexedColorSpace) sourceColorSpace, (IndexedTargetSpace) targetColorSpace);
                break;
            }
            case 512: { // Pattern
                // A pattern cannot be reduced to a single RGB value here. getColor and sampleColor
                // send the Pattern target family to their own pattern branches instead of calling
                // this method.
                throw new ObjectDisposedException2("Unable to convert Pattern to RGB color.");
            }
            case 1024: { // Separation
                if (targetColorSpace.getTargetFamily() != 1024)
                    throw new ArgumentException3("ColorSpace should be Separation");
                result = RgbConverter.toRgb((SeparationColorSpace) sourceColorSpace, (SeparationTargetSpace) targetColorSpace);
                break;
            }
            case 2048: { // DeviceN
                if (targetColorSpace.getTargetFamily() != 2048)
                    throw new ArgumentException3("ColorSpace should be DeviceN");
                result = RgbConverter.toRgb((DeviceNColorSpace) sourceColorSpace, (DeviceNTargetSpace) targetColorSpace);
                break;
            }
            case 4096: {
                // Family 4096 is rejected with NotSupportedException2. Codes that match no case
                // reach the default branch and throw ArgumentException4 instead.
                throw new NotSupportedException2();
            }
            default: {
                throw new ArgumentException4();
            }
        }
        // Every caller in this class casts this result to ColorValue and calls toRgbBytes on it.
        return result;
    }

    /**
     * Clear color cache.
     */
    @Override
    public void clearCache() {
        // Empties the memo used by getColor, so later calls convert and render again. sampleColor
        // results are unaffected because they are never cached.
        cache.clear();
    }

    /**
     * Converts specified {@link ColorSpace2} to color with {@link TargetColorSpace} representation.
     * @param colorSpace {@link ColorSpace2}.
     * @param targetSpace Target color representation.
     * @return {@link Color2} to represent result of the conversion.
     */
    @Override
    public Color2 getColor(ColorSpace2 colorSpace, TargetColorSpace targetSpace) {
        // A hit returns the stored Color2 without looking at targetSpace. The same source color
        // space requested with a different target still gets the first result.
        if (cache.containsKey(colorSpace)) {
            return cache.getValue(colorSpace);
        }
        // Any target family other than Pattern (512) goes through convert and becomes an RgbColor
        // built from the converted bytes.
        if (targetSpace.getTargetFamily() != 512) {
            byte[] rgbValue = ((ColorValue) convert(colorSpace, targetSpace)).toRgbBytes();
            if (rgbValue.length != 3) {
                // toRgbBytes must yield exactly the three bytes the RgbColor constructor takes.
                // Any other length throws ArgumentException2 before anything is cached.
                throw new ArgumentException2();
            }
            Color2 value = new RgbColor(rgbValue[0], rgbValue[1], rgbValue[2]);
            // The value is cached only after a successful conversion, so a failed call leaves no
            // entry and is retried in full next time.
            cache.addItem(colorSpace, value);
            return value;
        }
        else {
            if (targetSpace.getTargetFamily() != 512) {
                throw new ArgumentException3();
            }
            // Tiling patterns are rendered to a bitmap texture once and then cached. A shading
            // pattern throws NotSupportedException2 here, so shadings can only be obtained through
            // sampleColor.
            if (colorSpace instanceof TilingPattern) {
                // render tiling pattern
                TilingPattern tiling = (TilingPattern) colorSpace;
                Color2 value = renderTilingPattern(tiling);
                cache.addItem(colorSpace, value);
                return value;
            }
            else if (colorSpace instanceof ShadingPattern) {
                throw new NotSupportedException2();
            }
            else {
                throw new ArgumentException3("Should be either Tiling or Shading color,");
            }
        }
    }

    /**
     * Returns color with the specified color space.
     * @param colorSpace The color space.
     * @param targetColorSpace The type of target color.
     * @return The {@link Color2} instance.
     */
    @Override
    public Color2 getSampledColor(ColorSpace2 colorSpace, TargetColorSpace targetColorSpace) {
        // Always passes 0 as the first argument and bypasses the cache. The shading builders use
        // this method to turn a background or default color into an RgbColor.
        return sampleColor(0, colorSpace, targetColorSpace);
    }

    /**
     * Samples color with the specified color value and color space.
     * @param cache Not used.
     * @param colorSpace The color space.
     * @param targetColorSpace The type of target color.
     * @return The {@link Color2} instance.
     */
    @Override
    public Color2 sampleColor(int cache, ColorSpace2 colorSpace, TargetColorSpace targetColorSpace) {
        // Mirrors the plain-color path of getColor but stores nothing, so each call runs convert
        // again.
        if (targetColorSpace.getTargetFamily() != 512) {
            byte[] rgbArray = ((ColorValue) convert(colorSpace, targetColorSpace)).toRgbBytes();
            if (rgbArray.length != 3) {
                throw new ArgumentException2();
            }
            return new RgbColor(rgbArray[0], rgbArray[1], rgbArray[2]);
        }
        else {
            // Tiling patterns are rendered afresh on every call here, since nothing is cached on
            // this path.
            if (colorSpace instanceof TilingPattern) {
                // render tiling pattern
                return renderTilingPattern(((TilingPattern) colorSpace));
            }
            else if (colorSpace instanceof ShadingPattern) {
                ShadingPattern shadingPattern = (ShadingPattern) colorSpace;
                // Chooses a builder by shading type. Types 1, 2, 3, 4 and 7 produce gradient or
                // mesh colors, 5 and 6 throw NotSupportedException2, and any other value leaves
                // the switch and throws ArgumentException4 below.
                switch (shadingPattern.getShadingType()) {
                    case 1: // FunctionBasedShading
                    {
                        return createFunctionShading(shadingPattern);
                    }
                    case 2: // AxialShading
                    {
                        return createAxialShading(shadingPattern);
                    }
                    case 3: // RadialShading
                    {
                        return createRadialShading(shadingPattern);
                    }
                    case 4:
                    {
                        return createFreeFormShading(shadingPattern);
                    }
                    case 5:
                    {
                        throw new NotSupportedException2();
                    }
                    case 6:
                    {
                        throw new NotSupportedException2();
                    }
                    case 7:
                    {
                        return createCoonsShading(shadingPattern);
                    }
                }
                throw new ArgumentException4();
            }
            // Reached when the Pattern target is paired with a source that is neither a
            // TilingPattern nor a ShadingPattern.
            throw new ArgumentException3("Should be either Tiling or Shading color,");
        }
    }

    /**
     * Builds a two-input function shading. Each sample point (x, y) is fed to the shading
     * functions through evaluateBivariate. The placement transform comes from the shading's own
     * matrix, not from the pattern matrix used by the other builders.
     */
    private Color2 createFunctionShading(ShadingPattern shadingPattern) {
        FunctionBasedShading shading = (FunctionBasedShading) shadingPattern.getPattern().getShading();
        BoundingBox bbox;
        PdfRectangle pdfRect = shading.getBBox();
        if (pdfRect != null) {
            // Converts the rectangle to an origin plus a size: with llx 10, lly 20, urx 110 and
            // ury 70, the box is x 10, y 20, width 100, height 50. The absolute value keeps the
            // size positive when corners are reversed, but the origin still comes from llx and
            // lly.
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Double.valueOf(pdfRect.getLlx()), 14), TypeHelper.toFloat(Double.valueOf(pdfRect.getLly()), 14), (float) Math.abs(pdfRect.getUrx() - pdfRect.getLlx()), (float) Math.abs(pdfRect.getUry() - pdfRect.getLly()), 0);
        }
        else {
            // Without a BBox the shading gets an empty box at the origin.
            bbox = ColorFactory.newBoundingBox(0, 0, 0, 0, 0);
        }
        // The callback closes over this converter, so each evaluated point goes through the same
        // convert logic as a plain color.
        FunctionEvaluator evalBivariateFunc = new FunctionEvaluator() {
            @Override
            public Color2 evaluate(double x, double y, Object[] functions, Object targetColorSpace) {
                return evaluateBivariate(x, y, functions, targetColorSpace);
            }
        };

        // Copies the functions into an Object array because the evaluator contract passes them
        // untyped; evaluateBivariate casts each element back to PdfFunction.
        Object[] functions = new Object[shading.getFunctions().length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = (Object) shading.getFunctions()[i];
        }

        double[] domain = shading.getDomain();
        // Requires the shading's matrix to be present with at least six numeric items, which are
        // read in order as the six transform coefficients.
        Matrix3x3 matrix = ColorFactory.newMatrix(shading.getMatrix().getItem(0).toNumber().toFloat(), shading.getMatrix().getItem(1).toNumber().toFloat(), shading.getMatrix().getItem(2).toNumber().toFloat(), shading.getMatrix().getItem(3).toNumber().toFloat(), shading.getMatrix().getItem(4).toNumber().toFloat(), shading.getMatrix().getItem(5).toNumber().toFloat(), 0);
        ColorSpace2 patternColorSpace = shading.getBackground();
        Object underlyingColorSpace = null;
        // With no Background entry, the target space's default color stands in, so the factory
        // receives a converted background color either way.
        if (patternColorSpace == null) {
            patternColorSpace = shading.getTargetSpace().getDefaultColor();
        }

        // Goes through sampleColor rather than getColor, so this background conversion is never
        // cached.
        Color2 sampledColor = getSampledColor(patternColorSpace, shading.getTargetSpace());

        return ColorFactory.newFunctionShading(evalBivariateFunc, functions, shading.getTargetSpace(), bbox, matrix, domain, sampledColor, 0);
    }

    /**
     * Builds a linear gradient from an axial shading using four coordinates, two extend flags and
     * the pattern's optional matrix. Colors come from evaluateUnivariate, which uses only the
     * first callback argument.
     */
    private Color2 createAxialShading(ShadingPattern shadingPattern) {
        PatternDictionary pattern = shadingPattern.getPattern();
        AxialShading shading = (AxialShading) pattern.getShading();
        BoundingBox bbox;
        PdfRectangle pdfRect = shading.getBBox();
        if (pdfRect != null) {
            // Performs the same origin-and-size conversion as the function shading, with
            // MathHelper.abs and TypeHelper.toFloat also applied to the width and height.
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Double.valueOf(pdfRect.getLlx()), 14), TypeHelper.toFloat(Double.valueOf(pdfRect.getLly()), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUrx() - pdfRect.getLlx())), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUry() - pdfRect.getLly())), 14), 0);
        }
        else {
            bbox = ColorFactory.newBoundingBox(0, 0, 0, 0, 0);
        }
        // evaluateUnivariate ignores y, so axial colors depend only on the single parameter x.
        FunctionEvaluator evalUnivariateFunc = new FunctionEvaluator() {
            @Override
            public Color2 evaluate(double x, double y, Object[] functions, Object targetColorSpace) {
                return evaluateUnivariate(x, y, functions, targetColorSpace);
            }
        };

        Object[] functions = new Object[shading.getFunctions().length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = (Object) shading.getFunctions()[i];
        }

        double[] domain = shading.getDomain();
        ColorSpace2 patternColorSpace = shading.getBackground();
        Object underlyingColorSpace = null;
        if (patternColorSpace == null) {
            patternColorSpace = shading.getTargetSpace().getDefaultColor();
        }

        Color2 sampledColor = getSampledColor(patternColorSpace, shading.getTargetSpace());

        PdfArray3 coords = shading.getCoords();
        // Takes the first four Coords entries in order as doubles, giving the start and end points
        // of the axis; any further entries are not read.
        double[] coordinates = new double[] { coords.getItem(0).toNumber().toDouble(), coords.getItem(1).toNumber().toDouble(), coords.getItem(2).toNumber().toDouble(), coords.getItem(3).toNumber().toDouble() };

        PdfArray3 epanders = shading.getExtend();
        // Extend must hold at least two booleans, read in order as the flags for the start and the
        // end of the axis.
        boolean[] extend = new boolean[] { epanders.getItem(0).toBoolean().getValue(), epanders.getItem(1).toBoolean().getValue() };

        AffineMatrix matrix = null;
        // The pattern matrix is optional; when it is absent, matrix stays null and the gradient
        // receives null.
        if (pattern.getMatrix() != null) {
            matrix = new AffineMatrix(pattern.getMatrix().getItem(0).toNumber().toFloat(), pattern.getMatrix().getItem(1).toNumber().toFloat(), pattern.getMatrix().getItem(2).toNumber().toFloat(), pattern.getMatrix().getItem(3).toNumber().toFloat(), pattern.getMatrix().getItem(4).toNumber().toFloat(), pattern.getMatrix().getItem(5).toNumber().toFloat());
        }

        return new LinearGradientShading(evalUnivariateFunc, functions, shading.getTargetSpace(), bbox, coordinates, extend, domain, sampledColor, matrix);
    }

    /**
     * Builds a radial gradient the same way as the axial one, except that it reads six coordinates
     * and returns a ShadingColor.
     */
    private Color2 createRadialShading(ShadingPattern shadingPattern) {
        PatternDictionary pattern = shadingPattern.getPattern();
        RadialShading shading = (RadialShading) pattern.getShading();
        BoundingBox bbox;
        PdfRectangle pdfRect = shading.getBBox();
        if (pdfRect != null) {
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Double.valueOf(pdfRect.getLlx()), 14), TypeHelper.toFloat(Double.valueOf(pdfRect.getLly()), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUrx() - pdfRect.getLlx())), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUry() - pdfRect.getLly())), 14), 0);
        }
        else {
            bbox = ColorFactory.newBoundingBox(0, 0, 0, 0, 0);
        }
        FunctionEvaluator evalUnivariateFunc = new FunctionEvaluator() {
            @Override
            public Color2 evaluate(double x, double y, Object[] functions, Object targetColorSpace) {
                return evaluateUnivariate(x, y, functions, targetColorSpace);
            }
        };

        Object[] functions = new Object[shading.getFunctions().length];
        for (int i = 0; i < functions.length; i++) {
            functions[i] = (Object) shading.getFunctions()[i];
        }

        double[] domain = shading.getDomain();
        ColorSpace2 patternColorSpace = shading.getBackground();
        Object underlyingColorSpace = null;
        if (patternColorSpace == null) {
            patternColorSpace = shading.getTargetSpace().getDefaultColor();
        }

        Color2 sampledColor = getSampledColor(patternColorSpace, shading.getTargetSpace());

        PdfArray3 coords = shading.getCoords();
        // Reads six Coords entries in order, following the PDF radial layout: two circle centers,
        // each followed by its radius.
        double[] coordinates = new double[] { coords.getItem(0).toNumber().toDouble(), coords.getItem(1).toNumber().toDouble(), coords.getItem(2).toNumber().toDouble(), coords.getItem(3).toNumber().toDouble(), coords.getItem(4).toNumber().toDouble(), coords.getItem(5).toNumber().toDouble() };

        PdfArray3 epanders = shading.getExtend();
        boolean[] extend = new boolean[] { epanders.getItem(0).toBoolean().getValue(), epanders.getItem(1).toBoolean().getValue() };

        AffineMatrix matrix = null;
        if (pattern.getMatrix() != null) {
            matrix = new AffineMatrix(pattern.getMatrix().getItem(0).toNumber().toFloat(), pattern.getMatrix().getItem(1).toNumber().toFloat(), pattern.getMatrix().getItem(2).toNumber().toFloat(), pattern.getMatrix().getItem(3).toNumber().toFloat(), pattern.getMatrix().getItem(4).toNumber().toFloat(), pattern.getMatrix().getItem(5).toNumber().toFloat());
        }

        // The arguments follow the same order as LinearGradientShading, so both gradients share
        // the same evaluator, background and matrix handling.
        return new ShadingColor(evalUnivariateFunc, functions, shading.getTargetSpace(), bbox, coordinates, extend, domain, sampledColor, matrix);
    }

    /**
     * Builds a free-form triangle mesh shading. It takes the shading stream's decoded bytes, the
     * bit widths for coordinates, components and flags, a numeric Decode list, the optional
     * pattern matrix and the background color.
     */
    private Color2 createFreeFormShading(ShadingPattern shadingPattern) {
        PatternDictionary pattern = shadingPattern.getPattern();
        FreeFormTriangleShading shading = (FreeFormTriangleShading) pattern.getShading();
        BoundingBox bbox;
        PdfRectangle pdfRect = shading.getBBox();
        if (pdfRect != null) {
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Double.valueOf(pdfRect.getLlx()), 14), TypeHelper.toFloat(Double.valueOf(pdfRect.getLly()), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUrx() - pdfRect.getLlx())), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUry() - pdfRect.getLly())), 14), 0);
        }
        else {
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), 0);
        }
        FunctionEvaluator evalUnivariateFunc = new FunctionEvaluator() {
            @Override
            public Color2 evaluate(double x, double y, Object[] functions, Object targetColorSpace) {
                return evaluateUnivariate(x, y, functions, targetColorSpace);
            }
        };

        // Sizes the copy from the triangle functions array through SystemArray, then copies each
        // element so the evaluator receives the functions untyped.
        Object[] functionsArray = new Object[SystemArray.wrap((Object) shading.getTriangleFunctions()).getLength()];
        for (int i = 0; i < SystemArray.wrap((Object) functionsArray).getLength(); i++) {
            functionsArray[i] = (Object) shading.getTriangleFunctions()[i];
        }

        ColorSpace2 patternColorSpace = shading.getBackground();
        Object underlyingColorSpace = null;
        if (patternColorSpace == null) {
            patternColorSpace = shading.getTargetSpace().getDefaultColor();
        }

        Color2 sampledColor = getSampledColor(patternColorSpace, shading.getTargetSpace());

        AffineMatrix matrix = null;
        if (pattern.getMatrix() != null) {
            matrix = new AffineMatrix(pattern.getMatrix().getItem(0).toNumber().toFloat(), pattern.getMatrix().getItem(1).toNumber().toFloat(), pattern.getMatrix().getItem(2).toNumber().toFloat(), pattern.getMatrix().getItem(3).toNumber().toFloat(), pattern.getMatrix().getItem(4).toNumber().toFloat(), pattern.getMatrix().getItem(5).toNumber().toFloat());
        }

        // Keeps only the PdfReal entries of Decode, as doubles, so the list can be shorter than
        // Decode: six entries with one non-PdfReal item yield five values.
        GenericList decodeArray = shading.getDecode().toList();
        GenericList decode = new GenericList<>();
        for (int i = 0; i < decodeArray.size(); i++) {
            if (TypeHelper.isInstance(decodeArray.get_Item(i), PdfReal.class)) {
                decode.addItem(TypeHelper.cast(decodeArray.get_Item(i), PdfReal.class).toDouble());
            }
        }

        // MeshData wraps the decoded bytes of the stream that belongs to the same shading object
        // cast above.
        return ColorFactory.newTriangleShading(evalUnivariateFunc, functionsArray, shading.getTargetSpace(), bbox, shading.getBitsPerCoordinate().toInt(), shading.getBitsPerComponent().toInt(), shading.getBitsPerFlag().toInt(), decode, sampledColor, 0, matrix, new MeshData(TypeHelper.cast(pattern.getShading(), FreeFormTriangleShading.class).getStream().getDecodedData()));
    }

    /**
     * Builds a Coons patch mesh shading the same way as the free-form builder, using the Coons
     * functions and the shading stream's decoded data.
     */
    private Color2 createCoonsShading(ShadingPattern shadingPattern) {
        PatternDictionary pattern = shadingPattern.getPattern();
        CoonsPatchShading shading = (CoonsPatchShading) pattern.getShading();
        BoundingBox bbox;
        PdfRectangle pdfRect = shading.getBBox();
        if (pdfRect != null) {
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Double.valueOf(pdfRect.getLlx()), 14), TypeHelper.toFloat(Double.valueOf(pdfRect.getLly()), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUrx() - pdfRect.getLlx())), 14), TypeHelper.toFloat(Double.valueOf(MathHelper.abs(pdfRect.getUry() - pdfRect.getLly())), 14), 0);
        }
        else {
            bbox = ColorFactory.newBoundingBox(TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), TypeHelper.toFloat(Integer.valueOf(0), 9), 0);
        }
        FunctionEvaluator evalUnivariateFunc = new FunctionEvaluator() {
            @Override
            public Color2 evaluate(double x, double y, Object[] functions, Object targetColorSpace) {
                return evaluateUnivariate(x, y, functions, targetColorSpace);
            }
        };

        Object[] functionsArray = new Object[SystemArray.wrap((Object) shading.getCoonsFunctions()).getLength()];
        for (int i = 0; i < SystemArray.wrap((Object) functionsArray).getLength(); i++) {
            functionsArray[i] = (Object) shading.getCoonsFunctions()[i];
        }

        ColorSpace2 patternColorSpace = shading.getBackground();
        Object underlyingColorSpace = null;
        if (patternColorSpace == null) {
            patternColorSpace = shading.getTargetSpace().getDefaultColor();
        }

        Color2 sampledColor = getSampledColor(patternColorSpace, shading.getTargetSpace());

        AffineMatrix matrix = null;
        if (pattern.getMatrix() != null) {
            matrix = new AffineMatrix(pattern.getMatrix().getItem(0).toNumber().toFloat(), pattern.getMatrix().getItem(1).toNumber().toFloat(), pattern.getMatrix().getItem(2).toNumber().toFloat(), pattern.getMatrix().getItem(3).toNumber().toFloat(), pattern.getMatrix().getItem(4).toNumber().toFloat(), pattern.getMatrix().getItem(5).toNumber().toFloat());
        }

        GenericList decodeArray = shading.getDecode().toList();
        GenericList decode = new GenericList<>();
        for (int i = 0; i < decodeArray.size(); i++) {
            // Casts every Decode entry to PdfReal without the type filter the free-form builder
            // applies, so every entry is expected to be a PdfReal.
            decode.addItem(TypeHelper.cast(decodeArray.get_Item(i), PdfReal.class).toDouble());
        }

        return ColorFactory.newCoonsShading(evalUnivariateFunc, functionsArray, shading.getTargetSpace(), bbox, shading.getBitsPerCoordinate().toInt(), shading.getBitsPerComponent().toInt(), shading.getBitsPerFlag().toInt(), decode, sampledColor, 0, matrix, new MeshData(TypeHelper.cast(pattern.getShading(), CoonsPatchShading.class).getStream().getDecodedData()));
    }

    /**
     * Evaluates the shading functions at the point (x, y) and converts the resulting component
     * values, read in the target space, to an RgbColor through convert.
     */
    private Color2 evaluateBivariate(double x, double y, Object[] functions, Object targetColorSpace) {
        TargetColorSpace targetSpace = (TargetColorSpace) targetColorSpace;
        double[] values;
        // With several functions, each one supplies one component and only the first output of
        // each is kept, so three functions give a three-value array. A single function supplies
        // all components at once, and its whole output is used.
        if (((Object[]) functions).length > 1) {
            values = new double[((Object[]) functions).length];
            for (int fi = 0; fi < ((Object[]) functions).length; fi++) {
                values[fi] = ((PdfFunction) ((Object[]) functions)[fi]).evaluate(new double[] { x, y })[0];
            }
        }
        else {
            values = ((PdfFunction) ((Object[]) functions)[0]).evaluate(new double[] { x, y });
        }
        // Wraps the component values as a color in the target space, so convert can dispatch on
        // its family like any plain color.
        byte[] rgbArray = ((ColorValue) convert(PdfObjectFactory.createColor(values, targetSpace), targetSpace)).toRgbBytes();
        // Applies the same three-byte requirement as getColor; any other length throws
        // ArgumentException2.
        if (rgbArray.length != 3) {
            throw new ArgumentException2();
        }
        return new RgbColor(rgbArray[0], rgbArray[1], rgbArray[2]);
    }

    /**
     * Works like evaluateBivariate but calls each function with x alone; y is accepted only to
     * match the evaluator signature.
     */
    private Color2 evaluateUnivariate(double x, double y, Object[] functions, Object targetColorSpace) {
        TargetColorSpace targetSpace = (TargetColorSpace) targetColorSpace;
        double[] values;
        if (((Object[]) functions).length > 1) {
            values = new double[((Object[]) functions).length];
            for (int fi = 0; fi < ((Object[]) functions).length; fi++) {
                values[fi] = ((PdfFunction) ((Object[]) functions)[fi]).evaluate(new double[] { x })[0];
            }
        }
        else {
            values = ((PdfFunction) ((Object[]) functions)[0]).evaluate(new double[] { x });
        }
        byte[] rgbArray = ((ColorValue) convert(PdfObjectFactory.createColor(values, targetSpace), targetSpace)).toRgbBytes();
        if (rgbArray.length != 3) {
            throw new ArgumentException2();
        }
        return new RgbColor(rgbArray[0], rgbArray[1], rgbArray[2]);
    }

    /**
     * Renders a tiling pattern's content into a bitmap, choosing a scale so that small cells get
     * more pixels. The bitmap is then wrapped as a texture whose matrix undoes that scale.
     */
    private static Color2 renderTilingPattern(TilingPattern tilingPattern) {
        TilingPattern tiling = tilingPattern;
        float scale;
        int patternBitmapWidth;
        int patternBitmapHeight;
        TextRunRenderer textPainter = new TextPainter();
        // Scale starts at 1 and changes only in one of the two branches below.
        scale = 1;
        // Only XStep decides between the branches; YStep is scaled by the same factor either way.
        // With XStep 0.5 and YStep 0.8, the device below is ceil(5) by ceil(8), that is 5 by 8
        // pixels.
        if (tiling.getXStep() < 2) {
            // small step: render at a fixed 10x scale
            scale = 10;
            patternBitmapWidth = patternBitmapHeight = 0;
        }
        else {
            // For larger steps, the page's ImageFactory computes a bitmap size and an extra scale,
            // returned through one-element arrays used as out parameters. That scale then sizes
            // the device and divides the pattern matrix below.
            ImageFactory pdfGraphics = ImageFactory.forPage(tilingPattern.getPatternObject().getPage());
            int[] _widthIncludingBorders = new int[1];
            int[] _heightIncludingBorders = new int[1];
            float[] _extraScale = new float[] { 1 };
            pdfGraphics.computeBitmapSize(TypeHelper.toInt(Double.valueOf(tiling.getXStep()), 14), TypeHelper.toInt(Double.valueOf(tiling.getYStep()), 14), 4, _widthIncludingBorders, _heightIncludingBorders, _extraScale);
            patternBitmapWidth = _widthIncludingBorders[0];
            patternBitmapHeight = _heightIncludingBorders[0];
            scale = _extraScale[0];
        }
        EngineDocument engineDocument = null;
        // Follows content, then file, then document. If any link is missing, engineDocument stays
        // null and renderContent receives null.
        if (tiling.getContent() != null && tiling.getContent().getFile() != null && tiling.getContent().getFile().getDocument() != null) {
            engineDocument = tiling.getContent().getFile().getDocument().getEngineDoc();
        }
        RenderedPattern patternImages;
        // When both clip points are set, a new stream holding a path between them is built and
        // placed before the pattern content, so it is processed first.
        if (tiling.getClipStart() != null && tiling.getClipEnd() != null) {
            // prepend a stream that clips the content to the pattern's bounds
            PdfStream pc = PdfObjectFactory.createStream(tilingPattern.getResources(), 0, new byte[0], false);
            PdfObjectFactory.createContentBuilder(pc, tiling.getResources()).begin().moveTo(tiling.getClipStart())
                    .lineTo(tiling.getClipStart())
                    .moveTo(tiling.getClipEnd()).lineTo(tiling.getClipEnd())
                    .finish();

            PdfArray3 optimizedContent;
            // Stream content becomes the pair [clip, content]. Array content is flattened so the
            // clip is followed by each original element in order. Any other content throws
            // ArgumentException2.
            if (tiling.getContent().isStream()) {
                optimizedContent = PdfObjectFactory.createArray(tilingPattern.getResources(),
                        SystemArray.wrap(new PdfObject2[] { pc,
                                tiling.getContent() }));
            }
            else if (tiling.getContent().isArray()) {
                optimizedContent = PdfObjectFactory.createEmptyArray((FontMetrics2) tilingPattern.getResources());
                optimizedContent.add(pc);
                for (int idx = 0; idx < tiling.getContent().toArray().getCount(); idx++) {
                    optimizedContent.add(tiling.getContent().toArray().getItem(idx));
                }
            }
            else {
                throw new ArgumentException2("Invalid pattern content");
            }
            // The device size in pixels is the ceiling of each step times scale, at a resolution
            // of 72 by 72. With XStep 3.2, YStep 2.1 and scale 1, the device is 4 by 3 pixels.
            RenderDevice imageSource = new RenderDevice(new ResolutionSettings(new Resolution(TypeHelper.toFloat(Integer.valueOf(72), 9), TypeHelper.toFloat(Integer.valueOf(72), 9))), new PixelSize(TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(tiling.getXStep() * scale)), 14), TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(tiling.getYStep() * scale)), 14)));
            // Draws the content scaled uniformly by scale with no offset, so one pattern unit
            // covers scale pixels on the device.
            Matrix3x3 currentMatrix = ColorFactory.newMatrix(scale, 0, 0, scale, 0, 0, imageSource.getPixelFormat());
            patternImages = textPainter.renderContent(engineDocument, optimizedContent, tiling.getResources(), imageSource, currentMatrix);
        }
        else {
            // Without clip points, the content is rendered directly with the same device size and
            // scale matrix.
            RenderDevice imageSource = new RenderDevice(new ResolutionSettings(new Resolution(TypeHelper.toFloat(Integer.valueOf(72), 9), TypeHelper.toFloat(Integer.valueOf(72), 9))), new PixelSize(TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(tiling.getXStep() * scale)), 14), TypeHelper.toInt(Double.valueOf(MathHelper.ceiling(tiling.getYStep() * scale)), 14)));
            Matrix3x3 currentMatrix = ColorFactory.newMatrix(scale, 0, 0, scale, 0, 0, imageSource.getPixelFormat());
            patternImages = textPainter.renderContent(engineDocument, tiling.getContent(), tiling.getResources(), imageSource, currentMatrix);
        }
        // Divides the first four pattern matrix entries by scale and keeps the translation, so the
        // enlarged bitmap maps back to pattern size. A matrix [2 0 0 2 30 40] with scale 10
        // becomes [0.2 0 0 0.2 30 40].
        Matrix3x3 patternMatrix = ColorFactory.newMatrix(
                tiling.getPatternObject().getMatrix().getItem(0).toNumber().toFloat() / scale,
                tiling.getPatternObject().getMatrix().getItem(1).toNumber().toFloat() / scale,
                tiling.getPatternObject().getMatrix().getItem(2).toNumber().toFloat() / scale,
                tiling.getPatternObject().getMatrix().getItem(3).toNumber().toFloat() / scale,
                tiling.getPatternObject().getMatrix().getItem(4).toNumber().toFloat(),
                tiling.getPatternObject().getMatrix().getItem(5).toNumber().toFloat(),
                patternImages.getPixelFormat());
        // Expects the render result to be a PageRenderer; its bitmap handle becomes the texture,
        // tagged with the rendered pixel format.
        return ColorFactory.newTexture(((PageRenderer) patternImages).createBitmapHandle(), patternMatrix, patternImages.getPixelFormat());
    }
}
