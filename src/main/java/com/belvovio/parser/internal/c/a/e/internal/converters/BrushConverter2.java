/*
 * Builds a ClipRegion from a tree of list entries. convertPathData unions the region of every
 * top-level entry into an empty region, and convertNode dispatches each entry on its offset.
 * Offsets 1 to 5 hold a Pair whose two sides are converted recursively and then combined, while
 * the three large offsets hold leaf data. Nested pairs recurse as deep as the tree goes.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.bitmap.ClipRegion;
import com.belvovio.parser.internal.document.model.ItemList;
import com.belvovio.parser.internal.document.model.ListEntry;
import com.belvovio.parser.internal.document.model.ModelObject;
import com.belvovio.parser.internal.document.model.Pair;
import com.belvovio.parser.internal.document.model.PayloadEntry;
import com.belvovio.parser.internal.document.model.TransformHolder;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;

public class BrushConverter2 {
    public static ClipRegion convertPathData(ItemList itemList) {
        // An empty items array leaves this region empty.
        ClipRegion clipRegion = new ClipRegion();
        ListEntry[] items = itemList.getItems();
        for (ListEntry convertNode : items) {
            // Items are folded in array order, so the result is the union of all their regions.
            clipRegion.union(convertNode(convertNode));
        }
        return clipRegion;
    }

    private static ClipRegion convertNode(ListEntry listEntry) {
        int offset = listEntry.getOffset();
        ModelObject content = listEntry.getContent();
        // Offsets 1 to 5 choose intersect, union, xor, exclude and replace in turn; any offset not
        // listed yields an empty region rather than an error.
        switch (offset) {
            case 1:
                return convertSequence((Pair) content);
            case 2:
                return convertAppendSequence((Pair) content);
            case 3:
                return convertOffsetSequence((Pair) content);
            case 4:
                return convertWrapSequence((Pair) content);
            case 5:
                return convertTransformSequence((Pair) content);
            // Leaf cases: the first builds the region from points converted out of a transform,
            // the second from a converted path, and the third makes an infinite region.
            case 268435456:
                TransformHolder transformHolder = (TransformHolder) content;
                return new ClipRegion(PointArrayConverter.convert(transformHolder.getTransform()));
            case 268435457:
                PayloadEntry payloadEntry = (PayloadEntry) content;
                return new ClipRegion(PathConverter.convertPath(payloadEntry.getPayload()));
            case 268435458:
                ClipRegion clipRegion = new ClipRegion();
                clipRegion.setInfinite();
                return clipRegion;
            default:
                return new ClipRegion();
        }
    }

    private static ClipRegion convertSequence(Pair pair) {
        // Each combiner converts the first side, then the second, and alters the first region in
        // place before returning it, so the sides are not interchangeable for exclude and replace.
        ClipRegion convertNode = convertNode(pair.getFirst());
        convertNode.intersect(convertNode(pair.getSecond()));
        return convertNode;
    }

    private static ClipRegion convertAppendSequence(Pair pair) {
        ClipRegion convertNode = convertNode(pair.getFirst());
        convertNode.union(convertNode(pair.getSecond()));
        return convertNode;
    }

    private static ClipRegion convertOffsetSequence(Pair pair) {
        ClipRegion convertNode = convertNode(pair.getFirst());
        convertNode.xor(convertNode(pair.getSecond()));
        return convertNode;
    }

    private static ClipRegion convertWrapSequence(Pair pair) {
        ClipRegion convertNode = convertNode(pair.getFirst());
        convertNode.exclude(convertNode(pair.getSecond()));
        return convertNode;
    }

    private static ClipRegion convertTransformSequence(Pair pair) {
        ClipRegion convertNode = convertNode(pair.getFirst());
        convertNode.replace(convertNode(pair.getSecond()));
        return convertNode;
    }
}
