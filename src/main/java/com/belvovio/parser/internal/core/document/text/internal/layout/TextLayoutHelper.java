/*
 * Geometry and font helpers for judging how text elements sit relative to each other on a page.
 * horizontalGapRatio measures how far two rectangles overlap along Y relative to the first one's
 * height, verticalGapRatio does the same along X with widths, and many predicates threshold these
 * ratios or their product against the constants below. Distance helpers divide edge differences by
 * the pair's average font size. Font helpers resolve a usable font and a scaled space width and
 * cache the pair per requested font in the current Context's font cache.
 */
package com.belvovio.parser.internal.core.document.text.internal.layout;

import com.belvovio.parser.internal.core.document.text.internal.font.Font2;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextPiece;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DoubleComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.foundation.TextShaper;
import com.belvovio.parser.internal.imaging.fixed2float.Context;

import java.util.AbstractMap;
import java.util.Map;

public class TextLayoutHelper {
    /**
     * Used as a multiplier by isWideText, where height must exceed twice the font size, and as a
     * width-to-height limit by isVerticalText.
     */
    public static final float WIDE_TEXT_FACTOR = 2f;
    public static final float WORD_GAP_THRESHOLD = 0.3f;
    /**
     * Inclusive tolerance of isNearlyEqual, which the gap-ratio methods use to treat two
     * rectangles as starting at the same coordinate.
     */
    public static final float TINY_THRESHOLD = 0.01f;
    public static final float NEAR_OVERLAP_RATIO = 0.75f;
    /**
     * Minimum product of the two axis ratios for the alignment tests, and the ceiling below which
     * the disjoint tests report no overlap.
     */
    public static final float LOW_OVERLAP_RATIO = 0.05f;
    public static final float SMALL_GAP_RATIO = 0.15f;
    public static final float HIGH_OVERLAP_RATIO = 0.95f;
    public static final float MEDIUM_OVERLAP_RATIO = 0.75f;
    public static final float WORD_SPACING_RATIO = 0.3f;
    public static final float LINE_SPACING_RATIO = 0.3f;
    public static final float EXPANDED_SPACING_RATIO = 1.05f;
    /**
     * Scale applied to a measured space width before caching, so a 10-unit space is stored as 3.5.
     */
    public static final float SPACE_WIDTH_SCALE = 0.35f;
    private static final TextShaper TEXT_MEASURER = new TextShaper();

    public static boolean isNearlyEqual(float actual, float expected) {
        return isEqualWithin(actual, expected, TINY_THRESHOLD);
    }

    public static boolean isEqualWithin(double actual, double expected, double tolerance) {
        return FloatMath.abs(actual - expected) <= tolerance;
    }

    public static double pointDistance(PointF2 point1, PointF2 point2) {
        double distance = 0.0;
        distance += FloatMath.pow(point1.getX() - point2.getX(), 2.0);
        distance += FloatMath.pow(point1.getY() - point2.getY(), 2.0);

        return FloatMath.sqrt(distance);
    }

    public static double pointAngle(PointF2 point1, PointF2 point2) {
        double dx = point2.getX() - point1.getX();
        double dy = point2.getY() - point1.getY();

        return FloatMath.atan2(dy, dx);
    }

    public static float area(Rectangle3 rect) {
        return rect.getWidth() * rect.getHeight();
    }

    /**
     * Compares the height of the union's bounds, the combined span of both rectangles, with 0.75
     * of the reference; a span of 12 against a reference of 10 passes because 12 > 7.5.
     */
    public static boolean overlapsVertically(Rectangle3 rect1, Rectangle3 rect2, float referenceHeight) {
        return Rectangle3.union(rect1.getBounds(), rect2.getBounds()).getBounds().getHeight() > referenceHeight * NEAR_OVERLAP_RATIO;
    }

