/*
 * Groups TextRun segments into one drawable line and positions that line inside the layout box.
 * addSegment grows the line to the farthest right edge seen so far. getAlignedX and getAlignedY
 * turn the box formatting into an origin, and draw hands that origin to each segment, which adds
 * its own offsetX. The first segment's getWidth11 value serves as the line's baseline, so a
 * segment must be added before aligning or drawing.
 */
package com.belvovio.parser.internal.mapi.internal.element;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;

import java.util.ArrayList;
import java.util.List;

public class LineBox extends BoxElement {
    /**
     * Insertion order is kept, and segments are drawn in that order.
     */
    private List<TextRun> segments = new ArrayList();
    private float totalWidth = 0.0F;
    private final int startIndex;
    private final int endIndex;
    private String text;

    public LineBox(LineLayout box, int startIndex, int endIndex, String text) {
        super(box);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.text = text;
    }

    public void addSegment(TextRun segment, float offsetX) {
        segments.add(segment);
        // The width is the farthest right edge, not a sum: a run at 0 with width 50 and a run at
        // 10 with width 20 give max(50, 30) = 50.
        totalWidth = Math.max(totalWidth, offsetX + segment.getWidth());
    }

    @Override
    public float getWidth() {
        return totalWidth;
    }

    public float getFirstBaseline() {
        // Throws IndexOutOfBoundsException when no segment has been added yet.
        return segments.get(0).getWidth11();
    }

    public float getAlignedX() {
        float boxWidth = box.getBoxWidth();
        // A box width that FloatFormatter.isInvalid rejects is treated as 0, so the subtractions
        // below start from zero.
        if (FloatFormatter.isInvalid(boxWidth)) {
            boxWidth = 0.0F;
        }
        float offset = 0.0F;
        // For vertical text the x offset is measured from the first baseline. Reversed text
        // measures back from the far edge of the box instead.
        if (box.getFormatting().isVertical()) {
            if (box.getFormatting().isReversed()) {
                offset = boxWidth - getFirstBaseline() - getLeftSpace();
            } else if (box.getFormatting().isFlushed()) {
                offset = getFirstBaseline() + getRightSpace() + getTopSpace();
            } else {
                offset = getFirstBaseline() + getRightSpace() + getSpacingCorrection();
            }
        } else {
            switch (box.getFormatting().getAlignment()) {
                case 1:
                    // The leftover space is split evenly: a box of 200 and a line of 120 give (200
                    // - 120) / 2 = 40.
                    offset = (boxWidth - getLineWidth()) / 2.0F;
                    break;
                case 2:
                    if (box.getFormatting().isReversed()) {
                        offset = getEndOffset();
                    } else {
                        // Places the line's right edge at the box edge, less the layout's start
                        // offset.
                        offset = boxWidth - getLineWidth() - getStartOffset();
                    }
                    break;
                default:
                    if (box.getFormatting().isReversed()) {
                        offset = boxWidth - getLineWidth() - getStartOffset();
                    } else {
                        offset = getStartOffset();
                    }
                    break;
            }
        }
        return offset;
    }

    public float getAlignedY() {
        float offset = 0.0F;
        if (box.getFormatting().isVertical()) {
            float boxHeight = box.getBoxHeight();
            if (FloatFormatter.isInvalid(boxHeight)) {
                boxHeight = 0.0F;
            }
            switch (box.getFormatting().getAlignment()) {
                case 1:
                    offset = (boxHeight - getLineWidth()) / 2.0F;
                    break;
                case 2:
                    // Pushes the line to the bottom of the box, with no start offset subtracted.
                    offset = boxHeight - getLineWidth();
                    break;
                default:
                    offset = getStartOffset();
                    break;
            }
        } else {
            // Horizontal y is the first baseline plus getLeftSpace, which is the layout's ascent.
            offset = getFirstBaseline() + getLeftSpace();
        }
        return offset;
    }

    @Override
    public void draw(Graphics2 graphics, float x0, float y0) {
        // vertical text is drawn in a rotated coordinate system
        if (box.getFormatting().isVertical()) {
            // The aligned y is used as the drawing x, and the negated aligned x as the drawing y,
            // for the rotated system.
            drawSegments(graphics, y0 + getAlignedY(), -(x0 + getAlignedX()));
        } else {
            drawSegments(graphics, x0 + getAlignedX(), y0 + getAlignedY());
        }
    }

    private void drawSegments(Graphics2 graphics, float xPos, float yPos) {
        for (TextRun segment : segments) {
            segment.drawLayout(graphics, xPos + segment.getOffsetX(), yPos);
        }
    }

    /**
     * Same value as getWidth: the farthest right edge of any segment.
     */
    private float getLineWidth() {
        return getWidth();
    }
}
