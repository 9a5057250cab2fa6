/*
 * Holder whose positions start as an empty PointList, while widths stay null and x, y, count and
 * kind stay zero until set.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.engine.imaging.core.internal.generics.ObjectList;

public class WorkerRange {
    public PointList positions = new PointList();
    public ObjectList<Float> widths = null;
    public float x = 0.0f;
    public float y = 0.0f;
    public int count = 0;
    public byte kind;
}
