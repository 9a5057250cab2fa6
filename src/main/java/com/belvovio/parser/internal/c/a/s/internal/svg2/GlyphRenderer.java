/*
 * Lays out each character as a positioned text run rather than an outline and adds it to a block
 * element. measureGlyph builds a one-character run with createGlyphBox, rotates it about the pen
 * position when asked, applies the parent node's "transform", adds the run to the block and
 * returns the character width. The colors of each run come from the fill/stroke mode of the
 * inherited font style.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.c.a.s.internal.paint.ColorConverter;
import com.belvovio.parser.internal.svg2.TransformParser;
import com.belvovio.parser.internal.c.a.s.internal.transforms.TransformMatrix;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GlyphRenderer extends FontMetrics2 {

    private final BlockElement fontStyle2;
    private final TransformParser container;

    public GlyphRenderer(BlockElement fontStyle2, ChartSeries fontInfo, TextStyle textStyle, TransformParser transformParser) {
        super(fontInfo, textStyle);
        this.fontStyle2 = fontStyle2;
        this.container = transformParser;
    }

    /**
     * The parameter named scale is used as a rotation angle: when it is nonzero, the run's
     * transform is multiplied by a rotation about (offset, baseline).
     */
    @Override
    public float measureGlyph(SvgNode parent, char c, float offset, float baseline, float scale, SizeF2 sizeF) {
        TextRun glyphBox = createGlyphBox(CharHelper.toString(c), offset, baseline);

        if (MathHelper.abs(scale) > 0.0f) {
            // An identity matrix is created when the run has no transform, so there is always a
            // matrix to multiply into.
            if (glyphBox.getTransform() == null) {
                glyphBox.setTransform(new Matrix2(1f, 0f, 0f, 1f, 0f, 0f));
            }
            TransformMatrix scaleTransform = new TransformMatrix();
            scaleTransform.rotateAround(scale, new PointF2(offset, baseline));
            glyphBox.getTransform().multiply(MatrixHelper.toMatrix(scaleTransform), 1);
        }
        // The rotation is applied before the parent transform; since matrix products do not
        // commute, swapping these steps would change where the glyph lands.
        applyGlyphTransform(parent, sizeF.copy(), glyphBox);
        fontStyle2.addRun(glyphBox);
        return getCharWidth(c);
    }

    private TextRun createGlyphBox(String str, float offset, float baseLine) {
        // The size is measured with the original font, before its size is reduced below.
        SizeF2 sizeF = getFontInfo().getMetrics(str).copy();
        // Font size and baseline are both scaled by 3/4, so a size of 16 becomes 12 and a baseline
        // of 20 becomes 15; the offset is not scaled.
        ChartSeries fontInfo = new ChartSeries(getFontInfo().getFontSize() * 3.0f / 4.0f, getFontInfo().getFamily(), getFontInfo().getStyle());
        baseLine = baseLine * 3.0f / 4.0f;
        TextRun newBox;
        // Mode 1 puts the fill color in the first color argument and the default color in the
        // second, mode 2 swaps them, and any other mode uses the fill color for both.
        switch (getFontStyle().fillStrokeMode) {
            case 1:
                newBox = new TextRun(fontInfo, ColorConverter.convert(getFontStyle().fillColor.getValue()), ColorConverter.convert(Color2.DEFAULT_COLOR.getValue()), new PointF2(offset, baseLine), str, sizeF.copy(), 0.0f);
                break;
            case 2: {
                TextRun box = new TextRun(fontInfo, ColorConverter.convert(Color2.DEFAULT_COLOR.getValue()), ColorConverter.convert(getFontStyle().fillColor.getValue()), new PointF2(offset, baseLine), str, sizeF.copy(), 0.0f);
                newBox = box;
                break;
            }
            default: {
                newBox = new TextRun(fontInfo, ColorConverter.convert(getFontStyle().fillColor.getValue()), ColorConverter.convert(getFontStyle().fillColor.getValue()), new PointF2(offset, baseLine), str, sizeF.copy(), 0.0f);
                break;
            }

        }
        return newBox;
    }

    /**
     * Does nothing when the parent has no "transform"; otherwise it parses the attribute against
     * the parent size and multiplies it onto the run's matrix, starting from identity if the run
     * has none.
     */
    private void applyGlyphTransform(SvgNode parent, SizeF2 parentSize, TextRun item) {
        if (parent.attributes.hasAttribute("transform")) {
            if (item.getTransform() == null) {
                item.setTransform(new Matrix2(1.0f, 0f, 0f, 1.0f, 0f, 0f));
            }
            Matrix2 transform = MatrixHelper.toMatrix(container.parseTransform(parent.attributes.getAttribute("transform"), parentSize.copy()));
            item.getTransform().multiply(transform, 1);
        }
    }


}
