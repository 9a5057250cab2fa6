/*
 * Lays out text lines along pairs of segments returned by getSegments, with one pair per arc.
 * layoutLines merges the lines, splits them across the arcs in order and merges each arc's share
 * into one line. computeBounds measures and adjusts a box for each arc's line. Finally, each arc's
 * line segments are laid out inside its box between its two segments, and the results are
 * concatenated.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class BoxLayout extends TextWarpShape
{
    @Override
    TextPath[] layoutLines(List<TextLine> lines)
    {
        ChartView[] segments = getSegments();
        // Segments are taken two at a time, so arc j uses segments 2j and 2j+1, and an odd last
        // segment belongs to no arc.
        int arcCount = segments.length / 2;
        List lines2 = TextLine.mergeLines(lines);
        int linesPerArc[] = distribute(lines2.size(), arcCount);
        TextLine[] arcLines = new TextLine[arcCount];
        double[] arcLength = new double[arcCount];
        // index runs through lines2 across all arcs, so the counts from distribute are consumed in
        // order, and their sum must not exceed the merged line count.
        int index = 0;
        for (int j = 0; j < arcCount; j++)
        {
            int count = linesPerArc[j];
            TextLine[] segList = new TextLine[count];
            for (int k = 0; k < segList.length; k++)
            {
                segList[k] = (TextLine)lines2.get_Item(index);
                index++;
            }
            arcLines[j] = TextLine.merge(ArrayHelper2.asEnumerable(segList));
            // An arc's length is the mean of its two segments' positions; for example, positions
            // 40 and 60 give 50.
            arcLength[j] = (segments[j * 2].getPosition() + segments[j * 2 + 1].getPosition()) / 2.0;
        }
        TextBox[] arcBounds = computeBounds(arcLines, arcLength);
        List segList2 = new List();
        for (int j = 0; j < arcCount; j++)
        {
            segList2.addRange(ArrayHelper2.asEnumerable(layoutSegments(arcLines[j].getSegments(), arcBounds[j], segments[j * 2], segments[j * 2 + 1])));
        }
        return (TextPath[])segList2.toArray(new TextPath[0]);
    }

    private TextBox[] computeBounds(TextLine[] lines, double[] arcLength)
    {
        Rectangle2[] box = (Rectangle2[])ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Rectangle2.class), lines.length));
        for (int i = 0; i < box.length; i++)
        {
            lines[i].getPath().getGeometry().setBox(box[i]);
        }
        // With a single line, the measured box is used unchanged.
        if (lines.length > 1)
        {
            // bring all boxes to a common width and a height proportional to the arc length
            double maxWidth = box[0].getWidth();
            double maxRatio = box[0].getHeight() / arcLength[0];
            for (int i = 1; i < box.length; i++)
            {
                Rectangle2 b = box[i].copy();
                if (b.getWidth() > maxWidth)
                    maxWidth = b.getWidth();
                double ratio = b.getHeight() / arcLength[i];
                if (ratio > maxRatio)
                    maxRatio = ratio;
            }
            // Example: widths 100 and 60, heights 20 and 30 and arc lengths 10 and 20 give
            // maxWidth 100 and maxRatio 2. The first box gets dw 0 and dh 0. The second gets dw 40
            // and dh 10, so it gains 5 above and 5 below.
            for (int i = 0; i < box.length; i++)
            {
                Rectangle2 b = box[i].copy();
                double dw = maxWidth - b.getWidth();
                double dh = maxRatio * arcLength[i] - b.getHeight();
                // Here dw is applied horizontally and dh vertically. Index 1 grows evenly on both
                // sides, index 2 grows to the left, and any other index grows to the right.
                if (lines[i].getIndex() == 1)
                    box[i] = new Rectangle2(b.getLeft() - dw / 2, b.getTop() - dh / 2, b.getRight() + dw / 2, b.getBottom() + dh / 2);
                else if (lines[i].getIndex() == 2)
                    box[i] = new Rectangle2(b.getLeft() - dw, b.getTop() - dh / 2, b.getRight(), b.getBottom() + dh / 2);
                else
                    box[i] = new Rectangle2(b.getLeft(), b.getTop() - dh / 2, b.getRight() + dw, b.getBottom() + dh / 2);
            }
        }
        TextBox[] bounds = new TextBox[box.length];
        for (int i = 0; i < box.length; i++)
            bounds[i] = new TextBox(box[i].copy());
        return bounds;
    }
}
