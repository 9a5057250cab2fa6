package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.core.text.layout.internal.fonts.Font2;
import com.belvovio.parser.internal.core.text.layout.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextPiece;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;

public class BlockRelations {

    // Overlap ratio above which two elements count as overlapping.
    private static final float overlapThreshold = 0.3f;

    // Upper bound of the second overlap ratio for separated elements.
    private static final float lowOverlapLimit = 0.25f;

    // When both overlap ratios reach this value, the elements are not separated.
    private static final float halfOverlapRatio = 0.5f;

    // Upper bound of the ratios checked before testing for separation.
    public static final float maxOverlapRatio = 0.75f;

    // Tolerance passed to the line builder.
    public static final float tolerance = 0.1f;

    // Flag that is always off.
    public static final boolean debugMode = false;

    // Determines whether two blocks can be merged; same test as isVerticallyAdjacent.
    public static boolean canMergeBlocks(Element2 first, Element2 second) {
        return isVerticallyAdjacent(first, second);
    }

    // Checks if an element and a glyph overlap by more than the overlap threshold.
    public static boolean hasSignificantOverlap(Element2 element, Glyph glyph) {
        return TextLayoutHelper.horizontalOverlapRatio(element, glyph) > overlapThreshold;
    }

    // Checks that the union of both bounds spans at most two lines of the line builder.
    public static boolean isAligned(Element2 first, Element2 second, TextLineBuilder lineBuilder) {
        if (first == null || second == null || lineBuilder == null) {
            return false;
        }
        boolean aligned = true;
        Rectangle3 union = Rectangle3.union(first.getBounds().normalized(), second.getBounds().normalized());
        // The union is normalized again before the lookup; more than two matching lines means the
        // pair spans separate rows.
        if (lineBuilder.findLines(union.normalized().normalized(), tolerance).count() > 2) {
            aligned = false;
        }
        return aligned;
    }

    // Checks the boundary characters of two adjacent text pieces.
    public static boolean isWordSplit(TextPiece TextPiece2, TextPiece TextPiece3, int unused) {
        // Throws if either piece has empty text, since charAt(0) or charAt(length - 1) is read
        // without a check.
        return TextLineGrouper2.isSeparator(TextPiece3.getText().charAt(0))
                || TextLineGrouper2.isSeparator(TextPiece2.getText().charAt(TextPiece2.getText().length() - 1));
    }

    // Checks if the first block is horizontally nested within the second block.
    private static boolean isHorizontallyNested(Element2 first, Element2 second) {
        return first.getBounds().getLeft() < second.getBounds().getLeft()
                && second.getBounds().getRight() < first.getBounds().getRight();
    }

