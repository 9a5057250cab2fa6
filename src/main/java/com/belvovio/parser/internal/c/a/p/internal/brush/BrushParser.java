/*
 * Rebuilds a brush from a serialized node. read opens a ReadScope on the first child of the
 * current node and uses that child's element name to pick one of five readers, each of which pulls
 * named properties through the shared PropertyReader. The result goes out through brush[0], and
 * the boolean tells whether a brush was built; every failure leaves brush[0] null. Each reader has
 * required keys that decide success and optional keys that are applied only when read, and a
 * failed optional read never turns a success into failure. The element names match those
 * BrushWriter emits.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.drawing4.HatchBrush2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.drawing4.Pen2;
import com.belvovio.parser.internal.drawing4.RadialGradientBrush;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.HatchStyle;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.WrapMode;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.serialization.ReadScope;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;

public class BrushParser {
    /**
     * The switch in read pairs cases 0 to 4 with these names in this order, so reordering them
     * changes which reader runs.
     */
    private static final AttributeNames brushTypeNames = new AttributeNames("SolidBrush", "TextureBrush",
            "HatchBrush", "LinearGradientBrush", "PathGradientBrush");
    /**
     * Shared by all readers; it supplies the property values and, for texture brushes, the
     * resource store.
     */
    private PropertyReader reader;

    public BrushParser(PropertyReader reader) {
        this.reader = reader;
    }

    public boolean read(Brush2[] brush) {
        // Child 0 of the current scope's node holds the brush element. The new scope is disposed
        // in the finally block on every path, including an exception thrown by a reader.
        ReadScope scope = new ReadScope(ReadScope.current().getNode().getChild(0));
        try {
            // The element name of the child node selects the brush kind
            switch (brushTypeNames.indexOf(scope.getNode().getName())) {
                case 0:
                    return readSolidBrush(brush);
                case 1:
                    return readTextureBrush(brush);
                case 2:
                    return readHatchBrush(brush);
                case 3:
                    return readLinearGradientBrush(brush);
                case 4:
                    return readPathGradientBrush(brush);
            }
            // A name that matches no case yields a null brush and false rather than an exception.
            brush[0] = null;
            return false;
        } finally {
            if (scope != null)
                scope.dispose();
        }
    }

    private boolean readSolidBrush(Brush2[] brush) {
        Color2[] color = new Color2[] { null };
        boolean success = this.reader.readColor("Color", color);
        Color2 colorValue = color[0];
        if (success) {
            brush[0] = new SolidBrush2(colorValue);
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readTextureBrush(Brush2[] brush) {
        int[] resourceId = new int[] { 0 };
        // ResourceId is the only required key; once it is read, the method returns true whatever
        // happens to the optional keys below.
        boolean success = this.reader.readInt("ResourceId", resourceId);
        int resourceIdValue = resourceId[0];
        if (success) {
            // The bytes are looked up by id in the reader's resource store and wrapped in a
            // Metafile2, which is itself the brush returned.
            byte[] bytes = this.reader.getResources().getResource(resourceIdValue);
            Metafile2 metafile = new Metafile2(bytes);
            Matrix2[] matrix = new Matrix2[] { null };
            success = this.reader.readMatrix("Transform", matrix);
            Matrix2 matrixValue = matrix[0];
            if (success)
                metafile.setMatrix(matrixValue);
            int[] wrapMode = new int[] { 0 };
            success = this.reader.readEnum("WrapMode", wrapMode, WrapMode.class);
            int wrapModeValue = wrapMode[0];
            if (success)
                metafile.setWrapMode(wrapModeValue);
            float[] opacity = new float[] { 0.0f };
            success = this.reader.readFloat("Opacity", opacity);
            float opacityValue = opacity[0];
            if (success)
                metafile.setOpacity(opacityValue);
            // ImageArea is read into a local rectangle through copyTo and converted with
            // toRectangle() before it is set.
            RectangleF2 rectangle = new RectangleF2();
            RectangleF2[] imageArea = new RectangleF2[] { rectangle };
            success = this.reader.readRectangle("ImageArea", imageArea);
            imageArea[0].copyTo(rectangle);
            if (success)
                metafile.setImageArea(rectangle.toRectangle());
            // The outer array is the out-parameter for the whole color array; when ColorMap is not
            // read, setColorMap is skipped.
            Color2[][] colorMap = new Color2[][] { null };
            success = this.reader.readColorArray("ColorMap", colorMap);
            Color2[] colorMapValue = colorMap[0];
            if (success)
                metafile.setColorMap(colorMapValue);
            brush[0] = metafile;
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readHatchBrush(Brush2[] brush) {
        Color2 color1 = null;
        Color2 color2 = null;
        int style = 4;
        Color2[] backgroundColor = new Color2[] { color1 };
        Color2[] foregroundColor = new Color2[] { color2 };
        int[] hatchStyle = new int[] { style };
        // All three keys are required; && stops at the first missing one, and any failure yields a
        // null brush.
        boolean success = this.reader.readColor("BackgroundColor", backgroundColor)
                && this.reader.readColor("ForegroundColor", foregroundColor)
                && this.reader.readEnum("HatchStyle", hatchStyle, HatchStyle.class);
        Color2 backgroundColorValue = backgroundColor[0];
        Color2 foregroundColorValue = foregroundColor[0];
        int hatchStyleValue = hatchStyle[0];
        if (success) {
            // The constructor takes style, foreground, background, the reverse of the order in
            // which the colors were read.
            brush[0] = new HatchBrush2(Integer.valueOf(hatchStyleValue), foregroundColorValue, backgroundColorValue);
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readLinearGradientBrush(Brush2[] brush) {
        RectangleF2 rectangle = new RectangleF2();
        double d = 0.0;
        boolean b = false;
        RectangleF2[] rect = new RectangleF2[] { rectangle };
        double[] angle = new double[] { d };
        boolean[] isScaled = new boolean[] { b };
        // Rectangle, Angle and IsScaled are required and feed the Pen2 constructor; every key read
        // afterwards is optional.
        boolean success = this.reader.readRectangle("Rectangle", rect) && this.reader.readDouble("Angle", angle)
                && this.reader.readBoolean("IsScaled", isScaled);
        // copyTo runs even when the read was skipped; the slot then still holds the local
        // rectangle itself.
        rect[0].copyTo(rectangle);
        double angleValue = angle[0];
        boolean isScaledValue = isScaled[0];
        if (success) {
            Pen2 pen = new Pen2(rectangle.toRectangle(), angleValue, isScaledValue);
            Color2 startColor1 = null;
            Matrix2 matrix1 = null;
            Color2[] startColor = new Color2[] { startColor1 };
            success = this.reader.readColor("StartColor", startColor);
            Color2 startColorValue = startColor[0];
            if (success)
                pen.setStartColor(startColorValue);
            // The startColor array is reused for EndColor. A failed EndColor read can leave the
            // start color in the slot, but setEndColor is then skipped.
            success = this.reader.readColor("EndColor", startColor);
            Color2 endColorValue = startColor[0];
            if (success)
                pen.setEndColor(endColorValue);
            Matrix2[] matrix = new Matrix2[] { matrix1 };
            success = this.reader.readMatrix("Transform", matrix);
            Matrix2 matrixValue = matrix[0];
            if (success)
                pen.setMatrix(matrixValue);
            int[] wrapMode = new int[] { 0 };
            success = this.reader.readEnum("WrapMode", wrapMode, WrapMode.class);
            int wrapModeValue = wrapMode[0];
            if (success)
                pen.setWrapMode(wrapModeValue);
            float[][] blendFactors = new float[][] { null };
            success = this.reader.readFloatArray("BlendFactors", blendFactors);
            float[] blendFactorsValue = blendFactors[0];
            if (success)
                pen.setBlendFactors(blendFactorsValue);
            // The BlendFactors array is reused for BlendPositions in the same way, with
            // setBlendPositions guarded by its own read.
            success = this.reader.readFloatArray("BlendPositions", blendFactors);
            float[] blendPositionsValue = blendFactors[0];
            if (success)
                pen.setBlendPositions(blendPositionsValue);
            GradientStop[][] interpolationColors = new GradientStop[][] { null };
            success = this.reader.readGradientStops("InterpolationColors", interpolationColors);
            GradientStop[] interpolationColorsValue = interpolationColors[0];
            if (success)
                pen.setInterpolationColors(interpolationColorsValue);
            brush[0] = pen;
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readPathGradientBrush(Brush2[] brush) {
        PathElement path = null;
        PointF2 point = new PointF2();
        PathElement[] pathElement = new PathElement[] { path };
        PointF2[] centerPoint = new PointF2[] { point };
        // Path and CenterPoint are the only required keys.
        boolean success = this.reader.readObject("Path", pathElement) && this.reader.readPoint("CenterPoint", centerPoint);
        PathElement pathValue = pathElement[0];
        centerPoint[0].copyTo(point);
        if (success) {
            // The gradient is built from child 0 of the read Path object, which must be a
            // PathElement, and from a copy of the center point.
            RadialGradientBrush gradient = new RadialGradientBrush((PathElement) (pathValue.getChild(0)), point.copy());
            float[][] blendFactors = new float[][] { null };
            success = this.reader.readFloatArray("BlendFactors", blendFactors);
            float[] blendFactorsValue = blendFactors[0];
            if (success)
                gradient.setBlendFactors(blendFactorsValue);
            success = this.reader.readFloatArray("BlendPositions", blendFactors);
            float[] blendPositionsValue = blendFactors[0];
            if (success)
                gradient.setBlendPositions(blendPositionsValue);
            Matrix2[] matrix = new Matrix2[] { null };
            success = this.reader.readMatrix("Transform", matrix);
            Matrix2 matrixValue = matrix[0];
            if (success)
                gradient.setMatrix(matrixValue);
            int[] wrapMode = new int[] { 0 };
            success = this.reader.readEnum("WrapMode", wrapMode, WrapMode.class);
            int wrapModeValue = wrapMode[0];
            if (success)
                gradient.setWrapMode(wrapModeValue);
            GradientStop[][] interpolationColors = new GradientStop[][] { null };
            success = this.reader.readGradientStops("InterpolationColors", interpolationColors);
            GradientStop[] interpolationColorsValue = interpolationColors[0];
            if (success)
                gradient.setInterpolationColors(interpolationColorsValue);
            PointF2 point2 = new PointF2();
            PointF2[] focusScales = new PointF2[] { point2 };
            // FocusScales is optional; when read, it is copied into point2 and passed on as a
            // copy.
            success = this.reader.readPoint("FocusScales", focusScales);
            focusScales[0].copyTo(point2);
            if (success)
                gradient.setFocusScales(point2.copy());
            // The optional reads only overwrite success, so returning true here depends only on
            // Path and CenterPoint.
            brush[0] = gradient;
            return true;
        }
        brush[0] = null;
        return false;
    }
}
