/*
 * Aligns or evenly distributes shapes that share one slide, either against the group's own
 * bounding box or against the whole slide. alignShapes validates the shapes and measures the
 * bounds and the total width and height in one pass. It then dispatches by alignmentType to one
 * helper, which rewrites only X or only Y of each shape; sizes are never changed. The distribute
 * helpers also sort the caller's list by shape centre, so the list order changes as a side effect.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.Comparison2;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class ShapeAligner {

    /**
     * An empty list returns before anything is read. Otherwise every shape, starting with the
     * first, must report the same non-null slide, or InvalidOperationException is thrown before
     * any shape moves.
     */
    static void alignShapes(int alignmentType, boolean alignToSlide, List<IShape> shapes) {

        if (shapes.size() == 0) {
            return;
        }

        IBaseSlide slide = shapes.get_Item(0).getSlide();
        if (slide == null) {
            throw new InvalidOperationException("Parent slide for the shape is not defined.");
        }

        // Despite the names, aTop and aRight track the left and right edges (smallest X, largest X
        // + width), and aBottom and aLeft track the top and bottom edges (smallest Y, largest Y +
        // height). With alignToSlide they are the slide's bounds, 0 to width and 0 to height.
        float aTop = alignToSlide ? 0 : shapes.get_Item(0).getX();
        float aBottom = alignToSlide ? 0 : shapes.get_Item(0).getY();
        // getSlideSize must return a SlideSize or the cast throws ClassCastException; the slide
        // size is read only when alignToSlide is set.
        float aRight = alignToSlide ? ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().getWidth() : shapes.get_Item(0).getX() + shapes.get_Item(0).getWidth();
        float aLeft = alignToSlide ? ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().getHeight() : shapes.get_Item(0).getY() + shapes.get_Item(0).getHeight();
        float sumWidth = 0;
        float sumHeight = 0;
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    IShape shape = enumerator.next();
                    // Slides are compared by reference; the first shape always passes because it
                    // supplied the reference.
                    if (shape.getSlide() != slide) {
                        throw new InvalidOperationException("Shapes must be placed on the same slide.");
                    }
                    if (!alignToSlide) {
                        if (shape.getX() < aTop) {
                            aTop = shape.getX();
                        }
                        if (shape.getY() < aBottom) {
                            aBottom = shape.getY();
                        }
                        if (shape.getX() + shape.getWidth() > aRight) {
                            aRight = shape.getX() + shape.getWidth();
                        }
                        if (shape.getY() + shape.getHeight() > aLeft) {
                            aLeft = shape.getY() + shape.getHeight();
                        }
                    }
                    // Totals include every shape even when alignToSlide is set; only the
                    // distribute cases use them.
                    sumHeight += shape.getHeight();
                    sumWidth += shape.getWidth();
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
        // 0 left, 1 right, 2 horizontal centre, 3 top, 4 vertical centre, 5 bottom, 6 distribute
        // horizontally, 7 distribute vertically.
        switch (alignmentType) {
            case 0:
                alignLeft(shapes, aTop);
                return;
            case 1:
                alignRight(shapes, aRight);
                return;
            case 2:
                alignCenterHorizontal(shapes, aTop, aRight);
                return;
            case 3:
                alignTop(shapes, aBottom);
                return;
            case 4:
                alignCenterVertical(shapes, aBottom, aLeft);
                return;
            case 5:
                alignBottom(shapes, aLeft);
                return;
            case 6:
                distributeHorizontally(shapes, alignToSlide, sumWidth);
                return;
            case 7:
                distributeVertically(shapes, alignToSlide, sumHeight);
                return;
            // Unknown values change nothing, but only after the slide check and the measuring loop
            // have run.
            default:
                return;
        }
    }

    private static void alignLeft(List<IShape> shapes, float aTop) {
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    // Every left edge moves to the smallest X found, or to 0 against the slide.
                    enumerator.next().setX(aTop);
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void alignRight(List<IShape> shapes, float aRight) {
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    IShape shape = enumerator.next();
                    // Right edges meet at aRight: with aRight 500 and width 120 the shape gets X
                    // 380.
                    shape.setX(aRight - shape.getWidth());
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void alignCenterHorizontal(List<IShape> shapes, float aTop, float aRight) {
        // Midpoint of the horizontal bounds: aTop 100 and aRight 500 give 300, so an 80-wide shape
        // is placed at X 260.
        float aCentreX = aTop + ((aRight - aTop) / 2.0f);
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    IShape shape = enumerator.next();
                    shape.setX(aCentreX - (shape.getWidth() / 2.0f));
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void alignTop(List<IShape> shapes, float aBottom) {
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    // Top edges move to the smallest Y found, or to 0 against the slide.
                    enumerator.next().setY(aBottom);
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void alignCenterVertical(List<IShape> shapes, float aBottom, float aLeft) {
        // aBottom 50 and aLeft 250 give centre 150; a 40-high shape then gets Y 130.
        float aCentreY = aBottom + ((aLeft - aBottom) / 2.0f);
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    IShape shape = enumerator.next();
                    shape.setY(aCentreY - (shape.getHeight() / 2.0f));
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void alignBottom(List<IShape> shapes, float aLeft) {
        {
            Iterator<IShape> enumerator = shapes.iterator();
            try {
                while (enumerator.hasNext()) {
                    IShape shape = enumerator.next();
                    // Bottom edges meet at aLeft, the largest Y + height or the slide height.
                    shape.setY(aLeft - shape.getHeight());
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    private static void distributeHorizontally(List<IShape> shapes, boolean alignToSlide, float sumWidth) {
        // Sorting by horizontal centre fixes the left-to-right order in which positions are
        // assigned below; equal centres compare as 0.
        shapes.sort(new Comparison2<IShape>() {

            @Override
            public int compare(IShape a, IShape b) {
                float aCentreX = a.getX() + (a.getWidth() / 2.0f);
                float bCentreX = b.getX() + (b.getWidth() / 2.0f);
                if (aCentreX < bCentreX) {
                    return -1;
                } else if (aCentreX > bCentreX) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });


        if (alignToSlide) {
            // Spread all shapes with equal gaps across the slide width.
            float widthDiff = ((SlideSize) shapes.get_Item(0).getSlide().getPresentation().getSlideSize()).toInternalSize().getWidth() - sumWidth;
            // n shapes leave n + 1 gaps, counting both slide edges: slide width 720 and widths 100
            // and 200 give 420 / 3 = 140, so X becomes 140 then 380, leaving 140 on the right.
            float x = widthDiff / (shapes.size() + 1);
            float interval = x;
            {
                Iterator<IShape> enumerator = shapes.iterator();
                try {
                    while (enumerator.hasNext()) {
                        IShape shape = enumerator.next();
                        shape.setX(x);
                        x += interval + shape.getWidth();
                    }
                } finally {
                    if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                        ((IDisposable) enumerator).dispose();
                    }
                }
            }
        } else if (shapes.size() <= 2) {
            // With one or two shapes every shape is an outer one, so nothing moves.
            return;
        } else {
            // The outermost shapes stay in place; the inner ones get equal gaps between them.
            float firstShapesXExtremity = shapes.get_Item(0).getX() + shapes.get_Item(0).getWidth();
            float lastShapesXExtremity = shapes.get_Item(shapes.size() - 1).getX();
            // Free space between the outer shapes minus the inner shapes' widths: outer shapes at
            // X 0 (width 100) and X 500 with one inner shape of width 50 give (500 - 100) - 50 =
            // 350.
            float widthDiff2 = (lastShapesXExtremity - firstShapesXExtremity) - (sumWidth - shapes.get_Item(0).getWidth() - shapes.get_Item(shapes.size() - 1).getWidth());
            // n shapes have n - 1 gaps; in the example 350 / 2 = 175 places the inner shape at
            // 275, ending 175 before the last one.
            float interval2 = widthDiff2 / (shapes.size() - 1);
            float x2 = firstShapesXExtremity + interval2;
            // Only indices 1 to n - 2 move; the sort has already put the outer shapes first and
            // last.
            for (int i = 1; i < shapes.size() - 1; i++) {
                shapes.get_Item(i).setX(x2);
                x2 += interval2 + shapes.get_Item(i).getWidth();
            }
        }
    }

    private static void distributeVertically(List<IShape> shapes, boolean alignToSlide, float sumHeight) {
        // Same ordering as the horizontal case, but by vertical centre.
        shapes.sort(new Comparison2<IShape>() {

            @Override
            public int compare(IShape a, IShape b) {
                float aCentreY = a.getY() + (a.getHeight() / 2.0f);
                float bCentreY = b.getY() + (b.getHeight() / 2.0f);
                if (aCentreY < bCentreY) {
                    return -1;
                } else if (aCentreY > bCentreY) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });


        if (alignToSlide) {
            // Spread all shapes with equal gaps across the slide height.
            float heighDiff = ((SlideSize) shapes.get_Item(0).getSlide().getPresentation().getSlideSize()).toInternalSize().getHeight() - sumHeight;
            // Height version of the horizontal spacing: slide height 540 and heights 100 and 140
            // give 300 / 3 = 100, so Y becomes 100 then 300.
            float y = heighDiff / (shapes.size() + 1);
            float interval = y;
            {
                Iterator<IShape> enumerator = shapes.iterator();
                try {
                    while (enumerator.hasNext()) {
                        IShape shape = enumerator.next();
                        shape.setY(y);
                        y += interval + shape.getHeight();
                    }
                } finally {
                    if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                        ((IDisposable) enumerator).dispose();
                    }
                }
            }
        } else if (shapes.size() <= 2) {
            return;
        } else {
            // The outermost shapes stay in place; the inner ones get equal gaps between them.
            float firstShapesYExtremity = shapes.get_Item(0).getY() + shapes.get_Item(0).getHeight();
            float lastShapesYExtremity = shapes.get_Item(shapes.size() - 1).getY();
            // Despite its name, this is the spare vertical space between the outer shapes, less
            // the inner shapes' heights.
            float widthDiff = (lastShapesYExtremity - firstShapesYExtremity) - (sumHeight - shapes.get_Item(0).getHeight() - shapes.get_Item(shapes.size() - 1).getHeight());
            float interval2 = widthDiff / (shapes.size() - 1);
            float y2 = firstShapesYExtremity + interval2;
            // Each inner shape starts one gap below the previous shape's bottom edge.
            for (int i = 1; i < shapes.size() - 1; i++) {
                shapes.get_Item(i).setY(y2);
                y2 += interval2 + shapes.get_Item(i).getHeight();
            }
        }
    }
}