    public static double normalizedCornerDistance(Rectangle3 rect1, Rectangle3 rect2, double fontSize) {
        // Takes the larger of the two left-edge differences, then the smaller of that and the two
        // right-edge differences; left 0 right 10 versus left 12 right 20 gives max(12, 20) = 20,
        // then min(20, 2, 10) = 2, so font size 10 yields 0.2.
        double left1 = FloatMath.min(FloatMath.min(FloatMath.max(FloatMath.abs(rect1.getLeft() - rect2.getLeft()), FloatMath.abs(rect1.getLeft() - rect2.getRight())),
                FloatMath.abs(rect1.getRight() - rect2.getLeft())), FloatMath.abs(rect1.getRight() - rect2.getRight()));

        return left1 / fontSize;
    }

    public static double normalizedDistance(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        return normalizedCornerDistance(e1.getMetrics().getBounds(), e2.getMetrics().getBounds(), getAverageFontSize(e1, e2));
    }

    public static double normalizedLeftDistance(Rectangle3 rect1, Rectangle3 rect2, double fontSize) {
        // Same pattern on top and bottom edges: top 0 bottom 10 versus top 12 bottom 22 gives
        // max(12, 22) = 22 and min(22, 2) = 2, so 0.2 at font size 10.
        double top1 = FloatMath.min(FloatMath.max(FloatMath.abs(rect1.getTop() - rect2.getTop()), FloatMath.abs(rect1.getTop() - rect2.getBottom())), FloatMath.abs(rect1.getBottom() - rect2.getTop()));

        // The bottom-to-bottom difference joins the minimum only when the current Context's
        // settings have a scale other than 1 or a non-zero offset.
        if (Context.getCurrent().getSettings().getScale() != 1 || Context.getCurrent().getSettings().getOffset() != 0)
        {
            top1 = FloatMath.min(top1, FloatMath.abs(rect1.getBottom() - rect2.getBottom()));
        }

        return top1 / fontSize;
    }

    public static double normalizedLeftDistance(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        return normalizedLeftDistance(e1.getMetrics().getBounds(), e2.getMetrics().getBounds(), getAverageFontSize(e1, e2));
    }

    public static boolean isFullOverlap(Element2 e1, Element2 e2) {
        return verticalOverlapRatio(e1, e2) == 1;
    }

    public static float horizontalOverlapRatio(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        return horizontalGapRatio(e1.getMetrics().getBounds(), e2.getMetrics().getBounds());
    }

    public static float horizontalOverlapRatioOfSource(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        // TextPiece elements are measured by their bounds copy, other elements by their metrics,
        // instead of the metrics' bounds used by horizontalOverlapRatio.
        return horizontalGapRatio(e1 instanceof TextPiece ? ((TextPiece)e1).getBoundsCopy() : e1.getMetrics(),
                e2 instanceof TextPiece ? ((TextPiece)e2).getBoundsCopy() : e2.getMetrics());
    }

    /**
     * Measures overlap along Y, normalized mostly by rect1's height, so the result depends on
     * argument order; an empty rectangle gives 0.
     */
    public static float horizontalGapRatio(Rectangle3 rect1, Rectangle3 rect2) {
        if (rect1.isEmpty() || rect2.isEmpty()) {
            return 0;
        }

        Rectangle3 top = new Rectangle3();
        Rectangle3 bottom = new Rectangle3();
        // Tops within TINY_THRESHOLD count as fully aligned: heights 10 and 8 give 8/10 = 0.8 when
        // rect1 is the taller, and 1 otherwise.
        if (isNearlyEqual(rect1.getY(), rect2.getY()))
        {
            return rect1.getHeight() <= rect2.getHeight()
                    ? 1 :
                    rect2.getHeight() / rect1.getHeight();

        }
        else
        {
            boolean directOrder;
            if (rect1.getY() < rect2.getY())
            {
                rect1.copyTo(top);
                rect2.copyTo(bottom);
                directOrder = true;
            }
            else
            {
                rect2.copyTo(top);
                rect1.copyTo(bottom);
                directOrder = false;
            }

            float ratio = 0;
            // Positive only when the upper rectangle's bottom passes the lower one's top, so
            // separated or touching rectangles keep ratio 0.
            float gap = top.getBottom() - bottom.getTop();
            if (gap > 0f)
            {
                // Overlap larger than the lower rectangle's height; in direct order this returns
                // the height ratio rect2/rect1, otherwise 1.
                if (gap > bottom.getHeight())
                {
                    ratio = directOrder ?
                            rect2.getHeight() / rect1.getHeight() :
                            1;
                }
                else
                {
                    // Divides by rect1's height whichever one is on top: overlap 4 with rect1
                    // height 10 gives 0.4.
                    ratio = gap / (float) rect1.getHeight();
                }
            }

            return ratio;
        }
    }

