/*
 * Plain holder pairing two PointList references with two indices, a level and a merged flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.barcode.collections.PointList;

public class Span {
    public PointList start;
    public PointList end;
    public int startIndex;
    public int endIndex;
    public int level;
    public boolean merged;
}
