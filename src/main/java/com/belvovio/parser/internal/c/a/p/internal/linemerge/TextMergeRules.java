package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.l17u.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.l89k.TypeHelper;

/**
 * Rules dedicated for text shape merging.
 *
 */
public class TextMergeRules {
    private static final float overlapLow = 0.3f; /// overlap threshold for checking line to item intersection

    private static final float overlapMid = 0.25f; /// border between specific and common neighbour condition

    private static final float overlapHalf = 0.5f; /// overlap threshold for checking line to item intersection for bounds expanding

    /// Maximum distance between possible neighbours, relative line height.
    public static final float distanceLimit = 0.75f;

    /// Maximum element area, relative to current line rect area, allowing merge for them.
    public static final float minArea = 0.1f;

    /// Enables line gathering by word distance metrics. Experimental.
    public static final boolean useWordDistance = false;


    /// Check whether given element is neighbour by current criteria.
    ///
    /// <param name="element">Element to check</param>
    /// <param name="guide">Guide element, already attached to line</param>
    /// <returns>Whether given element is neighbour by current criteria</returns>
    public static boolean isNeighbour(LayoutElement element, LayoutElement guide) {
        return isClose(element, guide);
    }


    /// Check whether specified element contains large intersection with line, meaning it is nested etc.
    ///
    /// <param name="element">Element to check</param>
    /// <param name="line">Line to check</param>
    /// <returns>Whether element has large intersection with line.</returns>
    public static boolean hasStrongOverlap(LayoutElement element, TextLine line) {
        // Strictly greater than 0.3, so an overlap ratio of exactly 0.3 does not count as strong;
        // the float constant is widened to double before comparing.
        return ApproxMath.overlapRatio(element, line) > (double) Float.valueOf(overlapLow);
    }


    /// Check whether elements are aligned within specific alignment tolerance.
    ///
    /// <param name="element">Element to check</param>
    /// <param name="guide">Guide element, already attached to line</param>
    /// <param name="line">Line to check</param>
    public static boolean isAlignedWithin(LayoutElement element, LayoutElement guide, LineBuilder line) {
        // Hit-tests the line at the left edge of the union of both bounds with tolerance 0.1; the
        // pair counts as aligned when that hit returns at most two items, and any null argument
        // gives false.
        return element != null && guide != null && line != null && line.hitTest(RectangleF2.union(element.getBounds().toRectangle(), guide.getBounds().toRectangle()).getLocation().getX(), 0.1f).getCount() <= 2;
    }


    /// Test whether text items are lexically adjacent, i.e. the next item starts or the previous item ends with a word start character.
    ///
    /// <param name="p">Previous text item</param>
    /// <param name="n">Next text item</param>
    /// <param name="gap">Calculated gap</param>
    /// <returns>Set if there are letters adjacent.</returns>
    public static boolean hasAdjacentLetters(TextItem p, TextItem n, int gap) {
        // Reads the first char of the next item and the last char of the previous one, so an item
        // with empty text fails with an index exception; the gap argument takes no part in the
        // result.
        return LineGrouper.isWordStartChar(n.getText().charAt(0))
                || LineGrouper.isWordStartChar(p.getText().charAt(p.getText().length() - 1));
    }


    /// Check whether second element lies horizontally inside the first one.
    private static boolean isHorizontallyNested(LayoutElement a, LayoutElement b) {
        // Strict comparisons: an element sharing a left or right edge with the other is not
        // nested.
        return a.getBounds().getLeft() < b.getBounds().getLeft() && b.getBounds().getRight() < a.getBounds().getRight();
    }


