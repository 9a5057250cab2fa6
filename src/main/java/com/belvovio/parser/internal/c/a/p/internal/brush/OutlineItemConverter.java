/*
 * Converts outline items to and from the export format, with Title and Level as attributes and
 * Origin as a point child element.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.OutlineItem;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class OutlineItemConverter extends Converter {
    @Override
    protected String getElementName() {
        return "OutlineItem";
    }

    @Override
    public boolean accepts(Element2 element2) {
        return TypeHelper.isInstance(element2, OutlineItem.class);
    }

    @Override
    protected void writeTo(Element2 element2, ExportContext exportContext) {
        OutlineItem cast = TypeHelper.cast(element2, OutlineItem.class);
        exportContext.getWriter().writeStringAttribute("Title", cast.getTitle());
        exportContext.getWriter().writeIntAttribute("Level", cast.getLevel());
        exportContext.getWriter().writePointElement("Origin", cast.getOrigin().copy());
    }

    @Override
    protected Element2 readFrom(PropertyReader propertyReader) {
        String str = null;
        PointF2 pointF2 = new PointF2();
        int i = 0;
        String[] strArr = {str};
        PointF2[] pointF2Arr = {pointF2};
        int[] iArr = {0};
        // The reads are chained with &&, so a failed Title read skips Origin and Level. All three
        // reads must succeed for an item to be built.
        boolean z = propertyReader.readString("Title", strArr) && propertyReader.readPoint("Origin", pointF2Arr) && propertyReader.readInt("Level", iArr);
        String str2 = strArr[0];
        pointF2Arr[0].set(pointF2);
        int i2 = iArr[0];
        // If any property is missing, the method returns null instead of a partly filled item.
        if (z) {
            // The constructor takes its arguments in the order origin, level, title, which differs
            // from the order they are read in.
            return new OutlineItem(pointF2.copy(), i2, str2);
        }
        return null;
    }
}