    public static float verticalOverlapRatio(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        return verticalGapRatio(e1.getMetrics().getBounds(), e2.getMetrics().getBounds());
    }

    /**
     * Mirror of horizontalGapRatio on the X axis, using left and right edges and normalizing
     * mostly by rect1's width.
     */
    public static float verticalGapRatio(Rectangle3 rect1, Rectangle3 rect2) {
        if (rect1.isEmpty() || rect2.isEmpty()) {
            return 0;
        }

        Rectangle3 left = new Rectangle3();
        Rectangle3 right = new Rectangle3();
        if (isNearlyEqual(rect1.getX(), rect2.getX()))
        {
            return rect1.getWidth() <= rect2.getWidth() ?
                            1
                            : rect2.getWidth() / rect1.getWidth();

        }
        else
        {
            boolean directOrder;
            if (rect1.getX() < rect2.getX())
            {
                rect1.copyTo(left);
                rect2.copyTo(right);
                directOrder = true;
            }
            else
            {
                rect2.copyTo(left);
                rect1.copyTo(right);
                directOrder = false;
            }

            float ratio = 0;
            float gap = left.getRight() - right.getLeft();
            if (gap > 0f)
            {
                if (gap > right.getWidth())
                {
                    ratio = directOrder ?
                                    rect2.getWidth() / rect1.getWidth()
                                    : 1;
                }
                else
                {
                    ratio = gap / rect1.getWidth();
                }
            }

            return ratio;
        }
    }

    public static boolean isVerticallyAligned(Element2 e1, Element2 e2) {
        // Product of the X and Y ratios, so 0.5 and 0.2 give 0.1 and pass, while 0.2 and 0.2 give
        // 0.04 and fail.
        return verticalOverlapRatio(e1, e2) * horizontalOverlapRatio(e1, e2) >= LOW_OVERLAP_RATIO;
    }

    public static boolean isSameLineAligned(Rectangle3 rect1, Rectangle3 rect2) {
        return verticalGapRatio(rect1.getBounds(), rect2.getBounds()) * horizontalGapRatio(rect1.getBounds(), rect2.getBounds()) >= LOW_OVERLAP_RATIO;
    }

    public static boolean isRightOf(Element2 e1, Element2 e2) {
        // Arguments are swapped so the X overlap is normalized by e2's width and must exceed 0.95.
        return verticalOverlapRatio(e2, e1) > HIGH_OVERLAP_RATIO;
    }

    public static boolean isRightOf(Rectangle3 rect1, Rectangle3 rect2) {
        return verticalGapRatio(rect2.getBounds(), rect1.getBounds()) > HIGH_OVERLAP_RATIO;
    }

    public static boolean isNearlyRightOf(Element2 e1, Element2 e2) {
        return verticalOverlapRatio(e2, e1) > MEDIUM_OVERLAP_RATIO;
    }

    public static boolean isNearlyRightOf(Rectangle3 rect1, Rectangle3 rect2) {
        return verticalGapRatio(rect2.getBounds(), rect1.getBounds()) > MEDIUM_OVERLAP_RATIO;
    }

    public static boolean isNearlyBelow(Element2 e1, Element2 e2) {
        return horizontalOverlapRatio(e2, e1) > MEDIUM_OVERLAP_RATIO;
    }

    public static boolean isNearlyBelow(Rectangle3 rect1, Rectangle3 rect2) {
        return horizontalGapRatio(rect2.getBounds(), rect1.getBounds()) > MEDIUM_OVERLAP_RATIO;
    }