    /// Most complex rules: check whether specified element can be absorbed into current line on either intersection or height metrics basis
    ///
    /// <param name="element">Element to check</param>
    /// <param name="guide">Guide element, already attached to line</param>
    /// <returns>Whether given element can be absorbed into current line</returns>
    public static boolean shouldAbsorb(LayoutElement element, LayoutElement guide) {
        if (element == null || guide == null) {
            return false;
        }

        // not logical exit, but safe from zooms and etc.
        if (guide.getArea() <= 1.E-4)
            return false;

        // Defaults to true so the height test only constrains absorption when x-height mode is on.
        boolean heightRatio = true;

        // with x-height enabled the element must be notably higher than the guide
        if (LayoutContext.getSettings().getTextSettings().isXHeightEnabled())
            heightRatio = element.getBounds().getHeight() / guide.getBounds().getHeight() > 1.2f;

        // Absorption needs the element to be at least as large in font as the guide, and to be
        // either nested horizontally or within 0.75 of a line height in both distance and offset.
        if (element.getFontSize() >= guide.getFontSize()
                && heightRatio
                && (isHorizontallyNested(element, guide) || ApproxMath.relativeDistance(element, guide) < distanceLimit)
                && ApproxMath.relativeOffset(element, guide) < distanceLimit) {
            double lYi = ApproxMath.overlapRatio(element, guide);
            double lYj = ApproxMath.reverseOverlapRatio(element, guide);
            boolean allowDispositionCase = false;

            TextLine tLi = TypeHelper.tryCast(guide, TextLine.class);
            boolean strongCol = false;

            // Column-gap detection applies only when the element is not nested inside the guide
            // horizontally; nested elements keep strongCol false.
            if (!isHorizontallyNested(element, guide)) {
                FontMetrics2 elFont = null;

                if (tLi != null) {
                    elFont = tLi.getFontMetrics();
                } else {
                    TextItem sItem = TypeHelper.tryCast(guide, TextItem.class);
                    if (sItem != null) {
                        elFont = sItem.getFontMetrics();
                    }
                }

                if (elFont != null) {
                    // Gap is the smaller of the two edge-to-opposite-edge distances, so it works
                    // whether the element lies left or right of the guide.
                    float gap = Math.min(Math.abs(element.getBounds().getLeft() - guide.getBounds().getRight()), Math.abs(element.getBounds().getRight() - guide.getBounds().getLeft()));
                    float middleSpaceWidth; // allow not initialized fonts too

                    // A font lacking a space glyph falls back to the default font's space width at
                    // the same size.
                    if (elFont.getFont().getGlyphs().getGlyph(' ') == null) {
                        middleSpaceWidth = LayoutContext.getFontCache().getDefaultFont()
                                .getCharWidth(' ', elFont.getSize());
                    } else {
                        middleSpaceWidth = elFont.getCharWidth(' ');
                    }
                    // A gap of at least 60% of a space marks a separate column, e.g. space width 5
                    // gives a threshold of 3.
                    strongCol = gap >= middleSpaceWidth * 0.6f;
                }
            }
            // the element's own line is aligned with the guide
            TextLine elementLine = TypeHelper.tryCast(element, TextLine.class);
            boolean allowAlignedCase = false;
            if (elementLine != null)
                allowAlignedCase = elementLine.isAlignedAt(guide.getBounds().getCenterX());

            // Mutual overlap of at least half in both directions means the shapes are peers, not a
            // case for absorption.
            if (lYi >= overlapHalf && lYj >= overlapHalf)
                allowDispositionCase = false;
            else if (lYi > overlapLow && lYj < overlapMid
                    && !strongCol && !allowAlignedCase)
                allowDispositionCase = true;

            return allowDispositionCase;
        }
        return false;
    }


    /// Check whether current element treated as logically in series with another.
    ///
    /// <param name="element">Element to check</param>
    /// <param name="guide">Guide element, already attached to line</param>
    /// <returns>Whether current element treated as logically in series with another </returns>
    public static boolean isSameGroup(LayoutElement element, LayoutElement guide) {
        TextItem textItem = TypeHelper.tryCast(element, TextItem.class);
        TextItem sItem = TypeHelper.tryCast(guide, TextItem.class);

        if (textItem != null && sItem != null) {
            FontMetrics2 fontElement = textItem.getStyleFontMetrics();
            FontMetrics2 fontGuide = sItem.getStyleFontMetrics();
            if (fontElement != null && fontGuide != null) {
                float max = MathHelper.max(fontElement.getSize(), fontGuide.getSize());
                // Font sizes within a ratio below 1.7 and equal baselines keep two text items in
                // one group, e.g. sizes 10 and 16 pass (1.6), 10 and 17 do not.
                return max / MathHelper.min(fontElement.getSize(), fontGuide.getSize()) < 1.7f
                        && FloatParser.areEqual(textItem.getBaseline(), sItem.getBaseline());
            }
            // With either style font missing, the items group only when both lookups returned the
            // same reference, including both null.
            return fontElement == fontGuide;
        } else if (element == null || guide == null) {
            return textItem == sItem; // null and null regarded as equals
        }
        // Reached only when at least one side is not a TextItem; since both casts then cannot both
        // succeed, textItem == sItem holds only when both are null, so such mixes fall back to
        // absorption in either direction.
        return MathHelper.max(element.getFontSize(), guide.getFontSize()) / MathHelper.min(element.getFontSize(), guide.getFontSize()) < 1.7 && textItem == sItem
                || shouldAbsorb(element, guide)
                || shouldAbsorb(guide, element);
    }


    /// Check whether current element should attach to current line as neighbour element: elements lie close enough by their centers.
    /// <param name="element">Element to check</param>
    /// <param name="guide">Guide element, already attached to line</param>
    /// <returns>Whether current element should attach to current line as neighbour element</returns>
    public static boolean isClose(LayoutElement element, LayoutElement guide) {
        TextItem sItem = TypeHelper.tryCast(guide, TextItem.class);
        FontMetrics2 elFont = null;
        if (sItem != null) {
            elFont = sItem.getFontMetrics();
        }
        return isSameGroup(element, guide)
                && element.getArea() > 1.E-4f && guide.getArea() > 1.E-4f
                && ApproxMath.relativeDistance(element, guide) < (elFont == null ? LayoutContext.getSettings().getDistanceLimit() : ApproxMath.distanceLimitFor(elFont));
    }

}
