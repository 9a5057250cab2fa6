/*
 * Wraps a drawing group that was built from a text shape with the outline and fill of the first
 * run found under the shape's root node, then renders that run's scaled layout, run and paragraph
 * settings over it. apply looks up the run and reads five run properties from it. The layout, run
 * and paragraph properties are scaled by the run's font metrics into an EffectChain.
 * applyLineAndFill turns the outline and fill into a pen and brush and attaches them to the
 * drawing as a FillLineEffect, before the chain is rendered. Later, the effect's canvas method
 * swaps in only the pen or brush that the run actually defined.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class FillLineEffect extends com.belvovio.parser.internal.chart.render.internal.CanvasEffect {
    private com.belvovio.parser.internal.chart.render.internal.BorderElement lineBorder;
    private com.belvovio.parser.internal.chart.render.internal.Fill2 fillBrush;
    /**
     * useLine and useFill record whether the source outline and fill were present, and the canvas
     * method checks these flags rather than testing the built pen and brush for null.
     */
    private boolean useLine;
    private boolean useFill;

    private FillLineEffect(com.belvovio.parser.internal.chart.render.internal.BorderElement lineBorder, com.belvovio.parser.internal.chart.render.internal.Fill2 fillBrush, boolean useLine, boolean useFill) {
        this.lineBorder = lineBorder;
        this.fillBrush = fillBrush;
        this.useLine = useLine;
        this.useFill = useFill;
    }

    static com.belvovio.parser.internal.chart.render.internal.DrawingGroup apply(com.belvovio.parser.internal.chart.render.internal.DrawingGroup drawing, RenderRequest layout, TextShape shape) throws Exception {
        Run rchtxtPr = (Run)shape.getRootNode().getChild(21, 0, true);
        // When no run is found, the drawing comes back unchanged and no effect is attached.
        if (rchtxtPr == null) return drawing;

        // Metrics come from the run's font size and bold flag, plus the font that the document's
        // font manager resolves for that name and weight.
        com.belvovio.parser.internal.chart.render.internal.FontMetrics2 sizeset = new com.belvovio.parser.internal.chart.render.internal.FontMetrics2((float)rchtxtPr.getFont().getSize(), rchtxtPr.getFont().isBold(), rchtxtPr.getDocument().getFontManager().resolveFont(rchtxtPr.getFont().getName(), rchtxtPr.getFont().isBold()));
        Outline rchtxtPrTxline = NodeUtils.cast(rchtxtPr.getRunProperties().getProperty(825), Outline.class);
        FillStyle rchtxtPrTxFill = NodeUtils.cast(rchtxtPr.getRunProperties().getProperty(830), FillStyle.class);
        ShapeLayout2 rchtxtPrTxLayout = NodeUtils.cast(rchtxtPr.getRunProperties().getProperty(815), ShapeLayout2.class);
        RunStyle rchtxtPrTxRun = NodeUtils.cast(rchtxtPr.getRunProperties().getProperty(810), RunStyle.class);
        ParagraphProps rchtxtPrTxParams = NodeUtils.cast(rchtxtPr.getRunProperties().getProperty(820), ParagraphProps.class);
        EffectChain rchtxtPrTxProps = new EffectChain();
        // Scaling is applied only to the layout, run and paragraph properties; the outline and
        // fill go through applyLineAndFill instead.
        rchtxtPrTxProps.add(ParagraphStyle.scaleShape(rchtxtPrTxLayout, sizeset, false));
        rchtxtPrTxProps.add(ParagraphStyle.scaleRun(rchtxtPrTxRun, sizeset, false));
        rchtxtPrTxProps.add(ParagraphStyle.scaleParagraph(rchtxtPrTxParams, sizeset, false));
        // The pen/brush effect is added before rendering, so the drawing handed to EffectRenderer
        // already carries it.
        FillLineEffect.applyLineAndFill(drawing, layout, rchtxtPrTxline, rchtxtPrTxFill);
        return (com.belvovio.parser.internal.chart.render.internal.DrawingGroup)EffectRenderer.render(rchtxtPrTxProps, drawing, layout.getOptions(), null, false);
    }

    private static void applyLineAndFill(com.belvovio.parser.internal.chart.render.internal.DrawingGroup drawing, RenderRequest layout, Outline rchtxtPrTxline, FillStyle rchtxtPrTxFill) throws Exception {
        // The throwaway shape and location, with an empty style set, give buildLine and
        // createBrush a context whose path is the drawing converted to a path and whose canvas
        // follows the location's style.
        TextShape shape = new TextShape(0);
        ShapeLocation box = new ShapeLocation(shape, layout.getOptions(), new StyleSet());
        box.setPath(new com.belvovio.parser.internal.chart.render.internal.PathConverter().convert((com.belvovio.parser.internal.chart.render.internal.DrawingElement)drawing));
        box.setCanvas(com.belvovio.parser.internal.chart.render.internal.Canvas.forStyle(box.getStyle()));
        boolean rchtxtPrTxfilllnref = rchtxtPrTxline != null;
        boolean rchtxtPrTxfillref = rchtxtPrTxFill != null;
        // scaleOutline and resolveFill run even for null inputs, but their results are used only
        // when the matching presence flag is true.
        Outline clrMapOvrBg1 = ParagraphStyle.scaleOutline(rchtxtPrTxline, false);
        FillStyle clrMapOvrBg11 = ParagraphStyle.resolveFill(rchtxtPrTxFill);
        com.belvovio.parser.internal.chart.render.internal.BorderElement line = rchtxtPrTxfilllnref ? clrMapOvrBg1.buildLine(box, true) : null;
        com.belvovio.parser.internal.chart.render.internal.Fill2 fillBrush = rchtxtPrTxfillref ? clrMapOvrBg11.createBrush(box) : null;
        drawing.addEffect(new FillLineEffect(line, fillBrush, rchtxtPrTxfilllnref, rchtxtPrTxfillref));
    }

    @Override
    public final void apply(com.belvovio.parser.internal.chart.render.internal.Canvas canvas) {
        // A false flag writes back the canvas's current brush or pen, so a run with no fill or no
        // outline leaves the inherited one in place.
        canvas.setBrush(this.useFill ? this.fillBrush : canvas.getBrush());
        canvas.setPen(this.useLine ? this.lineBorder : canvas.getPen());
    }
}
