/*
 * One run of text that is drawn through a Segment, measured through a LineMeasurer and placed
 * inside the shared LineLayout box. Unless the formatting is plain text, the constructor
 * normalizes the text with ImagingHelper and shortens end by the same amount. getWidth and
 * getLayoutAdvance are computed on first use and then cached. LineBox draws each run by calling
 * drawLayout with the line origin plus getOffsetX, while draw works out the run's own aligned
 * position.
 */
package com.belvovio.parser.internal.mapi.internal.element;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.mapi.internal.imaging.ImagingHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.FloatFormatter;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.mapi.internal.measure.LineMeasurer;
import com.belvovio.parser.internal.mapi.internal.segment.Segment;

public class TextRun extends BoxElement {
    private final Segment layout;
    private final LineMeasurer measurer;
    private final float offsetX;
    private final float width;
    private final int start;
    private final int end;
    private final String text;
    /**
     * -1 means the value has not been computed yet. Any result of 0 or more is cached.
     */
    private float cachedAdvance = -1.0F;
    private float cachedLayoutAdvance = -1.0F;

    public TextRun(LineLayout box, Segment layout, LineMeasurer measurer, float offsetX, float width, int start,
                   int end, String text) {
        super(box);
        this.layout = layout;
        this.measurer = measurer;
        this.offsetX = offsetX;
        this.width = width;

        if (box.getFormatting().isPlainText()) {
            this.text = text;
            this.start = start;
            this.end = end;
        } else {
            // For example, normalization that turns 10 characters into 8 moves an end of 10 to 8,
            // while start stays unchanged.
            this.text = ImagingHelper.normalize(text);
            this.start = start;
            // shift the end index by the number of characters removed during normalization
            this.end = end - (text.length() - this.text.length());
        }
    }

    protected float getOffsetX() {
        return offsetX;
    }

    @Override
    public float getWidth() {
        // Measured by the LineMeasurer over [start, end), not taken from the width passed to the
        // constructor.
        if (cachedAdvance < 0.0F) {
            cachedAdvance = measurer.advanceBetween(start, end);
        }
        return cachedAdvance;
    }

    private float getLayoutAdvance() {
        if (cachedLayoutAdvance < 0.0F) {
            cachedLayoutAdvance = layout.getAdvance();
        }
        return cachedLayoutAdvance;
    }

    /**
     * Returns the width passed to the constructor unchanged. LineBox uses it as its first
     * baseline, and here it feeds the vertical x and the horizontal y.
     */
    public float getWidth11() {
        return width;
    }

    public float getAlignedX() {
        float boxWidth = box.getBoxWidth();
        if (FloatFormatter.isInvalid(boxWidth)) {
            boxWidth = 0.0F;
        }
        float offset = 0.0F;
        // The vertical branches return at once, so offsetX is not added to them, unlike the
        // horizontal result.
        if (box.getFormatting().isVertical()) {
            if (box.getFormatting().isReversed()) {
                return boxWidth - getWidth11() - getLeftSpace();
            } else if (box.getFormatting().isFlushed()) {
                return getWidth11() + getRightSpace();
            } else {
                return getWidth11() + getRightSpace() + getSpacingCorrection();
            }
        } else {
            switch (box.getFormatting().getAlignment()) {
                case 1:
                    // Horizontal alignment uses the segment's own advance rather than getWidth.
                    offset = (boxWidth - getLayoutAdvance()) / 2.0F;
                    break;
                case 2:
                    if (box.getFormatting().isReversed()) {
                        offset = getEndOffset();
                    } else {
                        offset = boxWidth - getLayoutAdvance() - getStartOffset();
                    }
                    break;
                default:
                    if (box.getFormatting().isReversed()) {
                        offset = boxWidth - getLayoutAdvance() - getStartOffset();
                    } else {
                        offset = getStartOffset();
                    }
                    break;
            }
        }
        return offsetX + offset;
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
                    offset = (boxHeight - getLayoutAdvance()) / 2.0F;
                    break;
                case 2:
                    // Unlike LineBox, this case also subtracts getEndOffset from the bottom
                    // position.
                    offset = boxHeight - getLayoutAdvance() - getEndOffset();
                    break;
                default:
                    offset = getStartOffset();
                    break;
            }
        } else {
            // Horizontal y returns early as baseline plus ascent, without offsetX.
            return getWidth11() + getLeftSpace();
        }
        return offsetX + offset;
    }

    @Override
    public void draw(Graphics2 f, float x0, float y0) {
        if (box.getFormatting().isVertical()) {
            drawLayout(f, y0 + getAlignedY(), -(x0 + getAlignedX()));
        } else {
            drawLayout(f, x0 + getAlignedX(), y0 + getAlignedY());
        }
    }

    /**
     * Package-private so that LineBox can draw the run at its own computed origin.
     */
    void drawLayout(Graphics2 f, float xpos, float ypos) {
        layout.draw3(f, xpos, ypos);
    }
}
