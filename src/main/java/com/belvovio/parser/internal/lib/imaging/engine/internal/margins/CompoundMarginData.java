/*
 * Margin data for a compound alignment: its own margins plus one MarginData per sub-shape, exposed
 * through isCompound and getChildren.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

import com.belvovio.parser.internal.graphics.shapes.CompoundAlignment;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.List;

public class CompoundMarginData extends MarginData {
    public List<MarginData> children;

    public CompoundMarginData(CompoundAlignment alignment, PointF2 startPoint, PointF2 endPoint) {
        super(alignment, startPoint, endPoint);

        List list = alignment.getSubShapes();
        children = new ArrayList<MarginData>(list.size());
        for (Object obj : list) {
            // Uses the constructor rather than create, so a flat sub-shape is not expanded, and
            // every child shares the same start and end point objects.
            children.add(new MarginData((ShapeElement) obj, startPoint, endPoint));
        }
    }

    @Override
    public boolean isCompound() {
        return true;
    }

    @Override
    public List<MarginData> getChildren() {
        return children;
    }
}
