/*
 * Groups TextRun pieces into one line: addRun records each run and widens the line to the farthest
 * run end, and the line's position comes from the context's vertical, reversed and justified flags
 * and its alignment code. Drawing, outlines and paths walk the runs in insertion order and place
 * each at the line's left plus the run's own offsetX. getAscent reads the first run, so at least
 * one run must be added before the line is positioned or drawn.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlines;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class TextLine extends TextElement {
    public TextLine(TextLayout2 context, int startIndex, int endIndex, String text) {
        super(context);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    /**
     * Width is the largest offset plus run width seen so far; runs at offset 0 with width 30 and
     * at offset 25 with width 10 give 35.
     */
    public void addRun(TextRun run, float offset) {
        runs.add(run);
        width = Math.max(width, offset + run.getWidth());
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    private final int startIndex;

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    private final int endIndex;

    /**
     * Sums context widths over the part of each run that overlaps [startIndex, endIndex), then
     * adds the offsetX of the last overlapping run; with runs [0,5) and [5,10) at offset 40,
     * measuring 3..7 gives width(3,5) + width(5,7) + 40. The break assumes runs were added in
     * ascending index order.
     */
    @Override
    public float measureWidth(int startIndex, int endIndex) {
        float width = 0f;
        TextRun lastLayoutRun = null;
        for (TextRun run : runs) {
            if (endIndex <= run.getStartIndex())
                break;
            if (startIndex >= run.getEndIndex())
                continue;

            int runStartIndex = Math.max(run.getStartIndex(), startIndex);
            int runEndIndex = Math.min(run.getEndIndex(), endIndex);
            width += context.measureWidth(runStartIndex, runEndIndex);
            lastLayoutRun = run;
        }

        // When no run overlaps the range, the width stays 0 and no offset is added.
        if (lastLayoutRun != null)
            width += lastLayoutRun.getOffsetX();

        return width;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getAscent() {
        return runs.get(0).getAscent();
    }

    /**
     * A NaN context ascent counts as 0. Horizontally, alignment 1 centres the line, so parent 100
     * and width 60 give 20; alignment 2 and the default branch are mirror images of each other
     * under the reversed flag.
     */
    @Override
    public float getLeft() {
        float parentWidth = context.getAscent();
        if (FloatHelper.isNaN(parentWidth))
            parentWidth = 0f;

        if (context.getFormatOptions().isVertical()) {
            if (context.getFormatOptions().isReversed())
                return parentWidth - this.getAscent() - this.getMarginLeft();
            else if (context.getFormatOptions().isJustified())
                return this.getAscent() + this.getMarginTop() + this.getIndentLeft();
            else
                return this.getAscent() + this.getMarginTop() + this.getTrailingSpace();
        } else {
            switch (context.getFormatOptions().getAlignment()) {
                case 1:
                    return (parentWidth - getContentWidth()) / 2;
                case 2:
                    if (context.getFormatOptions().isReversed())
                        return getAvailableWidth();
                    else
                        return parentWidth - getContentWidth() - this.getAvailableWidth();
                default:
                    if (context.getFormatOptions().isReversed())
                        return parentWidth - getContentWidth() - this.getAvailableWidth();
                    else
                        return getAvailableWidth();
            }
        }
    }

    /**
     * Vertical lines take their offset from the context descent (NaN as 0) and the alignment code;
     * horizontal lines sit at their ascent plus the left margin.
     */
    @Override
    public float getTop() {
        if (context.getFormatOptions().isVertical()) {
            float parentHeight = context.getDescent();
            if (FloatHelper.isNaN(parentHeight))
                parentHeight = 0f;

            switch (context.getFormatOptions().getAlignment()) {
                case 1:
                    return (parentHeight - getContentWidth()) / 2;
                case 2:
                    return parentHeight - this.getContentWidth();
                default:
                    return this.getAvailableWidth();
            }
        } else
            return getAscent() + this.getMarginLeft();
    }

    /**
     * Vertical text swaps axes: the y position plus top becomes x, and the negated x position plus
     * left becomes y.
     */
    @Override
    public void draw(GraphicsContext g, float x, float y) {
        if (context.getFormatOptions().isVertical())
            drawRuns(g, y + this.getTop(), -(x + this.getLeft()));
        else
            drawRuns(g, x + this.getLeft(), y + this.getTop());
    }

    private void drawRuns(GraphicsContext g, float x, float y) {
        for (TextRun run : runs)
            run.drawGlyphs(g, x + run.getOffsetX(), y);
    }

    @Override
    public Shape getOutline(float x, float y, FontSpec fontSpec) {
        GeneralPath shape = new GeneralPath();
        for (TextRun run : runs) {
            // The context transform is cloned per run, so translating and shearing here never
            // changes the shared one.
            AffineTransform transform = (AffineTransform) context.getTransform().clone();
            if (context.getFormatOptions().isVertical())
                transform.translate(y + this.getTop() + run.getOffsetX(), -(x + this.getLeft()));
            else
                transform.translate(x + this.getLeft() + run.getOffsetX(), y + this.getTop());
            // The shear of -0.17 along x is the only step that getPath leaves out.
            transform.shear(-0.17, 0);

            // Each run shape is appended unconnected, so runs stay separate subpaths.
            shape.append(run.getShape(Matrix2.fromAffineTransform(transform)), false);
        }
        return shape;
    }

    @Override
    public Shape getPath(float x, float y) {
        GeneralPath shape = new GeneralPath();
        for (TextRun run : runs) {
            AffineTransform transform = (AffineTransform) context.getTransform().clone();
            if (context.getFormatOptions().isVertical())
                transform.translate(y + this.getTop() + run.getOffsetX(), -(x + this.getLeft()));
            else
                transform.translate(x + this.getLeft() + run.getOffsetX(), y + this.getTop());

            shape.append(run.getShape(Matrix2.fromAffineTransform(transform)), false);
        }
        return shape;
    }

    private float getContentWidth() {
        return this.getWidth();
    }

    /**
     * Kept in addRun order; measureWidth stops at the first run that starts past its range.
     */
    private List<TextRun> runs = new ArrayList<TextRun>();
    private float width = 0f;
    /**
     * The text.
     */
    private String text;
}
