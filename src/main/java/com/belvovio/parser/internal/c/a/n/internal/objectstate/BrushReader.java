/*
 * Rebuilds a brush object from the first element of the current context scope. The element's name
 * picks one of five brush kinds, and the brush is filled from named properties read through the
 * shared ObjectStateReader. readBrush hands off to one private reader per kind. Each reader first
 * requires a small set of defining properties and builds the brush from them, then applies each
 * optional property only when its own read reports success. Results come back through single-slot
 * arrays used as out-parameters, paired with a boolean status, and every false return leaves the
 * slot null.
 */
package com.belvovio.parser.internal.c.a.n.internal.objectstate;

class BrushReader {

    /**
     * Reader for the element's named properties and its resource store. The constructor sets it,
     * and all five brush readers below use it.
     */
    private com.belvovio.parser.internal.c.a.n.internal.objectstate.ObjectStateReader source;
    /**
     * The position of each name is its case number in readBrush, so reordering or inserting names
     * changes which reader runs; for example "HatchBrush" sits at index 2 and selects
     * readHatchBrush.
     */
    private static final com.belvovio.parser.internal.core.graphics.model.internal.lookup.NameIndex brushTypeNames = new com.belvovio.parser.internal.core.graphics.model.internal.lookup.NameIndex("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");

    public BrushReader(com.belvovio.parser.internal.c.a.n.internal.objectstate.ObjectStateReader source) {
        this.source = source;
    }

    /**
     * The brush is returned in brush[0] and success as the boolean; the caller supplies an array
     * of at least one slot.
     */
    public boolean readBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        // Opens a scope on the first element of the current scope; that element's name decides
        // which brush reader runs.
        com.belvovio.parser.internal.aps.ContextScope ctx = new com.belvovio.parser.internal.aps.ContextScope(com.belvovio.parser.internal.aps.ContextScope.getCurrent().getElements().get(0));
        try {
            // Any index other than 0 to 4, such as a name not in the list, matches no case and
            // falls through to the null result below.
            switch (brushTypeNames.indexOf(ctx.getElement().getName())) {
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
        } finally {
            // Runs on every exit from the try, including the returns inside the switch and any
            // exception, so the scope is always disposed.
            ctx.dispose();
        }
        // Reached only when the element name matched none of the five brush kinds.
        brush[0] = null;
        return false;
    }

    private boolean readSolidBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        // The single-slot array lets readColor hand back the color alongside its status; every
        // property read in this class uses the same pattern.
        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[] color = {null};
        boolean status = source.readColor("Color", color);
        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2 colorValue = color[0];