    public static boolean isHorizontallyDisjoint(Element2 e1, Element2 e2) {
        return verticalOverlapRatio(e1, e2) < LOW_OVERLAP_RATIO;
    }

    public static boolean isHorizontallyDisjoint(Rectangle3 rect1, Rectangle3 rect2) {
        return verticalGapRatio(rect1.getBounds(), rect2.getBounds()) < LOW_OVERLAP_RATIO;
    }

    public static boolean isVerticallyDisjoint(Element2 e1, Element2 e2) {
        return horizontalOverlapRatio(e1, e2) < LOW_OVERLAP_RATIO;
    }

    public static boolean isVerticallyDisjoint(Rectangle3 rect1, Rectangle3 rect2) {
        return horizontalGapRatio(rect1.getBounds(), rect2.getBounds()) < LOW_OVERLAP_RATIO;
    }

    public static boolean isVerticallyAdjacent(Element2 e1, Element2 e2) {
        // Requires the test in both directions, so heights matter: tops matching within
        // TINY_THRESHOLD with heights 10 and 12 give 10/12, about 0.83, one way and 1 the other,
        // which passes.
        return isNearlyBelow(e1, e2) && isNearlyBelow(e2, e1);
    }

    public static boolean isHorizontallyAdjacent(Element2 e1, Element2 e2) {
        return isRightOf(e1, e2) && isRightOf(e2, e1);
    }

    public static boolean isWideText(Element2 e) {
        if (e == null) {
            return false;
        }

        // Compares the metrics height, not the width, with twice the font size; a height of 25 at
        // font size 12 passes.
        return e.getMetrics().getHeight() > WIDE_TEXT_FACTOR * e.getFontSize();
    }

    public static boolean isStretched(Element2 e) {
        if (e == null) {
            return false;
        }

        // A zero or negative width returns false instead of dividing.
        return e.getMetrics().getWidth() > 0f
                ? e.getMetrics().getHeight() / e.getMetrics().getWidth() > EXPANDED_SPACING_RATIO
                : false;
    }

    public static float widthToHeightRatio(Element2 e) {
        if (e == null) {
            return 0;
        }
        return e.getFontSize() != 0 ? e.getMetrics().getHeight() / e.getFontSize() : 0;
    }

    public static boolean isVerticalText(Element2 e) {
        if (e == null) {
            return false;
        }

        // Float division: zero height with positive width gives infinity and true, while zero
        // width and height give NaN and false.
        return e.getMetrics().getWidth() / e.getMetrics().getHeight() > WIDE_TEXT_FACTOR;
    }

    public static boolean isSameWord(Element2 e1, Element2 e2) {
        // Either a normalized edge distance of at most 0.3 font sizes or any Y overlap is enough.
        return normalizedLeftDistance(e1, e2) <= WORD_GAP_THRESHOLD
                || hasVerticalOverlap(e1, e2);
    }

    public static boolean hasHorizontalOverlap(Element2 e1, Element2 e2) {
        return verticalOverlapRatio(e1, e2) > 0;
    }

    public static boolean hasVerticalOverlap(Element2 e1, Element2 e2) {
        return horizontalOverlapRatio(e1, e2) > 0;
    }

    public static boolean haveEqualHeight(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return false;
        }

