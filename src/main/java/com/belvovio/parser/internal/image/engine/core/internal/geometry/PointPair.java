/*
 * Pair of two IntPoint values that holds the results of calling copy() on each point rather than
 * the arguments themselves.
 */
package com.belvovio.parser.internal.image.engine.core.internal.geometry;

import com.belvovio.parser.internal.image.engine.core.internal.collections.Pair;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class PointPair extends Pair<IntPoint, IntPoint> {

    public PointPair(IntPoint first, IntPoint second) {
        super(first.copy(), second.copy());
    }
}
