/*
 * Builds a region from a parsed region record whose nodes form a tree. toRegion joins each
 * top-level node into one region, and toRegionNode converts a single node by its integer type.
 * Leaf types give a region from a rectangle, from a path through DataConverter, or from a new
 * region after the no-argument d(). The five combine types recurse into both children and join
 * them with one cF call. Unknown types return a plain new cF instead of throwing.
 */
package com.belvovio.parser.internal.c.a.i.internal.emfplus;

import com.belvovio.parser.internal.drawing3.cF;
import com.belvovio.parser.internal.c.a.i.internal.mC.ae;
import com.belvovio.parser.internal.c.a.i.internal.mC.ag;
import com.belvovio.parser.internal.c.a.i.internal.mC.ah;
import com.belvovio.parser.internal.c.a.i.internal.mC.ai;
import com.belvovio.parser.internal.c.a.i.internal.mC.ak;
import com.belvovio.parser.internal.c.a.i.internal.mC.ap;

public class PathConverter
{
    public static cF toRegion(final ag regionData) {
        final cF region = new cF();
        // Each part is joined with d(cF), the same call combineUnion uses, onto a region first
        // prepared by the no-argument d(). An empty parts array returns just that region.
        region.d();
        final ah[] parts = regionData.b();
        for (final ah part : parts) {
            region.d(toRegionNode(part));
        }
        return region;
    }

    private static cF toRegionNode(final ah node) {
        final int type = node.b();
        final ap data = node.a();
        // The cast on data follows the type, so a type that does not match its data record throws
        // ClassCastException. Recursion depth grows with the nesting of combine nodes.
        switch (type) {
            case 1: {
                return combineIntersect((ai)data);
            }
            case 2: {
                return combineUnion((ai)data);
            }
            case 3: {
                return combineXor((ai)data);
            }
            case 4: {
                return combineExclude((ai)data);
            }
            case 5: {
                return combineComplement((ai)data);
            }
            case 268435456: {
                final ae rectData = (ae)data;
                return new cF(com.belvovio.parser.internal.c.a.i.internal.mJ.b.a(rectData.a()));
            }
            case 268435457: {
                final ak pathData = (ak)data;
                return new cF(DataConverter.toPath(pathData.a()));
            }
            case 268435458: {
                final cF region = new cF();
                region.d();
                return region;
            }
            default: {
                return new cF();
            }
        }
    }

    /**
     * The left child is converted first and then changed in place with the right child, so the
     * returned object is the left region. The other four combine helpers follow the same pattern
     * with a different cF call.
     */
    private static cF combineIntersect(final ai combineData) {
        final ah left = combineData.b();
        final ah right = combineData.c();
        final cF region = toRegionNode(left);
        region.c(toRegionNode(right));
        return region;
    }

    private static cF combineUnion(final ai combineData) {
        final ah left = combineData.b();
        final ah right = combineData.c();
        final cF region = toRegionNode(left);
        region.d(toRegionNode(right));
        return region;
    }

    private static cF combineXor(final ai combineData) {
        final ah left = combineData.b();
        final ah right = combineData.c();
        final cF region = toRegionNode(left);
        region.e(toRegionNode(right));
        return region;
    }

    private static cF combineExclude(final ai combineData) {
        final ah left = combineData.b();
        final ah right = combineData.c();
        final cF region = toRegionNode(left);
        region.b(toRegionNode(right));
        return region;
    }

    private static cF combineComplement(final ai combineData) {
        final ah left = combineData.b();
        final ah right = combineData.c();
        final cF region = toRegionNode(left);
        region.a(toRegionNode(right));
        return region;
    }
}
