/*
 * Builds a region, held as a Pen3, from an EMF+ region record tree. The top-level group unions all
 * of its nodes. Each node is either a combination of two child nodes or a leaf made from a
 * rectangle, a path or an empty region. Combinations recurse into both children through
 * toPen(Wrapper), so the tree is evaluated depth first, left child before right.
 */
package com.belvovio.parser.internal.core.api.engine.internal.emfplus;

import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.drawing.model.CanvasWrapper;
import com.belvovio.parser.internal.drawing.model.Combination;
import com.belvovio.parser.internal.drawing.model.Item;
import com.belvovio.parser.internal.drawing.model.Node2;
import com.belvovio.parser.internal.drawing.model.RecordGroup;
import com.belvovio.parser.internal.drawing.model.Wrapper;

public class PenFactory {

    /**
     * Starts from a new Pen3 and unions each top-level node into it. An empty item array returns
     * that new Pen3 unchanged.
     */
    public static Pen3 toPen(RecordGroup group) {
        Pen3 region = new Pen3();
        Wrapper[] nodes = group.getItems();

        for (Wrapper node : nodes) {
            region.union(toPen(node));
        }

        return region;
    }

    private static Pen3 toPen(Wrapper wrapper) {
        int type = wrapper.getPadding();
        Node2 node = wrapper.getContent();

        // 1..5 combine two child nodes; 0x10000000.. are leaf nodes (rectangle, path, empty)
        switch (type) {
            case 1:
                return intersectCombination((Combination) node);
            case 2:
                return unionCombination((Combination) node);
            case 3:
                return xorCombination((Combination) node);
            case 4:
                return excludeCombination((Combination) node);
            case 5:
                return complementCombination((Combination) node);
            case 268435456:
                // Each leaf casts its node to the type that matches the code, so a mismatched node
                // fails with ClassCastException.
                return new Pen3(RectangleConverter.toRectangle(((CanvasWrapper) node).getCanvas()));
            case 268435457:
                return new Pen3(FontInfoFactory.toPath(((Item) node).getContent()));
            case 268435458: {
                Pen3 region = new Pen3();
                region.setEmpty();
                return region;
            }
            default:
                // Any other type code gives a new Pen3 with its default content instead of an
                // error.
                return new Pen3();
        }
    }

    private static Pen3 intersectCombination(Combination combination) {
        Wrapper left = combination.getFirst();
        Wrapper right = combination.getSecond();

        Pen3 region = toPen(left);
        region.intersect(toPen(right));

        return region;
    }

    private static Pen3 unionCombination(Combination combination) {
        Wrapper left = combination.getFirst();
        Wrapper right = combination.getSecond();

        Pen3 region = toPen(left);
        region.union(toPen(right));

        return region;
    }

    private static Pen3 xorCombination(Combination combination) {
        Wrapper left = combination.getFirst();
        Wrapper right = combination.getSecond();

        Pen3 region = toPen(left);
        region.xor(toPen(right));

        return region;
    }

    private static Pen3 excludeCombination(Combination combination) {
        Wrapper left = combination.getFirst();
        Wrapper right = combination.getSecond();

        // The left child's region is the receiver and the right child's region is the argument, so
        // swapping the children can change the result.
        Pen3 region = toPen(left);
        region.exclude(toPen(right));

        return region;
    }

    private static Pen3 complementCombination(Combination combination) {
        Wrapper left = combination.getFirst();
        Wrapper right = combination.getSecond();

        Pen3 region = toPen(left);
        region.complement(toPen(right));

        return region;
    }
}
