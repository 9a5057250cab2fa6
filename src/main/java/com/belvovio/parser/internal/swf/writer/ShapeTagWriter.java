/*
 * Writes one shape definition tag for an annotation: it reserves the header, writes the id, the
 * path bounds, a fill and a line style, the shape records and closing bits, then closes the tag as
 * DefineShape4 so TagHeaderWriter patches in the code and length. Fill and pen fall back to
 * default colors when the annotation lacks them.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;

public class ShapeTagWriter extends SwfWriterBase
{
    public ShapeTagWriter(TagStream tagStream)
    {
        super(tagStream);
    }

    public void writeShape(AnnotationNode annotation, short id)
    {
        TagHeaderWriter tagHeader = new TagHeaderWriter(getTagStream());
        tagHeader.beginTag();
        getWriter().writeUInt16(id);
        RectangleF2 bounds = PathBoundsCalculator.computeBounds(annotation).getRectangle();
        // The same rounded bounds rectangle is written twice in a row.
        getWriter().write(
            EmptyArrays.toRoundedInt(bounds.getLeft()),
            EmptyArrays.toRoundedInt(bounds.getTop()),
            EmptyArrays.toRoundedInt(bounds.getRight()),
            EmptyArrays.toRoundedInt(bounds.getBottom()));

        getWriter().write(
            EmptyArrays.toRoundedInt(bounds.getLeft()),
            EmptyArrays.toRoundedInt(bounds.getTop()),
            EmptyArrays.toRoundedInt(bounds.getRight()),
            EmptyArrays.toRoundedInt(bounds.getBottom()));

        getWriter().writeBits(0, 5, false);
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(0, 1, false);

        Brush3 fill;
        if (annotation.getBrush() == null || !ClosedPathChecker.isClosedPath(annotation))
        {
            // no brush, or the path is not closed: use the default fill
            fill = new ValueWrapper(Color2.DEFAULT_FILL_COLOR);
        }
        else
        {
            fill = annotation.getBrush();
        }

        new FillStyleWriter(getTagStream()).writeFill(fill);

        Pen2 pen;
        if (annotation.getPen() != null)
        {
            pen = annotation.getPen();
        }
        else
        {
            // Without a pen the outline uses the default pen color at width 1.0.
            pen = new Pen2(Color2.DEFAULT_PEN_COLOR, 1.0F);
        }

        new GlyphPropertiesWriter(getTagStream()).writeGlyphProperties(pen);

        // Two 4-bit fields of 1, then the fixed bit patterns of writeRotation and writeFlags, come
        // before the records; the MatrixWriter's position totals are not read here.
        getWriter().writeBits(1, 4, false);
        getWriter().writeBits(1, 4, false);

        MatrixWriter matrixWriter = new MatrixWriter(getTagStream());
        matrixWriter.writeRotation();
        matrixWriter.writeFlags();

        new ShapeRecordWriter(getTagStream()).writeRecords(annotation);

        // writeIdentity's single false bit and 5-bit zero follow the records before the tag is
        // closed.
        matrixWriter.writeIdentity();

        tagHeader.endTag(TagCode.DefineShape4);
    }
}
