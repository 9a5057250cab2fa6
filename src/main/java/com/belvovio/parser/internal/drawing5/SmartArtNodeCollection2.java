/*
 * Wraps a SmartArt point list as a list of SmartArtShapeSync nodes, one for each point, in the
 * points' order. add appends to both the node list and the point data, so the two stay in step.
 * The two find methods walk the nodes in order and return the first match, or null when none
 * match.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class SmartArtNodeCollection2 implements IGenericEnumerable<SmartArtShapeSync> {
    private final PointList smartArtData;
    private final List<SmartArtShapeSync> items;

    public SmartArtNodeCollection2(PointList smartArt, SmartArt parent, MathContext mathContext) {
        smartArtData = smartArt;

        DiagramPoint[] points = smartArtData.getPoints();
        // The list is sized to the point count up front, and each point gets its node wrapper in
        // the same order.
        items = new List<SmartArtShapeSync>(points.length);
        for (DiagramPoint point : points) {
            items.addItem(new SmartArtShapeSync(point, parent, mathContext));
        }
    }

    public final void add(SmartArtShapeSync node) {
        items.addItem(node);
        // The new node's source state is also added to the point data; adding only to items would
        // leave it out of the data.
        smartArtData.addPoint(SmartArtShapeSync.getSourceState(node));
    }

    @Override
    public final IGenericEnumerator<SmartArtShapeSync> iterator() {
        return items.iterator();
    }

    final SmartArtShapeSync findByNameOrType(String className, int typeId) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtShapeSync node = (SmartArtShapeSync) iterator.next();
                // A typeId of 0 and a null className each act as wildcards. For example,
                // findByNameOrType(null, 0) returns the first node, and findByNameOrType("x", 0)
                // returns the first node labelled "x" whatever its position.
                if ((node.getPosition() == typeId || typeId == 0)
                        && (className == null || StringHelper.areEqual(node.getLabel(), className))) {
                    return node;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final SmartArtShapeSync findByKeys(String srcKey, String dstKey) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                SmartArtShapeSync node = (SmartArtShapeSync) iterator.next();
                // Both keys must match through StringHelper.areEqual; the first node whose text
                // body has this source and destination pair wins.
                if (StringHelper.areEqual(node.getTextBody().getSourceKey(), srcKey)
                        && StringHelper.areEqual(node.getTextBody().getDestinationKey(), dstKey)) {
                    return node;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
