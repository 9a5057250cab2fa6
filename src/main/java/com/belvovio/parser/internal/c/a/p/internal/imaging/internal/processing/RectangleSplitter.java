/*
 * Provides rectangle geometry for tiling an area and for subtracting one rectangle from another.
 * partition walks the area row by row, emitting pieces of the requested size and shrinking those
 * at the right and bottom edges. difference counts how many hole corners fall inside the source
 * and picks a fixed layout of top, left, right and bottom strips from that count. When no hole
 * corner is inside, it instead counts the source corners inside a slightly grown hole. Strips pass
 * through RectangleCollector, so a hole flush with a source edge yields fewer pieces.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.engine.platform.internal.errors.ColorConverterException;
import com.belvovio.parser.internal.core.engine.platform.internal.collections.ObjectList;

public final class RectangleSplitter 
{
    private RectangleSplitter()
    {
    }

    /**
     * Partitions a rectangle into set of sub-rectangles with requested size.
     *
     * @param originalRectangle the original rectangle, bounds to split
     * @param pieceSize         the sub-rectangle size
     * @return collection of sub-rectangles
     */
    public static ObjectList<Rectangle2> partition(Rectangle2 originalRectangle, Rectangle2 pieceSize)
    {
        final ObjectList<Rectangle2> parts = new ObjectList<Rectangle2>();

        final int width = originalRectangle.getWidth();
        final int height = originalRectangle.getHeight();

        // The loop ends once the areas of the emitted pieces add up to this. An empty original
        // yields an empty list, and a piece side of zero adds no area, so both piece sides must be
        // positive.
        final int planeSize = width * height;

        int localX = 0;
        int localY = 0;

        // Example: a 10 by 5 area at (100,200) with 4 by 3 pieces gives (100,200,4,3),
        // (104,200,4,3) and (108,200,2,3), then a 2-high row of (100,203,4,2), (104,203,4,2) and
        // (108,203,2,2); areas 12+12+6+8+8+4 = 50.
        for (int currentPos = 0; currentPos < planeSize; )
        {
            // Only the size of pieceSize is used, capped at the original's size; its position
            // plays no part.
            int partWidth = MathUtils.min(originalRectangle.getWidth(), pieceSize.getWidth());
            int partHeight = MathUtils.min(originalRectangle.getHeight(), pieceSize.getHeight());

            // Clipping to the remaining width and height makes pieces at the right and bottom
            // edges shrink instead of overrunning.
            if (localX + partWidth > width)
                partWidth = width - localX;

            if (localY + partHeight > height)
                partHeight = height - localY;

            // Local offsets are relative to the area; adding the original's X and Y puts each
            // piece in the original's coordinates.
            final Rectangle2 localPart = new Rectangle2(
                    localX + originalRectangle.getX(),
                    localY + originalRectangle.getY(),
                    partWidth, partHeight);

            parts.addItem(localPart);

            boolean nextLine = false;

            // Reaching the right edge starts a new row. The row advance uses this last piece's
            // height, which every piece of the row shares because all have the same localY and
            // height cap.
            if (localX + partWidth >= width)
            {
                partWidth = width - localX;
                localX = 0;
                nextLine = true;
            }
            else
            {
                localX += partWidth;
            }

            if (nextLine)
            {
                if (localY + partHeight >= height)
                {
                    partHeight = height - localY;
                }

                localY += partHeight;
            }

            // Both sizes are already clipped, so this adds exactly the emitted piece's area.
            currentPos += partWidth * partHeight;
        }

        return parts;
    }

    /**
     * Finds all rectangles which sums up into difference between source rectangle and 'hole' rectangle.
     * Nothing is returned when either rectangle is empty, when they don't intersect or when the hole covers the source.
     *
     * @param source source rectangle
     * @param hole   internal rectangle
     * @return collection of rectangles which represent difference between source and 'hole' rectangles
     */
    public static ObjectList<Rectangle2> difference(Rectangle2 source, Rectangle2 hole)
    {
        // Every strip goes through the collector, so empty strips never reach the result.
        RectangleCollector collector = new RectangleCollector();

        if (source.isEmpty()
                || hole.isEmpty()
                || !source.intersectsWith(hole.Clone()))
        {
            return collector.getRectangles();
        }
        else 
				if (hole.contains(source.Clone()))
				{
            return collector.getRectangles();
        }

        Point2[] holeVertices = getCorners(hole.Clone());

        // The count of hole corners inside the source selects the layout. 0 means the hole crosses
        // the source with no corner inside, 1 means it overlaps one corner region, 2 means it runs
        // out through one side, and 4 means it lies within the source; 3 throws.
        int verticesInside = 0;
        for (Point2 vertex : holeVertices)
        {
            if (source.contains(vertex.Clone()))
                verticesInside++;
        }

        int topPartHeight;
        int rightPartWidth;
        int bottomPartHeight;
        int leftPartWidth;

        switch (verticesInside)
        {
            case 0:
                // count the source corners lying inside the hole grown by one pixel
                Point2[] verticesOfSource = getCorners(source.Clone());

                int vertexInsideExpandedHole = 0;
                // Only width and height grow, so the grown hole reaches one unit further right and
                // down while its left and top stay put.
                Rectangle2 expandedRect = new Rectangle2(hole.getLeft(), hole.getTop(), hole.getWidth() + 1, hole.getHeight() + 1);

                for (Point2 leftVertex : verticesOfSource)
                {
                    if (expandedRect.contains(leftVertex.Clone()))
                        vertexInsideExpandedHole++;
                }

                // Zero source corners in the grown hole means the hole is a band across the
                // source; two means it covers one whole side; any other count throws.
                switch (vertexInsideExpandedHole)
                {
                    case 0:
                        // A hole starting right of the source's left edge is taken as a vertical
                        // band. For source left 0 and right 10 with hole left 3 and right 7, this
                        // leaves a left strip of width 3 and a right strip from 7 of width 3, both
                        // full height. Otherwise the hole is a horizontal band leaving full-width
                        // top and bottom strips.
                        if (hole.getLeft() > source.getLeft())
                        {
                            topPartHeight = source.getHeight();
                            rightPartWidth = source.getRight() - hole.getRight();
                            bottomPartHeight = source.getHeight();
                            leftPartWidth = hole.getLeft() - source.getLeft();

                            collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // left part
                            collector.addRectangle(new Rectangle2(hole.getRight(), source.getTop(), rightPartWidth, bottomPartHeight)); // right part
                        }
                        else
                        {
                            topPartHeight = hole.getTop() - source.getTop();
                            rightPartWidth = source.getWidth();
                            bottomPartHeight = source.getBottom() - hole.getBottom();
                            leftPartWidth = source.getWidth();

                            collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // top part
                            collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), rightPartWidth, bottomPartHeight)); // bottom part
                        }
                    
                        break;

                    case 2:
                        if (expandedRect.contains(verticesOfSource[0].Clone())) // the hole covers the source's top-left corner
                        {
                            // Top-left and top-right are covered, so only the strip below the hole
                            // stays.
                            if (expandedRect.contains(verticesOfSource[1].Clone()))
                            {
                                rightPartWidth = source.getWidth();
                                bottomPartHeight = source.getBottom() - hole.getBottom();

                                collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), rightPartWidth, bottomPartHeight)); // bottom part
                            }
                            else
                            {
                                // Top-left and bottom-left are covered, so only the strip right of
                                // the hole stays, at full source height.
                                rightPartWidth = source.getRight() - hole.getRight();
                                topPartHeight = source.getHeight();

                                collector.addRectangle(new Rectangle2(hole.getRight(), source.getTop(), rightPartWidth, topPartHeight)); // right part
                            }
                        }
                        else if (expandedRect.contains(verticesOfSource[1].Clone()))
                        {
                            // Top-right without top-left means the right side is covered, leaving
                            // the strip left of the hole.
                            topPartHeight = source.getHeight();
                            leftPartWidth = hole.getLeft() - source.getLeft();

                            collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // left part
                        }
                        else
                        {
                            // Neither top corner is covered, so the counted pair is taken as the
                            // bottom corners and only the strip above the hole stays.
                            leftPartWidth = source.getWidth();
                            topPartHeight = hole.getTop() - source.getTop();

                            collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // top part
                        }

                        break;

                    default:
                        // Counts of 1, 3 and 4 have no layout here and raise
                        // ColorConverterException.
                        throw new ColorConverterException("Unexpected number of vertex.");
                }

                break;

            case 1:
                // the hole's top-left corner is inside the source
                if (source.contains(holeVertices[0].Clone()))
                {
                    // Example: a source spanning 0..10 both ways and a hole spanning 6..14 by
                    // 4..14 give a top strip (0,0,10,4) and a left piece (0,4,6,6): 76 cells,
                    // which is the source's 100 minus the 24 overlapped.
                    topPartHeight = hole.getTop() - source.getTop();
                    leftPartWidth = hole.getLeft() - source.getLeft();
                    bottomPartHeight = source.getBottom() - hole.getTop();
                    rightPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), rightPartWidth, topPartHeight)); // top part

                    collector.addRectangle(new Rectangle2(source.getLeft(), hole.getTop(), leftPartWidth, bottomPartHeight)); // left
                }

                // the hole's top-right corner is inside the source
                else if (source.contains(holeVertices[1].Clone()))
                {
                    // Mirror of the previous case: a full-width strip above the hole, then a piece
                    // right of the hole running from the hole top to the source bottom.
                    topPartHeight = hole.getTop() - source.getTop();
                    rightPartWidth = source.getRight() - hole.getRight();
                    bottomPartHeight = source.getBottom() - hole.getTop();
                    leftPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // top part

                    collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), rightPartWidth, bottomPartHeight)); // right
                }

                // the hole's bottom-right corner is inside the source
                else if (source.contains(holeVertices[2].Clone()))
                {
                    // The right piece runs from the source top down to the hole bottom, and a
                    // full-width strip lies below the hole.
                    topPartHeight = hole.getBottom() - source.getTop();
                    rightPartWidth = source.getRight() - hole.getRight();
                    bottomPartHeight = source.getBottom() - hole.getBottom();
                    leftPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(hole.getRight(), source.getTop(), rightPartWidth, topPartHeight)); // right part

                    collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), leftPartWidth, bottomPartHeight)); // bottom
                }

                // otherwise the hole's bottom-left corner is inside the source
                else
                {
                    // A left piece runs from the source top to the hole bottom, with a full-width
                    // strip below the hole.
                    topPartHeight = hole.getBottom() - source.getTop();
                    leftPartWidth = hole.getLeft() - source.getLeft();
                    bottomPartHeight = source.getBottom() - hole.getBottom();
                    rightPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, topPartHeight)); // left part

                    collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), rightPartWidth, bottomPartHeight)); // bottom
                }

                break;

            case 2:
                // the hole's top-left corner is inside the source
                if (source.contains(holeVertices[0].Clone()))
                {
                    // its top-right corner too
                    if (source.contains(holeVertices[1].Clone()))
                    {
                        // The hole runs out through the bottom, leaving a full-width strip above
                        // it plus left and right pieces from the hole top to the source bottom.
                        leftPartWidth = hole.getLeft() - source.getLeft();
                        rightPartWidth = source.getRight() - hole.getRight();
                        topPartHeight = hole.getTop() - source.getTop();
                        bottomPartHeight = source.getBottom() - hole.getTop();
                        int bottomPartWidth = source.getWidth();

                        collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), bottomPartWidth, topPartHeight)); // top part

                        collector.addRectangle(new Rectangle2(source.getLeft(), hole.getTop(), leftPartWidth, bottomPartHeight)); // left part

                        collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), rightPartWidth, bottomPartHeight)); // right part
                    
                    }

                    // otherwise its bottom-left corner
                    else
                    {
                        // The hole runs out through the right, leaving full-width strips above and
                        // below it plus a left piece as tall as the hole.
                        topPartHeight = hole.getTop() - source.getTop();
                        bottomPartHeight = source.getBottom() - hole.getBottom();
                        leftPartWidth = hole.getLeft() - source.getLeft();
                        int leftPartHeight = hole.getHeight();

                        collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), source.getWidth(), topPartHeight)); // top part

                        collector.addRectangle(new Rectangle2(source.getLeft(), hole.getTop(), leftPartWidth, leftPartHeight)); // left part

                        collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), source.getWidth(), bottomPartHeight)); // bottom part
                    
                    }
                }

                // the hole's top-right and bottom-right corners are inside the source
                else if (source.contains(holeVertices[1].Clone()))
                {
                    // The hole runs out through the left, leaving strips above and below it plus a
                    // right piece as tall as the hole.
                    topPartHeight = hole.getTop() - source.getTop();
                    rightPartWidth = source.getRight() - hole.getRight();
                    int rightPartHeight = hole.getHeight();
                    bottomPartHeight = source.getBottom() - hole.getBottom();
                    int bottomPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), bottomPartWidth, topPartHeight)); // top part

                    collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), rightPartWidth, rightPartHeight)); // right part

                    collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), bottomPartWidth, bottomPartHeight)); // bottom part
                
                }

                // otherwise the hole's two bottom corners are inside the source
                else
                {
                    // The hole runs out through the top, leaving left and right pieces from the
                    // source top to the hole bottom plus a full-width strip below.
                    int rightPartHeight = hole.getBottom() - source.getTop();
                    leftPartWidth = hole.getLeft() - source.getLeft();
                    rightPartWidth = source.getRight() - hole.getRight();
                    bottomPartHeight = source.getBottom() - hole.getBottom();
                    int bottomPartWidth = source.getWidth();

                    collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), leftPartWidth, rightPartHeight)); // left part

                    collector.addRectangle(new Rectangle2(hole.getRight(), source.getTop(), rightPartWidth, rightPartHeight)); // right part

                    collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), bottomPartWidth, bottomPartHeight)); // bottom part
                
                }

                break;

            case 4:
                // hole fits into rectangle touching borders
                topPartHeight = hole.getTop() - source.getTop();
                // Up to four strips frame the hole. Example: a source spanning 0..10 both ways
                // with a hole spanning 2..5 by 3..7 gives (0,0,10,3), (0,3,2,4), (5,3,5,4) and
                // (0,7,10,3), so 30+8+20+30 = 88, the source's 100 minus the hole's 12.
                leftPartWidth = hole.getLeft() - source.getLeft();
                rightPartWidth = source.getRight() - hole.getRight();
                bottomPartHeight = source.getBottom() - hole.getBottom();
                int topPartWidth = source.getWidth();

                collector.addRectangle(new Rectangle2(source.getLeft(), source.getTop(), topPartWidth, topPartHeight)); // top part
                
                collector.addRectangle(new Rectangle2(source.getLeft(), hole.getTop(), leftPartWidth, hole.getHeight())); // left part

                collector.addRectangle(new Rectangle2(hole.getRight(), hole.getTop(), rightPartWidth, hole.getHeight())); // right part

                collector.addRectangle(new Rectangle2(source.getLeft(), hole.getBottom(), topPartWidth, bottomPartHeight)); // bottom part

                break;

            default:
                // Three hole corners inside has no layout and raises ColorConverterException.
                throw new ColorConverterException("Unexpected number of vertex.");
        }

        return collector.getRectangles();
    }

    /**
     * Corners come from getLeft, getTop, getRight and getBottom in the order top-left, top-right,
     * bottom-right, bottom-left; the indexes 0 to 3 used in difference rely on this order.
     */
    private static Point2[] getCorners(Rectangle2 rect)
    {
        return new Point2[]
               {
                       new Point2(rect.getLeft(), rect.getTop()),
                       new Point2(rect.getRight(), rect.getTop()),
                       new Point2(rect.getRight(), rect.getBottom()),
                       new Point2(rect.getLeft(), rect.getBottom()),
               };
    }

    /**
     * Collects all rectangles, skipping those with zero or negative size.
     */
    private static class RectangleCollector
    {
        /**
         * Starts empty, so a call that adds nothing returns an empty list rather than null.
         */
        final private ObjectList<Rectangle2> rectangles = new ObjectList<Rectangle2>();

        /**
         * Returns the collector's own list, not a new one.
         */
        public final ObjectList<Rectangle2> getRectangles()
        {
            return this.rectangles;
        }

        public final void addRectangle(Rectangle2 rectangle)
        {
            if (rectangle.getWidth() > 0 && rectangle.getHeight() > 0)
                this.rectangles.addItem(rectangle.Clone());
        }
    }
}
