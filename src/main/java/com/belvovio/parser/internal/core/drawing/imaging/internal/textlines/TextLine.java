/*
 * Holds one laid-out line of text as an ordered list of runs and places it inside the box
 * described by the shared layout context. Runs are added with their horizontal offsets, and these
 * offsets set the line's width. Alignment, rotation and box size from the context then give the
 * line's spacing and baseline. Drawing and outlining both place each run at the origin plus
 * baseline and spacing, swapping and negating the axes when the style is rotated, and then shift
 * the run by its own offset.
 */
package com.belvovio.parser.internal.core.drawing.imaging.internal.textlines;

import com.belvovio.parser.internal.text.layout.TextLayout2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.core.drawing.imaging.internal.numerics.FloatHelper;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class TextLine extends TextNode {
    private final int startIndex;
    private final int endIndex;
    private String label;
    private List<TextRun> runs = new ArrayList<TextRun>();
    /**
     * Holds the furthest right edge seen so far among added runs and stays 0 until the first
     * addRun call.
     */
    private float width = 0;

    public TextLine(TextLayout2 context, int startIndex, int endIndex, String label) {
        super(context);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.label = label;
    }

    public void addRun(TextRun run, float offset) {
        runs.add(run);
        // Width is the furthest run end, not a sum: after a run at offset 0 with width 40, a run
        // at offset 30 with width 50 gives max(40, 80) = 80.
        width = Math.max(width, offset + run.getLineWidth());
    }

    public int getStart() {
        return startIndex;
    }

    public int getEnd() {
        return endIndex;
    }

    /**
     * @param start the start offset within the overall text
     * @param end   the end offset within the overall text
     */
    public float getRangeWidth(int start, int end) {
        float result = 0;
        TextRun lastRun = null;
        // Runs are taken in list order as ordered by start offset. The loop stops at the first run
        // starting at or after end, and each overlapping run adds the measured width of its
        // clipped part.
        for (TextRun run : this.runs) {
            if (end <= run.getStart()) {
                break;
            }
            if (start < run.getEnd()) {
                int rangeStart = Math.max(run.getStart(), start);
                int rangeEnd = Math.min(run.getEnd(), end);
                result += context.measureRange(rangeStart, rangeEnd);
                lastRun = run;
            }
        }

        // The offset of the last overlapping run is added once, so runs [0,5) at offset 0 and
        // [5,10) at offset 20 give measureRange(3,5) + measureRange(5,7) + 20 for the range 3..7.
        // A range touching no run returns 0.
        if (lastRun != null) {
            result += lastRun.getOffsetX();
        }
        return result;
    }

    public float getLineWidth() {
        return width;
    }

    public float getLineHeight() {
        // Uses only the first run, so on a line with no runs ArrayList.get throws
        // IndexOutOfBoundsException.
        return this.runs.get(0).getLineHeight();
    }

    private float getRunWidth() {
        return getLineWidth();
    }

    public float getLineSpacing() {
        // In rotated layouts the line is placed along the box height, and an unbounded height
        // counts as 0. Alignment 1 centres it, so height 100 and width 40 give 30; alignment 2
        // puts it against the far edge; other values use the base indent.
        if (context.getStyle().isRotated()) {
            float length = context.getHeight();
            if (FloatHelper.isPositiveInfinity(length)) {
                length = 0;
            }
            return switch (context.getStyle().getAlignment()) {
                case 1 -> (length - this.getRunWidth()) / 2;
                case 2 -> length - this.getRunWidth();
                default -> this.getFirstOffset();
            };
        } else {
            return getLineHeight() + getAscent();
        }
    }

    public float getBaseline() {
        // An unbounded width is treated as 0 so that the alignment arithmetic below stays finite.
        float length = context.getWidth();
        if (FloatHelper.isPositiveInfinity(length)) {
            length = 0;
        }
        // Rotated layouts build the cross-axis position from line height plus ascent, descent,
        // leading or trailing space, chosen by end alignment and justification. Unrotated layouts
        // take the start x from alignment, mirrored when the style is end aligned.
        if (context.getStyle().isRotated()) {
            if (context.getStyle().isAlignedEnd()) {
                return length - getLineHeight() - getAscent();
            } else if (context.getStyle().isJustified()) {
                return getLineHeight() + getDescent() + getLeading();
            } else {
                return getLineHeight() + getDescent() + getTrailingSpace();
            }
        } else {
            return switch (context.getStyle().getAlignment()) {
                case 1 -> (length - this.getRunWidth()) / 2;
                case 2 -> context.getStyle().isAlignedEnd() ? this.getMiddleOffset() : length - this.getRunWidth() - this.getFirstOffset();
                default -> context.getStyle().isAlignedEnd() ? length - this.getRunWidth() - this.getFirstOffset() : this.getFirstOffset();
            };
        }
    }

    public Shape getOutline(float originX, float originY) {
        GeneralPath path = new GeneralPath();
        for (TextRun run : runs) {
            // The context rotation is cloned for each run so that translate changes only this
            // run's matrix and never the shared transform.
            AffineTransform matrix = (AffineTransform) context.getRotation().clone();
            if (context.getStyle().isRotated()) {
                // In rotated layouts each run's offset shifts the x translation, matching how the
                // runs are drawn.
                matrix.translate(originY + this.getLineSpacing() + run.getOffsetX(), -(originX + this.getBaseline()));
            } else {
                matrix.translate(originX + this.getBaseline() + run.getOffsetX(), originY + this.getLineSpacing());
            }
            // Passing false keeps each run's outline as a separate subpath instead of joining it
            // to the previous one.
            path.append(run.toShape(TransformMatrix.wrap(matrix)), false);
        }
        return path;
    }

    public Shape getOutlineWithFont(float originX, float originY, FontWrapper font) {
        GeneralPath path = new GeneralPath();

        for (TextRun run : runs) {
            AffineTransform matrix = (AffineTransform) context.getRotation().clone();
            if (context.getStyle().isRotated()) {
                matrix.translate(originY + this.getLineSpacing() + run.getOffsetX(), -(originX + this.getBaseline()));
            } else {
                matrix.translate(originX + this.getBaseline() + run.getOffsetX(), originY + this.getLineSpacing());
            }
            // The shear is concatenated after the translation, so it acts in the run's local
            // coordinates around its own placed origin.
            matrix.shear(-0.170000, 0.000000);
            path.append(run.toShape(TransformMatrix.wrap(matrix)), false);
        }
        return path;
    }

    public void draw(Canvas canvas, float originX, float originY) {
        // Uses the same coordinates as getOutline so drawn glyphs line up with outlines: rotated
        // styles pass the y-based spacing as x and the negated x-based baseline as y.
        if (context.getStyle().isRotated()) {
            this.drawRuns(
                    canvas,
                    originY + this.getLineSpacing(),
                    -(originX + this.getBaseline())
            );
        } else {
            this.drawRuns(
                    canvas,
                    originX + this.getBaseline(),
                    originY + this.getLineSpacing()
            );
        }
    }

    /**
     * Only x is shifted for each run; all runs of a line share one y.
     */
    private void drawRuns(Canvas canvas, float originX, float originY) {
        for (TextRun run : runs) {
            run.drawGlyphs(
                    canvas,
                    originX + run.getOffsetX(),
                    originY
            );
        }
    }
}