        return isWithinOnePoint(e1.getFontSize(), e2.getFontSize());
    }

    public static boolean isAligned(Element2 e1, Element2 e2) {
        return isHorizontallyOverlapping(e1, e2) && isVerticallyOverlapping(e1, e2);
    }

    public static boolean isHorizontallyOverlapping(Element2 e1, Element2 e2) {
        return verticalOverlapRatio(e1, e2) > NEAR_OVERLAP_RATIO;
    }

    public static boolean isVerticallyOverlapping(Element2 e1, Element2 e2) {
        return horizontalOverlapRatio(e1, e2) > NEAR_OVERLAP_RATIO;
    }

    private static double getAverageFontSize(Element2 e1, Element2 e2) {
        if (e1 == null || e2 == null) {
            return 0;
        }

        return getAverageSize(e1.getFontSize(), e2.getFontSize());
    }

    public static boolean isWithinOnePoint(float size1, float size2) {
        // Strict: 12 and 12.5 pass, 12 and 13 do not.
        return FloatMath.abs(size1 - size2) < 1f;
    }

    public static boolean isValidFont(Font2 baseFont) {
        // A font already in the current Context's cache is valid only if it was cached as its own
        // replacement.
        if (Context.getCurrent().getFontCache().containsKey(baseFont)) {
            return Context.getCurrent().getFontCache().get(baseFont).getKey().equals(baseFont);
        }

        // Uncached fonts need a space glyph whose advance is exactly 0.
        return baseFont.getInfo().getCharMap().getGlyph(' ') != null
                && baseFont.getInfo().getCharMap().getGlyph(' ').getAdvance() == 0;
    }

    public static Font2 getValidFont(Font2 font) {
        if (isValidFont(font)) {
            return font;
        }

        // Otherwise a fixed fallback family is created at the same size, with 0 as the third
        // argument.
        return FontFactory.getInstance().createFont("Times New Roman", font.getSize(), 0);
    }

    /**
     * Returns the font to use with its scaled space width, computing both only on a cache miss in
     * the current Context's font cache; a null font gets an uncached (null, 0) entry.
     */
    public static Map.Entry<Font2, Float> getFontSpaceEntry(Font2 font) {
        if (font == null) {
            return new AbstractMap.SimpleEntry<Font2, Float>(null, 0.0f);
        }

        try {
            if (Context.getCurrent().getFontCache().containsKey(font)) {
                return Context.getCurrent().getFontCache().get(font);
            }

            Font2 validFont = getValidFont(font);
            float spaceWidth = TEXT_MEASURER.shape(" ", validFont).getWidth();

            // A non-positive shaped width falls back to the font's own width for a space, before
            // the 0.35 scale.
            if (spaceWidth <= 0) {
                spaceWidth = validFont.getCharWidth(' ');
            }

            // The entry is keyed by the requested font, not the replacement, and the returned
            // value is the instance just stored.
            Context.getCurrent().getFontCache().put(font, new AbstractMap.SimpleEntry<Font2, Float>(validFont, spaceWidth * SPACE_WIDTH_SCALE));
            return Context.getCurrent().getFontCache().get(font);
        } catch (com.belvovio.parser.internal.core.document.text.system.exceptions.Exception ex) {
            // Fall back to a freshly created font of the same family and size
            Font2 validFont = getValidFont(FontFactory.getInstance().createFont(font.getFamily(), font.getSize(), 0));
            // When the fallback yields no font, the zero entry is returned without caching, so the
            // next call retries.
            if (validFont == null) {
                return new AbstractMap.SimpleEntry<Font2, Float>(null, 0.0f);
            }

            // This path scales the shaped width directly, without the char-width fallback of the
            // main path.
            float spaceWidth = TEXT_MEASURER.shape(" ", validFont).getWidth() * SPACE_WIDTH_SCALE;
            Context.getCurrent().getFontCache().put(font, new AbstractMap.SimpleEntry<Font2, Float>(validFont, spaceWidth));
            return Context.getCurrent().getFontCache().get(font);
        }
    }

    public static Font2 getFont(Font2 font) {
        return getFontSpaceEntry(font).getKey();
    }

    public static float getSpaceWidth(Font2 font) {
        return getFontSpaceEntry(font).getValue();
    }

    public static double getAverageSize(float size1, float size2) {
        // Zero sizes count as 1 and a zero sum gives 1: sizes 0 and 11 average to 6, and 3 and -3
        // give 1.
        double s1 = FloatComparer.equals(size1, 0.0f) ? 1.0f : size1;
        double s2 = FloatComparer.equals(size2, 0.0f) ? 1.0f : size2;

        return DoubleComparer.equals(s1+s2, 0) ? 1.0f : (s1+s2)/2f;
    }
}