    // Determines whether two elements represent separated text content.
    public static boolean isSeparatedFrom(Element2 first, Element2 second) {
        if (first == null || second == null) {
            return false;
        }
        boolean separated = false;

        // A near-zero second area would make the later ratios meaningless, so such pairs never
        // count as separated.
        if (second.getArea() <= 0.0001) {
            return false;
        }

        boolean widthCheck = true;
        if (Context.current().getOptions().isWidthCheckEnabled()) {
            // Only when the option is on must the first element be over 1.2 times as wide as the
            // second; a zero second width yields infinity and passes.
            widthCheck = (first.getBounds().getWidth() / second.getBounds().getWidth()) > 1.2f;
        }
        // Any failed precondition ends the test early: lower level, failed width check, a
        // non-nested pair that is too far apart, or coverage of 0.75 or more.
        if (!(first.getLevel() >= second.getLevel())
                || !widthCheck
                || (!isHorizontallyNested(first, second)
                && !(TextLayoutHelper.distanceRatio(first, second) < maxOverlapRatio))
                || !(TextLayoutHelper.coverageRatio(first, second) < maxOverlapRatio)) {
            return false;
        }

        double overlapX = TextLayoutHelper.horizontalOverlap(first, second);
        double overlapY = TextLayoutHelper.verticalOverlap(first, second);

        Glyph secondGlyph = ElementCaster.tryCast(second, Glyph.class);

        boolean noNearText = false;
        if (!isHorizontallyNested(first, second)) {
            Font2 font = null;
            if (secondGlyph != null) {
                font = secondGlyph.getFont();
            } else {
                TextPiece TextPiece2 = ElementCaster.tryCast(second, TextPiece.class);
                if (TextPiece2 != null) {
                    font = TextPiece2.getFont();
                }
            }
            if (font != null) {

                // The gap is the smaller of the two edge distances, so it measures whichever side
                // the elements face each other on.
                float gap = Math.min(Math.abs(first.getBounds().getLeft() - second.getBounds().getRight()),
                        Math.abs(first.getBounds().getRight() - second.getBounds().getLeft()));

                float spaceWidth;
                // Fonts lacking a space glyph fall back to the fallback font's space width at the
                // same size.
                if (font.getFace().getCharMap().lookup(' ') == null) {
                    spaceWidth = Context.fonts().getFallback().getCharWidth(' ', font.getSize());
                } else {
                    spaceWidth = font.getCharWidth(' ');
                }
                // A gap of at least 0.6 space widths marks the text as not near; with a 5-unit
                // space the gap must reach 3.
                noNearText = gap >= spaceWidth * 0.6f;
            }
        }

        Glyph firstGlyph = ElementCaster.tryCast(first, Glyph.class);
        boolean startSpace = false;
        if (firstGlyph != null) {
            // Set when the first glyph covers the origin of the second, which blocks separation
            // below.
            startSpace = firstGlyph.covers(second.getBounds().getOrigin());
        }

        // Strong overlap on both axes wins over the separated branch; with neither branch taken
        // the result stays false.
        if (overlapX >= halfOverlapRatio && overlapY >= halfOverlapRatio) {
            separated = false;
        } else if (overlapX > overlapThreshold && overlapY < lowOverlapLimit
                && !noNearText && !startSpace) {
            separated = true;
        }

        return separated;
    }

    // Checks whether two elements belong to the same text block based on their fonts.
    public static boolean isSameTextBlock(Element2 first, Element2 second) {
        TextPiece TextPiece3 = ElementCaster.tryCast(first, TextPiece.class);
        TextPiece TextPiece4 = ElementCaster.tryCast(second, TextPiece.class);
        if (TextPiece3 == null || TextPiece4 == null) {
            // True only when both are non-pieces; a piece paired with a non-piece never shares a
            // block.
            return TextPiece3 == TextPiece4;
        }

        Font2 font1 = TextPiece3.getOriginalFont();
        Font2 font2 = TextPiece4.getOriginalFont();

        if (font1 == null || font2 == null) {
            return font1 == font2;
        } else {
            // Ratio of larger to smaller size, e.g. 12 and 8 give 1.5, which passes the 1.7 limit.
            float fontRatio =
                    (FloatMath.max(font1.getSize(), font2.getSize()) /
                            FloatMath.min(font1.getSize(), font2.getSize()));

            boolean fontCheck = fontRatio < 1.7f;
            return fontCheck && FloatComparer.equal(TextPiece3.getRotation(), TextPiece4.getRotation());
        }
    }

    // Checks whether two elements share a text block and lie close enough to be grouped.
    public static boolean isVerticallyAdjacent(Element2 first, Element2 second) {
        Font2 font = null;
        TextPiece TextPiece5 = ElementCaster.tryCast(second, TextPiece.class);
        if (TextPiece5 != null) {
            font = TextPiece5.getFont();
        }
        // The threshold comes from the second piece's font when it has one, else from the context
        // default.
        return isSameTextBlock(first, second)
                && (first.getArea() > 0.0001f) && (second.getArea() > 0.0001f)
                && TextLayoutHelper.distanceRatio(first, second)
                < ((font == null)
                ? Context.current().getLineGapThreshold()
                : TextLayoutHelper.lineGapThreshold(font));
    }
}
