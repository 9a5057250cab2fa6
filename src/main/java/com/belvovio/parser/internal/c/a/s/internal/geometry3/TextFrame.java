/*
 * Holds a text frame's paragraphs, its owner, a frame format and an optional transform matrix. It
 * converts laid-out text to and from per-character paths. buildCharPaths asks ShapeItemBuilder for
 * text paths and turns each one into a GraphicsPath2 of polygons. Along the way it divides every
 * coordinate by 12700 and reports the overall bounding box. setCharPaths goes the other way: it
 * wraps each GraphicsPath2 in a PathBuilder2 with factor 12700, scales each character box up by
 * 12700, and stores both arrays. getLines and getCharBounds then read those arrays. Both stay null
 * until setCharPaths has run, and copy does not carry them.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

public final class TextFrame implements IGenericCloneable {
    private final List<TextParagraph2> paragraphs;
    private final TextFrameOwner source;
    private FrameFormat frameFormat;
    private Matrix3 format;
    private PathBuilder2[] lines;
    private RectangleF2[] charBounds;

    public final FrameFormat getFrameFormat() {
        return this.frameFormat;
    }

    /**
     * Passing the matrix already held is a no-op. Any other value is stored as a copy, or as null.
     */
    public final void setFormat(Matrix3 value) {
        if (value == format)
            return;
        format = value != null ? value.copy() : null;
    }

    public final TextParagraph2[] getParagraphArray() {
        return this.paragraphs.toArray(new TextParagraph2[0]);
    }

    /**
     * The copy shares the same owner but gets a copied frame format, a copied matrix and a copy of
     * each paragraph. Its lines and character bounds start as null.
     */
    public final TextFrame copy() {
        TextFrame result = new TextFrame(this.source);
        result.frameFormat = this.frameFormat.copy();
        result.setFormat(this.format);
        for (TextParagraph2 tp : this.paragraphs) {
            result.paragraphs.addItem(tp.copy());
        }
        return result;
    }

    public final void addParagraph(TextParagraph2 paragraph) {
        if (paragraph == null)
            throw new ArgumentNullException("paragraph");
        this.paragraphs.addItem(paragraph);
    }

    /**
     * charBounds is an out parameter and needs at least one element. Slot 0 receives the box
     * enclosing every point, or an empty RectangleF2 when no text paths are produced, in which
     * case the returned array is empty too.
     */
    public final GraphicsPath2[] buildCharPaths(RectangleF2[] charBounds) {
        TextPath[] items = this.buildLines(this.source.getContext(), 3116);

        GraphicsPath2[] paths = new GraphicsPath2[items.length];
        charBounds[0] = new RectangleF2();
        if (items.length > 0) {
            // These sentinels make the first point seen set both the minimum and the maximum.
            float minX = Float.MAX_VALUE,
                    minY = Float.MAX_VALUE,
                    maxX = -Float.MAX_VALUE,
                    maxY = -Float.MAX_VALUE;
            for (int i = 0; i < items.length; i++) {
                PathSegment[] segments
                        = items[i].getSegmentList().getSegments();
                GraphicsPath2 path = new GraphicsPath2();
                paths[i] = path;
                for (PathSegment s : segments) {
                    // Empty segments add no polygon, but each text path still gets its own,
                    // possibly empty, GraphicsPath2.
                    if (s.getCount() > 0) {
                        PointF2[] points = new PointF2[s.getCount()];
                        for (int t = 0; t < s.getCount(); t++) {
                            PointD2 pt = s.getItem(t).getPoint();
                            // The bounds are tracked on these divided values before any snapping
                            // below.
                            float x = (float) (pt.getX() / 12700.0);
                            float y = (float) (pt.getY() / 12700.0);
                            if (minX > x) {
                                minX = x;
                            }
                            if (minY > y) {
                                minY = y;
                            }
                            if (maxX < x) {
                                maxX = x;
                            }
                            if (maxY < y) {
                                maxY = y;
                            }
                            points[t] = new PointF2(x, y);
                            // fix float precision clitches
                            if (t > 0) {
                                if (Math.abs(points[t].getX() - points[t - 1].getX()) < 0.0009) {
                                    points[t] = new PointF2(points[t - 1].getX(), points[t].getY());
                                }

                                if (Math.abs(points[t].getY() - points[t - 1].getY()) < 0.0009) {
                                    points[t] = new PointF2(points[t].getX(), points[t - 1].getY());
                                }
                            }
                        }
                        path.addPolygon(points);
                    }
                }
            }
            // The width and height are the spans between the extremes across all characters.
            charBounds[0] = new RectangleF2(minX, minY, MathHelper.abs(maxX - minX), MathHelper.abs(maxY - minY));
        }
        return paths;
    }

    /**
     * The two lists are matched by index, so unequal counts throw ArgumentException. On success
     * both stored arrays are replaced.
     */
    public final void setCharPaths(IGenericList<GraphicsPath2> charPaths, IGenericList<RectangleF2> charBounds) {
        if (charPaths.size() != charBounds.size())
            throw new ArgumentException("Count of charPaths list must be equals count of charBounds list");
        lines = new PathBuilder2[charPaths.size()];
        this.charBounds = new RectangleF2[charBounds.size()];
        for (int i = 0; i < charPaths.size(); i++) {
            // Create line based on charPath
            PathBuilder2 pb2 = new PathBuilder2(charPaths.get_Item(i), 12700.0f);
            // finish runs before getPointCount is read below and before the line is stored.
            pb2.finish();
            lines[i] = pb2;

            // Adjust char bound
            RectangleF2 currentCharBound = charBounds.get_Item(i).copy();
            // A character path with no points, such as a blank, that is not the last one is
            // widened up to the next character's x, provided the next box's y exceeds this one's
            // by less than 0.1. For example, x 10 with next x 14 gives width 4.
            if (pb2.getPointCount() == 0 && i + 1 < charPaths.size()) {
                RectangleF2 nextCharBound = charBounds.get_Item(i + 1).copy();
                if (nextCharBound.getY() - currentCharBound.getY() < 0.1f) {
                    currentCharBound.setWidth(nextCharBound.getX() - currentCharBound.getX());
                }
            }
            // Multiplying by 12700 reverses the division performed in buildCharPaths.
            this.charBounds[i] = new RectangleF2(currentCharBound.getX()
                    * 12700.0f,
                    currentCharBound.getY() * 12700.0f,
                    currentCharBound.getWidth() * 12700.0f,
                    currentCharBound.getHeight() * 12700.0f);
        }
    }

    /**
     * A new ShapeItemBuilder is made on each call, so layout is recomputed every time.
     * buildCharPaths uses scale 3116.
     */
    final TextPath[] buildLines(ShapeContext context, double scale) {
        ShapeItemBuilder pathBuilder = new ShapeItemBuilder(this, context, scale);
        return pathBuilder.getItems();
    }

    /**
     * Returns the stored array directly. It is null before setCharPaths has been called.
     */
    final PathBuilder2[] getLines() {
        return lines;
    }

    final RectangleF2[] getCharBounds() {
        return charBounds;
    }

    /**
     * A null owner throws ArgumentNullException. A new frame starts with a default frame format,
     * no paragraphs and no matrix.
     */
    TextFrame(TextFrameOwner parent) {
        if (parent == null)
            throw new ArgumentNullException();
        this.frameFormat = new FrameFormat();
        this.source = parent;
        this.paragraphs = new List<TextParagraph2>();
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
