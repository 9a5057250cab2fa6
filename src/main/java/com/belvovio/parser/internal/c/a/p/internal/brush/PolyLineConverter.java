/*
 * Converts polyline elements, writing the line colour as a LineColor attribute and each point as a
 * Point child element in list order. Reading needs LineColor: without it readFrom returns null.
 * When it is present, every Point child whose fields read successfully is collected into the new
 * element's point array.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PointNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PointNodeWrapper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class PolyLineConverter extends Converter {
    @Override
    protected String getElementName() {
        return "PolyLine";
    }

    @Override
    public boolean accepts(Element2 element2) {
        return TypeHelper.isInstance(element2, PolyLineElement.class);
    }

    @Override
    protected void writeTo(Element2 element2, ExportContext exportContext) {
        PolyLineElement polyLineElement = TypeHelper.cast(element2, PolyLineElement.class);
        // LineColor must be written before the Point children, because attributes cannot follow a
        // child element.
        exportContext.getWriter().writeColorElement("LineColor", polyLineElement.getLineColor());
        // The iterator is disposed in finally if it is Disposable, including when writing a point
        // throws.
        Iterator<PointF2> it = polyLineElement.getPoints().iterator();
        try {
            while (it.hasNext()) {
                exportContext.getWriter().writePointElement("Point", it.next().copy());
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    protected Element2 readFrom(PropertyReader propertyReader) {
        Color2 color2 = null;
        GenericList genericList = new GenericList();
        Color2[] color2Arr = {color2};
        boolean color = propertyReader.readColor("LineColor", color2Arr);
        Color2 color22 = color2Arr[0];
        if (color) {
            // Points are read only after the colour read succeeds.
            Iterator<PointNode> it = propertyReader.findChildren("Point").iterator();
            try {
                while (it.hasNext()) {
                    PointNode pointNode = it.next();
                    // Each child is wrapped in a PointNodeWrapper while it is read, and the
                    // wrapper is disposed afterwards, even when the read throws.
                    Disposable pointNodeWrapper = new PointNodeWrapper(pointNode);
                    try {
                        PointF2 pointF2 = new PointF2();
                        PointF2[] pointF2Arr = {pointF2};
                        boolean pointFields = propertyReader.readPointFields(pointF2Arr);
                        pointF2Arr[0].set(pointF2);
                        // A Point whose fields fail to read is skipped rather than ending the
                        // whole read. For example, three Point children with one bad one give a
                        // two-point line.
                        if (pointFields) {
                            genericList.addItem(pointF2.copy());
                        }
                    } finally {
                        if (pointNodeWrapper != null) {
                            pointNodeWrapper.dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            // The collected points become an array. With no Point children, the line has zero
            // points but is still returned.
            return new PolyLineElement((PointF2[]) genericList.toArray(new PointF2[0]), color22);
        }
        return null;
    }
}
