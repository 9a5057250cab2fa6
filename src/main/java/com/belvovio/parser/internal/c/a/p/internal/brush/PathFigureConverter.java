/*
 * Converts ObjectPool elements under the PathFigure element name, carrying only the IsClosed flag
 * as an attribute.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PathFigureConverter extends Converter {
    @Override
    protected String getElementName() {
        return "PathFigure";
    }

    @Override
    public boolean accepts(Element2 element2) {
        return TypeHelper.isInstance(element2, ObjectPool.class);
    }

    @Override
    protected void writeTo(Element2 element2, ExportContext exportContext) {
        exportContext.getWriter().writeBooleanElement("IsClosed", TypeHelper.cast(element2, ObjectPool.class).isClosed());
    }

    @Override
    protected Element2 readFrom(PropertyReader propertyReader) {
        ObjectPool objectPool = new ObjectPool();
        int i = 0;
        boolean[] zArr = {false};
        // If IsClosed is missing, the new object keeps its default closed state. An object is
        // returned either way.
        boolean z2 = propertyReader.readBoolean("IsClosed", zArr);
        boolean z3 = zArr[0];
        if (z2) {
            objectPool.setClosed(z3);
        }
        return objectPool;
    }
}