        // Color is the only property of a solid brush and has no default, so a failed read fails
        // the whole brush.
        if (status) {
            brush[0] = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.SolidBrush(colorValue);
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readTextureBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        int[] resourceId = {0};
        // ResourceId is the one required property of a texture brush; if it cannot be read, no
        // other property is read.
        boolean status = source.readInt("ResourceId", resourceId);
        int resourceIdValue = resourceId[0];

        if (status) {
            // The id looks up the raw image bytes in the reader's resource store, and those bytes
            // construct the texture brush.
            byte[] resourceData = source.getResources().getData(resourceIdValue);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush3 texBrush = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush3(resourceData);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2[] transform = {null};
            // Each optional read below stands alone: a failure only skips its setter, leaving
            // whatever the Brush3 constructor set, and the method still returns true.
            status = source.readMatrix("Transform", transform);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2 transformValue = transform[0];

            if (status) {
                texBrush.setTransform(transformValue);
            }
            int[] wrapMode = {0};
            status = source.readEnum("WrapMode", wrapMode, com.belvovio.parser.internal.core.graphics.model.internal.geometry.WrapMode.class);
            int wrapModeValue = wrapMode[0];

            if (status) {
                texBrush.setWrapMode(wrapModeValue);
            }
            float[] opacity = {0};
            status = source.readFloat("Opacity", opacity);
            float opacityValue = opacity[0];

            if (status) {
                texBrush.setOpacity(opacityValue);
            }
            com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3 imageArea = new com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3();
            // The slot starts out holding the preallocated rectangle, and copyTo then brings
            // whatever object the reader left there back into imageArea.
            com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3[] imageAreaArray = {imageArea};
            status = source.readRectangle("ImageArea", imageAreaArray);
            imageAreaArray[0].copyTo(imageArea);

            if (status) {
                // The brush gets the result of imageArea.copy() rather than imageArea itself.
                texBrush.setImageArea(imageArea.copy());
            }
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[][] colorMap = {null};
            status = source.readColorArray("ColorMap", colorMap);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[] colorMapValue = colorMap[0];

            if (status) {
                texBrush.setColorMap(colorMapValue);
            }
            // Returned as a success even when every optional property failed to read.
            brush[0] = texBrush;
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readHatchBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2 backgroundColor = null;
        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2 foregroundColor = null;
        int style = 4;

        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[] backgroundColorArray = {backgroundColor};
        com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[] foregroundColorArray = {foregroundColor};
        int[] styleArray = {style};
        // The three reads are joined with &&, so they short-circuit: if BackgroundColor fails,
        // ForegroundColor and HatchStyle are never read, and any one failure fails the brush.
        boolean status = source.readColor("BackgroundColor", backgroundColorArray) && source.readColor("ForegroundColor", foregroundColorArray) && source.readEnum("HatchStyle", styleArray, com.belvovio.parser.internal.core.graphics.model.internal.geometry.HatchStyle.class);
        // The values are pulled out of the slots even on failure but are used only when status is
        // true.
        backgroundColor = backgroundColorArray[0];
        foregroundColor = foregroundColorArray[0];
        style = styleArray[0];

        if (status) {
            // The constructor takes style first, then foreground, then background, which reverses
            // the order in which the two colors were read.
            brush[0] = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.HatchBrush(Integer.valueOf(style), foregroundColor, backgroundColor);
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readLinearGradientBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3 rectangle = new com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3();
        double angle = 0.0D;
        boolean scaled = false;

        com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3[] rectangleArray = {rectangle};
        double[] angleArray = {angle};
        boolean[] scaledArray = {scaled};
        // Rectangle, Angle and IsScaled define the gradient and are all required; the && chain
        // stops at the first read that fails.
        boolean status = source.readRectangle("Rectangle", rectangleArray) && source.readDouble("Angle", angleArray) && source.readBoolean("IsScaled", scaledArray);
        rectangleArray[0].copyTo(rectangle);
        angle = angleArray[0];
        scaled = scaledArray[0];

        if (status) {
            // Only reached once all three defining reads succeeded; the brush receives the result
            // of rectangle.copy().
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.LinearGradientBrush gradBrush = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.LinearGradientBrush(rectangle.copy(), angle, scaled);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2 color = null;
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2 transform = null;

            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2[] colorArray = {color};
            status = source.readColor("StartColor", colorArray);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Color2 colorValue = colorArray[0];

            if (status) {
                gradBrush.setStartColor(colorValue);
            }
            // Puts the start value back into the shared slot before EndColor is read; EndColor is
            // applied only if its own read succeeds.
            colorArray[0] = colorValue;
            status = source.readColor("EndColor", colorArray);
            colorValue = colorArray[0];

            if (status) {
                gradBrush.setEndColor(colorValue);
            }
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2[] transformArray = {transform};
            status = source.readMatrix("Transform", transformArray);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2 transformValue = transformArray[0];

            if (status) {
                gradBrush.setTransform(transformValue);
            }
            int[] wrapMode = {0};
            status = source.readEnum("WrapMode", wrapMode, com.belvovio.parser.internal.core.graphics.model.internal.geometry.WrapMode.class);
            int wrapModeValue = wrapMode[0];

            if (status) {
                gradBrush.setWrapMode(wrapModeValue);
            }
            float[] blendFactors = null;

            float[][] blendFactorsArray = {blendFactors};
            status = source.readFloatArray("BlendFactors", blendFactorsArray);
            blendFactors = blendFactorsArray[0];

            if (status) {
                gradBrush.setBlendFactors(blendFactors);
            }
            // BlendFactors and BlendPositions share one slot. Resetting it to blendFactors means
            // that if the BlendPositions read leaves the slot untouched, blendPositions is just
            // the factors array, but the false status keeps it from being applied.
            blendFactorsArray[0] = blendFactors;
            status = source.readFloatArray("BlendPositions", blendFactorsArray);
            float[] blendPositions = blendFactorsArray[0];

            if (status) {
                gradBrush.setBlendPositions(blendPositions);
            }
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.GradientStop[][] gradientStops = {null};
            // Interpolation colors are optional gradient stops and are applied only when read.
            status = source.readGradientStops("InterpolationColors", gradientStops);
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.GradientStop[] gradientStopsValue = gradientStops[0];

            if (status) {
                gradBrush.setInterpolationColors(gradientStopsValue);
            }
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2 startPoint = new com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2();
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2 endPoint = new com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2();
            // Both points are preallocated, and the slot starts on startPoint; copyTo moves
            // whatever the reader left in the slot into the local point.
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2[] pointArray = {startPoint};
            status = source.readPoint("StartPoint", pointArray);
            pointArray[0].copyTo(startPoint);

            if (status) {
                // startPoint is passed as is, unlike the copied rectangle and focus scales.
                gradBrush.setStartPoint(startPoint);
            }
            // Switches the slot to endPoint before the second read. Without this, a reader that
            // fills the given object in place would write the end point into startPoint, which the
            // brush already holds.
            pointArray[0] = endPoint;
            status = source.readPoint("EndPoint", pointArray);
            pointArray[0].copyTo(endPoint);

            if (status) {
                gradBrush.setEndPoint(endPoint);
            }
            brush[0] = gradBrush;
            return true;
        }
        brush[0] = null;
        return false;
    }

    private boolean readPathGradientBrush(com.belvovio.parser.internal.core.graphics.model.internal.brushes.Brush2[] brush) {
        com.belvovio.parser.internal.core.graphics.model.internal.paths.GraphicsPath path = null;
        com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2 centerPoint = new com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2();

        com.belvovio.parser.internal.core.graphics.model.internal.paths.GraphicsPath[] pathArray = {path};
        com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2[] centerPointArray = {centerPoint};
        // Path and CenterPoint define the brush and are both required; if Path fails, CenterPoint
        // is not read.
        boolean status = source.readObject("Path", pathArray) && source.readPoint("CenterPoint", centerPointArray);
        path = pathArray[0];
        centerPointArray[0].copyTo(centerPoint);

        if (status) {
            // Only reached when both reads succeeded. The path goes in through cloneObject(0),
            // cast back to GraphicsPath, and the center goes in through copy().
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.PathGradientBrush pathBrush = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.PathGradientBrush((com.belvovio.parser.internal.core.graphics.model.internal.paths.GraphicsPath) path.cloneObject(0), centerPoint.copy());
            float[] blendFactors = null;

            float[][] blendFactorsArray = new float[][]{blendFactors};
            status = source.readFloatArray("BlendFactors", blendFactorsArray);
            blendFactors = blendFactorsArray[0];

            if (status) {
                pathBrush.setBlendFactors(blendFactors);
            }
            // Same shared-slot reuse as in the linear gradient: the slot is reset to the factors
            // before BlendPositions is read, and positions are applied only on a successful read.
            blendFactorsArray[0] = blendFactors;
            status = source.readFloatArray("BlendPositions", blendFactorsArray);
            float[] blendPositions = blendFactorsArray[0];

            if (status) {
                pathBrush.setBlendPositions(blendPositions);
            }
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2 transform = null;

            com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2[] matrixArray = new com.belvovio.parser.internal.core.graphics.model.internal.brushes.Matrix2[]{transform};
            status = source.readMatrix("Transform", matrixArray);
            transform = matrixArray[0];

            if (status) {
                pathBrush.setTransform(transform);
            }
            int[] wrapMode = new int[]{0};
            // Wrap mode comes back as an int; the WrapMode class is passed so the reader can
            // resolve the named value.
            status = source.readEnum("WrapMode", wrapMode, com.belvovio.parser.internal.core.graphics.model.internal.geometry.WrapMode.class);
            int wrapModeValue = wrapMode[0];

            if (status) {
                pathBrush.setWrapMode(wrapModeValue);
            }
            com.belvovio.parser.internal.core.graphics.model.internal.brushes.GradientStop[] gradientStops = null;

            com.belvovio.parser.internal.core.graphics.model.internal.brushes.GradientStop[][] gradientStopsArray = {gradientStops};
            status = source.readGradientStops("InterpolationColors", gradientStopsArray);
            gradientStops = gradientStopsArray[0];

            if (status) {
                pathBrush.setInterpolationColors(gradientStops);
            }
            // FocusScales is optional. The slot starts on the preallocated point, and the brush
            // receives a copy() of the result.
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2 focusScales = new com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2();
            com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2[] focusScalesArray = {focusScales};
            status = source.readPoint("FocusScales", focusScalesArray);
            focusScalesArray[0].copyTo(focusScales);

            if (status) {
                pathBrush.setFocusScales(focusScales.copy());
            }
            // Returned as a success regardless of which optional properties were found.
            brush[0] = pathBrush;
            return true;
        }
        brush[0] = null;
        return false;
    }
}
