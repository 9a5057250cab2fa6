/*
 * Converts bookmark elements: writing emits the bookmark's name and target point as Name and
 * Origin, and reading rebuilds a BookmarkElement from those same two properties, or gives null
 * when either is missing.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.BookmarkElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class BookmarkHandler extends Converter {
    @Override
    protected String getTypeName() {
        return "Bookmark";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstance(element, BookmarkElement.class);
    }

    @Override
    protected void writeElement(Element2 element, ExportContext ctx) {
        BookmarkElement e = TypeHelper.cast(element, BookmarkElement.class);
        ctx.getWriter().writeString("Name", e.getName());
        ctx.getWriter().writePoint("Origin", e.getTarget().getPoint());
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        PointF2 origin = new PointF2();
        String[] readResultName = {null};
        PointF2[] readResultPoint = {origin};
        // "Origin" is only read when "Name" was found
        boolean result = reader.readString("Name", readResultName) && reader.readPoint("Origin", readResultPoint);
        String name = readResultName[0];
        // The copy runs whether or not the reads succeeded; on failure origin keeps its default
        // value and is never used.
        readResultPoint[0].copyTo(origin);
        // Both Name and Origin must be present; for example, a record with Name but no Origin
        // yields null rather than a bookmark at a default point.
        if (result) {
            return new BookmarkElement(origin.toPoint(), name);
        } else {
            return null;
        }
    }
}
