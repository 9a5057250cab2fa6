/*
 * Lays out the context's pending text runs into lines and turns each laid-out span into EMF text
 * runs. layoutLines creates TextLine objects and lays each out immediately, appending it to the
 * inherited lines list. drawRuns then walks those lines and spans, builds a font and a position
 * for each non-empty span, and adds the result to the given RunCollector. For rotation angle 255,
 * buildRotatedRun wraps a lone punctuation character in its own collector, turned 90 degrees.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.cells.engine.core.framework.common.collections.ListHelper;
import com.belvovio.parser.internal.cells.engine.core.render.emf.RunCollector;
import com.belvovio.parser.internal.cells.engine.core.render.emf.EmfFont;
import com.belvovio.parser.internal.cells.engine.core.render.emf.EmfTextRun;
import com.belvovio.parser.internal.cells.engine.core.render.emf.RotatedRun;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.cells.engine.core.framework.common.drawing.drawing2d.Matrix2;

/**
 * Lays out the text lines of a run and draws them.
 */
class TextRunLayout extends LineLayoutBase
{
    /**
     * Constructor.
     * 
     * @param context Text render context.
     * @param fontScale Font scaling factor.
     * @param lineSpacing Line spacing.
     * @param width Available draw width.
     * @param runningOffset Running offset.
     */
    TextRunLayout(LayoutContext context, float fontScale, float lineSpacing, float width, double[] runningOffset)
    {
        super(context, fontScale, lineSpacing, width, runningOffset);
    }

    /**
     * Builds text lines while the context still has pending runs.
     */
    @Override
    protected void layoutLines(double[] runningOffset) throws Exception
    {
        // Only the first line created gets true as its first argument. The indent is treated as
        // points and converted to layout units before being subtracted from width. For example, an
        // indent of 36 at 96 units per inch removes 36*96/72 = 48.
        while (context.getPendingRuns().size() > 0)
        {
            TextLine line = new TextLine(lines.size() == 0, layoutFlags, layoutMode, width - ((context.getIndent() * unitsPerInch) / 72.0f), context, fontScale, runningOffset);
            line.spacing = lineSpacing;

            line.layout();

            ListHelper.add(lines, line);
        }
    }

    @Override
    protected float measureFont(double fontSize, float fontScale)
    {
        return FontMetrics2.getScaledSize(fontSize, fontScale);
    }

    @Override
    void drawRuns(RunCollector runs) throws Exception
    {
        RunCollector run = null;
        // yOffset is set only by kind-1 spans, and it then carries over to every later span and
        // line.
        float yOffset = 0.0f;

        String text;

        for (int iLine = 0; iLine < lines.size(); iLine++)
        {
            TextBlock line = (TextBlock) lines.get(iLine);

            int iSpan = 0;
            // Null spans are skipped before iSpan is incremented, so they take no place in the
            // vertical stacking.
            for (TextSpan span : (ArrayList<TextSpan>)line.spans)
            {
                if (span == null)
                {
                    continue;
                }

                if (span.content.kind == 1)
                {
                    // The width is converted to points (width/unitsPerInch*72). yOffset is the
                    // amount by which that exceeds runningOffset, clamped at zero, and
                    // runningOffset is then raised to at least that width. For example, 192 units
                    // at 96 per inch is 144 pt, so a runningOffset of 100 gives a yOffset of 44
                    // and becomes 144.
                    yOffset = ((width / unitsPerInch) * 72.0f) - runningOffset;
                    if (yOffset < 0)
                    {
                        yOffset = 0;
                    }

                    if (runningOffset < ((width / unitsPerInch) * 72.0f))
                    {
                        runningOffset = ((width / unitsPerInch) * 72.0f);
                    }
                }

                Color color = Color.fromArgb(span.content.font.getColor().toArgb());

                int style = span.content.font.getStyleFlags();

                // carriage returns are drawn as spaces
                span.content.text = span.content.text.replace('\r', ' ');
                text = span.content.text;

                // An empty span is skipped after its carriage returns have been replaced in place,
                // and it does not advance iSpan.
                if (text.length() == 0)
                {
                    continue;
                }

                // The scaled size is floored at 0.1 before any subscript or superscript reduction
                // by scriptScale.
                float fontSize = Math.max(0.1f, measureFont(span.content.font.getDoubleSize(), fontScale));

                if (span.content.font.isSubscript() || span.content.font.isSuperscript())
                {
                    fontSize *= scriptScale;
                }

                EmfFont font = EmfFont.create(span.content.font.getName(), fontSize, style);
                
                // x centres span.height inside line.width; for example, a width of 20 and a height
                // of 12 start the span 4 units in. y stacks spans by iSpan times the line spacing
                // and subtracts the baseline.
                PointF2 positionTL = new PointF2(
                        line.x + (line.width - span.height) / 2.0f,
                        line.y + span.top + yOffset + iSpan * line.spacing - span.baseline);

                EmfTextRun spanLayout = new EmfTextRun(font, color, positionTL, text, span.content.font.isSuperscript(), span.content.font.isSubscript());

                run = this.buildRotatedRun(line, span, spanLayout);

                spanLayout.setUnderline(span.content.font.getUnderline());

                // Kind-4 spans are still positioned and counted in iSpan but are never added to
                // runs. Otherwise a rotated wrapper, when one was built, replaces the plain text
                // run.
                if (span.content.kind != 4)
                {
                    if (run != null)
                    {
                        runs.addElement((RotatedRun)run);
                        run = null;
                    }
                    else
                    {
                        runs.addTextRun(spanLayout);
                    }
                }
                iSpan++;
            }
        }
    }

    /**
     * For rotation angle 255, a single punctuation character is drawn rotated by 90 degrees.
     */
    private RunCollector buildRotatedRun(TextBlock line, TextSpan span, EmfTextRun spanLayout)
    {
        // Returns null unless the rotation angle is 255 and the text is a single character that
        // CjkCharClassifier reports as punctuation.
        String text = spanLayout.getText();
        RunCollector run = null;
        if (context.getStyle().getRotationAngle() == 255)
        {
            if (text.length() == 1 && CjkCharClassifier.isPunctuation(text.charAt(0)))
            {
                float x = spanLayout.getPosition().getX();
                // x is moved left by half the gap between fullHeight and height. y adds the
                // baseline back and then subtracts half of both fullHeight and height, so the
                // rotated glyph is positioned around the span's centre.
                float y = spanLayout.getPosition().getY() + span.baseline - span.fullHeight/2.0f - span.height/2.0f;
                float xOffset = span.fullHeight - span.height;
                x -= xOffset / 2.0f;

                run = new RunCollector();
                // The collector's transform translates to (x,y) and then rotates 90 degrees about
                // its own origin, so the run's position is reset to (0,-baseline) relative to that
                // point.
                run.setTransform(new Matrix2(1, 0, 0, 1, x, y));
                run.getTransform().rotateAt(90.0f, new PointF2(0, 0));

                spanLayout.setPosition(new PointF2(0, -span.baseline));
                run.addTextRun(spanLayout);
            }
        }
        return run;
    }
}
