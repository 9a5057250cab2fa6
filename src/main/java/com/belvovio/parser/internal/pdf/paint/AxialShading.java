/*
 * Turns a pen's linear gradient into a PDF shading pattern of shading type 2. The constructor
 * samples the pen's colors into a table of position-and-RGB rows and builds a sampled function
 * from it once. writeAttributes later derives the axis endpoints from the pen's transform and
 * writes the /Shading dictionary, which points at that function by reference. writeContent then
 * emits the pattern object, its attributes and the function's content.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.core.api.pdf.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen2;
import com.belvovio.parser.internal.core.api.pdf.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.core.api.pdf.internal.ms.System.StringHelper;

public class AxialShading
        extends BrushPattern {
    private static final String SHADING_KEY = "/Shading";
    private static final String COORDS_KEY = "/Coords";
    private static final String COLOR_SPACE_KEY = "/ColorSpace";
    private static final String SHADING_TYPE_KEY = "/ShadingType";
    private static final String FUNCTION_KEY = "/Function";
    private static final String EXTEND_KEY = "/Extend";
    private static final int SHADING_TYPE_AXIAL = 2;
    /**
     * Fallback stop positions when the pen has none: one stop at 0 and one at 1.
     */
    private static final float[] DEFAULT_STOPS = new float[]{0.0f, 1.0f};
    private static final float[] DEFAULT_OFFSETS = new float[]{0.0f, 1.0f};
    private final Pen2 gradient;
    private final PdfFunction function;
    private boolean extendStart;
    private boolean extendEnd;

    public AxialShading(RenderContext2 context, Pen2 baseDrawing) {
        super(context);
        this.gradient = baseDrawing;
        // buildFunction reads this.gradient, so the pen must be assigned on the line above first.
        this.function = buildFunction();
    }

    /**
     * Scales component 0, 1 or 2 (red, green, blue) from 0–255 to 0–1, so 255 gives 1.0 and 51
     * gives 0.2; any other index throws ArgumentException4.
     */
    private static float getColorComponent(Color2 color, int component) {
        switch (component) {
            case 0:
                return (float) ((double) color.getRed() / 255.0);
            case 1:
                return (float) ((double) color.getGreen() / 255.0);
            case 2:
                return (float) ((double) color.getBlue() / 255.0);
        }
        throw new ArgumentException4();
    }

    @Override
    public void writeAttributes(PdfWriter writer) {
        super.writeAttributes(writer);
        writer.writeName(SHADING_KEY);
        writer.beginDictionary();
        writer.writeEntry(SHADING_TYPE_KEY, 2);
        // buildCoords also sets both extend flags to true, so it must run before /Extend is
        // written on the next line.
        PointF2[] coords = buildCoords();
        writer.writeEntry(EXTEND_KEY, new boolean[]{this.extendStart, this.extendEnd});
        writer.writeNameEntry(COLOR_SPACE_KEY, StringHelper.concat(new String[]{"/", ColorSpace2.getDeviceRGB().getName()}));
        // Flattened as x0 y0 x1 y1, the two ends of the axis.
        writer.writeEntry(COORDS_KEY, new float[]{coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY()});
        writer.writeReferenceEntry(FUNCTION_KEY, this.function.getReference());
        writer.endDictionary();
        writeMatrix(writer);
    }

    @Override
    public void writeContent(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writeAttributes(writer);
        writer.endDictionary();
        writer.beginStream();
        this.function.writeContent(writer);
    }

    @Override
    protected int getPatternType() {
        // Pattern type 2 is the PDF shading pattern; tiling patterns use 1.
        return 2;
    }

    @Override
    protected Matrix2 getMatrix() {
        return this.gradient.getMatrix();
    }

    private PointF2[] buildCoords() {
        PointF2[] coords = new PointF2[2];
        float x1 = this.gradient.getTransform().getX1();
        float x2 = this.gradient.getTransform().getX2();
        // Both endpoints share this y, half of Y1 minus Y2, so the axis is always horizontal; for
        // Y1 = 10 and Y2 = 4 both points get y = 3.
        float y1 = (this.gradient.getTransform().getY1() - this.gradient.getTransform().getY2()) / 2.0F;
        float y2 = y1;
        this.extendEnd = true;
        this.extendStart = true;
        coords[0] = new PointF2(x1, y1);
        coords[1] = new PointF2(x2, y2);
        return coords;
    }

    private PdfFunction buildFunction() {
        float[][] colorStops;
        int colorSchemeCount = 1;
        int colorComponentCount = 3;
        float[] stops;
        if (this.gradient.getColorStops() == null) {
            stops = this.gradient.getStopPositions();
            if (stops == null)
                stops = DEFAULT_STOPS;
            float[] stops0 = this.gradient.getStopOffsets();
            if (stops0 == null) {
                stops0 = DEFAULT_OFFSETS;
            }
            // Without explicit color stops there is one row per stop position plus a final
            // end-color row at position 1, and each row is position, red, green, blue. With both
            // defaults count is 3: start color at 0, end color at 1, end color at 1.
            int count = stops.length + 1;
            colorStops = new float[count][];
            int i;
            for (i = 0; i < count; i++)
                colorStops[i] = new float[4];
            colorStops[count - 1][0] = 1.0F;
            for (i = 0; i < colorComponentCount; i++) {
                colorStops[count - 1][i + 1] = getColorComponent(this.gradient.getEndColor(), i);
            }
            for (i = 0; i < count - 1; i++) {
                float offset = stops[i];
                // A position above 1 is not copied, so that row keeps its initial 0.
                if (offset <= 1.0F)
                    colorStops[i][0] = offset;
                for (int j = 0; j < colorComponentCount; j++) {
                    // Blends by the stop's offset as offset*end + (1 - offset)*start, so offset
                    // 0.25 with end 1.0 and start 0.0 gives 0.25. stops0 must have at least as
                    // many entries as stops.
                    float component0 = stops0[i] * getColorComponent(this.gradient.getEndColor(), j);
                    float component1 = 1.0F - stops0[i];
                    float component2 = getColorComponent(this.gradient.getStartColor(), j);
                    colorStops[i][j + 1] = component0 + component1 * component2;
                }
            }

        } else {
            int count = this.gradient.getColorStops().length;
            colorStops = new float[count][];
            int i;
            for (i = 0; i < count; i++) {
                colorStops[i] = new float[4];
            }
            for (i = 0; i < count; i++) {
                colorStops[i][0] = this.gradient.getColorStops()[i].getPosition();
                for (int j = 0; j < colorComponentCount; j++) {
                    Color2 color = (this.gradient.getColorStops())[i].getColor();
                    colorStops[i][j + 1] = getColorComponent(color, j);
                }
            }
        }
        return SampledFunction.create(this.context, colorStops, colorStops.length, colorSchemeCount, colorComponentCount);
    }
}
