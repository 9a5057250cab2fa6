/*
 * Turns pen and brush settings into stroke and fill operators and draws images into one content
 * stream. Settings that change state go through the context's ContentWriter, so unchanged values
 * are skipped and the tracked state stays correct. Dash arrays, pattern selection and image
 * drawing are written directly. The pen's cap, join and dash codes are remapped to PDF numbering,
 * and the dash pattern is rescaled by the pen width.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.c.a.n.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.pdf.writer.ContentStreamObject;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.pdf.writer.ResourceDictionary;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.imaging3.ColorPredicate;
import com.belvovio.parser.internal.imaging3.RectangleInsets;
import com.belvovio.parser.internal.image.ImageXObject;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

public class StrokeWriter {
    private final PdfContext renderContext;
    private final ResourceDictionary resources;
    private final ContentStreamObject writer;

    /**
     * These are base dash patterns in units of pen width. computeDashArray copies them before
     * adjusting, so the shared arrays stay unchanged.
     */
    private static final float[] DASH_NONE = new float[0];
    private static final float[] DASH_3_1 = new float[]{3, 1};
    private static final float[] DASH_1_1 = new float[]{1, 1};
    private static final float[] DASH_3_1_1_1 = new float[]{3, 1, 1, 1};
    private static final float[] DASH_3_1_1_1_1_1 = new float[]{3, 1, 1, 1, 1, 1};

    public StrokeWriter(PdfContext context, ResourceDictionary resourceDictionary, ContentStreamObject stream) {
        this.renderContext = context;
        resources = resourceDictionary;
        writer = stream;
    }

    public void writeStrokeStyle(Pen2 pen) {
        writeColor(pen.getBrush(), true);
        renderContext.getContentWriter().setLineWidth(pen.getWidth(), writer);
        int lineCap = StrokeWriter.getLineCap(pen);
        renderContext.getContentWriter().setLineCap(lineCap, writer);
        int lineJoin = StrokeWriter.getLineJoin(pen);
        renderContext.getContentWriter().setLineJoin(lineJoin, writer);
        // The miter limit is written only when the pen's own join code is 3, which is tested
        // before any remapping.
        if (pen.getLineJoin() == 3) {
            renderContext.getContentWriter().setMiterLimit(pen.getMiterLimit(), writer);
        }
        if (pen.getDashStyle() != 0) {
            int dashCap = 0;
            // With a butt cap, the dash cap can switch the stroke to round caps (pen dash cap 2
            // gives 1). Any non-zero cap marks the dash array for cap adjustment.
            if (lineCap == 0) {
                dashCap = StrokeWriter.getDashPhase(pen);
                renderContext.getContentWriter().setLineCap(dashCap, writer);
            }
            StrokeWriter.writeDash(StrokeWriter.computeDashArray(pen, lineCap != 0 || dashCap != 0), pen.getDashOffset(), writer);
        }
    }

    private static void writeDash(float[] dashArray, float phase, ContentStreamObject stream) {
        stream.writeFloats(dashArray);
        stream.writeOperator(" ");
        stream.writeOperator(PdfContentWriter.formatNumber(phase));
        stream.writeOperator(" d ");
    }

    public void writeColor(Brush2 brush, boolean stroke) {
        switch (brush.getBrushType()) {
            case 0:
                writeSolidColor((SolidBrush) brush, stroke);
                break;
            default:
                // Any brush that is not solid is drawn through a pattern resource: the Pattern
                // color space is selected, then SCN or scn names the pattern.
                PatternBase pattern = resources.getPattern(brush);
                renderContext.getContentWriter().setColorSpace(ColorSpace2.getPattern(), stroke, writer);
                writer.writeOperatorTriple("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    private void writeSolidColor(SolidBrush brush, boolean stroke) {
        Color2 color = brush.getColor();
        // When transparency is disabled, a translucent color is combined with opaque white through
        // Color2.blend instead of being written with an opacity state.
        if (renderContext.isTransparencyDisabled() && brush.getColor().getAlpha() < 255) {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }
        renderContext.getContentWriter().setColor(color, stroke, writer);
    }

    public void drawImage(byte[] imageData, RectangleInsets insets, Rectangle3 bounds, ColorPredicate predicate, boolean flipVertically) {
        // save and restore wrap the image so its cm does not affect later drawing.
        renderContext.getContentWriter().save(writer);
        Matrix2 matrix;
        // A PDF image fills the unit square, so the matrix scales that square to the bounds. In
        // the flipped form, bounds x 10, y 20, width 100 and height 50 give (100, 0, 0, -50, 10,
        // 70), which maps unit y 0 to 70 and y 1 to 20.
        if (flipVertically)
            matrix = new Matrix2(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        else
            matrix = new Matrix2(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        renderContext.getContentWriter().writeScaledTransform(matrix, writer);
        ImageXObject image = resources.getImage(imageData, insets, predicate);
        writer.writeOperatorPair("/{0} Do", image.getResourceName());
        renderContext.getContentWriter().restore(writer);
    }

    private static int getLineCap(Pen2 pen) {
        // The start cap takes precedence; the end cap is checked only when the start cap is
        // neither 1 nor 2. Pen codes 2 and 1 become PDF caps 1 (round) and 2 (projecting square),
        // and anything else gives 0 (butt).
        switch (pen.getStartCap()) {
            case 2:
                return 1;
            case 1:
                return 2;
        }
        switch (pen.getEndCap()) {
            case 2:
                return 1;
            case 1:
                return 2;
        }
        return 0;
    }

    private static int getLineJoin(Pen2 pen) {
        // Pen join 1 becomes PDF bevel (2), 2 becomes round (1), and any other code becomes miter
        // (0).
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int getDashPhase(Pen2 pen) {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static float[] computeDashArray(Pen2 pen, boolean hasCaps) {
        float[] pattern;
        switch (pen.getDashStyle()) {
            case 0:
                pattern = StrokeWriter.DASH_NONE;
                break;
            case 1:
                pattern = StrokeWriter.DASH_3_1;
                break;
            case 2:
                pattern = StrokeWriter.DASH_1_1;
                break;
            case 3:
                pattern = StrokeWriter.DASH_3_1_1_1;
                break;
            case 4:
                pattern = StrokeWriter.DASH_3_1_1_1_1_1;
                break;
            case 5:
                pattern = pen.getDashPattern();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }
        // Cloned so that adjustDashArray never edits the static patterns or the pen's own array.
        float[] result = pattern.clone();
        adjustDashArray(pen, result, hasCaps);
        return result;
    }

    // Scales the pattern by the pen width; with caps, alternate entries are widened or shortened by one unit.
    private static void adjustDashArray(Pen2 pen, float[] dashArray, boolean hasCaps) {
        // Widths below 1 scale by 1. Even entries are dashes and odd entries are gaps. Round and
        // square caps extend each dash by half the width at both ends, so with caps each dash
        // loses one unit and each gap gains one before scaling. Example: DASH_3_1 at width 2 gives
        // [6, 2] without caps and [4, 4] with them.
        float scale = FloatMath.max(pen.getWidth(), 1.0f);
        for (int index = 0; index < dashArray.length; index++) {
            if (StreamUtils.isOdd(index)) {
                dashArray[index] = (dashArray[index] + (hasCaps ? 1 : 0)) * scale;
            } else {
                dashArray[index] = (dashArray[index] - (hasCaps ? 1 : 0)) * scale;
            }
        }
    }
}
